/*
 * Reads the device IMEI, picking the lookup by API level. From Android 10 it calls
 * TelephonyManager.getImei for slot 0 through reflection; below Android 10 it calls getDeviceId
 * after checking READ_PHONE_STATE.
 */
package com.Mivatro;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Method;

public class IMEIUtil {

    // 获取IMEI的方法
    public static String getIMEI(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Any exception from the reflective lookup or call yields null. Unlike the older path,
            // this one checks no permission first.
            return getIMEIForAndroid10AndAbove(context);
        } else {
            return getIMEIForBelowAndroid10(context);
        }
    }

    // 适用于Android 10及以上版本的方法
    private static String getIMEIForAndroid10AndAbove(Activity context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method method = telephonyManager.getClass().getMethod("getImei", int.class);
            // The argument 0 selects the first SIM slot.
            return (String) method.invoke(telephonyManager, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 适用于Android 10以下版本的方法
    private static String getIMEIForBelowAndroid10(Activity context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Callers compare against this exact marker string to tell a missing permission apart
            // from a real IMEI.
            return "no permission";
        }
        return telephonyManager.getDeviceId();
    }


}
