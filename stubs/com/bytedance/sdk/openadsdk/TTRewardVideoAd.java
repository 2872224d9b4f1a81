// Stand-in for a Pangle reward video ad (no reachable registry): showing plays it
// to its end at once and grants the reward; like a real ad, it plays only once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    static final int REWARD_AMOUNT = 1;
    private final String codeId;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardAmount, Bundle extraInfo);

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        listener = l;
    }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        if (l == null || shown) return;
        shown = true;
        Bundle extra = new Bundle();
        extra.putString("codeId", codeId);
        l.onAdShow();
        l.onVideoComplete();
        l.onRewardArrived(true, REWARD_AMOUNT, extra);
        l.onRewardVerify(true, REWARD_AMOUNT, codeId, 0, "");
        l.onAdClose();
    }
}
