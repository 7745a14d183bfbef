package lib.ads.core.sdk;

import lib.ads.core.sdk.model.AdError;

/**
 * Events of a full-screen ad slot.
 */
public interface AdCallback {
    void onAdDismissed();

    void onAdReady();

    void onAdError(AdError adError);

    void onClose();
}
