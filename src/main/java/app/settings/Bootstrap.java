/*
 * Fills Preset.PRESETS and the three QualityOptions lists the first time prepare() finds them
 * empty, so later calls add nothing. Presets are appended in a fixed order. Each one takes its
 * position in PRESETS as its internal index, so the list position, the button and the entry in the
 * presets' data all line up.
 */
package app.settings;

import app.settings.Preset.PresetAccess;

/**
 * Fills the lists the settings screen is built from, once per process.
 */
public class Bootstrap {

    /**
     * Can be called from every screen start. Each group is guarded by an emptiness check, so
     * entries are never added twice.
     */
    public static void prepare() {
        // Only an empty PRESETS is filled, so the 43 names below always get indexes 0 to 42.
        if (Preset.PRESETS.isEmpty()) {
            // The order is that of the preset buttons in SettingsController.init(), and each
            // preset's values are the entry of the same index in the presets' data.
            addPreset("Flashy Fluids", PresetAccess.FREE, false);
            addPreset("Blinding Bliss", PresetAccess.FREE, false);
            addPreset("Life of Lights", PresetAccess.FREE, false);
            addPreset("Cosmic Charm", PresetAccess.FREE, false);
            addPreset("Gleeful Glimmers", PresetAccess.FREE, false);
            addPreset("Strange Substance", PresetAccess.FREE, false);
            addPreset("Jittery Jello", PresetAccess.FREE, false);
            addPreset("Radioactive Rumble", PresetAccess.FREE, false);
            addPreset("Wizard Wand", PresetAccess.FREE, false);
            addPreset("Dancing in the Dark", PresetAccess.FREE, false);
            addPreset("Blinking Beauty", PresetAccess.FREE, false);
            addPreset("Earthly Elements", PresetAccess.FREE, false);
            // Crazy Colors is index 12. From here on, presets need a watched ad, except Gravity
            // Game at index 14, which stays free.
            addPreset("Crazy Colors", PresetAccess.UNLOCKABLE, false);
            addPreset("Random Remarkability", PresetAccess.UNLOCKABLE, false);
            addPreset("Gravity Game", PresetAccess.FREE, false);
            addPreset("Wonderful Whirls", PresetAccess.UNLOCKABLE, false);
            addPreset("Fading Forms", PresetAccess.UNLOCKABLE, false);
            addPreset("Wavy Winter", PresetAccess.UNLOCKABLE, false);
            addPreset("Bloody Blue", PresetAccess.UNLOCKABLE, false);
            addPreset("Lake of Lava", PresetAccess.UNLOCKABLE, false);
            addPreset("Steady Sea", PresetAccess.UNLOCKABLE, false);
            addPreset("Freaky Fun", PresetAccess.UNLOCKABLE, false);
            addPreset("Incredible Ink", PresetAccess.UNLOCKABLE, false);
            addPreset("Gentle Glow", PresetAccess.UNLOCKABLE, false);
            addPreset("Transient Thoughts", PresetAccess.UNLOCKABLE, false);
            addPreset("Glorious Galaxies", PresetAccess.UNLOCKABLE, false);
            addPreset("Something Strange", PresetAccess.UNLOCKABLE, false);
            addPreset("Cloudy Composition", PresetAccess.UNLOCKABLE, false);
            addPreset("Glowing Glare", PresetAccess.UNLOCKABLE, false);
            addPreset("Trippy Tint", PresetAccess.UNLOCKABLE, false);
            addPreset("Girls Game", PresetAccess.UNLOCKABLE, false);
            addPreset("Particle Party", PresetAccess.UNLOCKABLE, false);
            addPreset("Busy Brilliance", PresetAccess.UNLOCKABLE, false);
            addPreset("Grainy Greatness", PresetAccess.UNLOCKABLE, false);
            addPreset("Magic Trail by Pim", PresetAccess.UNLOCKABLE, false);
            addPreset("Lovely Liquid", PresetAccess.UNLOCKABLE, false);
            // Floating Flames, at index 36, is one of two presets marked new. The other is Swirly
            // Sparkles at index 42.
            addPreset("Floating Flames", PresetAccess.UNLOCKABLE, true);
            // Indexes 37 to 42 are LOCKED and load only in the full version.
            addPreset("Glimming Glow", PresetAccess.LOCKED, false);
            addPreset("Subtle Setting", PresetAccess.LOCKED, false);
            addPreset("Calm Christmas", PresetAccess.LOCKED, false);
            addPreset("Bouncing Beach", PresetAccess.LOCKED, false);
            addPreset("Classy Combination", PresetAccess.LOCKED, false);
            addPreset("Swirly Sparkles", PresetAccess.LOCKED, true);
        }
        // Only gpuOptions is checked, so the three lists are filled together. The GPU list gets
        // four levels and the other two get three. Spinner position 0 always means the first entry
        // added here.
        if (QualityOptions.gpuOptions.isEmpty()) {
            QualityOptions.gpuOptions.add("低");
            QualityOptions.gpuOptions.add("中");
            QualityOptions.gpuOptions.add("高");
            QualityOptions.gpuOptions.add("极高");
            QualityOptions.effectsOptions.add("低");
            QualityOptions.effectsOptions.add("中");
            QualityOptions.effectsOptions.add("高");
            QualityOptions.qualityOptions.add("低");
            QualityOptions.qualityOptions.add("中");
            QualityOptions.qualityOptions.add("高");
        }
    }

    /**
     * Passes the current size as the internal index before the add. The first preset therefore
     * gets 0, the next 1, and so on, matching its position in PRESETS and the entry that
     * setFromInternalPreset(index) reads.
     */
    private static void addPreset(String name, PresetAccess access, boolean isNew) {
        Preset.PRESETS.add(new Preset(name, Preset.PRESETS.size(), access, isNew));
    }
}
