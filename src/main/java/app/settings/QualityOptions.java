package app.settings;

import java.util.ArrayList;
import java.util.List;

/** SKELETON: replaced by the Settings issue. */
public class QualityOptions {
    public static List<String> gpuOptions = new ArrayList<>();
    public static List<String> effectsOptions = new ArrayList<>();
    public static List<String> qualityOptions = new ArrayList<>();
}
