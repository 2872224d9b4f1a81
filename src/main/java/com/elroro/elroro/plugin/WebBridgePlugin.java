/*
 * Exposes native features to the web layer as the plugin WebBridgePlugin: app and device info,
 * navigation bar colour, login, payment, sharing, push, install attribution, notifications, reward
 * ads and safe area. Most methods check the call's arguments and then hand the PluginCall to the
 * NativeMgr or ChannelAdapt singleton, or to an SDK singleton, which settles it later. Other
 * methods resolve at once after starting the work. Integer arguments such as authType or payType
 * become CustomType constants by ordinal, and a negative value or one that gives None is rejected.
 * Work that touches the window, SDK setup or product queries is posted to the activity stored in
 * NativeMgr._activity.
 */
package com.elroro.elroro.plugin;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.ByteDance.ByteDanceSDK;
import com.VelsaVel.VelsaVel;
import com.MineVo.MobTechSDK;
import com.IxriLin.WeChatSDK;
import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.elroro.elroro.AlipayMgr;
import com.elroro.elroro.ChannelAdapt;
import com.elroro.elroro.CustomType;
import com.elroro.elroro.NativeMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

@CapacitorPlugin(name = "WebBridgePlugin")
public class WebBridgePlugin extends Plugin {


    private static final String TAG = "WebBridgePlugin";

    @Override
    public void load() {
        super.load();
        Log.d(TAG, "WebBridgePlugin load");
    }

    @PluginMethod
    public void getAppInfo(PluginCall call) {
        // Resolves {channelName, versionName, versionCode} straight from NativeMgr, with
        // versionCode as an integer.
        String channelName = NativeMgr.getInstance().getChannelName();
        String versionName = NativeMgr.getInstance().getAppVersionName();
        int versionCode = NativeMgr.getInstance().getAppVersionCode();
        JSObject ret = new JSObject();
        ret.put("channelName", channelName);
        ret.put("versionName", versionName);
        ret.put("versionCode", versionCode);
        call.resolve(ret);
    }


    @PluginMethod
    public void setNavigationBarColor(PluginCall call) {
        
        // A missing color falls back to "#000000". A string that parseColor rejects is logged and
        // leaves Color.BLACK. For example, "#FF0000" gives opaque red 0xFFFF0000, while "reddish"
        // gives black.
        String colorString = call.getString("color", "#000000");
        int color_ = Color.BLACK;
        try {
            color_ = Color.parseColor(colorString); // 解析颜色字符串
        } catch (IllegalArgumentException e) {
            e.printStackTrace(); // 处理解析错误
        }
        final int finalColor = color_; // 保存解析后的颜色值
        // Window changes have to run on the UI thread, so the change is posted there, and the call
        // resolves without waiting for it to be applied.
        NativeMgr.getInstance()._activity.runOnUiThread(new Runnable() {
            public void run() {
                NativeMgr.getInstance()._activity.getWindow().setNavigationBarColor(finalColor);
            }
        });
        call.resolve();
    }

    @PluginMethod
    public void getPhoneNumber(PluginCall call) {
        // NativeMgr receives the whole call and is responsible for settling it.
        NativeMgr.getInstance().checkOrGetPhoneNumber(call);
    }

    @PluginMethod
    public void checkQuickLogin(PluginCall call) {
        ChannelAdapt.getInstance().checkQuickLogin(call);
    }

    @PluginMethod
    public void startQuickLogin(PluginCall call) {
        ChannelAdapt.getInstance().startQuickLogin(call);
    }

    @PluginMethod
    public void checkUpdate(PluginCall call) {
        // The call resolves right after checkUpdate is started, so its resolution carries no
        // update result.
        ChannelAdapt.getInstance().checkUpdate();
        call.resolve();
    }

    @PluginMethod
    public void openUrl(PluginCall call) {
        // A missing url rejects before NativeMgr is asked to open anything.
        String url = call.getString("url");
        if (url == null) {
            call.reject("未传URL");
            return;
        }
        NativeMgr.getInstance().openURL(url);
        call.resolve();
    }


    /**
     * Returns the CustomType.Auth constant whose ordinal equals type. For example, 1 gives the
     * second declared constant. Any value outside the range, including a negative one, returns
     * None, which callers treat as invalid. Reordering the enum changes which integer the web side
     * must send.
     */
    private CustomType.Auth getLoginType(int type) {
        for (CustomType.Auth e : CustomType.Auth.values()) {
            if (type == e.ordinal()) {
                return e;
            }
        }
        return CustomType.Auth.None;
    }

    /**
     * The same ordinal lookup for CustomType.Pay. Values that match no constant become Pay.None.
     */
    private CustomType.Pay getPayType(int type) {
        for (CustomType.Pay e : CustomType.Pay.values()) {
            if (type == e.ordinal()) {
                return e;
            }
        }
        return CustomType.Pay.None;
    }

    /**
     * The same ordinal lookup for CustomType.RewardAd, falling back to RewardAd.None.
     */
    private CustomType.RewardAd getRewardAdType(int type) {
        for (CustomType.RewardAd e : CustomType.RewardAd.values()) {
            if (type == e.ordinal()) {
                return e;
            }
        }
        return CustomType.RewardAd.None;
    }

    /**
     * The same ordinal lookup for CustomType.Share, falling back to Share.None.
     */
    private CustomType.Share getShareType(int type) {
        for (CustomType.Share e : CustomType.Share.values()) {
            if (type == e.ordinal()) {
                return e;
            }
        }
        return CustomType.Share.None;
    }

    @PluginMethod
    public void afterPrivacyPolicy(PluginCall call) {
        // sdkInit receives this plugin's configuration and runs on the UI thread. The call
        // resolves before that runnable has executed, so resolution does not mean initialisation
        // has finished.
        NativeMgr.getInstance()._activity.runOnUiThread(new Runnable() {
            public void run() {
                ChannelAdapt.getInstance().sdkInit(getConfig());
            }
        });
        call.resolve();
    }

    @PluginMethod
    public void auth(PluginCall call) {
        // The default -1 marks a missing authType, which is rejected before the enum lookup. A
        // value that maps to None is rejected after it.
        int loginType = call.getInt("authType", -1);
        if (loginType < 0) {
            call.reject("未传登录类型");
            return;
        }
        CustomType.Auth authType = getLoginType(loginType);
        if (authType == CustomType.Auth.None) {
            call.reject("未传登录类型");
            return;
        }
        // ChannelAdapt keeps the call and settles it with the login outcome.
        ChannelAdapt.getInstance().auth(authType, call);
    }


    @PluginMethod
    public void logout(PluginCall call) {
        int loginType = call.getInt("authType", -1);
        if (loginType < 0) {
            call.reject("未传登录类型");
            return;
        }
        CustomType.Auth authType = getLoginType(loginType);
        if (authType == CustomType.Auth.None) {
            call.reject("未传登录类型");
            return;
        }
        // Only the enum reaches ChannelAdapt.logout, and the PluginCall is not passed on.
        ChannelAdapt.getInstance().logout(authType);
    }



    @PluginMethod
    public void alipay(PluginCall call) {
        // A missing or empty orderInfo is rejected before the Alipay install check and before any
        // payment starts.
        String orderInfo = call.getString("orderInfo");
        if (orderInfo == null || orderInfo.isEmpty()) {
            call.reject("未提供有效的支付宝支付订单信息");
            return;
        }
        
        // 检查支付宝是否已安装
        if (!AlipayMgr.getInstance().isAlipayInstalled()) {
            call.reject("支付宝应用未安装");
            return;
        }
        
        // Exceptions thrown while starting the payment are logged and reject the call, with the
        // exception message passed as the error code.
        try {
            // 使用AlipayMgr进行支付
            AlipayMgr.getInstance().pay(orderInfo, new AlipayMgr.PayCallback() {
                @Override
                public void onResult(boolean success, String resultInfo) {
                    // Only a result flagged as successful resolves, returning a fixed message
                    // together with the SDK's result string.
                    if (success) {
                        JSObject ret = new JSObject();
                        ret.put("message", "支付成功");
                        ret.put("result", resultInfo);
                        call.resolve(ret);
                    }
                }
                
                @Override
                public void onError(String errorMessage) {
                    // The SDK's error text becomes the rejection message as it stands.
                    call.reject(errorMessage);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "支付宝支付过程中出现异常", e);
            call.reject("支付宝支付出现异常", e.getMessage());
        }
    }

    @PluginMethod
    public void pay(PluginCall call) {
        // payType is checked the same way as authType: a negative value or one that maps to None
        // rejects.
        int payType = call.getInt("payType", -1);
        if (payType < 0) {
            call.reject("未传支付类型");
            return;
        }
        CustomType.Pay payType_ = getPayType(payType);
        if (payType_ == CustomType.Pay.None) {
            call.reject("未传登录类型");
            return;
        }
        // ChannelAdapt receives both the enum and the call, and settles the call with the payment
        // outcome.
        ChannelAdapt.getInstance().pay(payType_, call);
    }



    @PluginMethod
    public void checkIsCanPay(PluginCall call) {
        int payType = call.getInt("payType", -1);
        if (payType < 0) {
            call.reject("未传支付类型");
            return;
        }
        CustomType.Pay payType_ = getPayType(payType);
        if (payType_ == CustomType.Pay.None) {
            call.reject("未传登录类型");
            return;
        }
        // The answer to whether this payment type can be used comes from ChannelAdapt, which
        // settles the call.
        ChannelAdapt.getInstance().checkIsCanPay(payType_, call);
    }



    @PluginMethod
    public void getUnConfirmPurchaseDataList(PluginCall call) {
        int payType = call.getInt("payType", -1);
        if (payType < 0) {
            call.reject("未传支付类型");
            return;
        }
        CustomType.Pay payType_ = getPayType(payType);
        if (payType_ == CustomType.Pay.None) {
            call.reject("未传登录类型");
            return;
        }
        // Pending, unconfirmed purchases for the chosen payment type are fetched and returned by
        // ChannelAdapt through the call.
        ChannelAdapt.getInstance().getUnConfirmPurchaseDataList(payType_, call);
    }

    @PluginMethod
    public void getSubscribePurchaseDataList(PluginCall call) {
        int payType = call.getInt("payType", -1);
        if (payType < 0) {
            call.reject("未传支付类型");
            return;
        }
        CustomType.Pay payType_ = getPayType(payType);
        if (payType_ == CustomType.Pay.None) {
            call.reject("未传登录类型");
            return;
        }
        // Subscription purchases for the chosen payment type are returned by ChannelAdapt through
        // the call.
        ChannelAdapt.getInstance().getSubscribePurchaseDataList(payType_, call);
    }


    // 初始化微信SDK
    @PluginMethod
    public void wxInit(PluginCall call) {
        // 获取参数
        String appId = call.getString("appId", "YOUR_WECHAT_APP_ID");

        // init's boolean is returned as value, and false is not turned into a rejection, so the
        // web side has to check it.
        boolean result = WeChatSDK.getInstance().init(appId);

        Log.d(TAG, "微信SDK初始化结果: " + result);
        
        JSObject ret = new JSObject();
        ret.put("value", result);
        call.resolve(ret);
    }
    
    // 微信登录
    @PluginMethod
    public void wxLogin(PluginCall call) {
        // 获取参数
        String scope = call.getString("scope", "snsapi_userinfo");
        // Missing scope and state fall back to these defaults. The state the SDK hands back is
        // returned alongside the code.
        String state = call.getString("state", "appstate");
        
        // 调用微信认证方法
        WeChatSDK.getInstance().auth(scope, state, new WeChatSDK.AuthResultCallback() {
            @Override
            public void onSuccess(String code, String state) {
                JSObject ret = new JSObject();
                ret.put("code", code);
                ret.put("state", state);
                call.resolve(ret);
            }
            
            @Override
            public void onFailure(String reason, int errorCode) {
                // The reason and error code are joined for the message, and the code alone is sent
                // as a string. For example, reason "denied" with errorCode -4 gives the message
                // "denied-4" and the code "-4".
                call.reject(reason+errorCode, errorCode+"");
            }
        });
    }

    @PluginMethod
    public void share(PluginCall call) {
        // shareType must map through the Share ordinal lookup. ChannelAdapt then performs the
        // share and settles the call.
        int shareType = call.getInt("shareType", -1);
        if (shareType < 0) {
            call.reject("未传支付类型");
            return;
        }
        CustomType.Share shareType_ = getShareType(shareType);
        if (shareType_ == CustomType.Share.None) {
            call.reject("未传登录类型");
            return;
        }
        ChannelAdapt.getInstance().share(shareType_, call);
    }

    // 微信分享 (文本、图片、网页)
    @PluginMethod
    public void wxShare(PluginCall call) {
        // type must be "text", "image" or "web". Any other non-empty value matches no branch
        // below, so share is not called and the call is not settled.
        String shareType = call.getString("type");
        if (shareType == null || shareType.isEmpty()) {
            call.reject("分享类型不能为空");
            return;
        }

        // One callback is shared by all three branches. Success resolves {success: true}, and
        // failure rejects with the reason and the errorCode as a string code.
        WeChatSDK.ShareResultCallback callback = new WeChatSDK.ShareResultCallback() {
            @Override
            public void onSuccess() {
                JSObject ret = new JSObject();
                ret.put("success", true);
                call.resolve(ret);
            }

            @Override
            public void onFailure(String reason, int errorCode) {
                call.reject(reason, errorCode + "");
            }
        };
        
        // 获取分享场景
        int targetScene = call.getInt("scene", 0);
        
        // 根据分享类型调用不同的分享方法 (0: 文本, 1: 图片, 2: 网页)
        if ("text".equals(shareType)) {
            // 文本分享
            String text = call.getString("text");
            // For text shares the text fills the first content argument, and the remaining three
            // are empty strings.
            if (text == null || text.isEmpty()) {
                call.reject("分享文本不能为空");
                return;
            }
            WeChatSDK.getInstance().share(0, targetScene, callback, text, "", "", "");
            
        } else if ("image".equals(shareType)) {
            // 图片分享
            String imagePath = call.getString("image");
            String title = call.getString("title", "");
            String description = call.getString("description", "");
            
            // For image shares the path is required, while title and description default to empty
            // strings. The last argument stays empty.
            if (imagePath == null || imagePath.isEmpty()) {
                call.reject("图片路径不能为空");
                return;
            }
            
            WeChatSDK.getInstance().share(1, targetScene, callback, imagePath, title, description, "");
            
        } else if ("web".equals(shareType)) {
            // 网页分享
            String url = call.getString("url");
            String title = call.getString("title", "");
            String description = call.getString("description", "");
            String imageUrl = call.getString("imageUrl", "");
            
            // Web shares require url, while title, description and imageUrl may be empty. All four
            // are passed in that order.
            if (url == null || url.isEmpty()) {
                call.reject("网页链接不能为空");
                return;
            }
            
            WeChatSDK.getInstance().share(2, targetScene, callback, url, title, description, imageUrl);
        }
    }

    // 抖音分享 (视频、图片、网页)
    @PluginMethod
    public void douYinShare(PluginCall call) {
        // Accepts "video", "image" or "web". Any other non-empty type calls no share method and
        // leaves the call unsettled.
        String shareType = call.getString("type");
        if (shareType == null || shareType.isEmpty()) {
            call.reject("分享类型不能为空");
            return;
        }

        ByteDanceSDK.ShareResultCallback callback = new ByteDanceSDK.ShareResultCallback() {
            @Override
            public void onSuccess() {
                JSObject ret = new JSObject();
                ret.put("success", true);
                call.resolve(ret);
            }

            @Override
            public void onFailure(String reason, int errorCode) {
                call.reject(reason, errorCode + "");
            }
        };
        
        // 获取分享场景
        int targetScene = call.getInt("scene", 0);
        
        // 根据分享类型调用不同的分享方法 (0: 图片, 1: 视频, 2: 网页)
        if ("video".equals(shareType)) {
            // 视频分享
            String videoPath = call.getString("video");
            
            if (videoPath == null || videoPath.isEmpty()) {
                call.reject("视频路径不能为空");
                return;
            }
            
            // Video uses content code 1 here. Image uses 0 and web uses 2, an order different from
            // wxShare.
            ByteDanceSDK.getInstance().share(1, targetScene,  callback, videoPath, "");

        } else if ("image".equals(shareType)) {
            // 图片分享
            String imagePath = call.getString("image");
            
            if (imagePath == null || imagePath.isEmpty()) {
                call.reject("图片路径不能为空");
                return;
            }
            
            // The image path goes in the content slot, with an empty title.
            ByteDanceSDK.getInstance().share(0, targetScene,  callback, imagePath, "");
            
        } else if ("web".equals(shareType)) {
            // 网页分享
            String url = call.getString("url");
            String title = call.getString("title", "");
            
            if (url == null || url.isEmpty()) {
                call.reject("网页链接不能为空");
                return;
            }
            
            // Web shares pass url with its title, which defaults to an empty string.
            ByteDanceSDK.getInstance().share(2, targetScene, callback, url, title);

        }
    }

    // 快手分享 (视频、图片、网页)
    @PluginMethod
    public void kuaiShowShare(PluginCall call) {
        String shareType = call.getString("type");
        if (shareType == null || shareType.isEmpty()) {
            call.reject("分享类型不能为空");
            return;
        }

        // Success resolves {success: true}, and failure rejects with the reason and the errorCode
        // as a string code, as for the other share targets.
        VelsaVel.ShareResultCallback callback = new VelsaVel.ShareResultCallback() {
            @Override
            public void onSuccess() {
                JSObject ret = new JSObject();
                ret.put("success", true);
                call.resolve(ret);
            }

            @Override
            public void onFailure(String reason, int errorCode) {
                call.reject(reason, errorCode + "");
            }
        };
        
        // 获取分享场景
        int targetScene = call.getInt("scene", 0);
        
        // 根据分享类型调用不同的分享方法 (0: 图片, 1: 视频, 2: 网页)
        if ("video".equals(shareType)) {
            // 视频分享
            String videoPath = call.getString("url");
            // Both the video and the image branch read their path from the "url" key, not from
            // "video" or "image".
            if (videoPath == null || videoPath.isEmpty()) {
                call.reject("视频路径不能为空");
                return;
            }
            VelsaVel.getInstance().share(1, targetScene, callback,  videoPath, "","");
            
        } else if ("image".equals(shareType)) {
            // 图片分享
            String imagePath = call.getString("url");
            if (imagePath == null || imagePath.isEmpty()) {
                call.reject("图片路径不能为空");
                return;
            }
            // Image uses content code 0 and video uses 1, with two empty trailing strings in both
            // cases.
            VelsaVel.getInstance().share(0, targetScene, callback,  imagePath, "","");
            
            
        } else if ("web".equals(shareType)) {
            // 网页分享
            String url = call.getString("url");
            String title = call.getString("title", "");
            String description = call.getString("description", "");
            if (url == null || url.isEmpty()) {
                call.reject("网页链接不能为空");
                return;
            }
            // Web passes url, title and description, where title and description default to empty
            // strings.
            VelsaVel.getInstance().share(2, targetScene, callback, url, title, description);
        }
    }

    @PluginMethod
    public void getSafeArea(PluginCall call) {
        try {
            // A null activity rejects before NativeMgr is asked for insets.
            if (getActivity() == null) {
                call.reject("无法获取Activity");
                return;
            }
            
            Bundle bundle = NativeMgr.getInstance().getSafeArea();
            
            JSObject ret = new JSObject();
            // Bundle.getInt returns 0 for a missing key and getFloat returns 0.0, so absent
            // entries arrive as zero instead of failing.
            ret.put("top", bundle.getInt("top"));
            ret.put("bottom", bundle.getInt("bottom"));
            ret.put("left", bundle.getInt("left"));
            ret.put("right", bundle.getInt("right"));
            ret.put("height", bundle.getInt("height"));
            ret.put("width", bundle.getInt("width"));
            ret.put("scale", bundle.getFloat("scale"));
            
            call.resolve(ret);
        } catch (Exception e) {
            // Any exception, including one from a null bundle, is logged and becomes a rejection
            // that carries its message.
            Log.e(TAG, "获取安全区域失败", e);
            call.reject("获取安全区域失败: " + e.getMessage());
        }
    }


    @PluginMethod
    public void getDeviceID(PluginCall call) {
        // NativeMgr receives the call and resolves it with the device identifier.
        NativeMgr.getInstance().getDeviceID(call);
    }

    @PluginMethod
    public void openinstallInit(PluginCall call) {
        // The call resolves right after initialisation is started, without a result.
        ChannelAdapt.getInstance().openinstallInit();
        call.resolve();
    }

    @PluginMethod
    public void getWakeUpParam(PluginCall call) {
        // ChannelAdapt settles the call with the wake-up parameters it obtains.
        ChannelAdapt.getInstance().getWakeUpParam(call);
    }

    @PluginMethod
    public void getInstallParam(PluginCall call) {
        // ChannelAdapt settles the call with the install parameters it obtains.
        ChannelAdapt.getInstance().getInstallParam(call);
    }

    @PluginMethod
    public void reportEffectPoint(PluginCall call) {
        // ChannelAdapt reads the event data from the call, which is then resolved here straight
        // away.
        ChannelAdapt.getInstance().reportEffectPoint(call);
        call.resolve();
    }

    @PluginMethod
    public void reportRegister(PluginCall call) {
        // The call resolves without a payload once the report has been started.
        ChannelAdapt.getInstance().reportRegister();
        call.resolve();
    }

    @PluginMethod(returnType = PluginMethod.RETURN_CALLBACK)
    public void initPushSDK(PluginCall call) {
        // The push callback is registered before pushCall is assigned below, so a result arriving
        // before that assignment finds pushCall null and is dropped. Each later result copies
        // every key/value pair into one JSObject and resolves the kept call again.
        MobTechSDK.getInstance().startPushSDK(new MobTechSDK.PushCallback() {

            @Override
            public void onSuccess(HashMap<String, String> data) {
                if (ChannelAdapt.getInstance().pushCall == null) return;
                JSObject ret = new JSObject();
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    ret.put(entry.getKey(), entry.getValue());
                }
                ChannelAdapt.getInstance().pushCall.resolve(ret);
            }
        });
        // Storing the kept-alive call on ChannelAdapt lets later push results reach the web side
        // as repeated callbacks. The immediate resolve below sends an empty first callback.
        ChannelAdapt.getInstance().pushCall = call;
        ChannelAdapt.getInstance().pushCall.setKeepAlive(true);
        call.resolve();
    }

    @PluginMethod
    public void setPushSDKAlias(PluginCall call) {
        // The "" default makes a missing alias fall into the empty check and be rejected.
        String alias = call.getString("alias", "");
        if (alias == null || alias.isEmpty()) {
            call.reject("alias is empty");
            return;
        }
        MobTechSDK.getInstance().setAlias(alias);
    } 

    @PluginMethod
    public void setPushSDKTags(PluginCall call) {
        JSArray tags = call.getArray("tags");
        if (tags == null) {
            call.reject("tags is empty");
            return;
        } 
        try {
            // toList may throw JSONException while converting the array. It is rethrown unchecked
            // and not turned into a rejection.
            MobTechSDK.getInstance().setTag(tags.toList().toArray(new String[0]));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    @PluginMethod
    public void checkNotificationEnabled(PluginCall call) {
        // Checks, for the activity stored in NativeMgr, whether the app may currently post
        // notifications, and returns the result as isEnabled.
        boolean isEnabled = NotificationManagerCompat.from(NativeMgr.getInstance()._activity).areNotificationsEnabled();
        JSObject ret = new JSObject();
        ret.put("isEnabled", isEnabled);
        call.resolve(ret);
    }

    @PluginMethod
    public void openNotificationSettings(PluginCall call) {
        // Opening the settings screen is left to NativeMgr.
        NativeMgr.getInstance().goToNotificationSettings();
    }

    @PluginMethod
    public void showRewardAd(PluginCall call) {
        // rewardAdType follows the same rule: a negative value or one that maps to None rejects
        // before ChannelAdapt is called.
        int rewardAdType = call.getInt("rewardAdType", -1);
        if (rewardAdType < 0) {
            call.reject("未传激励视频类型");
            return;
        }
        CustomType.RewardAd rewardAdType_ = getRewardAdType(rewardAdType);
        if (rewardAdType_ == CustomType.RewardAd.None) {
            call.reject("未传激励视频类型");
            return;
        }
        ChannelAdapt.getInstance().showRewardAd(rewardAdType_, call);
    }

    @PluginMethod
    public void queryProductDetails(PluginCall call) { 
        int payType = call.getInt("payType", -1);
        if (payType < 0) {
            call.reject("未传支付类型");
            return;
        }
        CustomType.Pay payType_ = getPayType(payType);
        if (payType_ == CustomType.Pay.None) {
            call.reject("未传登录类型"); 
            return;
        }
        // The product query is posted to the UI thread, and the call is captured so ChannelAdapt
        // can settle it from there.
        NativeMgr.getInstance()._activity.runOnUiThread(new Runnable() {
            public void run() {
                ChannelAdapt.getInstance().queryProductDetails(payType_, call);
            }
        });
    }

    @PluginMethod
    public void getLanguages(PluginCall call) {
        // Languages are copied in order into a JSArray and resolved as {value: [...]}. An empty
        // list gives an empty array.
        List<String> list = NativeMgr.getInstance().getLanguages();
        JSArray array = new JSArray();
        list.forEach(i -> {
            array.put(i);
        });
    
        call.resolve(new JSObject().put("value", array));
    }

}
