package lib.ads.core.sdk;

/**
 * Events of a banner slot, as the ad manager hears them.
 */
public interface BannerAdListener {
    void onAdReady();

    void onAdFailed();

    void onAdClicked();
}
