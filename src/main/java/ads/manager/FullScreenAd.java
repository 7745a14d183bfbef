package ads.manager;

import android.app.Activity;

/**
 * A full-screen video ad slot. Stand-in fill: see AdSlot.
 */
public class FullScreenAd extends AdSlot {
    public FullScreenAd(Activity hostActivity, String adUnitId, boolean muted, boolean video) {
        super(hostActivity, adUnitId);
    }

    @Override
    protected String label() {
        return "广告 · 全屏视频";
    }

    @Override
    protected int color() {
        return 0xFFC62828;
    }
}
