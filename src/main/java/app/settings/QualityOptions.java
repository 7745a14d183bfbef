package app.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the three quality spinners. A spinner position is the stored value, so the order
 * of each list gives each value its meaning. Bootstrap fills them.
 */
public class QualityOptions {
    public static List<String> gpuOptions = new ArrayList<>();
    public static List<String> effectsOptions = new ArrayList<>();
    public static List<String> qualityOptions = new ArrayList<>();
}
