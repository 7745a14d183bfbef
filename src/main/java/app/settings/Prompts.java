package app.settings;

import android.app.Activity;

/** SKELETON: replaced by the Settings issue. */
public class Prompts {
    public static void showMessage(Activity a, String title, String message) { }
}
