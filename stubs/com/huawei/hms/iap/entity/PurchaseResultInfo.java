// Stand-in for the Huawei HMS IAP kit (no reachable registry serves it): the cashier page's answer.
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {
    private final int returnCode;
    private final String data;
    private final String signature;

    public PurchaseResultInfo(int returnCode, String data, String signature) {
        this.returnCode = returnCode;
        this.data = data;
        this.signature = signature;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getInAppPurchaseData() {
        return data;
    }

    public String getInAppDataSignature() {
        return signature;
    }
}
