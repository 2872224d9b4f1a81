// Stand-in for the Huawei HMS IAP kit (no reachable registry serves it): a billing page's return code.
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? -1 : data.getIntExtra(EXTRA_RETURN_CODE, -1);
    }
}
