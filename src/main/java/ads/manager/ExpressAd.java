package ads.manager;

import android.app.Activity;

/**
 * A template (express) ad slot. Stand-in fill: see AdSlot.
 */
public class ExpressAd extends AdSlot {
    public ExpressAd(Activity hostActivity, String adUnitId, boolean fullScreen, boolean muted, boolean video) {
        super(hostActivity, adUnitId);
    }

    @Override
    protected String label() {
        return "广告 · 模板";
    }

    @Override
    protected int color() {
        return 0xFF1565C0;
    }
}
