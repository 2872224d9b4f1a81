/*
 * Wraps the Alipay SDK's authorization and payment calls behind one shared instance bound to an
 * Activity. setActivity must run before isAlipayInstalled or pay can do anything useful. auth and
 * pay store the caller's callback in a field, run the blocking SDK call on a new thread, and post
 * the returned map to mHandler. The handler reads resultStatus and calls the stored callback with
 * a success flag and the map's text. Only one callback of each kind is kept, so a second pay or
 * auth started before the first returns replaces the callback that receives the first result.
 */
package com.elroro.elroro;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayMgr {
    private static final String TAG = "AlipayMgr";
    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static AlipayMgr _alipayMgr;

    /**
     * Used for the package lookup and to construct the SDK tasks; stays null until setActivity is
     * called.
     */
    private Activity _activity;

    public void setActivity(Activity activity) {
        _activity = activity;
    }

    /**
     * Returns false when no Activity is set; otherwise getPackageInfo throws NameNotFoundException
     * for a missing package, and that maps to false.
     */
    public boolean isAlipayInstalled() {
        if (_activity == null) {
            Log.e(TAG, "Activity is not set, please call setActivity first.");
            return false;
        }
        final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";
        try {
            _activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // 如果找不到这个包名，说明支付宝未安装
            return false;
        }
    }

    /**
     * Values for Message.what that tell the handler which stored callback, auth or pay, should
     * receive a result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * This Handler constructor binds to the Looper of the thread that creates the singleton, so
     * callbacks run on that thread, and the first getInstance call must happen on a thread that
     * has a Looper.
     */
    @SuppressWarnings("deprecation")
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SDK_AUTH_FLAG) {
                @SuppressWarnings("unchecked")
                Map<String, String> result = (Map<String, String>) msg.obj;
                // msg.obj is the map returned by authV2; the callback gets that whole map's
                // toString text, not just the status.
                String resultStatus = result.get("resultStatus");

                // 判断resultStatus 为9000则代表授权成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (currentAuthCallback != null) {
                        currentAuthCallback.onResult(true, result.toString());
                    }
                } else {
                    // 其他状态值则为授权失败
                    if (currentAuthCallback != null) {
                        currentAuthCallback.onResult(false, result.toString());
                    }
                }
            } else if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                Map<String, String> result = (Map<String, String>) msg.obj;
                String resultStatus = result.get("resultStatus");
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    if (currentPayCallback != null) {
                        currentPayCallback.onResult(true, result.toString());
                    }
                } else {
                    if (currentPayCallback != null) {
                        currentPayCallback.onResult(false, result.toString());
                        // A non-success payment reaches the callback twice: onResult(false, text)
                        // and then onError with the same map text.
                        currentPayCallback.onError(msg.obj.toString());
                    }
                }
            }
            // Returning false marks the message unhandled, so the Handler's own handleMessage also
            // runs, and that method is empty here.
            return false;
        }
    });
    /**
     * 支付宝支付业务
     */
    private PayCallback currentPayCallback;



    /**
     * Overwritten by each auth call and read later by the handler when the auth result arrives.
     */
    private AuthCallback currentAuthCallback;
    private AlipayMgr() {

    }

    /**
     * Lazily creates the instance, and with it mHandler, on the calling thread.
     */
    public static AlipayMgr getInstance() {
        if (_alipayMgr == null) {
            _alipayMgr = new AlipayMgr();
        }
        return _alipayMgr;
    }

    public interface AuthCallback {
        void onResult(boolean isSuccess, String result);
    }

    /**
     * 获取授权码
     */
    public void auth(String authInfoFinal, AuthCallback authCallback) {
        // Stored before the thread starts so that the handler can find it when the posted result
        // arrives.
        this.currentAuthCallback = authCallback;
        final Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(_activity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfoFinal, true);

                // Carries the result map back to the handler's thread, tagged as an auth result.
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }



    /**
     * 支付金额回调
     */
    public interface PayCallback {

        /**
         * 获取支付结果
         * @param isSuccess 是否支付成功
         * @param result 返回结果特别是失败的时候
         */
        void onResult(boolean isSuccess, String result );

        /**
         * 返回原始结果信息
         * @param message 结果信息
         */
        void onError(String message);
    }

    /**
     * 支付宝支付
     * @param orderInfo 需要付款的信息
     * @param payCallback 支付回调
     */
    public void pay(String orderInfo, PayCallback payCallback) {
        // Without an Activity, the failure is reported right away through onResult only, and the
        // callback is not stored.
        if (_activity == null) {
            Log.e(TAG, "上下文没有设置, 请先设置上下文.");
            if (payCallback != null) {
                payCallback.onResult(false, "上下文没有设置");
            }
            return;
        }
        currentPayCallback = payCallback;
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, which is why this runs off the calling
                // thread.
                PayTask alipay = new PayTask(_activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
}
