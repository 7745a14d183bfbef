/*
 * Keeps one process-wide instance that holds the latest result callback and opens the splash
 * screen. requestAd stores the listener before it starts the activity, so the listener is already
 * set when that activity starts. The placement id travels as an intent extra.
 */
package ads.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.peltetor.adlib.ads.platGM.SplashActivity;

import lib.ads.core.sdk.AdResultCallback;

/**
 * Starts the splash ad screen and keeps the listener it reports to.
 */
public class SplashAdManager {
    private static final SplashAdManager INSTANCE = new SplashAdManager();

    public AdResultCallback splashListener;

    public static SplashAdManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(AdResultCallback listener) {
        splashListener = listener;
    }

    public void requestAd(Context context, String placementId, AdResultCallback listener) {
        // Replaces any listener set earlier; only the latest one is kept.
        splashListener = listener;
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("mPlacementId_splash_all", placementId);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public AdResultCallback getSplashListener() {
        return splashListener;
    }
}
