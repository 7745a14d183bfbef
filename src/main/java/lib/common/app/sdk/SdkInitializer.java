package lib.common.app.sdk;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdSdk;

/**
 * Starts the ad SDK and keeps the application context for the helpers whose calls carry none.
 */
public class SdkInitializer {
    public static Context context;
    public static boolean initialized = false;

    public static void init(Context context) {
        SdkInitializer.context = context.getApplicationContext();
        if (!initialized) {
            initialized = true;
            GMAdSdk.init(SdkInitializer.context);
        }
    }

    /** Initialises the SDK again with the kept context (after a reward ad was dismissed). */
    public static void initialize() {
        if (context != null) {
            GMAdSdk.init(context);
        }
    }

    public static Context getContext() {
        return context;
    }
}
