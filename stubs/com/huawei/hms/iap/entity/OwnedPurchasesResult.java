// Stand-in for the HMS SDK (not served by any registry here): called members only.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

import java.util.List;

/**
 * Holds the status and the purchase data and signature lists as given; unlike the HMS class, it
 * carries no continuation token.
 */
public class OwnedPurchasesResult {
    private final Status status;
    private final List<String> inAppPurchaseDataList;
    private final List<String> inAppSignature;

    public OwnedPurchasesResult(Status status, List<String> inAppPurchaseDataList, List<String> inAppSignature) {
        this.status = status;
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.inAppSignature = inAppSignature;
    }

    public Status getStatus() {
        return status;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }
}
