package ads.manager;

import android.app.Activity;

import lib.ad.core.manager.BannerAdListener;

/**
 * A banner slot. Style 2 is the compact floating banner. An auto-refreshing banner refreshes
 * every 30 s unless a refresh policy says otherwise; with a screen's listener the screen is told
 * to reload instead. Stand-in fill: see AdSlot.
 */
public class BannerAd extends AdSlot {
    public final int style;
    public BannerAdListener listener;

    public BannerAd(Activity hostActivity, String adUnitId, int style, boolean autoRefresh, int width,
                    int height, int screenWidth, int maxHeight, int padding) {
        super(hostActivity, adUnitId);
        this.style = style;
        setRefreshPolicy(new int[0], 30);
        this.autoRefresh = autoRefresh;
        if (autoRefresh) {
            start();
        }
    }

    public boolean isCompact() {
        return style == 2;
    }

    @Override
    protected void refresh() {
        if (listener != null) {
            listener.onAdRefresh();
        } else {
            load();
        }
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    protected void onLoadFailed(lib.ads.core.sdk.model.AdError error) {
        super.onLoadFailed(error);
        if (listener != null) {
            listener.onAdError();
        }
    }

    @Override
    protected String label() {
        return "广告 · 横幅";
    }

    @Override
    protected int color() {
        return 0xFFEF6C00;
    }
}
