package com.magicfluids;

import android.app.Activity;
import android.os.Bundle;

import app.settings.PresetStore;
import app.settings.SettingsController;

/**
 * The settings editor. It edits its own Settings, kept in storage under EDITOR_KEY; the live
 * wallpaper's, Settings.LWPCurrent, are kept under "LWPSettings" and change only when the editor's
 * are applied.
 */
public class SettingsActivity extends Activity {
    private static final String EDITOR_KEY = "EditorSettings";

    public Settings settings;
    public NativeInterface nativeInterface;
    public SettingsController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        settings = new Settings();
        PresetStore.load(this, settings, EDITOR_KEY);
        PresetStore.load(this, Settings.LWPCurrent, "LWPSettings");

        nativeInterface = new NativeInterface();
        controller = new SettingsController();
        // This is the free build: the full version stays off.
        controller.init(this, nativeInterface, settings, false);
    }

    /** Every control calls this after writing its setting. */
    public void onSettingsChanged() {
        PresetStore.persist(this, settings, EDITOR_KEY);
    }
}
