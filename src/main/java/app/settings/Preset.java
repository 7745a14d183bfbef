package app.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A built-in preset of the settings screen. PRESETS is in the order of the preset buttons, so
 * preset i is button i and badge i. Bootstrap fills it.
 */
public class Preset {
    /** FREE loads at once, UNLOCKABLE after a watched ad, LOCKED only in the full version. */
    public enum PresetAccess {
        FREE, UNLOCKABLE, LOCKED
    }

    public static List<Preset> PRESETS = new ArrayList<>();

    public String name;
    /** The index of the preset's values for Settings.setFromInternalPreset(). */
    public int internalIndex;
    public PresetAccess access;
    public boolean isNew;

    public Preset(String name, int internalIndex, PresetAccess access, boolean isNew) {
        this.name = name;
        this.internalIndex = internalIndex;
        this.access = access;
        this.isNew = isNew;
    }

    /**
     * Returns the position of the preset with this name in PRESETS, or -1 when there is none.
     */
    public static int indexOfName(String name) {
        for (int i = 0; i < PRESETS.size(); ++i) {
            if (PRESETS.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
