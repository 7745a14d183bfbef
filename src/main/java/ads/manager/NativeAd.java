package ads.manager;

import android.app.Activity;

/**
 * A native ad slot. Stand-in fill: see AdSlot.
 */
public class NativeAd extends AdSlot {
    public NativeAd(Activity hostActivity, String adUnitId) {
        super(hostActivity, adUnitId);
    }

    @Override
    protected String label() {
        return "广告 · 原生";
    }

    @Override
    protected int color() {
        return 0xFF2E7D32;
    }
}
