package lib.policy.app;

import android.content.Context;

import lib.policy.app.config.AdPolicy;

/**
 * Tells the screens whether they may load ads.
 */
public class AdRouter {
    public static boolean isEnabled(Context context) {
        return AdPolicy.isAdEnabled(context);
    }
}
