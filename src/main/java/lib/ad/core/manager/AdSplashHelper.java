/*
 * Forwards each screen's ad request to one static AdEventHandler, skipping load and show calls
 * while it is null; the splash request in init instead falls back to SplashAdManager.
 * Interstitial, full-screen and express shows share SHOW_CALLBACK, so their outcome only reaches
 * the log, while the native show uses the container stored by attachContainer. showAd adapts the
 * platform's reward events to the app's RewardListener, and the feed and background flags are read
 * from AdPolicy.config on each call.
 */
package lib.ad.core.manager;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import ads.manager.AdUnitIds;
import ads.manager.SplashAdManager;
import app.ads.reward.video.RewardListener;
import app.ads.reward.video.result.AdError2;
import lib.ads.core.sdk.AdCallback;
import lib.ads.core.sdk.AdResultCallback;
import lib.ads.core.sdk.BannerAdListener;
import lib.ads.core.sdk.api.AdEventHandler;
import lib.ads.core.sdk.model.AdError;
import lib.common.app.sdk.SdkInitializer;
import lib.common.app.util.AdLogger;
import lib.policy.app.config.AdPolicy;

/**
 * The screens' entry to the ad platform's handler. Until AdConfigManager hands a handler in, every
 * ad call does nothing.
 */
public class AdSplashHelper {
    private static final String TAG = "AdSplashHelper";

    public static AdEventHandler handler;
    /** The home screen's splash container, where the native ad shows. */
    public static FrameLayout splashContainer;

    /** Logs the outcome of the timed shows; the screens need no more. */
    public static final AdCallback SHOW_CALLBACK = new AdCallback() {
        @Override
        public void onAdDismissed() {
            AdLogger.log(TAG, "onAdDismissed");
        }

        @Override
        public void onAdReady() {
            AdLogger.log(TAG, "onAdReady");
        }

        @Override
        public void onAdError(AdError adError) {
            AdLogger.log(TAG, "onAdError " + adError.code + " " + adError.message);
        }

        @Override
        public void onClose() {
            AdLogger.log(TAG, "onClose");
        }
    };

    public static void setHandler(AdEventHandler adEventHandler) {
        handler = adEventHandler;
    }

    public static AdEventHandler getHandler() {
        return handler;
    }

    /** The splash's start: requests the splash ad of the platform (AdPlatGm: GroMore). */
    public static void init(Application app, Class mainClass, String platform) {
        AdLogger.log(TAG, "init " + platform + " " + mainClass.getSimpleName());
        AdResultCallback listener = new AdResultCallback() {
            @Override
            public void onAdLoaded() {
                AdLogger.log(TAG, "splash onAdLoaded");
            }

            @Override
            public void onAdDismiss() {
                AdLogger.log(TAG, "splash onAdDismiss");
            }
        };
        // Without a handler, as when AdConfigManager.init got a platform other than "gm", the
        // splash request goes straight to SplashAdManager's singleton with the same unit id and
        // listener.
        if (handler != null) {
            handler.registerAdListener(listener);
            handler.requestAd(app, AdUnitIds.splashId, listener);
        } else {
            SplashAdManager.getInstance().requestAd(app, AdUnitIds.splashId, listener);
        }
    }

    /**
     * Preloads the standard and express slots together; InterstitialAdManager.load posts this call
     * to the main thread after its delay.
     */
    public static void initAds(Activity activity) {
        if (handler != null) {
            handler.preloadAds(activity);
            handler.preloadExpressAds(activity);
        }
    }

    public static void initBanner(Activity activity) {
        if (handler != null) {
            handler.loadBottomBanner(activity);
        }
    }

    public static void initFloatingBanner(Activity activity) {
        if (handler != null) {
            handler.loadFloatingBanner(activity);
        }
    }

    /**
     * Only stores the container in the static field, replacing any earlier one; showTxjdtqbgAd
     * shows nothing until a non-null container is stored here.
     */
    public static void attachContainer(Activity activity, FrameLayout container) {
        splashContainer = container;
    }

    public static void showCsjAd(Activity activity) {
        if (handler != null) {
            handler.showInterstitial(activity, SHOW_CALLBACK);
        }
    }

    public static void showGdtExpressAd(Activity activity) {
        if (handler != null) {
            handler.showFullScreenAd(activity, SHOW_CALLBACK);
        }
    }

    public static void showCylhbAd(Activity activity) {
        if (handler != null) {
            handler.showExpressAd(activity, SHOW_CALLBACK);
        }
    }

    public static void showTxjdtqbgAd(Activity activity) {
        // Both checks are needed: the native ad goes into the container from attachContainer, and
        // without one the call is skipped silently.
        if (handler != null && splashContainer != null) {
            handler.showNative(activity, splashContainer);
        }
    }

    public static void showJrmlAd(Activity activity) {
        if (handler != null) {
            handler.loadFeedAds(activity);
            handler.loadFeedAdsExtra(activity);
        }
    }

    /**
     * Shows the reward ad. The listener hears onRewardGranted with no error when the ad was
     * watched to its end (then onAdDismissed), and with the error when it failed.
     */
    public static void showAd(Activity activity, String userData, final RewardListener listener) {
        // With no handler the listener hears nothing at all, not even a failure, so a caller
        // waiting on it gets no callback.
        if (handler == null) {
            return;
        }
        handler.showRewardAd(activity, userData, new lib.ads.core.sdk.RewardListener() {
            @Override
            public void onAdShow() {
                listener.onAdShown();
            }

            @Override
            public void onAdFail(AdError adError, String message) {
                // A failure arrives as onRewardGranted with an AdError2 carrying the platform's
                // code, or -1 when no error object came; for example a null adError with message
                // "timeout" becomes AdError2(-1, "timeout").
                listener.onRewardGranted(new AdError2(adError == null ? -1 : adError.code, message), message);
            }

            @Override
            public void onAdClose() {
                // A close counts as a completed view: the null error means the reward is granted,
                // which InterstitialAdManager turns into rewardEnabled, and onAdDismissed follows
                // after that.
                listener.onRewardGranted(null, null);
                listener.onAdDismissed();
            }
        });
    }

    public static boolean isFeedAdEnabled() {
        return AdPolicy.config.feedAdEnabled;
    }

    public static boolean isBgAdEnabled() {
        return AdPolicy.config.bgAdEnabled;
    }

    /**
     * Feed ads use the platform's wide banner and background ads its floating banner; the screen's
     * container and listener are passed through unchanged.
     */
    public static void showFeedAd(Activity activity, RelativeLayout container, BannerAdListener listener) {
        if (handler != null) {
            handler.showWideBanner(activity, container, listener);
        }
    }

    public static void showBgAd(Activity activity, RelativeLayout container, BannerAdListener listener) {
        if (handler != null) {
            handler.showFloatingBanner(activity, container, listener);
        }
    }

    public static void handleRewardClick() {
        // Sends the event with no extra fields, using SdkInitializer's context rather than a
        // screen's.
        MobclickAgent.onEvent(SdkInitializer.getContext(), "reward_click", null);
    }

    public static void handleAdFreeClick() {
        MobclickAgent.onEvent(SdkInitializer.getContext(), "ad_free_click", null);
    }
}
