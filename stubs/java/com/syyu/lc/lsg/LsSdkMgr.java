package com.syyu.lc.lsg;

/**
 * Stand-in for the lock-screen SDK's manager: it only hears that the app ends.
 */
public class LsSdkMgr {
    public static boolean terminated = false;

    public static void onTerminate() {
        terminated = true;
    }
}
