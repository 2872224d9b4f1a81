// Stand-in for the Pangle ad loader (no reachable registry): answers a reward video
// ad for the slot's code id on the main thread, or an error if the SDK was not started.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    TTAdNative() {
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    // Errors: 4000 SDK not started, 4002 missing code id.
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        boolean ready = TTAdSdk.isSdkReady();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!ready) {
                listener.onError(4000, "sdk not started");
            } else if (slot == null || slot.codeId == null || slot.codeId.isEmpty()) {
                listener.onError(4002, "missing code id");
            } else {
                TTRewardVideoAd ad = new TTRewardVideoAd(slot.codeId);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
