/*
 * Checks what MyApplication does at start, through the application Robolectric creates for each
 * test. It covers the first-launch and referrer records in the default shared preferences, the
 * logging switch, the ad SDK start, and the config fetch that decides which ad managers start.
 * remote() turns on remote config and points it at a URL. fetch() calls fetchConfigAndShowAds and
 * waits for configLoaded. The fetch finishes off the main thread, so configLoaded is still false
 * right after the call.
 */
package com.lorrero.lwp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;

import ads.manager.SplashAdManager;

import com.bytedance.msdk.api.v2.GMAdSdk;
import com.peltetor.adlib.ads.platGM.SplashActivity;
import com.syyu.lc.lsg.LsSdkMgr;

import lib.common.app.ads.AdConfigManager;
import lib.common.app.sdk.SdkInitializer;
import lib.common.app.util.AdLogger;
import lib.policy.app.config.AdPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** MyApplication's start: the ad policy and the remote config. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppCase {

    @Test
    public void firstLaunchKeepsTheFirstTime() throws Exception {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app());
        // The application's own start has already written FIRST_LAUNCH before the test body runs.
        long first = sp.getLong("FIRST_LAUNCH", 0);
        assertTrue(first > 0);
        // The short sleep makes a second write store a different time, so an overwrite would show.
        Thread.sleep(5);
        MyApplication.recordFirstLaunch(app());
        assertEquals(first, sp.getLong("FIRST_LAUNCH", 0));
    }

    @Test
    public void referrerKeepsTheFirstValue() {
        MyApplication.recordReferrerData(app(), "a");
        // Second calls must not overwrite: the first referrer data and date are the ones kept.
        MyApplication.recordReferrerData(app(), "b");
        MyApplication.recordReferrerDate(app(), 1);
        MyApplication.recordReferrerDate(app(), 2);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app());
        assertEquals("a", sp.getString("REFERRER_DATA", null));
        assertEquals(1, sp.getLong("REFERRER_DATE", 0));
    }

    @Test
    public void loggingIsOnOnlyWhenDebuggable() {
        assertFalse(AdLogger.enabled);
        app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The switch is read at start, so onCreate runs again after the flag is set.
        app().onCreate();
        assertTrue(AdLogger.enabled);
    }

    @Test
    public void sdkStartsBeforeTheAdManagers() throws Exception {
        // A refused URL makes the fetch fail quickly. The test then waits for it so its thread
        // does not outlive the test.
        remote(deadUrl());
        app().onCreate();
        assertTrue(GMAdSdk.isInitialized());
        assertSame(app(), SdkInitializer.getContext());
        await(() -> app().configLoaded);
    }

    @Test
    public void configOffStartsBothAdManagersAtOnce() {
        // Without remote config, the default start creates the config handler and starts the
        // splash activity with no fetch, so configLoaded stays false.
        assertNotNull(AdConfigManager.getInstance().handler);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app().configLoaded);
    }

    @Test
    public void fetchFailureToastsWhenConfigIsRequiredElseStartsBoth() throws Exception {
        remote(deadUrl());
        // When the config is required and the fetch fails, only the toast appears and neither
        // manager starts. When it is not required, both managers start.
        meta("require_config", true);
        fetch();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertNull(AdConfigManager.getInstance().handler);
        assertNull(SplashAdManager.getInstance().splashListener);
        meta("require_config", false);
        fetch();
        assertNotNull(AdConfigManager.getInstance().handler);
        assertNotNull(SplashAdManager.getInstance().splashListener);
    }

    @Test
    public void fetchSuccessStartsWhatTheConfigEnables() throws Exception {
        // A blocked config starts neither manager.
        remote(serve("{\"ad_blocked\":true}"));
        meta("require_config", true);
        fetch();
        assertTrue(AdPolicy.isAdBlocked());
        assertNull(AdConfigManager.getInstance().handler);
        assertNull(SplashAdManager.getInstance().splashListener);
        // Same URL, new body. ad_blocked is now absent and reads as false, while splash_ad false
        // leaves out only the splash listener.
        serve("{\"splash_ad\":false}");
        fetch();
        assertFalse(AdPolicy.isAdBlocked());
        assertFalse(AdPolicy.isSplashAdEnabled());
        assertNotNull(AdConfigManager.getInstance().handler);
        assertNull(SplashAdManager.getInstance().splashListener);
    }

    @Test
    public void terminateReachesTheLockScreenSdk() {
        app().onTerminate();
        assertTrue(LsSdkMgr.terminated);
    }

    private void remote(String url) {
        resetStatics();
        meta("remote_config", true);
        meta("config_url", url);
    }

    /**
     * Asserting false straight after the call checks that the result arrives asynchronously rather
     * than during the call.
     */
    private static void fetch() throws Exception {
        app().fetchConfigAndShowAds();
        assertFalse(app().configLoaded);
        await(() -> app().configLoaded);
    }
}
