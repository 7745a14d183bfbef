package ads.manager;

import android.app.Activity;

/**
 * An interstitial (also the reward ad's) slot. Stand-in fill: see AdSlot.
 */
public class InterstitialAd extends AdSlot {
    public InterstitialAd(Activity hostActivity, String adUnitId, boolean fullScreen, boolean muted) {
        super(hostActivity, adUnitId);
    }

    @Override
    protected String label() {
        return "广告 · 插屏";
    }

    @Override
    protected int color() {
        return 0xFF6A1B9A;
    }
}
