// Stand-in for the Huawei update SDK (no reachable registry serves it): update check callback.
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onUpdateStoreError(int code);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int code);
}
