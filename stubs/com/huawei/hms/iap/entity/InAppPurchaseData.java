// Stand-in for the HMS SDK (not served by any registry here): called members only.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** The purchase data JSON; productId is the field the app reads. */
public class InAppPurchaseData {
    private final String productId;

    public InAppPurchaseData(String inAppPurchaseData) throws JSONException {
        productId = new JSONObject(inAppPurchaseData).optString("productId");
    }

    public String getProductId() {
        return productId;
    }
}
