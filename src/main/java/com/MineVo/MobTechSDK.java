/*
 * Wraps MobPush setup in a lazily created singleton that the host feeds with its Activity.
 * startPushSDK runs only once: it records the privacy grant, asks for the notification permission
 * through the stored activity, registers a push receiver and turns badges on. Only a tap on a
 * notification reaches the caller, whose PushCallback receives that message's extras map; other
 * receiver events are not forwarded. setActivity must run before startPushSDK because
 * openNotifications reads activity_. The remaining methods pass alias, tag and registration-id
 * requests straight to MobPush.
 */
package com.MineVo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

import java.util.HashMap;

public class MobTechSDK {
    public Activity activity_ = null;
    final String TAG = "MobSDK";

    // Permissions
    final int permission_postNotifications = 1021;

    private static MobTechSDK _instance = null;

    private MobTechSDK() {

    }

    public static MobTechSDK getInstance() {
        // The instance is created on first use and held in a static field, so the stored callback
        // and the init flag outlive any single activity.
        if (MobTechSDK._instance==null)  MobTechSDK._instance = new MobTechSDK();
        return MobTechSDK._instance;
    }

    public void setActivity(Activity activity) {
        this.activity_ = activity;
    }


    public interface PushCallback {
        public void onSuccess(HashMap<String, String> map);
    }

    private PushCallback pushCallback = null;
    /**
     * Set on the first startPushSDK call and never cleared, so later calls return at once, even if
     * they pass a different callback.
     */
    private boolean isInited=false;

    public void startPushSDK(PushCallback pushCallback) {
        if(isInited) return;
        isInited=true;
        this.pushCallback = pushCallback;
        //隐私协议授权
        MobSDK.submitPolicyGrantResult(true, null);
        // On API 33 and above this dereferences activity_, so setActivity must already have been
        // called.
        openNotifications();
        //添加推送回调
        MobPush.addPushReceiver(new MobPushReceiver() {
            //自定义消息回调
            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage message) {
                String messageId = message.getMessageId();
                String content = message.getContent();
            }

            //通知消息回调
            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage message) {
                long notifyID = message.getMobNotifyId();
                String messageId = message.getMessageId();
                String title = message.getTitle();
                String content = message.getContent();
            }

            //通知消息点击回调
            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
                long notifyID = message.getMobNotifyId();
                String messageId = message.getMessageId();
                String title = message.getTitle();
                String content = message.getContent();
                HashMap<String, String> extrasMap = message.getExtrasMap();

                // The null check covers startPushSDK(null); the extras map is handed over exactly
                // as the SDK returns it.
                if(MobTechSDK.getInstance().pushCallback!=null) {
                    MobTechSDK.getInstance().pushCallback.onSuccess(extrasMap);
                }
            }

            @Override
            public void onTagsCallback(Context context, String[] strings, int i, int i1) {

            }

            //别名设置/删除回调
            @Override
            public void onAliasCallback(Context context, String s, int i, int i1) {

            }
        });
        //设置badge值
        MobPush.setShowBadge(true);

    }

    public void getID() {
        // The id arrives asynchronously in the callback and is only logged. The method returns
        // nothing to its caller.
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String registrationId) {
                Log.e("AAAAAAAA", "RegistrationId:"+registrationId);
            }
        });
    }

    public void setAlias(String alias) {
        MobPush.setAlias(alias);
    }

    public void setTag(String[] tags) {
        // Clearing first makes the given array replace the existing tags instead of being added to
        // them.
        MobPush.cleanTags();
        MobPush.addTags(tags);
    }

    public void openNotifications() {
        // TIRAMISU (API 33) is where POST_NOTIFICATIONS became a runtime permission; below it
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(activity_, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // The check goes through ActivityCompat, but the request calls
                // Activity.requestPermissions directly, which exists on every API level this
                // branch can reach.
                activity_.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, permission_postNotifications);
            }
        }


    }


    /**********************************************************************************************/
    /**************************** 监听Activity的状态 ***********************************************/
    /**********************************************************************************************/
    protected void onResume() {

    }
    /**
     * This hook is empty, like onResume and the two result hooks below, so calling it has no
     * effect.
     */
    protected void onPause() {

    }

    /**
     * 申请权限之后的回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
      }

    /**
     * 跳转到其它Activity获取的回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }
}
