/*
 * Keeps one run counter in the "runs" preferences. newLWPSettingsScreenRun() raises it by one and
 * getNumLwpRuns() reads it, starting from 0 when nothing is stored yet.
 */
package com.magicfluids;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the runs of the live wallpaper's settings, kept in storage.
 */
public class RunManager {
    private static final String PREFS = "runs";
    private static final String LWP_RUNS = "lwpRuns";

    public static int getNumLwpRuns(Context context) {
        return prefs(context).getInt(LWP_RUNS, 0);
    }

    public static void newLWPSettingsScreenRun(Context context) {
        // apply() writes to disk in the background but updates the in-memory value at once, so a
        // read right after this sees the new count.
        prefs(context).edit().putInt(LWP_RUNS, getNumLwpRuns(context) + 1).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
