/*
 * Declares the operations the app's ad code calls on the active ad platform, from setup and slot
 * loading to showing ads in host screens and following their lifecycle. AdConfigManager calls
 * initialize and then setShowActivities before handing an instance to AdSplashHelper, which
 * forwards each screen's request here.
 */
package lib.ads.core.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import lib.ads.core.sdk.AdCallback;
import lib.ads.core.sdk.AdResultCallback;
import lib.ads.core.sdk.BannerAdListener;
import lib.ads.core.sdk.RewardListener;

/**
 * An ad platform's handler: loading, showing and the activity lifecycle it follows.
 */
public interface AdEventHandler {
    void initialize(Application app, Class mainClass);

    void setExcludedActivities(Class[] excluded);

    void preloadAds(Activity host);

    void preloadExpressAds(Activity host);

    void loadFeedAds(Activity host);

    void loadFloatingBanner(Activity host);

    void loadBottomBanner(Activity host);

    void loadFeedAdsExtra(Activity host);

    void loadFullScreenAd(Activity host);

    void showFloatingBanner(Activity host, RelativeLayout container, BannerAdListener listener);

    /**
     * Reward results come back only through the listener; AdSplashHelper adapts them to the app's
     * RewardListener.
     */
    void showRewardAd(Activity host, String userCustomData, RewardListener listener);

    void showFullScreenAd(Activity host, AdCallback callback);

    void showBannerAd(Activity host, RelativeLayout bannerContainer, BannerAdListener listener);

    void showNative(Activity host, FrameLayout container);

    void showExpressAd(Activity host, AdCallback callback);

    void showInterstitial(Activity host, AdCallback callback);

    void showWideBanner(Activity host, RelativeLayout container, BannerAdListener listener);

    void refreshAds();

    /**
     * AdSplashHelper passes the splash unit id here, having first registered the same callback
     * through registerAdListener.
     */
    void requestAd(Context context, String placementId, AdResultCallback callback);

    void setShowActivities(Class[] showClassList);

    void updateActivityRefs(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onPause();

    void onDestroy();

    void registerAdListener(AdResultCallback callback);
}
