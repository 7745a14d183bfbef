/*
 * Robolectric tests that drive the ad manager through the app's own screens and check the holder's
 * slots, dialogs and counters. Each test relies on state that exists before its body runs: a
 * handler already held by AdSplashHelper and a splash request already started. Time moves only
 * through idle on the main looper, so delayed posts fire at exact points. home is the usual entry:
 * it builds the main screen and runs the tasks already due.
 */
package ads.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorrero.lwp.MainActivity;
import com.lorrero.lwp.R;
import com.peltetor.adlib.ads.platGM.SplashActivity;
import com.solsazo.ads.components.A1;
import com.solsazo.ads.components.A2;
import com.umeng.analytics.MobclickAgent;

import lib.ad.core.manager.AdSplashHelper;
import lib.ad.core.manager.InterstitialAdManager;
import lib.ads.core.AdHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import testing.AppTest;

/**
 * Each job of the ad manager, run from the program's own calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest extends AppTest {

    static void idle(long seconds) {
        // Runs every main-looper task due within the given seconds on Robolectric's paused clock;
        // 0 runs only the tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static MainActivity home() {
        // setup takes the activity through create, start and resume; idle(0) then runs what those
        // steps posted.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return home;
    }

    @Test
    public void startCreatesTheGmHandlerAndHandsItToTheHelper() {
        // The handler exists before the body runs; its main class and the single screen it shows
        // ads on are pinned here.
        AdManager handler = (AdManager) AdSplashHelper.getHandler();
        assertEquals(com.magicfluids.MainActivity.class, handler.mainActivityClass);
        assertArrayEquals(new Class[]{com.magicfluids.MainActivity.class}, handler.showActivities);

        // With the handler cleared, initAds and showJrmlAd do nothing, and no slot is created even
        // after pending tasks run.
        AdSplashHelper.setHandler(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSplashHelper.initAds(activity);
        AdSplashHelper.showJrmlAd(activity);
        idle(0);
        assertNull(AdHolder.interstitialAd1);
        assertNull(AdHolder.nativeAd2);
    }

    @Test
    public void homeScreenPreloadsAndAfter30sLoadsTheRefreshingSlotsOnce() {
        MainActivity home = home();
        // These five slots are loaded as soon as the home screen is up.
        AdSlot[] preloaded = {AdHolder.interstitialAd1, AdHolder.nativeAd1, AdHolder.expressAd1,
                AdHolder.nativeAd3, AdHolder.expressAd4};
        for (AdSlot slot : preloaded) {
            assertTrue(slot.isLoaded());
        }
        assertNull(AdHolder.nativeAd2);
        // After 30 seconds a delayed job loads the six refreshing slots, and nativeAd2, null until
        // now, is among them.
        idle(30);
        AdSlot[] feeds = {AdHolder.nativeAd2, AdHolder.expressAd3, AdHolder.fullScreenAd3,
                AdHolder.expressAd2, AdHolder.fullScreenAd1, AdHolder.interstitialAd2};
        for (AdSlot slot : feeds) {
            assertTrue(slot.isLoaded());
        }
        // Running the init and show path again must keep the existing slot objects, which is
        // checked by identity.
        AdSplashHelper.initAds(home);
        AdSplashHelper.showJrmlAd(home);
        assertSame(preloaded[1], AdHolder.nativeAd1);
        assertSame(feeds[0], AdHolder.nativeAd2);
    }

    @Test
    public void homeScreenShowsTheTimedAdsAt3And5And7Seconds() {
        home();
        // The timed ads come 3, 5 and 7 seconds after the home screen opens; each step checks that
        // one dialog is showing and the next is not there yet.
        idle(3);
        assertTrue(AdHolder.fullScreenAd2.shownDialog.isShowing());
        assertNull(AdHolder.fullScreenAd4);
        idle(2);
        assertTrue(AdHolder.fullScreenAd4.shownDialog.isShowing());
        assertNull(AdHolder.expressAd4.shownDialog);
        idle(2);
        assertTrue(AdHolder.expressAd4.shownDialog.isShowing());
    }

    @Test
    public void homeScreenFillsItsSplashContainerWithANativeAdAt9Seconds() {
        MainActivity home = home();
        ViewGroup container = home.findViewById(R.id.app_splash_container);
        // At 8 seconds the splash container is still empty; the native ad arrives during the ninth
        // second.
        idle(8);
        assertEquals(0, container.getChildCount());
        idle(1);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void homeScreenRewardEntryShowsTheRewardAdAndGrantsOnClose() {
        MainActivity home = home();
        // The reward entry shows the interstitial at once with the reward off; only its dismissal,
        // after idle, turns the reward on, and the analytics agent has by then recorded both click
        // events in order.
        home.findViewById(R.id.reward_layout).performClick();
        assertTrue(AdHolder.interstitialAd1.shownDialog.isShowing());
        assertFalse(InterstitialAdManager.getInstance().rewardEnabled);
        AdHolder.interstitialAd1.shownDialog.dismiss();
        idle(0);
        assertTrue(InterstitialAdManager.getInstance().rewardEnabled);
        assertEquals("[reward_click, ad_free_click]", MobclickAgent.events.toString());
    }

    @Test
    public void lockScreensShowTheWideBannerAndTheFloatingBanner() {
        A1 first = Robolectric.buildActivity(A1.class).setup().get();
        idle(0);
        // The first lock screen puts one express ad in its feed container, leaves the background
        // container empty and loads the floating banner; a second lock screen then places that
        // banner in its background container.
        assertEquals(1, first.getFeedAdExpressContainer().getChildCount());
        RelativeLayout bg = first.findViewById(com.syyu.gg.ls.R.id.adContainer6Bg);
        assertEquals(0, bg.getChildCount());
        assertTrue(AdHolder.floatingBannerAd.isLoaded());

        A2 second = Robolectric.buildActivity(A2.class).setup().get();
        bg = second.findViewById(com.syyu.gg.ls.R.id.adContainer6Bg);
        assertEquals(1, bg.getChildCount());
    }

    @Test
    public void lifecycleIsForwardedToTheHandler() {
        AdManager handler = (AdManager) AdSplashHelper.getHandler();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The first screen's resume has made exactly one refresh.
        assertEquals(1, handler.refreshCount);
        idle(30);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second screen's resume moves the refreshing native slot to that screen.
        assertSame(second, AdHolder.nativeAd2.hostActivity);
        first.pause();
        // Pausing the first screen releases fullScreenAd1. Stopping it points nativeAd2 back at
        // the first screen while fullScreenAd3 stays loaded. Destroying it releases fullScreenAd3.
        assertFalse(AdHolder.fullScreenAd1.isLoaded());
        first.stop();
        assertSame(first.get(), AdHolder.nativeAd2.hostActivity);
        assertTrue(AdHolder.fullScreenAd3.isLoaded());
        first.destroy();
        assertFalse(AdHolder.fullScreenAd3.isLoaded());
    }

    @Test
    public void startRequestsTheSplashAd() {
        // The splash request is an intent for the splash activity that carries the splash
        // placement id under a fixed extra key, and a splash listener is registered with it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AdUnitIds.splashId, intent.getStringExtra("mPlacementId_splash_all"));
        assertNotNull(SplashAdManager.getInstance().getSplashListener());
    }
}
