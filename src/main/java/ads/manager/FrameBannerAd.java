package ads.manager;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * A native ad that loads and, once ready, shows itself in its container. Stand-in fill: see AdSlot.
 */
public class FrameBannerAd extends AdSlot {
    public final FrameLayout container;

    public FrameBannerAd(Activity hostActivity, String adUnitId, FrameLayout container) {
        super(hostActivity, adUnitId);
        this.container = container;
        load();
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        showIn(container);
    }

    @Override
    protected String label() {
        return "广告 · 原生";
    }

    @Override
    protected int color() {
        return 0xFF00838F;
    }
}
