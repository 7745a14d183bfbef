/*
 * Checks AdPolicy's answers before and after a parsed config is set, ConfigParser's fallback to
 * defaults for missing keys and bad text, and formatEcpm's conversion from cents to yuan. The
 * statics changed here go back to defaults through the @After hook of AppCase.
 */
package lib.common.app.config;

import static lib.policy.app.config.AdPolicy.*;
import static org.junit.Assert.*;

import com.lorrero.lwp.AppCase;

import lib.common.app.ads.AdConfigManager;
import lib.common.app.config.model.AdConfig;
import lib.common.app.config.model.AppEntry;
import lib.policy.app.config.AdPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AdPolicy's answers, ConfigParser, formatEcpm. */
@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest extends AppCase {

    @Test
    public void policyAnswersWithoutAndWithAConfig() {
        // With no parsed config and no remote_config metadata, remote config is off and the ad
        // gates answer true.
        assertFalse(isRemoteConfigEnabled(app()) || requiresConfig(app()) || isEnabled(app()));
        assertTrue(isAgreementEntryEnabled(app()) && isAdEnabled(app()));
        assertTrue(isGmAdEnabled() && isSplashAdEnabled() && isRestricted());
        assertFalse(isAdBlocked() || isAdFreeBlocked());
        assertTrue(getAppEntries().isEmpty());
        AdPolicy.config = ConfigParser.parse("{\"ad_blocked\":true,\"gm_ad\":false,\"splash_ad\":false,"
                + "\"ad_free_blocked\":true,\"restricted\":false}");
        // The parsed config alone does not change isAdEnabled; it does once remote_config is set
        // in the metadata below.
        assertTrue(isAdEnabled(app()));
        meta("remote_config", true);
        assertFalse(isAdEnabled(app()));
        assertTrue(isEnabled(app()) && isAdBlocked() && isAdFreeBlocked());
        assertFalse(isGmAdEnabled() || isSplashAdEnabled() || isRestricted());
    }

    @Test
    public void parserKeepsTheDefaultsOfMissingKeysAndOfMalformedText() {
        // Absent keys keep their defaults: four flags true, the others false. An app entry's icon
        // string "7" becomes iconRes 7.
        AdConfig partial = ConfigParser.parse("{\"gm_ad\":false,\"apps\":[{\"title\":\"T\",\"url\":\"u\",\"icon\":\"7\"}]}");
        assertFalse(partial.gmAdEnabled || partial.adBlocked || partial.adFreeBlocked || partial.directDownload);
        assertTrue(partial.splashAdEnabled && partial.restricted && partial.feedAdEnabled && partial.bgAdEnabled);
        AppEntry entry = partial.appEntries.get(0);
        assertEquals("T u 7", entry.title + " " + entry.downloadUrl + " " + entry.iconRes);
        // Text that is not JSON and a JSON array both give a config with all defaults and no app
        // entries.
        for (String text : new String[]{"not json", "[{\"gm_ad\":false}]"}) {
            AdConfig config = ConfigParser.parse(text);
            assertTrue(config.gmAdEnabled && config.restricted && config.appEntries.isEmpty());
        }
    }

    @Test
    public void ecpmInCentsShowsInYuan() {
        AdConfigManager manager = AdConfigManager.getInstance();
        // 1234 cents / 100 = 12.34 yuan; text that is not a finite number gives "0.00".
        assertEquals("12.34", manager.formatEcpm("1234"));
        assertEquals("0.00", manager.formatEcpm("abc"));
        assertEquals("0.00", manager.formatEcpm("NaN"));
    }
}
