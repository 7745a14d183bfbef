package app.settings;

/** SKELETON: replaced by the Settings issue. */
public class Bootstrap {
    public static void prepare() { }
}
