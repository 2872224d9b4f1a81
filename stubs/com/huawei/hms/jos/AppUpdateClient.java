// Stand-in for the Huawei HMS app update service (no reachable registry serves it): no newer version
// unless a test put one; answers on the main thread; the dialog is a plain AlertDialog.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * Offers the stored upgrade only when its version code is above the installed one, counting 0 if
 * the package lookup fails, where the HMS service asks AppGallery instead.
 */
public class AppUpdateClient {
    public static final String KEY_STATUS = "status";
    public static final String KEY_INFO = "updatesdk_update_info";
    public static final int STATUS_NO_UPGRADE = 3;
    public static final int STATUS_HAS_UPGRADE = 7;

    private static volatile ApkUpgradeInfo storeUpgrade;

    AppUpdateClient() {
    }

    public static void putUpgrade(ApkUpgradeInfo info) {
        storeUpgrade = info;
    }

    @SuppressWarnings("deprecation")
    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        int installed = 0;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ApkUpgradeInfo info = storeUpgrade;
        Intent answer = new Intent();
        if (info != null && info.getVersionCode() > installed) {
            answer.putExtra(KEY_STATUS, STATUS_HAS_UPGRADE).putExtra(KEY_INFO, info);
        } else {
            answer.putExtra(KEY_STATUS, STATUS_NO_UPGRADE);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onUpdateInfo(answer));
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        new AlertDialog.Builder(context)
                .setTitle("Update available")
                .setMessage("Version " + info.getVersionName() + " is available.")
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(!forceUpdate)
                .show();
    }
}
