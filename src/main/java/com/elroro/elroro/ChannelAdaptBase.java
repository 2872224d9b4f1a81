/*
 * Takes Capacitor PluginCall requests and activity lifecycle callbacks and fans them out to
 * singleton SDK wrappers (WeChatSDK, PrineMex, ByteDanceSDK, VelsaVel, Openinstall, MobTechSDK).
 * Results from those wrappers come back through anonymous callbacks, which resolve or reject the
 * same PluginCall. setActivity gives one shared Activity to six wrappers. The result, permission,
 * new-intent and destroy hooks then pass each event on to the subset of wrappers that take it.
 * CustomType enum values pick the provider in logout and share.
 */
package com.elroro.elroro;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ByteDance.ByteDanceSDK;
import com.VelsaVel.VelsaVel;
import com.MineVo.MobTechSDK;
import com.PrineMex.PrineMex;
import com.Mivatro.Openinstall;
import com.IxriLin.WeChatSDK;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChannelAdaptBase {

    /**
     * Log tag used by the effect-point and wake-up logging below.
     */
    final String TAG = "ChannelAdapt--base";

    /**
     * Null until setActivity stores the hosting Activity.
     */
    Activity _activity = null;

    // MARK: - 静态属性
    private static ChannelAdaptBase _instance;

    /**
     * Package-private, so only code in this package can create or extend the class.
     */
    ChannelAdaptBase() {}

    /**
     * Lazily creates the instance on the first call, and every later call returns that same
     * object.
     */
    public static ChannelAdaptBase getInstance() {
        if (_instance == null) {
            _instance = new ChannelAdaptBase();
        }
        return _instance;
    }

    // MARK: - 系统回调方法
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each activity result goes to all four wrappers in this order, with no request-code
        // filtering here.
        WeChatSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        PrineMex.getInstance().onActivityResult(requestCode, resultCode, data);
        ByteDanceSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        VelsaVel.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // Activity 需要执行的生命周期方法（包括这里自身的方法在内）
    public void onDestroy() {
        // Openinstall is the only wrapper given a destroy hook.
        Openinstall.getInstance().onDestroy();
    }

    /**
     * Each permission result is forwarded unchanged to PrineMex, ByteDanceSDK and Openinstall, in
     * that order.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 权限回调
        PrineMex.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        ByteDanceSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        Openinstall.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onResume() {}

    public PluginCall pushCall = null;
    /**
     * The same Activity is stored locally and pushed into six wrapper singletons, so calling it
     * again replaces the reference in all of them.
     */
    public void setActivity(Activity activity) {
        _activity = activity;
        WeChatSDK.getInstance().setActivity(activity);
        PrineMex.getInstance().setActivity(activity);
        Openinstall.getInstance().setActivity(activity);
        ByteDanceSDK.getInstance().setActivity(activity);
        MobTechSDK.getInstance().setActivity(activity);
        VelsaVel.getInstance().setActivity(activity);
    }
    
    /**
     * New intents reach only Openinstall.
     */
    public void onNewIntent(Intent intent) {
        Openinstall.getInstance().onNewIntent(intent);
    }

    // MARK: - 初始化
    public void sdkInit(PluginConfig config) {
        // KuaiShou 初始化
        VelsaVel.getInstance().initSDK();
    }

    // MARK: - 检查更新
    public void checkUpdate() {}

    // MARK: - 授权
    public void auth(CustomType.Auth type, PluginCall call) {}

    /**
     * Only the WeChat and NetEase values have a branch; any other Auth value returns without doing
     * anything.
     */
    public void logout(CustomType.Auth type) {
        if (type == CustomType.Auth.WeChat) {
            // 微信退出登录
            WeChatSDK.getInstance().logout();
        }
        else if (type == CustomType.Auth.NetEase) {
            // 网易退出登录
            PrineMex.getInstance().logout();
        }
    }

    // 一键登录校验能否使用
    public void checkQuickLogin(PluginCall call) {
        // productId is required; if it is missing, the call is rejected with code "-2" before any
        // SDK work starts.
        String productId = call.getString("productId");
        if (productId == null) {
            call.reject("未传产品ID", "-2");
            return;
        }
        // The phone number from the success callback is resolved as phoneNumber. A failure turns
        // the int code into a string code, so 1001 becomes "1001".
        PrineMex.getInstance().initSDK(productId, new PrineMex.CheckLoginCallback() {
            @Override
            public void onSuccess(String phoneNumber) {
                JSObject ret = new JSObject();
                ret.put("phoneNumber", phoneNumber);
                call.resolve(ret);
            }
            
            @Override
            public void onFailure(int code) {
                call.reject("一键登录获取手机号失败", "" + code);
            }
        }, true);
    }

    // 一键登录，获取 token、access_token
    public void startQuickLogin(PluginCall call) {
        // The token and access token are resolved together as {token, accessToken}. A failure
        // rejects with the SDK's own message and the code as a string.
        PrineMex.getInstance().startQuickLogin(new PrineMex.QuickLoginCallback() {
            @Override
            public void onSuccess(String token, String accessToken) {
                JSObject ret = new JSObject();
                ret.put("token", token);
                ret.put("accessToken", accessToken);
                call.resolve(ret);
            }
            
            @Override
            public void onFailure(int code, String message) {
                call.reject(message, "" + code);
            }
        });
    }

    // MARK: - OpenInstall
    public void openinstallInit() {
        Openinstall.getInstance().initSDK();
    }

    public void getWakeUpParam(PluginCall call) {
        // Both values are logged before resolving, and bindData is returned under the key
        // wakeUpData.
        Openinstall.getInstance().getWakeUpParam(new Openinstall.Callback() {
            @Override
            public void onSuccess(String channelCode, String bindData) {
                Log.d(TAG, String.format("openinstallGetWakeUpParam channelCode: %s,bindData:%s", channelCode, bindData));
                JSObject ret = new JSObject();
                ret.put("channelCode", channelCode);
                ret.put("wakeUpData", bindData);
                call.resolve(ret);
            }
            @Override
            public void onFailure(int code) {
                call.reject("获取启动数据失败", code+"");
            }
        });
    }

    public void getInstallParam(PluginCall call) {
        // Same shape as getWakeUpParam, but bindData is returned under installData so the two
        // results can be told apart.
        Openinstall.getInstance().getInstall(new Openinstall.Callback() {
            @Override
            public void onSuccess(String channelCode, String bindData) {
                JSObject ret = new JSObject();
                ret.put("channelCode", channelCode);
                ret.put("installData", bindData);
                call.resolve(ret);
            }

            @Override
            public void onFailure(int code) {
                call.reject("获取安装数据失败", code+"");
            }
        });
    }

    public void reportEffectPoint(PluginCall call) {
        String effectPoint = call.getString("pointId");
        // pointValue is read both as Long and as Integer, and either reading is enough to
        // continue.
        Long effectPointValue = call.getLong("pointValue");
        Integer effectPointIntValue = call.getInt("pointValue");
        JSObject param = call.getObject("extraData");
        // A missing pointId or pointValue stops the method with only a log line, and the call is
        // left unanswered.
        if (effectPoint == null) {
            Log.e(TAG, "未传pointId");
            return;
        }
        if (effectPointValue == null && effectPointIntValue == null) {
            Log.e(TAG, "未传pointId");
            return;
        }
        // The Long reading is preferred; if it is null, the Integer is unboxed and widened, so an
        // Integer 3 becomes 3L.
        long pointValue = effectPointValue != null ? effectPointValue : effectPointIntValue;
        // Without extraData, or with an empty one, the report is made without a parameter map.
        if (param == null || param.length() == 0) {
            Openinstall.getInstance().reportEffectPoint(effectPoint, pointValue);
            return;
        }
        // Every extraData key is copied into a String map, with each value read through getString.
        Iterator<String> keysIterator = param.keys();
        Map<String, String> paramsMap = new HashMap<String,String>();
        while(keysIterator.hasNext()) {
            String key = keysIterator.next();
            paramsMap.put(key, param.getString(key));
        }
        if (paramsMap.isEmpty()) {
            return;
        }
        Openinstall.getInstance().reportEffectPoint(effectPoint, pointValue, paramsMap);
    }

    public void reportRegister() {
        Openinstall.getInstance().reportRegister();
    }

    /**
     * Each provider branch first validates type, builds a callback, reads scene, and then
     * validates the field needed for that content kind. Enum values with no branch return without
     * resolving.
     */
    public void share(CustomType.Share type, PluginCall call) {
        if (type == CustomType.Share.WeChat) {
            // 微信分享
            String shareType = call.getString("type");
            // A missing or empty type is rejected before any callback or SDK call is made.
            if (shareType == null || shareType.isEmpty()) {
                call.reject("分享类型不能为空");
                return;
            }
            // On success, the call resolves with {success: true}. On failure, it is rejected with
            // the SDK's error text and the code as a string.
            WeChatSDK.ShareResultCallback callback = new WeChatSDK.ShareResultCallback () {
                public void onSuccess() {
                    JSObject ret = new JSObject();
                    ret.put("success", true);
                    call.resolve(ret);
                }
                public void onFailure(String error, int errorCode) {
                    call.reject(error, "" + errorCode);
                }
            };
            // scene defaults to 0 when absent and is passed through unchanged.
            int scene = call.getInt("scene", 0);
            if ("text".equals(shareType)) {
                String text = call.getString("text");
                if (text == null || text.isEmpty()) {
                    call.reject("分享文本不能为空");
                    return;
                }
                // For WeChatSDK, the first argument picks the content kind: 0 text, 1 image, 2
                // web. Slots that kind does not use are filled with "".
                WeChatSDK.getInstance().share(0, scene, callback, text, "", "", "");
            } else if ("image".equals(shareType)) {
                String imageUrl = call.getString("image");
                String title = call.getString("title", "");
                String content = call.getString("description", "");
                if (imageUrl == null || imageUrl.isEmpty()) {
                    call.reject("图片路径不能为空");
                    return;
                }
                // The image branch sends the "image" path along with title and description, which
                // default to "".
                WeChatSDK.getInstance().share(1, scene, callback, imageUrl, title, content, "");
            } else if ("web".equals(shareType)) {
                String pageUrl = call.getString("url");
                String title = call.getString("title", "");
                String content = call.getString("description", "");
                String imageUrl = call.getString("imageUrl", "");
                if (pageUrl == null || pageUrl.isEmpty()) {
                    call.reject("网页链接不能为空");
                    return;
                }
                // The web branch adds imageUrl as the fourth content argument, which defaults to
                // "".
                WeChatSDK.getInstance().share(2, scene, callback, pageUrl, title, content, imageUrl);
            }
        } else if (type == CustomType.Share.DouYin) {
            // 抖音分享
            String shareType = call.getString("type");
            if (shareType == null || shareType.isEmpty()) {
                call.reject("分享类型不能为空");
                return;
            }
            ByteDanceSDK.ShareResultCallback callback = new ByteDanceSDK.ShareResultCallback () {
                public void onSuccess() {
                    JSObject ret = new JSObject();
                    ret.put("success", true);
                    call.resolve(ret);
                }
                public void onFailure(String error, int errorCode) {
                    call.reject(error, "" + errorCode);
                }
            };
            int scene = call.getInt("scene", 0);
            // The content is read from the "video" key here, unlike the VelsaVel branch, which
            // uses "url".
            if ("video".equals(shareType)) {
                String path = call.getString("video");
                if (path == null || path.isEmpty()) {
                    call.reject("视频路径不能为空");
                    return;
                }
                // ByteDanceSDK numbers the kinds differently from WeChatSDK: 0 image, 1 video, 2
                // web.
                ByteDanceSDK.getInstance().share(1, scene, callback, path, "");
            } else if ("image".equals(shareType)) {
                String path = call.getString("image");
                if (path == null || path.isEmpty()) {
                    call.reject("图片路径不能为空");
                    return;
                }
                ByteDanceSDK.getInstance().share(0, scene, callback, path, "");
            } else if ("web".equals(shareType)) {
                String pageUrl = call.getString("url");
                String title = call.getString("title", "");
                if (pageUrl == null || pageUrl.isEmpty()) {
                    call.reject("网页链接不能为空");
                    return;
                }
                // Only title travels with a web share here; there is no description field.
                ByteDanceSDK.getInstance().share(2, scene, callback, pageUrl, title);
            }
        } else if (type == CustomType.Share.KuaiShou) {
            // 快手分享
            String shareType = call.getString("type");
            if (shareType == null || shareType.isEmpty()) {
                call.reject("分享类型不能为空");
                return;
            }
            VelsaVel.ShareResultCallback callback = new VelsaVel.ShareResultCallback () {
                public void onSuccess() {
                    JSObject ret = new JSObject();
                    ret.put("success", true);
                    call.resolve(ret);
                }
                public void onFailure(String error, int errorCode) {
                    call.reject(error, "" + errorCode);
                }
            };
            int scene = call.getInt("scene", 0);
            if ("video".equals(shareType)) {
                // Every VelsaVel content kind, including video and image, is read from the "url"
                // key.
                String videoUrl = call.getString("url");
                if (videoUrl == null || videoUrl.isEmpty()) {
                    call.reject("视频路径不能为空");
                    return;
                }
                // The kind codes match ByteDanceSDK: 0 image, 1 video, 2 web. The two unused
                // string slots get "".
                VelsaVel.getInstance().share(1, scene, callback, videoUrl, "", "");
            } else if ("image".equals(shareType)) {
                String imageUrl = call.getString("url");
                if (imageUrl == null || imageUrl.isEmpty()) {
                    call.reject("图片路径不能为空");
                    return;
                }
                VelsaVel.getInstance().share(0, scene, callback, imageUrl, "", "");
            } else if ("web".equals(shareType)) {
                String pageUrl = call.getString("url");
                String title = call.getString("title", "");
                String desc = call.getString("description", "");
                if (pageUrl == null || pageUrl.isEmpty()) {
                    call.reject("网页链接不能为空");
                    return;
                }
                // Web shares pass both title and description, which default to "".
                VelsaVel.getInstance().share(2, scene, callback, pageUrl, title, desc);
            }
        }
    }

    // MARK: - 支付
    public void queryProductDetails(CustomType.Pay type, PluginCall call) {}

    public void pay(CustomType.Pay type, PluginCall call) {}

    public void getUnConfirmPurchaseDataList(CustomType.Pay type, PluginCall call) {}

    public void checkIsCanPay(CustomType.Pay type, PluginCall call) {}

    public void getSubscribePurchaseDataList(CustomType.Pay type, PluginCall call) {}

    // MARK: - 激励视频
    public void showRewardAd(CustomType.RewardAd type, PluginCall call) {}
}
