/*
 * Turns purchase data into local rights. deliverProduct parses the JSON purchase string and, for
 * product "fifthFunction", records the unlock through MemberRight. replenish asks the IAP client
 * for the owned purchases of one price type, checks each signature with CipherUtil and delivers
 * the valid ones, so a purchase can be restored on this device.
 */
package com.example.td.xskcxzs;

import android.content.Context;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import org.json.JSONException;

public class PurchasesOperation {
    private static final String TAG = "PurchasesOperation";



    public static void deliverProduct(Context context, String inAppPurchaseData) {
        InAppPurchaseData inAppPurchaseDataBean = null;
        try {
            inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
        } catch (JSONException e) {
            Log.e(TAG, "parse inAppPurchaseData error");
            // Data that cannot be parsed grants nothing.
            return;
        }
        updateMemberRightData(context, inAppPurchaseDataBean);


    }



    private static void updateMemberRightData(Context context, InAppPurchaseData inAppPurchaseDataBean) {
        String productId = inAppPurchaseDataBean.getProductId();
        switch (productId) {
            case "fifthFunction":
                // 第五个功能
                MemberRight.setAllFunctionsAvailable(context);
                break;
            // Any other product id leaves the stored rights unchanged.
            default:
                break;
        }
    }
    public static void replenish(final Context context, String continuation, int priceType) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(priceType);
        // The continuation token picks which page of owned purchases is returned; this call asks
        // for that single page.
        ownedPurchasesReq.setContinuationToken(continuation);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(context).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Results are processed only when the status code is 0; anything else is dropped
                // without logging.
                if (result != null && result.getStatus() != null && result.getStatus().getStatusCode() == 0) {
                    if (result.getInAppPurchaseDataList() != null) {
                        int position = 0;
                        for (String inAppPurchaseData : result.getInAppPurchaseDataList()) {
                            // Signatures sit at the same index as their data, so position advances
                            // for every entry, valid or not, to keep each pair matched.
                            String signData = result.getInAppSignature().get(position);
                            // 本地校验签名
                            boolean isSuccessful = CipherUtil.doCheck(context, inAppPurchaseData, signData);
                            if (isSuccessful) {
                                // 本地补单
                                deliverProduct(context, inAppPurchaseData);
                            } else {
                                Log.e(TAG, "check sign fail");
                            }
                            position++;
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "getPurchase exception:" + e.getMessage());
            }
        });
    }
}
