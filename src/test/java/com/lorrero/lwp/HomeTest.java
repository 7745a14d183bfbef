/*
 * Exercises this package's home screen and the Main_backads screen through Robolectric: entries,
 * back handling, the promo list, ads, the banner and broadcast receivers. Timed behaviour is
 * checked by moving the main looper's clock with idleFor, so each asserted delay is the running
 * total since launch. Tests set manifest meta-data with meta() and AdPolicy.config before
 * launching. They read results from public fields on the ad and analytics classes, such as the
 * AdHolder slots, MobclickAgent.events and banner.loads.
 */
package com.lorrero.lwp;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ads.manager.AdManager;
import ads.manager.BannerAd;

import com.cml.cmlib.bdad.BdAdMgr;
import com.umeng.analytics.MobclickAgent;

import lib.ad.core.manager.InterstitialAdManager;
import lib.ads.core.AdHolder;
import lib.common.app.ads.AdConfigManager;
import lib.common.app.config.ConfigParser;
import lib.policy.app.config.AdPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

/** The home and back-ads screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppCase {

    @Test
    public void settingsEntryOpensTheSettings() {
        MainActivity home = launch();
        home.settingsLayout.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(com.magicfluids.MainActivity.class.getName(), intent.getComponent().getClassName());
        // The settings entry goes through the fluid MainActivity with the openSettings extra set
        // to true.
        assertTrue(intent.getBooleanExtra("openSettings", false));
    }

    @Test
    public void rewardEntryShowsTheAdUntilWatchedThenToasts() {
        MainActivity home = launch();
        home.rewardLayout.performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        // While the reward ad dialog is showing, the reward is not yet enabled.
        assertTrue(ad.isShowing());
        assertFalse(InterstitialAdManager.getInstance().rewardEnabled);
        ad.dismiss();
        // idleFor(0) runs the callbacks that the dismiss posted without moving the clock.
        idleFor(0);
        assertTrue(InterstitialAdManager.getInstance().rewardEnabled);
        home.rewardLayout.performClick();
        // After the reward is earned, a click shows no new dialog (the latest is still the first)
        // and only toasts. Each click logs two events, giving four in total.
        assertSame(ad, ShadowDialog.getLatestDialog());
        assertEquals("您已获得限时免广告的福利哦", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("reward_click", "ad_free_click", "reward_click", "ad_free_click"), MobclickAgent.events);
    }

    @Test
    public void shareSendsTheAppNameOrToastsTheFailure() {
        MainActivity home = launch();
        home.shareLayout.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).startsWith(home.getString(R.string.app_name)));
        // Makes startActivity throw when no activity resolves the intent, so the second share
        // takes the failure path.
        shadowOf(app()).checkActivities(true);
        home.shareLayout.performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() {
        MainActivity home = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only toasts.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        // Moves the stored press time 2001 ms back, just outside the 2000 ms window. The next
        // press therefore counts as a first press again: a second toast, no finish.
        home.lastBackPressTime -= 2001;
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // Now only about 1900 ms separate the two presses, which is inside the window, so this
        // press finishes the activity.
        home.lastBackPressTime -= 1900;
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void eventGroupAndAdsOnlyWithAdsAndTheGroupNeverForVivo() {
        meta("remote_config", true);
        AdPolicy.config.adBlocked = true;
        MainActivity home = launch();
        // Even after 100 ms, the point at which the banner appears in the banner test, no
        // interstitial and no banner were created.
        idleFor(100);
        assertEquals(View.GONE, home.findViewById(R.id.event_group).getVisibility());
        assertNull(AdHolder.interstitialAd1);
        assertNull(home.bannerAd);
        AdPolicy.config.adBlocked = false;
        assertEquals(View.VISIBLE, launch().findViewById(R.id.event_group).getVisibility());
        // The channel value set here hides the event group even though ads are on.
        meta("channel", "vivo");
        assertEquals(View.GONE, launch().findViewById(R.id.event_group).getVisibility());
    }

    @Test
    public void agreementEntryOpensEitherPageOrIsHidden() {
        MainActivity home = launch();
        for (int item = 0; item < 2; item++) {
            home.findViewById(R.id.ad_entry_agreement).performClick();
            // Item 0 opens the user agreement page and item 1 the privacy page.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().endsWith(item == 0 ? "/user_lwp.html" : "/privacy_lwp.html"));
        }
        // With the switch off, the entry is hidden.
        meta("agreement_entry", false);
        assertEquals(View.GONE, launch().findViewById(R.id.ad_entry_agreement).getVisibility());
    }

    @Test
    public void promoListsTheBuiltInAppsAfterSevenSeconds() {
        MainActivity home = launch();
        // The promo must not appear at 6900 ms; it appears once the total reaches 7000 ms.
        idleFor(6900);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idleFor(100);
        AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
        // The built-in list has three rows. The first row carries its text and a left icon.
        TextView row = firstRow(promo, 3);
        assertEquals("沙盒模拟大师", row.getText().toString());
        assertNotNull(row.getCompoundDrawables()[0]);
        shadowOf(promo).clickOnItem(2);
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("/35333dbb1a8a1df13c9f9db5b700e4085217da41"));
    }

    @Test
    public void promoListsTheConfigEntriesWhenRemoteAndNothingWhenEmpty() throws Exception {
        meta("remote_config", true);
        meta("config_url", deadUrl());
        // A config with one app entry replaces the built-in list, giving one row that opens that
        // entry's URL.
        AdPolicy.config = ConfigParser.parse("{\"apps\":[{\"title\":\"T\",\"url\":\"https://t.example/\"}]}");
        MainActivity home = launch();
        idleFor(7000);
        AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
        TextView row = firstRow(promo, 1);
        assertEquals("T", row.getText().toString());
        shadowOf(promo).clickOnItem(0);
        assertEquals("https://t.example/", shadowOf(home).getNextStartedActivity().getDataString());
        // With no entries, no new dialog appears after another 7000 ms, so the latest dialog is
        // still the earlier promo.
        AdPolicy.config.appEntries.clear();
        launch();
        idleFor(7000);
        assertSame(promo, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static TextView firstRow(AlertDialog promo, int count) {
        assertEquals(count, promo.getListView().getAdapter().getCount());
        // Asserts the row count, then inflates row 0 through the adapter with no recycled view.
        return (TextView) promo.getListView().getAdapter().getView(0, null, promo.getListView());
    }

    @Test
    public void adsLoadAndShowOnTheirDelays() {
        MainActivity home = launch();
        assertNotNull(AdHolder.interstitialAd1);
        // Running totals since launch: no display at 1500 ms, display by 2000, fullScreenAd2 by
        // 3000, fullScreenAd4 by 5000, the express callback by 7000, and one splash child by 9000.
        idleFor(1500);
        assertFalse(BdAdMgr.getInstance().isShowing());
        idleFor(500);
        assertTrue(BdAdMgr.getInstance().isShowing());
        idleFor(1000);
        assertNotNull(AdHolder.fullScreenAd2);
        idleFor(2000);
        assertNotNull(AdHolder.fullScreenAd4);
        idleFor(2000);
        assertNotNull(((AdManager) AdConfigManager.getInstance().handler).expressCallback);
        idleFor(2000);
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.app_splash_container)).getChildCount());
        // fullScreenAd3 is still empty at 29500 ms and is filled by 30000 ms.
        idleFor(20500);
        assertNull(AdHolder.fullScreenAd3);
        idleFor(500);
        assertNotNull(AdHolder.fullScreenAd3);
    }

    @Test
    public void bannerShowsRefreshesPausesAndIsReleased() {
        ActivityController<MainActivity> screen = buildActivity(MainActivity.class).setup();
        MainActivity home = screen.get();
        ViewGroup container = home.findViewById(R.id.banner_container);
        // Nothing is added during setup; the banner view appears after 100 ms.
        assertEquals(0, container.getChildCount());
        idleFor(100);
        BannerAd banner = home.bannerAd;
        View first = container.getChildAt(0);
        assertEquals(1, container.getChildCount());
        // After 30 s, a second load replaces the view: still one child, but a different one.
        idleFor(30000);
        assertEquals(2, banner.loads);
        assertEquals(1, container.getChildCount());
        assertNotSame(first, container.getChildAt(0));
        // While paused, a full minute brings no load. After resume, 30 s brings the third.
        screen.pause();
        idleFor(60000);
        assertEquals(2, banner.loads);
        screen.resume();
        idleFor(30000);
        assertEquals(3, banner.loads);
        screen.pause().stop().destroy();
        // Destroying the screen drops both the screen's banner and the banner's listener.
        assertNull(home.bannerAd);
        assertNull(banner.listener);
    }

    @Test
    public void statsStartThenTheConfigRefreshesAfterTwoSeconds() throws Exception {
        meta("remote_config", true);
        meta("config_url", serve("{\"gm_ad\":false}"));
        launch();
        assertSame(app(), MobclickAgent.context);
        // The context is set at launch, but no event is logged before 2000 ms. The first event is
        // the refresh report, and the served config then turns the ad platform off.
        idleFor(1500);
        assertTrue(MobclickAgent.events.isEmpty());
        idleFor(500);
        String report = MobclickAgent.events.get(0);
        assertTrue(report.startsWith("ad_refresh ") && report.contains("appId=105") && report.contains("platform=gm"));
        await(() -> !AdPolicy.isGmAdEnabled());
    }

    @Test
    public void resumeAndPauseComeInPairs() {
        ActivityController<MainActivity> screen = buildActivity(MainActivity.class).setup();
        MainActivity home = screen.get();
        // LocalBroadcastManager's map is keyed by receiver, and an entry is removed on unregister.
        // This shows that onResume registers updateReceiver once and onPause removes it.
        Map<?, List<?>> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app()), "mReceivers");
        assertEquals(1, receivers.get(home.updateReceiver).size());
        screen.pause();
        assertNull(receivers.get(home.updateReceiver));
        screen.resume();
        assertEquals(1, receivers.get(home.updateReceiver).size());
        screen.pause();
        // Setup counts as one resume, so together with the explicit resume and two pauses, both
        // counts reach 2.
        assertEquals(2, MobclickAgent.resumed);
        assertEquals(2, MobclickAgent.paused);
    }

    @Test
    public void backAdsScreenClosesOpensHomeAndLoadsOnlyWithAds() {
        List<Runnable> tasks = new ArrayList<>();
        // Queued AsyncTasks are collected here instead of run, so the test can count how many each
        // screen starts.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Main_backads screen = buildActivity(Main_backads.class).setup().get();
        screen.openMainButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        screen = buildActivity(Main_backads.class).setup().get();
        screen.closeButton.performClick();
        assertTrue(screen.isFinishing());
        // Each of the two screens built with ads on queued one task.
        assertEquals(2, tasks.size());
        meta("remote_config", true);
        AdPolicy.config.adBlocked = true;
        buildActivity(Main_backads.class).setup();
        // With ads blocked, building the screen queues nothing more.
        assertEquals(2, tasks.size());
    }
}
