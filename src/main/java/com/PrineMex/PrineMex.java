/*
 * Wraps QuickLogin one-tap phone login in a singleton tied to the current activity. initSDK
 * requests READ_PHONE_STATE if needed, then prefetches the phone number and reports it through
 * CheckLoginCallback; prefetchResult records a success. startQuickLogin builds a dialog-style
 * authorisation page and, only after a successful prefetch, asks for a token and returns it
 * through QuickLoginCallback. logout clears prefetchResult, so the next initSDK prefetches again.
 */
package com.PrineMex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.PrineMex.test.R;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class PrineMex {
    private static PrineMex _instance = null;
    final String TAG = "PrineMex";
    public Activity activity_ = null;

    /**
     * Request code that onRequestPermissionsResult matches in order to resume initSDK.
     */
    final int permission_READ_PHONE_STATE = 300001;

    // 预取号完成
    private boolean prefetchResult;
    // 接口返回 加密后的token
    private String YDToken = "";
    // 接口返回 手机号码
    private String phoneNumber = "";

    /**
     * Kept so the permission-result path can rerun initSDK with the same id.
     */
    private String productID = "";

    private PrineMex() {

    }

    public static PrineMex getInstance() {
        if (_instance == null) _instance = new PrineMex();
        return _instance;
    }

    public interface CheckLoginCallback {
        void onSuccess(String phoneNumber);
        void onFailure(int code);
    }

    public interface QuickLoginCallback {
        void onSuccess(String YDToken, String accessCode);
        void onFailure(int code, String msg);
    }

    CheckLoginCallback checkLoginCallback;
    QuickLoginCallback quickLoginCallback;

    public void setActivity(Activity activity) {
        this.activity_ = activity;
    }

    /**
     * With requestPermission true, a missing READ_PHONE_STATE starts a request and returns. Init
     * resumes from onRequestPermissionsResult with requestPermission false, so prefetch still runs
     * even if the user denied.
     */
    public void initSDK(String productID, CheckLoginCallback checkLoginCallback, boolean requestPermission) {
        this.productID = productID;
        this.checkLoginCallback = checkLoginCallback;

        if (requestPermission) {
            // 所有权限
            // 准备权限
            if (!checkPermissions()) return;
        }

        // 快速登录预取号 初始化
        if (prefetchResult) {
            // A repeat call after success returns here, so checkLoginCallback is not called again
            // with the stored phoneNumber.
            return;
        }

        QuickLogin quickLogin = QuickLogin.getInstance();
        quickLogin.init(activity_, productID);
        quickLogin.setDebugMode(true);
        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String phoneNumber) {
                // Only the phone number is kept; the token from the prefetch is not stored.
                prefetchResult = true;
                PrineMex.this.phoneNumber = phoneNumber;
                PrineMex.this.checkLoginCallback.onSuccess(phoneNumber);
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                Log.d(TAG, "onGetMobileNumberError: ");
                // The SDK message is dropped and the caller gets only -1. prefetchResult stays
                // false, so a later initSDK tries again.
                PrineMex.this.checkLoginCallback.onFailure(-1);
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (requestCode == permission_READ_PHONE_STATE) {
            // Re-enters with requestPermission false whatever grantResults holds, reusing the
            // stored productID and callback.
            initSDK(productID, checkLoginCallback, false);
        }
    }

    /**********************************************************************************************/
    /**************************** 监听Activity的状态 ***********************************************/
    /**********************************************************************************************/
    protected void onResume() {

    }
    protected void onPause() {

    }

    /**********************************************************************************************/
    /**************************** 准备所需要权限 ***************************************************/
    /**********************************************************************************************/
    public boolean checkPermissions() {
        if (ContextCompat.checkSelfPermission(activity_, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {

            // The request is asynchronous: this returns false at once, and the answer arrives in
            // onRequestPermissionsResult with code 300001.
            ActivityCompat.requestPermissions(activity_, new String[]{Manifest.permission.READ_PHONE_STATE}, permission_READ_PHONE_STATE);
            return false;
        } else {
            return true;
        }

    }

    public void startQuickLogin(QuickLoginCallback quickLoginCallback) {
        this.quickLoginCallback = quickLoginCallback;

        QuickLogin quickLogin = QuickLogin.getInstance();
        UnifyUiConfig.Builder builder = new UnifyUiConfig.Builder();

        // The UI config is rebuilt and set on every call, before onePass opens the page.
        setUiConfig(builder);

        quickLogin.setUnifyUiConfig(builder.build(activity_));

        if (prefetchResult) {

            // 拉起授权页
            quickLogin.onePass(new QuickLoginTokenListener() {
                @Override
                public void onGetTokenSuccess(String YDToken, String accessCode) {
                    // On success the page is closed before the token is handed on; on error the
                    // callback runs first and the page is closed afterwards.
                    quickLogin.quitActivity();
                    PrineMex.this.quickLoginCallback.onSuccess(YDToken, accessCode);
                }

                @Override
                public void onGetTokenError(String YDToken, int code, String msg) {
                    PrineMex.this.quickLoginCallback.onFailure(code, msg);
                    quickLogin.quitActivity();
                }
            });
        } else {
            // Without a successful prefetch no page opens, and the failure is reported
            // synchronously with -1.
            quickLoginCallback.onFailure(-1, "未获取到手机号");
        }
    }

    /**
     * Only the flag is reset; phoneNumber keeps its old value until the next successful prefetch.
     */
    public void logout() {
        // 重置取号信息
        prefetchResult = false;
    }


    private void setUiConfig(UnifyUiConfig.Builder builder) {
        builder.setNavigationHeight(50);
        builder.setNavigationTitle("手机号一键登录");

        // The width argument is the full screen width in dp, taken from getScreenWidthDp.
        builder.setDialogMode(true, getScreenWidthDp(), 450, 0, 0,  true);

        Drawable drawable = activity_.getResources().getDrawable(R.drawable.umcsdk_return_bg);
        // SRC_IN keeps the drawable's alpha but replaces its colour, so the back icon is drawn in
        // solid black.
        drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

        builder.setNavigationIconDrawable(drawable);

        builder.setLogoIconName("icon");

        builder.setPrivacyDpSize(12);

    }

    /* 自定义控件 */
    private void addCustomView(UnifyUiConfig.Builder builder) {
        // 添加自定义View
        builder.addCustomView(
                new CustomLayout(activity_),
                "wechat_btn",
                2,
                null
        );
    }



    /**
     * Activity 回调函数
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public int getScreenWidthDp() {
        WindowManager wm = (WindowManager) activity_.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;

        // Dividing pixels by density gives dp, rounded to the nearest integer; for example, 1080
        // px at density 3.0 gives 360.
        return Math.round(displayMetrics.widthPixels / density);
    }
}
