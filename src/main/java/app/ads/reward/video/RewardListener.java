package app.ads.reward.video;

import app.ads.reward.video.result.AdError2;

/**
 * The app's view of a reward ad: onRewardGranted gets no error when the reward was earned.
 */
public interface RewardListener {
    void onAdShown();

    void onRewardGranted(AdError2 error, String errorMsg);

    void onAdDismissed();
}
