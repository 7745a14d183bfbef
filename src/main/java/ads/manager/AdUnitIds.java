/*
 * Holds the ad unit id of each slot kind as a public static string. The fields are not final, so
 * code can swap an id at run time. A slot copies its id when it is constructed, so a change
 * reaches only slots built afterwards.
 */
package ads.manager;

/**
 * The ad unit ids of the app's slots.
 */
public class AdUnitIds {
    /**
     * An empty id makes AdSlot.load() report an error instead of filling the slot.
     */
    public static String nativeId1 = "947601681";
    public static String nativeId2 = "947601682";
    public static String nativeId3 = "947601683";
    public static String expressId1 = "947601691";
    public static String expressId2 = "947601692";
    public static String expressId3 = "947601693";
    public static String expressId4 = "947601694";
    public static String floatingBannerId = "947598590";
    public static String bannerId = "947598591";
    public static String interstitialId = "947612673";
    public static String splashId = "887654321";
}
