package lib.ads.core.sdk;

/**
 * Events of the splash ad.
 */
public interface AdResultCallback {
    void onAdLoaded();

    void onAdDismiss();
}
