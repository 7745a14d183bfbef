package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.magicfluids.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Keeps settings, the ten user preset slots and the unlocked presets in SharedPreferences. A
 * Settings is stored under one key as a JSON object of its public non-static fields.
 */
public class PresetStore {
    private static final String PREFS = "presets";

    public static void persist(Context context, Settings settings, String key) {
        JSONObject json = new JSONObject();
        try {
            for (Field f : Settings.class.getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    json.put(f.getName(), JSONObject.wrap(f.get(settings)));
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        prefs(context).edit().putString(key, json.toString()).apply();
    }

    /**
     * Reads what persist() stored under key into settings. Without a stored value the settings
     * stay as they are.
     */
    public static void load(Context context, Settings settings, String key) {
        String stored = prefs(context).getString(key, null);
        if (stored == null) {
            return;
        }
        try {
            settings.setFromJson(new JSONObject(stored));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Loads user slot 0 to 9; an empty slot loads nothing. */
    public static void loadPreset(Context context, Settings settings, int slot) {
        load(context, settings, "preset" + slot);
    }

    /** Stores settings in the user slot under this name. */
    public static void renamePreset(Context context, Settings settings, int slot, String name) {
        persist(context, settings, "preset" + slot);
        prefs(context).edit().putString("presetname" + slot, name).apply();
    }

    /** The slot's name; an empty slot is called "Preset 1" to "Preset 10". */
    public static String presetName(Context context, int slot) {
        return prefs(context).getString("presetname" + slot, "Preset " + (slot + 1));
    }

    public static void markUnlocked(Context context, String presetName) {
        prefs(context).edit().putBoolean("unlocked_" + presetName, true).apply();
    }

    public static boolean isUnlocked(Context context, String presetName) {
        return prefs(context).getBoolean("unlocked_" + presetName, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
