package lib.ads.core.sdk;

import lib.ads.core.sdk.model.AdError;

/**
 * Events of a reward ad; onAdClose comes when the ad was watched and closed.
 */
public interface RewardListener {
    void onAdShow();

    void onAdFail(AdError adError, String message);

    void onAdClose();
}
