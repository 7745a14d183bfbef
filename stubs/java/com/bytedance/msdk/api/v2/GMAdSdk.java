package com.bytedance.msdk.api.v2;

import android.content.Context;

/**
 * Stand-in for the GroMore mediation SDK's start (an ad service that is not rebuilt): splash
 * loads fail until it was initialised.
 */
public class GMAdSdk {
    public static Context context;

    public static void init(Context context) {
        GMAdSdk.context = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
