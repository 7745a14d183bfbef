package com.magicfluids;

import android.app.Activity;

/** SKELETON: replaced by the Settings issue. */
public class MainActivity extends Activity {
}
