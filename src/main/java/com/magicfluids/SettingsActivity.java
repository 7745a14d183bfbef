package com.magicfluids;

import android.app.Activity;

/** SKELETON: replaced by the Settings issue. */
public class SettingsActivity extends Activity {
    public void onSettingsChanged() { }
}
