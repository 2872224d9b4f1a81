/*
 * A single shared object links the Capacitor plugin layer to Android device services. It reads and
 * caches the channel meta-data and version info, measures safe-area insets, reads the line-1 phone
 * number behind a runtime permission request, finds a device identifier that prefers the
 * advertising ID, opens URLs and notification settings, and lists locales. setActivity must run
 * before any method that uses _activity. The phone-number flow runs through checkOrGetPhoneNumber,
 * onRequestPermissionsResult and getPhoneNumbers, which share the single saveCall slot, so a newer
 * request replaces a pending one.
 */
package com.elroro.elroro;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.elroro.elroro.deviceid.DeviceIDUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeMgr {
    final String TAG = "NativeMgr";

    /**
     * These caches use an empty string or 0 to mean not yet read. Each getter fills its cache once
     * and returns it after that, but an empty or failed lookup is tried again on the next call.
     */
    String channelName = "";
    String versionName ="";
    int versionCode = 0;
    static private NativeMgr _nativeMgr = null;
    public Activity _activity = null;

    /**
     * Request code passed to requestPermissions. The pending phone-number call settles only when a
     * result with this code reaches onRequestPermissionsResult.
     */
    private final int permission_REQUEST_READ_PHONE_STATE = 200001;

    // 私有化构造方法
    private NativeMgr() {

    }

    // 获取单例的方法
    public static NativeMgr getInstance () {
        if (null == _nativeMgr) {
            _nativeMgr = new NativeMgr();
        }
        return _nativeMgr;
    }


    public void setActivity(Activity activity){
        _activity = activity;
    }

    /**
     * Any result other than PERMISSION_GRANTED rejects the pending call with code "-2" and clears
     * it. The number lookup runs only when every result is granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored, and the pending call is left untouched.
        if (requestCode == permission_REQUEST_READ_PHONE_STATE){
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED){
                    saveCall.reject("no permission", "-2");
                    saveCall = null;
                    return;
                }
            }
            // getPhoneNumbers checks READ_PHONE_STATE again itself and resolves saveCall.
            getPhoneNumbers();
        }
    }

    public String getChannelName() {
        if (!channelName.isEmpty()){
            return channelName;
        }
        try {
            ApplicationInfo ai = _activity.getPackageManager().getApplicationInfo(_activity.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the <meta-data> entry named CHANNEL_NAME from the application's meta-data
            // bundle.
            channelName = ai.metaData.getString("CHANNEL_NAME");
            Log.d("Channel", "Channel: " + channelName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    public String getAppVersionName() {
        if (!versionName.isEmpty()){
            return versionName;
        }
        try {
            PackageInfo pi = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public int getAppVersionCode() {
        // Because 0 doubles as "unread", a real version code of 0 is looked up again on every
        // call.
        if (versionCode != 0){
            return versionCode;
        }
        try {
            PackageInfo pi = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0);
            // API 28 added getLongVersionCode, which puts the major version in the upper 32 bits.
            // The int cast keeps only the low 32 bits, which is the value the older versionCode
            // field holds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int)pi.getLongVersionCode();
            }else {
                versionCode = pi.versionCode;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public Bundle getSafeArea(){
        // width, height and the four inset keys are in physical pixels, and scale is the density
        // factor. All keys are put at the end, so an exception earlier on returns an empty bundle.
        Bundle result = new Bundle();
        try {
            int statusBarHeight = 0;
            int bottomNavigationBarHeight = 0;
            // Looks up the framework dimension by name. An id of 0 means it was not found, and the
            // height then stays 0.
            int statusBarHeightId = _activity.getResources().getIdentifier("status_bar_height","dimen","android");
            if(statusBarHeightId > 0){
                statusBarHeight = _activity.getResources().getDimensionPixelSize(statusBarHeightId);
            }
            int navigationBarHeightId = _activity.getResources().getIdentifier("navigation_bar_height","dimen","android");
            if(navigationBarHeightId > 0){
                bottomNavigationBarHeight = _activity.getResources().getDimensionPixelSize(navigationBarHeightId);
            }

            DisplayMetrics display = new DisplayMetrics();
            _activity.getWindowManager().getDefaultDisplay().getMetrics(display);
            int width = display.widthPixels;
            int height = display.heightPixels;
            float scale = display.density;
            int left = 0;
            int right = 0;

            // On API 28+, a present cutout replaces the resource-based top and bottom values with
            // its safe insets and also sets left and right. Without a cutout, left and right stay
            // 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The result is null before the decor view is attached, and the resource values
                // are then kept.
                WindowInsets insets = _activity.getWindow().getDecorView().getRootWindowInsets();
                if (insets != null) {
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout != null) {
                        statusBarHeight = displayCutout.getSafeInsetTop();
                        bottomNavigationBarHeight = displayCutout.getSafeInsetBottom();
                        left = displayCutout.getSafeInsetLeft();
                        right = displayCutout.getSafeInsetRight();
                    }
                }
            }

            result.putInt("top", statusBarHeight);
            result.putInt("bottom", bottomNavigationBarHeight);
            result.putInt("left", left);
            result.putInt("right", right);
            result.putInt("height", height);
            result.putInt("width", width);
            result.putFloat("scale", scale);

        } catch (Exception e) {
            Log.e(TAG, "获取安全区域失败", e);
        }

        return result;
    }

    private PluginCall saveCall;


    public void checkOrGetPhoneNumber(PluginCall call){
        // Stored before the permission check so that onRequestPermissionsResult and
        // getPhoneNumbers can settle the call later.
        saveCall = call;

        // Below API 26 only READ_PHONE_STATE is requested. From API 26 on, READ_PHONE_NUMBERS is
        // checked as well, and if either is missing both are requested together.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            int permissionCheck = ContextCompat.checkSelfPermission(_activity, Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(_activity, new String[]{Manifest.permission.READ_PHONE_STATE}, permission_REQUEST_READ_PHONE_STATE);
                // Returning here leaves saveCall pending until the permission result arrives.
                return;
            }
        }else {
            int permissionS = ContextCompat.checkSelfPermission(_activity, Manifest.permission.READ_PHONE_STATE);
            int permissionN = ContextCompat.checkSelfPermission(_activity, Manifest.permission.READ_PHONE_NUMBERS);
            if (permissionS != PackageManager.PERMISSION_GRANTED || permissionN != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(_activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS}, permission_REQUEST_READ_PHONE_STATE);
                return;
            }
        }

        getPhoneNumbers();
    }


    private void getPhoneNumbers(){

        // Only a call whose plugin method name is getPhoneNumber is resolved here. Any other
        // stored call is left pending.
        if (saveCall != null && saveCall.getMethodName().equals("getPhoneNumber")){
            // Stays empty when permission is missing, the number is null or the lookup throws, so
            // the call resolves with an empty string instead of rejecting.
            String phoneNumber = "";

            TelephonyManager telephonyManager = (TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                int permissionCheck = ActivityCompat.checkSelfPermission(_activity, Manifest.permission.READ_PHONE_STATE);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    String num = telephonyManager.getLine1Number();
                    if (num !=  null){
                        phoneNumber = num;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            JSObject result = new JSObject();
            result.put("phoneNumber", phoneNumber);
            saveCall.resolve(result);
            saveCall = null;
        }
    }

    /// 打开网页
    public void openURL(String url) {
        Uri uri = Uri.parse(url);

        Intent it = new Intent(Intent.ACTION_VIEW, uri);

        // resolveActivity returns null when no installed app handles the URI, and the URL is then
        // dropped without any callback.
        if (it.resolveActivity(_activity.getPackageManager()) != null) {
            _activity.startActivity(it);
        }
    }

    /**
     * Empty means not found yet. It is written on the worker thread and then read when resolving
     * on the main thread.
     */
    protected String deviceID = "";

    public void getDeviceID(PluginCall call) {
        // A cached ID resolves at once on the caller's thread. A null call just returns.
        if (!deviceID.isEmpty()) {
            if (call != null) {
                JSObject result = new JSObject();
                result.put("value", deviceID);
                call.resolve(result);
            }
            return;
        }

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // 获取设备ID
        final String machineID = DeviceIDUtil.getDeviceId(_activity.getApplicationContext());
        final Activity activity = _activity;
        executor.execute(new Runnable() {
             public void run() {
                deviceID = machineID;
                //广告ID

                try {
                    // getAdvertisingIdInfo blocks and may not run on the main thread, which is why
                    // this lookup runs on the executor.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
                    if (adInfo.isLimitAdTrackingEnabled()) {
                        Log.w(TAG, "当前无法获取GIAD[" + adInfo.getId() + "]，故只能使用设备ID");
                    }else {
                        // 广告ID各段全为0时视为无效，继续使用设备ID
                        boolean allZero = true;
                        // Example: "00000000-0000-0000-0000-000000000000" gives five segments that
                        // are all empty once the '0's are removed, so allZero stays true. A segment
                        // with any other character sets it false.
                        String[] list = adInfo.getId().split("-");
                        // split never returns null here. For example, "----" splits into an empty
                        // array, which skips the loop and leaves allZero true.
                        if (list != null && list.length > 0){
                            for (String string : list) {
                                if (string.replace("0","").isEmpty()){
                                } else {
                                    allZero = false;
                                    break;
                                }
                            }
                        }

                        if (allZero){
                            Log.w(TAG, "当前无法获取GIAD[" + adInfo.getId() + "]，故只能使用设备ID");
                        } else {
                            Log.i(TAG, "已获取GAID[" + adInfo.getId() + "]");
                            // Replaces the device ID set at the start of run, so the cache holds
                            // the advertising ID from then on.
                            deviceID = adInfo.getId();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w(TAG, "当前无法获取GIAD故只能使用设备ID");
                }
                // 在主线程中回调结果
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // A delay of 0 queues the resolve on the main looper, so the call settles on the
                // main thread after the lookup finishes.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With a null call, the lookup still fills deviceID for later callers.
                        if (call != null) {
                            JSObject result = new JSObject();
                            result.put("value", deviceID);
                            call.resolve(result);
                        }
                    }
                }, 0);
            }
        });
        // The lookup still runs; the worker thread ends with it.
        executor.shutdown();
    }

    ///进入系统通知设置
    public void goToNotificationSettings() {
        Intent intent = new Intent();
        // getInstance always returns this same object, so this is the activity set through
        // setActivity.
        Activity activity = NativeMgr.getInstance()._activity;

        // Both branches use the same action and differ only in their extras. API 26+ uses
        // EXTRA_APP_PACKAGE, while older versions get app_package and app_uid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0及以上
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            //8.0以下
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public List<String> getLanguages(){
        List<String> languageList = new ArrayList<>();
        
        // From API 24, every locale in the user's preference list is returned in order as a BCP 47
        // tag, for example ["zh-CN", "en-US"]. Earlier versions return only the default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = _activity.getResources().getConfiguration().getLocales();
            Locale currentLocale = locales.get(0); // 主语言

            for (int i = 0; i < locales.size(); i++) {
                Locale locale = locales.get(i);
                languageList.add(locale.toLanguageTag());
            }
        }else{
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage(); // 获取语言代码，例如 zh
            String country = locale.getCountry();   // 获取国家代码，例如 CN
            languageList.add(locale.toLanguageTag());
        }
        return languageList;
    }
}
