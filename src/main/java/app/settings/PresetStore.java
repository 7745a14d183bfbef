package app.settings;

import android.content.Context;

import com.magicfluids.Settings;

/** SKELETON: replaced by the Settings issue. */
public class PresetStore {
    public static void persist(Context c, Settings s, String key) { }
    public static void loadPreset(Context c, Settings s, int slot) { }
    public static void renamePreset(Context c, Settings s, int slot, String name) { }
    public static String presetName(Context c, int slot) { return ""; }
    public static void markUnlocked(Context c, String name) { }
    public static boolean isUnlocked(Context c, String name) { return false; }
}
