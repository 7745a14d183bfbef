package lib.policy.app.config;

import android.content.Context;

import lib.common.app.config.model.AdConfig;
import lib.common.app.config.model.AppEntry;
import lib.common.app.util.ChannelUtil;

import java.util.List;

/**
 * The app's ad policy: the manifest switches (meta-data) and the remote config, which holds the
 * defaults until a fetch replaces it.
 */
public class AdPolicy {
    public static AdConfig config = new AdConfig();

    public static boolean isRemoteConfigEnabled(Context context) {
        return Boolean.parseBoolean(ChannelUtil.getMetaData(context, "remote_config"));
    }

    public static boolean requiresConfig(Context context) {
        return Boolean.parseBoolean(ChannelUtil.getMetaData(context, "require_config"));
    }

    public static boolean isAgreementEntryEnabled(Context context) {
        return Boolean.parseBoolean(ChannelUtil.getMetaData(context, "agreement_entry"));
    }

    /** Ads are on unless remote config is on and the config blocks them. */
    public static boolean isAdEnabled(Context context) {
        return !(isRemoteConfigEnabled(context) && isAdBlocked());
    }

    /** The remote policy governs the app when remote config is on. */
    public static boolean isEnabled(Context context) {
        return isRemoteConfigEnabled(context);
    }

    public static boolean isAdBlocked() {
        return config.adBlocked;
    }

    public static boolean isGmAdEnabled() {
        return config.gmAdEnabled;
    }

    public static boolean isSplashAdEnabled() {
        return config.splashAdEnabled;
    }

    public static boolean isAdFreeBlocked() {
        return config.adFreeBlocked;
    }

    public static boolean isRestricted() {
        return config.restricted;
    }

    public static List<AppEntry> getAppEntries() {
        return config.appEntries;
    }
}
