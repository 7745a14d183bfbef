package lib.ad.core.manager;

/**
 * Events of a banner as a screen hears them: loaded (show it), refresh due (load it again), error.
 */
public interface BannerAdListener {
    void onAdLoaded();

    void onAdRefresh();

    void onAdError();
}
