package app.settings;

import java.util.ArrayList;
import java.util.List;

/** SKELETON: replaced by the Settings issue. */
public class Preset {
    public enum PresetAccess { FREE, UNLOCKABLE, LOCKED }
    public static List<Preset> PRESETS = new ArrayList<>();
    public String name;
    public int internalIndex;
    public PresetAccess access;
    public boolean isNew;
    public static int indexOfName(String name) { return -1; }
}
