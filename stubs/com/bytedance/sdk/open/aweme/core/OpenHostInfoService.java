// Replacement for the Douyin open SDK (not served here): host app details given to the config.
package com.bytedance.sdk.open.aweme.core;

import android.util.SparseArray;

public interface OpenHostInfoService {
    String getDeviceId();

    String getChannel();

    String getAppId();

    String getAppName();

    String getUpdateVersionCode();

    String getVersionCode();

    String getVersionName();

    String getInstallId();

    SparseArray<String> extraInfo();
}
