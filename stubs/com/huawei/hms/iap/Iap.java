// Stand-in for the Huawei HMS IAP kit (no reachable registry serves it): gives the billing client.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
