/*
 * Starts each of nine ActivityLsBase screens as a plain activity start and checks where their ads
 * land. The checks cover two things: that AdPolicy.config's feed and background flags decide
 * whether those containers fill, and that one back press removes the ad before a second one closes
 * the screen. They also cover that pause and resume reach BdAdMgr and that destroy empties the ad
 * container, and that close() writes one log line and finishes. AppTest resets the statics after
 * each test, so floating-ad and config state carry over only within one test.
 */
package com.solsazo.ads.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import app.base.screen.config.ScreenConfig;

import com.cml.cmlib.bdad.BdAdMgr;
import com.syyu.gg.ls.R;
import com.syyu.lc.tacc.ActivityLsBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import lib.common.app.util.AdLogger;
import lib.policy.app.config.AdPolicy;
import testing.AppTest;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest extends AppTest {
    private static final List<Class<? extends ActivityLsBase>> SCREENS = Arrays.asList(
            A1.class, A2.class, A3.class, A4.class, A5.class, A6.class, A7.class, A8.class, A9.class);

    /** Starts the screen as the lock-screen SDK does: a plain activity start. */
    private static ActivityController<? extends ActivityLsBase> start(Class<? extends ActivityLsBase> cls) {
        ActivityController<? extends ActivityLsBase> controller = Robolectric.buildActivity(cls,
                new Intent(RuntimeEnvironment.getApplication(), cls)).setup();
        // Runs the tasks posted during setup, so ads put in place asynchronously are there before
        // the caller counts them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static int ads(Activity screen, int id) {
        // Throws ClassCastException if the id names a view that is not a ViewGroup.
        return ((ViewGroup) screen.findViewById(id)).getChildCount();
    }

    private static void back(Activity screen) {
        // Android's Activity acts on back only on a key up that follows a tracked key down, so
        // both events are sent.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void eachScreenOpensWithItsAds() {
        for (Class<? extends ActivityLsBase> cls : SCREENS) {
            ActivityLsBase screen = start(cls).get();
            assertEquals(cls.getSimpleName(), 1, ads(screen, R.id.adContainer));
            assertEquals(cls.getSimpleName(), 1, screen.getFeedAdExpressContainer().getChildCount());
            assertEquals(ScreenConfig.Type.LOCK_SCREEN, screen.getDefaultType());
        }
    }

    @Test
    public void feedAndBgAdsFollowTheConfig() {
        // The first screen loads the floating ad; the later ones show it at once.
        start(A1.class);
        // Bit 0 sets the feed flag and bit 1 sets the background flag; for example, flags = 2
        // expects no feed ad and one background ad (2 >> 1 = 1).
        for (int flags = 0; flags < 4; flags++) {
            AdPolicy.config.feedAdEnabled = (flags & 1) != 0;
            AdPolicy.config.bgAdEnabled = (flags & 2) != 0;
            ActivityLsBase screen = start(A2.class).get();
            assertEquals(flags & 1, screen.getFeedAdExpressContainer().getChildCount());
            assertEquals(flags >> 1, ads(screen, R.id.adContainer6Bg));
        }
    }

    @Test
    public void backClosesTheAdBeforeTheScreen() {
        ActivityLsBase screen = start(A1.class).get();
        back(screen);
        // The first back removes the ad from its container but leaves the screen open.
        assertEquals(0, ads(screen, R.id.adContainer));
        assertFalse(screen.isFinishing());
        back(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lifecycleGoesOnToTheAdManager() {
        ActivityController<? extends ActivityLsBase> controller = start(A1.class);
        controller.pause();
        assertTrue(BdAdMgr.getInstance().paused);
        controller.resume();
        assertFalse(BdAdMgr.getInstance().paused);
        controller.pause().stop().destroy();
        // Destroying the screen also empties its ad container.
        assertEquals(0, ads(controller.get(), R.id.adContainer));
    }

    @Test
    public void closeLogsAndFinishes() {
        AdLogger.setEnabled(true);
        ActivityLsBase screen = start(A1.class).get();
        screen.close();
        assertTrue(screen.isFinishing());
        // AdLogger must be enabled for close() to log; exactly one line is expected under the tag
        // "A1".
        assertEquals(1, ShadowLog.getLogsForTag("A1").size());
    }
}
