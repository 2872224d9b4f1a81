/*
 * Host information service given to the SDK config in ByteDanceSDK.initSDK.
 */
package com.ByteDance;

import android.util.SparseArray;

import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;

class OpenHostInfoServiceImpl implements OpenHostInfoService {
    @Override
    public String getDeviceId() {
        // Every string getter in this class returns an empty string rather than real device or app
        // data.
        return "";
    }

    @Override
    public String getChannel() {
        return "";
    }

    @Override
    public String getAppId() {
        return "";
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public String getUpdateVersionCode() {
        return "";
    }

    @Override
    public String getVersionCode() {
        return "";
    }

    @Override
    public String getVersionName() {
        return "";
    }

    @Override
    public String getInstallId() {
        return "";
    }

    @Override
    public SparseArray<String> extraInfo() {
        // No extra information is supplied; the SDK receives null here.
        return null;
    }
}
