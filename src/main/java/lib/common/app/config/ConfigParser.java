/*
 * Builds a fresh AdConfig from the response text, copying the eight boolean flags and the apps
 * list, each optional. A new object comes back on every call, so AdConfigManager's swap discards
 * earlier values.
 */
package lib.common.app.config;

import lib.common.app.config.model.AdConfig;
import lib.common.app.config.model.AppEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the remote config. A missing key keeps its default; text that is no JSON object gives
 * the defaults.
 */
public class ConfigParser {

    public static AdConfig parse(String content) {
        AdConfig config = new AdConfig();
        JSONObject json;
        try {
            json = new JSONObject(content);
        } catch (JSONException | NullPointerException e) {
            return config;
        }
        // Each flag falls back to AdConfig's own default, so for example {"feed_ad":false} changes
        // only feedAdEnabled and leaves restricted true.
        config.adBlocked = json.optBoolean("ad_blocked", config.adBlocked);
        config.gmAdEnabled = json.optBoolean("gm_ad", config.gmAdEnabled);
        config.splashAdEnabled = json.optBoolean("splash_ad", config.splashAdEnabled);
        config.adFreeBlocked = json.optBoolean("ad_free_blocked", config.adFreeBlocked);
        config.restricted = json.optBoolean("restricted", config.restricted);
        config.feedAdEnabled = json.optBoolean("feed_ad", config.feedAdEnabled);
        config.bgAdEnabled = json.optBoolean("bg_ad", config.bgAdEnabled);
        config.directDownload = json.optBoolean("direct_download", config.directDownload);
        JSONArray apps = json.optJSONArray("apps");
        if (apps != null) {
            // Items that are not JSON objects are skipped; an object missing icon, url or title
            // gets null for that field, and entries keep the array's order.
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.optJSONObject(i);
                if (app != null) {
                    AppEntry entry = new AppEntry();
                    entry.iconRes = app.optString("icon", null);
                    entry.downloadUrl = app.optString("url", null);
                    entry.title = app.optString("title", null);
                    config.appEntries.add(entry);
                }
            }
        }
        return config;
    }
}
