/*
 * Singleton adapter that sends the plugin's channel operations to DrariVik (login, logout, payment
 * checks, product queries, purchases, purchase lists, update checks, activity results) and to
 * IxveVel (reward video ads). It turns their callbacks into resolve or reject on the Capacitor
 * PluginCall. Most methods act only for one CustomType value and reject the call for any other.
 * logout and queryProductDetails ignore other values, and showRewardAd leaves the call unanswered
 * for them. setActivity passes the Activity to the base class and to both SDK singletons.
 */
package com.elroro.elroro;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.DrariVik.DrariVik;
import com.IxveVel.IxveVel;
import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginConfig;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Channel adapter for this build flavor. Login, purchases and update checks go to DrariVik, and
 * reward ads go to IxveVel.
 */
public class ChannelAdapt extends ChannelAdaptBase {
    private static ChannelAdapt _instance;
    /**
     * Private, so getInstance's lazily created instance is the only one.
     */
    private ChannelAdapt () {

    }
    public static ChannelAdapt getInstance() {
        if (_instance == null) {
            _instance = new ChannelAdapt();
        }
        return _instance;
    }
    /**
     * Adds the build flavor to the tag so log lines show which channel build wrote them.
     */
    final String TAG = "ChannelAdapt--" + BuildConfig.FLAVOR;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded regardless of request code, so DrariVik decides which results
        // belong to it.
        DrariVik.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setActivity(Activity activity) {
        // The base class gets the Activity first, then both SDK singletons.
        super.setActivity(activity);
        DrariVik.getInstance().setActivity(activity);
        IxveVel.getInstance().setActivity(activity);
    }

    @Override
    public void checkUpdate() {
        DrariVik.getInstance().checkUpdate();
    }

    @Override
    public void auth(CustomType.Auth channelType, PluginCall call) {
        // Enums are compared with ==, so null or any other type, including null, rejects the call
        // without contacting the SDK.
        if (channelType == CustomType.Auth.Huawei) {
            DrariVik.getInstance().auth(new DrariVik.AuthResultCallback() {
                @Override
                public void onSuccess(String code) {
                    JSObject json = new JSObject();
                    json.put("code", code);
                    call.resolve(json);
                }

                @Override
                public void onFailure(int errCode) {
                    // The numeric error code is turned into a string and passed as the reject
                    // code.
                    call.reject("授权失败: ", "" + errCode);
                }
            });
        } else {
            call.reject("未传登录类型");
        }
    }

    @Override
    public void logout(CustomType.Auth channelType) {
        if (channelType == CustomType.Auth.Huawei) {
            DrariVik.getInstance().logout();
        }
    }

    @Override
    public void checkIsCanPay(CustomType.Pay payType, PluginCall call) {
        if (payType == CustomType.Pay.Huawei) {
            DrariVik.getInstance().checkIsCanPay(new DrariVik.CheckPayResultCallback() {
                @Override
                public void onSuccess() {
                    call.resolve();
                }

                @Override
                public void onFailure(int errCode) {
                    call.reject("当前不可支付","" + errCode);
                }
            });
        } else {
            call.reject("未传支付类型");
        }
    }

    @Override
    public void queryProductDetails(CustomType.Pay payType, PluginCall call) {
        super.queryProductDetails(payType, call);
        if (payType == CustomType.Pay.Huawei) {
            // Missing arrays give empty lists, so DrariVik always gets two non-null lists, which
            // may be empty.
            JSArray inAppProductIDsRaw = call.getArray("inAppProductIDs", null);
            JSArray subsProductIDsRaw = call.getArray("subsProductIDs", null);
            ArrayList<String> inAppProductIDs = new ArrayList<>();
            ArrayList<String> subsProductIDs = new ArrayList<>();
            try {
                if (inAppProductIDsRaw != null) {
                    // Each element is turned into text with toString, so a numeric ID 5 becomes
                    // "5". A JSONException from toList is rethrown unchecked to the plugin caller.
                    inAppProductIDsRaw.toList().forEach(item -> inAppProductIDs.add(item.toString()));
                }
                if (subsProductIDsRaw != null) {
                    subsProductIDsRaw.toList().forEach(item -> subsProductIDs.add(item.toString()));
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            DrariVik.getInstance().queryProductDetails(inAppProductIDs, subsProductIDs);
        }
    }

    @Override
    public void pay(CustomType.Pay payType, PluginCall call) {
        if (payType == CustomType.Pay.Huawei) {
            // With these defaults, a missing productId or payload reads as "" and a missing
            // priceType as -1, and the check below rejects all three. A priceType of 0 passes,
            // while -1 is rejected.
            String productId = call.getString("productId", "");
            int priceType = call.getInt("priceType", -1);
            String developerPayload = call.getString("developerPayload", "");
            if (productId.isEmpty() || priceType < 0 || developerPayload.isEmpty()) {
                call.reject("支付参数有误");
                return;
            }
            DrariVik.getInstance().startPay(productId, priceType, developerPayload, new DrariVik.PayResultCallback() {
                @Override
                public void onSuccess(String purchaseData, String purchaseDataSignature) {
                    // Logs the raw purchase data and signature at debug level before resolving
                    // with both.
                    Log.d(TAG, String.format("支付成功:purchaseData %s,purchaseDataSignature %s", purchaseData, purchaseDataSignature));
                    JSObject json = new JSObject();
                    json.put("purchaseData", purchaseData);
                    json.put("purchaseDataSignature", purchaseDataSignature);
                    call.resolve(json);
                }

                @Override
                public void onFailure(int errCode) {
                    call.reject("支付失败：", "" + errCode);
                }
            });
        } else {
            call.reject("未传支付类型");
        }
    }

    @Override
    public void getUnConfirmPurchaseDataList(CustomType.Pay payType, PluginCall call) {
        if (payType == CustomType.Pay.Huawei) {
            DrariVik.getInstance().getUnConfirmPurchaseDataList(new DrariVik.PurchaseResultCallback() {
                @Override
                public void onSuccess(DrariVik.PurchaseItem[] items) {
                    // Each PurchaseItem becomes {purchaseData, signature} in the "data" array; an
                    // empty item array resolves with an empty list. The key here is "signature",
                    // unlike pay's "purchaseDataSignature".
                    JSObject json = new JSObject();
                    JSArray jsonArray = new JSArray();
                    for (int i = 0; i < items.length; i++) {
                        JSObject jsonObject = new JSObject();
                        jsonObject.put("purchaseData", items[i].purchaseData);
                        jsonObject.put("signature", items[i].purchaseDataSignature);
                        jsonArray.put(jsonObject);
                    }
                    json.put("data", jsonArray);
                    call.resolve(json);
                }

                @Override
                public void onFailure(int errCode) {
                    call.reject("获取未确认商品失败：", "" + errCode);
                }
            });
        } else {
            call.reject("未传支付类型");
        }
    }

    @Override
    public void getSubscribePurchaseDataList(CustomType.Pay payType, PluginCall call) {
        if (payType == CustomType.Pay.Huawei) {
            DrariVik.getInstance().getSubscribePurchaseDataList(new DrariVik.PurchaseResultCallback() {
                @Override
                public void onSuccess(DrariVik.PurchaseItem[] items) {
                    // Builds the same shape as the unconfirmed-purchase list, using the
                    // subscription results.
                    JSObject json = new JSObject();
                    JSArray jsonArray = new JSArray();
                    for (int i = 0; i < items.length; i++) {
                        JSObject jsonObject = new JSObject();
                        jsonObject.put("purchaseData", items[i].purchaseData);
                        jsonObject.put("signature", items[i].purchaseDataSignature);
                        jsonArray.put(jsonObject);
                    }
                    json.put("data", jsonArray);
                    call.resolve(json);
                }

                @Override
                public void onFailure(int errCode) {
                    call.reject("获取订阅信息失败：", "" + errCode);
                }
            });
        } else {
            call.reject("未传支付类型");
        }
    }

    @Override
    public void sdkInit(PluginConfig config) {
        super.sdkInit(config);
        //头条广告初始化
        try {
            // Reads ttAd.appId and ttAd.rewardAdID from the plugin config. A JSONException skips
            // IxveVel initialization without any log or rethrow.
            String ttAdId = config.getObject("ttAd").getString("appId");
            String ttRewardAdId = config.getObject("ttAd").getString("rewardAdID");
            IxveVel.getInstance().initSDK(ttAdId, ttRewardAdId);
        } catch (JSONException e) {
        }
    }

    @Override
    public void showRewardAd(CustomType.RewardAd showAdType, PluginCall call) {
        // The base class runs first; only the TTAd value shows an ad, and IxveVel's failure
        // message becomes the reject message.
        super.showRewardAd(showAdType, call);
        if (showAdType == CustomType.RewardAd.TTAd) {
            IxveVel.getInstance().showVideoAd(new IxveVel.RewardAdResultCallback() {
                @Override
                public void onSuccess() {
                    call.resolve();
                }

                @Override
                public void onFailure(String message, int errCode) {
                    call.reject(message, "" + errCode);
                }
            });
        }
    }
}
