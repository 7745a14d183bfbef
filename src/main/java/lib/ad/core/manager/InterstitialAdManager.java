package lib.ad.core.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.ads.reward.video.RewardListener;
import app.ads.reward.video.result.AdError2;

/**
 * Loads the reward and interstitial slots for a screen and shows the reward ad. Once a reward ad
 * was watched to its end, rewardEnabled is set: the limited-time ad-free benefit.
 */
public class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    public boolean rewardEnabled = false;
    public int loadIntervalMs = 0;
    public int showIntervalMs = 0;
    public long lastLoadTime = -1;
    public long lastShowTime = -1;
    public Activity activity;

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    /** The least time between two loads and between two reward shows. */
    public void setIntervals(int loadIntervalMs, int showIntervalMs) {
        this.loadIntervalMs = loadIntervalMs;
        this.showIntervalMs = showIntervalMs;
    }

    /** After delayMs, preloads the slots; inside the load interval only force loads. */
    public void load(Activity activity, long delayMs, boolean force) {
        this.activity = activity;
        long now = SystemClock.uptimeMillis();
        if (!force && lastLoadTime >= 0 && now - lastLoadTime < loadIntervalMs) {
            return;
        }
        lastLoadTime = now;
        new Handler(Looper.getMainLooper()).postDelayed(() -> AdSplashHelper.initAds(this.activity), delayMs);
    }

    public void showRewardAd() {
        long now = SystemClock.uptimeMillis();
        if (activity == null || (lastShowTime >= 0 && now - lastShowTime < showIntervalMs)) {
            return;
        }
        lastShowTime = now;
        AdSplashHelper.showAd(activity, null, new RewardListener() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onRewardGranted(AdError2 error, String errorMsg) {
                if (error == null) {
                    rewardEnabled = true;
                }
            }

            @Override
            public void onAdDismissed() {
            }
        });
    }
}
