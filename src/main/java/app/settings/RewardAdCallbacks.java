/*
 * Reacts to rewarded-ad events in the preset unlock flow: a granted reward posts a RewardGrantTask
 * carrying the ad error to the main looper after 10 ms, and dismissing the ad calls
 * SdkInitializer.initialize().
 */
package app.settings;

import android.os.Handler;
import android.os.Looper;

import app.ads.reward.video.RewardListener;
import app.ads.reward.video.result.AdError2;
import lib.common.app.sdk.SdkInitializer;

public class RewardAdCallbacks implements RewardListener {

    public final RewardAdClickListener clickListener;

    public RewardAdCallbacks(RewardAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onRewardGranted(AdError2 error, String errorMsg) {
        new Handler(Looper.getMainLooper()).postDelayed(new RewardGrantTask(this, error), 10L);

    }

    @Override
    public void onAdDismissed() {
        SdkInitializer.initialize();
    }
}
