package com.magicfluids;

import android.content.Context;

/** SKELETON: replaced by the Settings issue. */
public class RunManager {
    public static int getNumLwpRuns(Context context) { return 0; }
    public static void newLWPSettingsScreenRun(Context context) { }
}
