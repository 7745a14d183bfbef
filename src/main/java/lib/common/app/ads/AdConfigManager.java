/*
 * Keeps the app id and platform given to init, builds the ad handler for AdSplashHelper, and
 * reports ad events to MobclickAgent with those values attached. Before init, reports carry 0 and
 * the text "null". refresh also re-fetches the remote config through ConfigFetcher and swaps
 * AdPolicy.config on success.
 */
package lib.common.app.ads;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import ads.manager.AdManager;
import lib.ad.core.manager.AdSplashHelper;
import lib.ads.core.sdk.api.AdEventHandler;
import lib.common.app.config.ConfigFetcher;
import lib.common.app.config.ConfigParser;
import lib.common.app.sdk.SdkInitializer;
import lib.policy.app.config.AdPolicy;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the ad platform's handler and reports ad events with the app id and platform.
 */
public class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    public int appId;
    public String platform;
    public AdEventHandler handler;

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the platform's ad handler ("gm": AdManager), initialises it and hands it to
     * AdSplashHelper.
     */
    public void init(Context context, int appId, String platform, Class mainClass) {
        this.appId = appId;
        this.platform = platform;
        // Only "gm" creates a handler; any other platform leaves it null, so every ad load and
        // show in AdSplashHelper does nothing.
        if ("gm".equals(platform)) {
            handler = new AdManager();
            // The handler is initialised and given mainClass as its show activity before
            // AdSplashHelper receives it, so no screen reaches a handler that has not been set up.
            handler.initialize((Application) context.getApplicationContext(), mainClass);
            handler.setShowActivities(new Class[]{mainClass});
            AdSplashHelper.setHandler(handler);
        }
    }

    public boolean isDirectDownloadEnabled() {
        return AdPolicy.config.directDownload;
    }

    /** GroMore gives the eCPM in cents as text; this shows it in yuan with two decimals. */
    public String formatEcpm(String ecpm) {
        try {
            // Moves the point two places left, then rounds half up to two decimals: "12345" gives
            // "123.45", "5" gives "0.05", "1234.56" gives "12.35". Null or non-numeric text gives
            // "0.00".
            return new BigDecimal(ecpm).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException | NullPointerException e) {
            return "0.00";
        }
    }

    public void reportAdShow(int networkId, String adUnitId, String ritId, int adCount, String extra,
                             int eventType, String ecpm) {
        report("ad_show", networkId, adUnitId, ritId, adCount, extra, eventType, ecpm);
    }

    /** Reports like reportAdShow, then fetches the remote config again when it is enabled. */
    public void refresh(int networkId, String adUnitId, String ritId, int adCount, String extra,
                        int eventType, String ecpm) {
        report("ad_refresh", networkId, adUnitId, ritId, adCount, extra, eventType, ecpm);
        Context context = SdkInitializer.getContext();
        // Fetching needs both a context from SdkInitializer and remote config enabled; init runs
        // before each fetch, so the URL is read again.
        if (context != null && AdPolicy.isRemoteConfigEnabled(context)) {
            ConfigFetcher.getInstance().init(context);
            ConfigFetcher.getInstance().fetch(new ConfigFetcher.FetchCallback() {
                // A failed fetch keeps the current AdPolicy.config.
                @Override
                public void onFailure(int code, Exception e) {
                }

                @Override
                public void onSuccess(String content) {
                    // The whole config is replaced, so keys missing from the response return to
                    // AdConfig's defaults rather than keeping earlier values.
                    AdPolicy.config = ConfigParser.parse(content);
                }
            });
        }
    }

    public void report(String event, int networkId, String adUnitId, String ritId, int adCount,
                       String extra, int eventType, String ecpm) {
        // Every value is turned to text with String.valueOf, so a null id or ecpm is sent as
        // "null"; the raw ecpm goes out, not formatEcpm's result.
        Map<String, String> fields = new HashMap<>();
        fields.put("appId", String.valueOf(appId));
        fields.put("platform", String.valueOf(platform));
        fields.put("networkId", String.valueOf(networkId));
        fields.put("adUnitId", String.valueOf(adUnitId));
        fields.put("ritId", String.valueOf(ritId));
        fields.put("adCount", String.valueOf(adCount));
        fields.put("extra", String.valueOf(extra));
        fields.put("eventType", String.valueOf(eventType));
        fields.put("ecpm", String.valueOf(ecpm));
        MobclickAgent.onEvent(SdkInitializer.getContext(), event, fields);
    }
}
