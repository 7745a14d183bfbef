package lib.common.app.config.model;

/**
 * One app of the promo list. iconRes is a drawable resource id in decimal for the built-in list.
 */
public class AppEntry {
    public String iconRes;
    public String downloadUrl;
    public String title;
}
