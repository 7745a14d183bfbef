/*
 * Runs SplashActivity under Robolectric against the stubbed GroMore splash ad and checks what the
 * screen and the app's callback see. start() makes the request through SplashAdManager, takes the
 * activity start that the request causes, builds that activity and refreshes the shared fields
 * heard, controller, splash and box. Tests then move the main looper on with idle(): the stub's
 * load answers after 2 s and its countdown dismisses 5 s after the show. Each test asserts on the
 * loading view, the ad container's children, the callback order, the analytics events and whether
 * the screen is finishing.
 */
package com.peltetor.adlib.ads.platGM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMAdSdk;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.peltetor.adlib.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import ads.manager.AdUnitIds;
import ads.manager.SplashAdManager;
import lib.ads.core.sdk.AdResultCallback;
import lib.common.app.util.AdLogger;
import testing.AppTest;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {
    private static final String ID = AdUnitIds.splashId;
    /**
     * Callback names in the order they arrived; start() clears it, so each loop pass sees only its
     * own run.
     */
    private final List<String> heard = new ArrayList<>();
    private ActivityController<SplashActivity> controller;
    private SplashActivity splash;
    private ViewGroup box;

    /** Requests the splash as the app does and starts the screen that the request asks for. */
    private void start(String unitId, String scene) {
        Application app = RuntimeEnvironment.getApplication();
        // Drains any start left over from an earlier call, so the read below gets the activity
        // this request starts.
        shadowOf(app).getNextStartedActivity();
        heard.clear();
        SplashAdManager.getInstance().requestAd(app, unitId, new AdResultCallback() {
            @Override
            public void onAdLoaded() {
                heard.add("loaded");
            }

            @Override
            public void onAdDismiss() {
                heard.add("dismiss");
            }
        });
        // A null scene still puts the extra, with a null value; logoHiddenOnlyForKaSplash relies
        // on that case showing the logo.
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("scene", scene);
        // setup() runs create, start and resume; loadsAndShows shows the loading view is still
        // visible here, so the load is pending.
        controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        splash = controller.get();
        box = splash.findViewById(R.id.splash_ad_container);
    }

    private static void idle(int seconds) {
        // Runs every main-looper task due within the given time; the stub posts its load answer
        // 2000 ms ahead and its dismissal 5000 ms after a show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int visibility(int id) {
        return splash.findViewById(id).getVisibility();
    }

    @Test
    public void loadsAndShows() {
        start(ID, null);
        assertEquals(View.VISIBLE, visibility(R.id.mRootLoading));
        // Two seconds reach the stub's LOAD_MS of 2000, so its load answers and the ad is shown.
        idle(2);
        assertEquals(View.GONE, visibility(R.id.mRootLoading));
        assertEquals(1, box.getChildCount());
        assertEquals(Arrays.asList("loaded"), heard);
    }

    @Test
    public void logoHiddenOnlyForKaSplash() {
        start(ID, "kaSplash");
        assertEquals(View.GONE, visibility(R.id.logo_area));
        start(ID, null);
        assertEquals(View.VISIBLE, visibility(R.id.logo_area));
        assertNotNull(splash.findViewById(R.id.app_logo).getBackground());
    }

    @Test
    public void showReportsTheFormattedEcpm() {
        start(ID, null);
        idle(2);
        List<String> shows = MobclickAgent.events.stream().filter(e -> e.startsWith("ad_show "))
                .collect(Collectors.toList());
        assertEquals(1, shows.size());
        // networkId=99 and ecpm=12.50 come from the stub: NETWORK_ID is 99 and PRICE_CENTS is
        // 1250, which formatEcpm turns into 1250 / 100 = "12.50".
        for (String field : new String[]{"networkId=99", "adUnitId=" + ID, "ritId=" + ID, "eventType=4", "ecpm=12.50"}) {
            assertTrue(shows.get(0), shows.get(0).contains(field));
        }
    }

    @Test
    public void skipOrCountdownEndsTheScreen() {
        for (boolean skip : new boolean[]{true, false}) {
            start(ID, null);
            idle(2);
            if (skip) {
                // the placeholder's skip control
                ((ViewGroup) box.getChildAt(0)).getChildAt(1).performClick();
            } else {
                // Six more seconds pass the stub's 5000 ms countdown, whose task calls
                // onAdDismiss.
                idle(6);
            }
            assertEquals(Arrays.asList("loaded", "dismiss"), heard);
            assertEquals(0, box.getChildCount());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void loadFailureEndsAtOnce() {
        AdLogger.setEnabled(true);
        // "" makes a loaded SDK fail with 40002; ID with the SDK context cleared fails with 40001,
        // because the stub checks initialisation first.
        for (String unitId : new String[]{"", ID}) {
            if (!unitId.isEmpty()) {
                GMAdSdk.context = null;
            }
            start(unitId, null);
            idle(2);
            assertEquals(Arrays.asList("dismiss"), heard);
            assertTrue(splash.isFinishing());
        }
        // 20000 ms is longer than the slot's timeout, so the stub posts onAdLoadTimeout instead;
        // idle(10) shows that timeout is at most 10 s. AppTest puts loadMs back after the test.
        GMSplashAd.loadMs = 20000;
        start(ID, null);
        idle(10);
        assertEquals(View.GONE, visibility(R.id.mRootLoading));
        assertEquals(Arrays.asList("dismiss"), heard);
        assertTrue(splash.isFinishing());
        // The prefix matches 40001 and 40002 alike; 2 counts the two loop passes, because the
        // timeout run reports a timeout, not a load failure.
        assertEquals(2, ShadowLog.getLogsForTag("SplashActivity").stream()
                .filter(l -> l.msg.startsWith("onSplashAdLoadFail: 4000")).count());
    }

    @Test
    public void notReadyLoadsOnceMoreThenShows() throws Exception {
        start(ID, null);
        Field ad = SplashActivity.class.getDeclaredField("mTTSplashAd");
        ad.setAccessible(true);
        // Each answer finds in the screen an ad that loaded nothing, so is not ready.
        GMSplashAd stale = new GMSplashAd(splash, ID);
        // Swapped in before the load answers, so the answer finds an ad that is not ready; the
        // activity loads again, keeps loading visible and holds a new ad.
        ad.set(splash, stale);
        idle(2);
        assertEquals(View.VISIBLE, visibility(R.id.mRootLoading));
        assertNotSame(stale, ad.get(splash));
        // The second not-ready answer leads to a show rather than a third load, so the field stays
        // the same and the stub's show adds a placeholder.
        ad.set(splash, stale);
        idle(2);
        assertSame(stale, ad.get(splash));
        assertEquals(1, box.getChildCount());
    }

    @Test
    public void showFailureLoadsOnceMoreThenEnds() {
        for (boolean shows : new boolean[]{false, true}) {
            start(ID, null);
            ViewGroup root = (ViewGroup) box.getParent();
            // No container on screen: the show fails.
            root.removeView(box);
            // The detached container makes the stub report onAdShowFail; the activity loads again
            // and keeps the loading view up.
            idle(2);
            assertEquals(View.VISIBLE, visibility(R.id.mRootLoading));
            if (shows) {
                // Reattached before the retry answers, so the second show succeeds; without it the
                // second failure ends the screen with a dismiss.
                root.addView(box);
            }
            idle(2);
            assertEquals(shows ? 1 : 0, box.getChildCount());
            assertEquals(!shows, splash.isFinishing());
            assertEquals(!shows, heard.contains("dismiss"));
        }
    }

    @Test
    public void stoppedScreenFinishesOnResumeAndItsAdGoesWithIt() {
        start(ID, null);
        idle(2);
        // Stopping alone does not end the screen.
        controller.pause().stop();
        assertFalse(splash.isFinishing());
        // Coming back after a stop is what finishes it.
        controller.restart().resume();
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();
        // Past the 5 s countdown, heard still holds exactly one dismiss.
        idle(6);
        assertEquals(Arrays.asList("loaded", "dismiss"), heard);
    }
}
