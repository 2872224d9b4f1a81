// Stand-in for the Huawei HMS app update service (no reachable registry serves it): gives the update client.
package com.huawei.hms.jos;

import android.content.Context;

public class JosApps {
    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }
}
