/*
 * Drives OpenInstall attribution through a singleton bound to the current activity. setActivity
 * pre-initialises the SDK; initSDK, or the result for request code 105, reads the IMEI and calls
 * startInitSDK, which builds the configuration, runs init and sets isInit. Install queries,
 * register reports and effect-point reports return early until isInit is set, while wake-up
 * queries depend only on the activity's intent. Results return through the Callback interface as a
 * channel code plus bound data.
 */
package com.Mivatro;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fm.openinstall.Configuration;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import java.util.Map;

public class Openinstall {
    public Activity activity_ = null;
    final String TAG = "Openinstall";

    private boolean isInit = false;

    /**
     * Request code matched by onRequestPermissionsResult; nothing in this class issues the request
     * itself.
     */
    final int permission_readPhoneState = 105;

    private static Openinstall _instance = null;

    private Openinstall() {

    }

    public static Openinstall getInstance() {
        if (Openinstall._instance==null) Openinstall._instance = new Openinstall();
        return Openinstall._instance;
    }

    /**
     * Init runs for request code 105 whether the permission was granted or denied. As in initSDK,
     * the "no permission" marker is not passed as an IMEI.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (requestCode == permission_readPhoneState) {
            // 获取IMEI
            String imei = IMEIUtil.getIMEI(activity_);
            startInitSDK("no permission".equals(imei) ? null : imei);
        }
    }

    /**
     * Must run before initSDK and getWakeUpParam, which both read activity_. Each call also
     * pre-initialises the SDK with the new activity.
     */
    public void setActivity(Activity activity) {
        this.activity_ = activity;
        // 预初始化
        OpenInstall.preInit(activity_);
    }

    public void initSDK() {
        // Posted to the UI thread, so the IMEI read and the init run there even when initSDK is
        // called from another thread.
        activity_.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String imei_ = IMEIUtil.getIMEI(activity_);
                // There are three cases. A real IMEI is passed on; the "no permission" marker
                // becomes null; null or empty is passed unchanged, and startInitSDK then leaves it
                // out.
                if (imei_ !=null && !imei_.isEmpty()) {
                    // 没有获取到权限时不传IMEI
                    if(imei_.equals("no permission")) {
                        startInitSDK(null);
                    } else {
                        startInitSDK(imei_);
                    }
                } else {
                    startInitSDK(imei_);
                }

            }
        });
    }

    private void startInitSDK(String imei_) {
        // The flag is set before init reports anything, so the guarded calls are allowed as soon
        // as init has been requested.
        isInit = true;
        Configuration.Builder builder = new Configuration.Builder();
        Configuration configuration = null;

        // Only a non-empty IMEI goes into the builder. For example, null or "" produces a default
        // configuration.
        if (imei_ !=null && !imei_.isEmpty()) {
            configuration = builder.imei(imei_).build();
        } else {
            configuration = builder.build();
        }
        OpenInstall.init(activity_, configuration);
    }

    private Callback wakeUpCallback = null;
    public void getWakeUpParam(Callback wakeUpCallback) {
        // The callback is stored before the query because the adapter reads this field when the
        // SDK answers. A second call before that answer replaces the first callback.
        this.wakeUpCallback = wakeUpCallback;
        OpenInstall.getWakeUp(activity_.getIntent(), wakeUpAdapter);
    }
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            String channelCode = appData.getChannel();
            String bindData = appData.getData();
            if (Openinstall.this.wakeUpCallback!=null) {
                Openinstall.this.wakeUpCallback.onSuccess(channelCode,bindData);
            }
            // The field is cleared after one delivery, so each getWakeUpParam call gets at most
            // one answer; later wake-ups without a new request are only logged.
            wakeUpCallback = null;

            Log.d(TAG, "getWakeUp : wakeupData = " + appData.toString());
        }
    };

    public void getInstall(Callback installCallback) {
        // Before init this returns without ever calling installCallback.
        if(!isInit) return;

        OpenInstall.getInstall(new AppInstallListener() {
            @Override
            public void onInstallFinish(AppData appData, com.fm.openinstall.model.Error error) {
                // A retryable error re-issues the same request with the same callback, and this
                // repeats while the SDK keeps marking the error retryable.
                if (error != null && error.shouldRetry()) {
                    // 重新尝试获取
                    getInstall(installCallback);
                    return;
                }

                // Reached with no data, whether or not a non-retryable error came with it. The
                // caller then gets onFailure(-1).
                if(appData==null) {
                    //没有获取到后台传递的信息
                    installCallback.onFailure(-1);
                    return;
                }

                String channelCode = appData.getChannel();
                String bindData = appData.getData();
                // Each request answers its own callback, so overlapping requests each get a result.
                installCallback.onSuccess(channelCode,bindData);

                Log.d(TAG, "getInstall : getInstall = " + appData.toString());
            }
        });
    }
    public void onNewIntent(Intent intent) {

    }

    /**
     * 注册统计
     * 在初始化方法调用后再调用会生效
     */
    public void reportRegister(){
        // Like both reportEffectPoint overloads, this is dropped without notice until startInitSDK
        // has run.
        if(!isInit) return;
        OpenInstall.reportRegister();
    }

    /**
     * 效果点统计
     * @param pointId 效果点的ID
     * @param pointValue 效果点要统计的数值
     */
    public void reportEffectPoint(String pointId, long pointValue) {
        if(!isInit) return;
        OpenInstall.reportEffectPoint(pointId, pointValue);
    }

    /**
     * 效果点统计
     * @param pointId 效果点的ID
     * @param pointValue 效果点要统计的数值
     * @param extraMap 效果点的其他参数(key,value)
     */
    public void reportEffectPoint(String pointId, long pointValue, Map<String, String> extraMap) {
        // Same guard as the two-argument overload; extraMap is passed through unchanged.
        if(!isInit) return;
        OpenInstall.reportEffectPoint(pointId, pointValue, extraMap);
    }


    public void onDestroy() {
        // Drops the pending wake-up callback of the destroyed activity. The adapter stays, since
        // this singleton outlives the activity and getWakeUpParam hands it to the SDK again.
        this.wakeUpCallback = null;
    }

    /**
     * onFailure is called only by getInstall, and always with -1.
     */
    public interface Callback {
        //成功
         void onSuccess(String channelCode, String bindData);
        //失败
         void onFailure(int errorCode);
    }

}
