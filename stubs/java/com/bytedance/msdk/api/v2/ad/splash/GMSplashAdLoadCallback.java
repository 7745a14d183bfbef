package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

/**
 * Stand-in for the GroMore SDK's splash load result.
 */
public interface GMSplashAdLoadCallback {
    void onAdLoadTimeout();

    void onSplashAdLoadSuccess();

    void onSplashAdLoadFail(AdError adError);
}
