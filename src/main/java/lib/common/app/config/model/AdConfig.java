package lib.common.app.config.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote ad config. The field values here are the defaults used until a fetch replaces them.
 */
public class AdConfig {
    public boolean adBlocked = false;
    public boolean gmAdEnabled = true;
    public boolean splashAdEnabled = true;
    public boolean adFreeBlocked = false;
    /** The remote policy keeps the unlockable presets behind ads. */
    public boolean restricted = true;
    public boolean feedAdEnabled = true;
    public boolean bgAdEnabled = true;
    public boolean directDownload = false;
    public List<AppEntry> appEntries = new ArrayList<>();
}
