/*
 * Starts the TTAdSdk ad library with mediation enabled and keeps one rewarded video ad loaded for
 * the Activity given to setActivity. initSDK configures and starts the library. A successful start
 * triggers an ad load, while a failed start, a not-ready library or a load error each retry after
 * 2 seconds until they succeed. The loaded ad is held in ttRewardVideoAd. showVideoAd plays it and
 * maps its events onto the caller's callback; a close or a video error clears the field and starts
 * the next load. setActivity must come before initSDK, since the Activity supplies the context and
 * the app name.
 */
package com.IxveVel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

public class IxveVel {
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static IxveVel _instance = null;

    public Activity activity_ = null;
    final String TAG = "IxveVel";
    /**
     * Set in initSDK; createRewardedAd reads it to create the ad loader.
     */
    TTAdManager ttAdManager = null;
    /**
     * Null means no ad is ready to show. The load callbacks set it, and onAdClose and onVideoError
     * clear it.
     */
    TTRewardVideoAd ttRewardVideoAd = null;
    String rewardAdID;
    /**
     * Replaced by each showVideoAd call; events from the current ad go to whichever callback is
     * stored here.
     */
    RewardAdResultCallback rewardAdResultCallback;

    private IxveVel() {
    }

    public static IxveVel getInstance() {
        if (_instance == null) {
            _instance = new IxveVel();
        }
        return _instance;
    }

    public void setActivity(Activity a) {
        this.activity_ = a;
    }

    // 获取app名称
    public String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Returns the application label as a string, or "" when the package lookup fails.
            return String.valueOf(packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(context.getPackageName(), 0)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 初始化SDK
    public void initSDK(String appId, String rewardAdID) {
        this.rewardAdID = rewardAdID;
        // Debug output is off, mediation is on and multi-process use is enabled. init must run
        // before start and getAdManager.
        TTAdSdk.init(activity_, new TTAdConfig.Builder()
                .appId(appId)
                .appName(getAppName(activity_))
                .debug(false)
                .useMediation(true)
                .supportMultiProcess(true)
                .build());
        ttAdManager = TTAdSdk.getAdManager();
        startSDK();
    }

    // 启动穿山甲广告SDK
    private void startSDK() {
        // start reports asynchronously; both callback arguments on failure are ignored.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                loadRewardedAd(false);
            }

            @Override
            public void fail(int i, String s) {
                startSDK(true);
            }
        });
    }

    // 重试启动穿山甲广告SDK
    public void startSDK(boolean again) {
        // When again is true, the call is delayed by 2000 ms. new Handler() binds to the calling
        // thread's Looper, so this must run on a thread that has one.
        if (again) new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startSDK();
            }
        }, 2000);
        else startSDK();
    }

    //用户隐私权限控制 自定义权限控制
    private static TTCustomController getTTCustomController() {
        // Every override returns the superclass default, so this controller behaves like a plain
        // TTCustomController.
        return new TTCustomController() {
            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return super.isCanUseAndroidId();
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                // These overrides likewise return the superclass defaults.
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }
        };
    }

    private void loadRewardedAd(boolean again) {
        // Follows the same 2000 ms delay and Looper rule as startSDK(boolean).
        if (again) new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                createRewardedAd();
            }
        }, 2000);
        else createRewardedAd();
    }

    private void createRewardedAd() {
        // While the library is not ready, this checks again every 2 seconds, with no upper limit.
        if (!TTAdSdk.isSdkReady()) {
            // 重试加载广告SDK
            loadRewardedAd(true);
            return;
        }
        // Uses the application context and requests the ad slot identified by rewardAdID.
        ttAdManager.createAdNative(activity_.getApplicationContext()).loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId(rewardAdID)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // 重试加载广告
                loadRewardedAd(true);
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // The ad becomes showable as soon as it loads, before any caching callback
                // arrives.
                IxveVel.this.ttRewardVideoAd = ttRewardVideoAd;
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                // Replaces the field with the cached ad object; the no-argument cache callback
                // above does nothing.
                IxveVel.this.ttRewardVideoAd = ttRewardVideoAd;
            }
        });
    }

    public interface RewardAdResultCallback {
        void onSuccess();

        void onFailure(String errorMsg, int errorCode);
    }

    public void showVideoAd(RewardAdResultCallback rwdListener) {
        rewardAdResultCallback = rwdListener;
        // Codes reported to the callback are -1 for no loaded ad, -2 for a video error and -3 for
        // a skip.
        if (ttRewardVideoAd == null) {
            if (rewardAdResultCallback != null) {
                rwdListener.onFailure("Reward Ad unloaded", -1);
            }
            return;
        }
        // The listener is attached before the show call, so events from this playback reach it.
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                // Closing reports nothing to the callback. It drops the shown ad and starts loading
                // the next one, which sets ttRewardVideoAd once loaded.
                Log.d(TAG, "onAdClose");
                ttRewardVideoAd = null;
                // 重新加载广告
                loadRewardedAd(false);
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError");
                if (rewardAdResultCallback != null) {
                    rewardAdResultCallback.onFailure("Reward Ad error", -2);
                }
                ttRewardVideoAd = null;
                // 重新加载广告
                loadRewardedAd(false);
            }

            @Override
            public void onRewardArrived(boolean b, int i, Bundle bundle) {
                Log.d(TAG, "onRewardArrived");
                // Success is reported whenever a reward arrives, whatever its boolean and amount
                // arguments are.
                if (rewardAdResultCallback != null) {
                    rewardAdResultCallback.onSuccess();
                }
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "onSkippedVideo");
                // A skip does not clear the ad; it is cleared only once onAdClose fires.
                if (rewardAdResultCallback != null) {
                    rewardAdResultCallback.onFailure("Skipped Reward Ad", -3);
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String s1, int errCode, String s2) {
            }
        });
        // Plays the ad over activity_; the outcome arrives only through the listener above.
        ttRewardVideoAd.showRewardVideoAd(activity_);
    }

    /**
     * Empty; no activity result is used by this class.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // 挂起
    protected void onPause() {
    }

    // 恢复
    protected void onResume() {
    }
}
