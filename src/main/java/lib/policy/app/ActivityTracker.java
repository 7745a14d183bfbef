/*
 * Forwards activity lifecycle events to the ad event handler that AdSplashHelper holds. The
 * handler is read again on each callback, so events that arrive before one is set are dropped
 * rather than queued. Created, started and save-state events are ignored.
 */
package lib.policy.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import lib.ad.core.manager.AdSplashHelper;
import lib.ads.core.sdk.api.AdEventHandler;

/**
 * Hands every activity's lifecycle on to the ad handler, once there is one.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // On resume the handler first records the activity, then gets the resume event, then
        // refreshes its ads, in that order.
        AdEventHandler handler = AdSplashHelper.getHandler();
        if (handler != null) {
            handler.updateActivityRefs(activity);
            handler.onActivityResumed(activity);
            handler.refreshAds();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AdEventHandler handler = AdSplashHelper.getHandler();
        if (handler != null) {
            handler.onActivityPaused(activity);
            // Every activity pause runs both the per-activity pause and the handler's general
            // pause.
            handler.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AdEventHandler handler = AdSplashHelper.getHandler();
        if (handler != null) {
            handler.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AdEventHandler handler = AdSplashHelper.getHandler();
        if (handler != null) {
            // The destroyed activity is not passed on; each destroy calls the handler's onDestroy.
            handler.onDestroy();
        }
    }
}
