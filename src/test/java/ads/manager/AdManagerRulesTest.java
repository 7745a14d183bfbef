/*
 * Checks the timing and state rules of the ad manager's show, refresh, banner and reward paths,
 * using the handler that exists before each test runs. Each test has a plain host activity and an
 * AdCallback that appends each event name to a buffer, so a test checks the exact sequence of
 * callbacks as text. Time moves only when idle advances the main looper, which keeps the
 * countdowns exact.
 */
package ads.manager;

import static ads.manager.AdJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.RelativeLayout;

import com.lorrero.lwp.MainActivity;
import com.magicfluids.SettingsActivity;

import app.settings.Preset;
import app.settings.PresetStore;
import lib.ad.core.manager.AdSplashHelper;
import lib.ad.core.manager.AppIconProvider;
import lib.ads.core.AdHolder;
import lib.ads.core.sdk.AdCallback;
import lib.ads.core.sdk.RewardListener;
import lib.ads.core.sdk.model.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testing.AppTest;

/**
 * The rules the ad manager rests on, through the handler the program created.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerRulesTest extends AppTest {
    /**
     * Field initialisers run for each test instance, so every test method gets a new host activity
     * and an empty buffer but the same handler.
     */
    final AdManager handler = (AdManager) AdSplashHelper.getHandler();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final StringBuilder events = new StringBuilder();

    /**
     * Each callback appends its name and a space; for example, a close followed by an error reads
     * "close error ".
     */
    final AdCallback caller = new AdCallback() {
        @Override
        public void onAdDismissed() {
            events.append("dismissed ");
        }

        @Override
        public void onAdReady() {
            events.append("ready ");
        }

        @Override
        public void onAdError(AdError adError) {
            events.append("error ");
        }

        @Override
        public void onClose() {
            events.append("close ");
        }
    };

    @Test
    public void aShownAdClosesOnItsDismissalNotTheTimeoutAndAReadyAfterAShowIsIgnored() {
        // Applies the same rules to the three timed show paths, each tied to its own slot:
        // interstitial to fullScreenAd2, full-screen to fullScreenAd4 and express to expressAd4.
        for (int i = 0; i < 3; i++) {
            events.setLength(0);
            if (i == 0) {
                handler.showInterstitial(activity, caller);
            } else if (i == 1) {
                handler.showFullScreenAd(activity, caller);
            } else {
                handler.showExpressAd(activity, caller);
            }
            AdSlot slot = i == 0 ? AdHolder.fullScreenAd2 : i == 1 ? AdHolder.fullScreenAd4 : AdHolder.expressAd4;
            // The slot's callback is kept so a ready can be fired on it after the show is over.
            AdCallback slotCallback = slot.callback;
            // 11 seconds is past the point where an unshown ad's countdown fires, which the next
            // test places 9 to 11 seconds after the show; a shown ad must not close on it, so
            // nothing is recorded.
            idle(11);
            assertTrue(slot.shownDialog.isShowing());
            assertEquals("", events.toString());
            // Dismissing the shown dialog sends the single close, and 20 more seconds add nothing.
            slot.shownDialog.dismiss();
            idle(20);
            assertEquals("close ", events.toString());

            // A reload followed by a ready on the kept callback must not show again, because this
            // show has already been used.
            slot.load();
            idle(0);
            slotCallback.onAdReady();
            assertNull(slot.shownDialog);
        }
    }

    @Test
    public void withNoAdShownTheLatestCountdownSendsOnCloseOnceAtItsTimeout() {
        // A host that is finishing drops the ready ad.
        activity.finish();
        // The host is finishing, so ready ads are dropped and only countdowns can end the show.
        // The second show at 5 s replaces the first: the first countdown would have fired by 11 s,
        // yet nothing appears at 14 s. The single close comes between 14 and 16 s, which is 9 to
        // 11 s after the second show.
        handler.showInterstitial(activity, caller);
        idle(5);
        handler.showFullScreenAd(activity, caller);
        idle(9);
        assertEquals("", events.toString());
        idle(2);
        assertEquals("close ", events.toString());
        idle(20);
        assertEquals("close ", events.toString());
    }

    @Test
    public void anErrorSuppressesTheTimeoutAndALaterReady() {
        handler.showFullScreenAd(activity, caller);
        // An error on the slot's callback is reported at once, and the pending timeout then sends
        // nothing; the slot ends loaded but without a dialog.
        AdHolder.fullScreenAd4.callback.onAdError(new AdError(3, "no fill"));
        idle(20);
        assertEquals("error ", events.toString());
        assertTrue(AdHolder.fullScreenAd4.isLoaded());
        assertNull(AdHolder.fullScreenAd4.shownDialog);
    }

    @Test
    public void refreshAdsReloadsOnEach25thCallOnly() {
        AdSplashHelper.initAds(activity);
        idle(0);
        // Counting continues from the refreshes already made, and only calls whose running number
        // is a multiple of 25 reload; for example, calls 25 and 50 load nativeAd1, while every
        // other call leaves it released.
        for (int call = handler.refreshCount + 1; call <= 50; call++) {
            AdHolder.nativeAd1.release();
            handler.refreshAds();
            idle(0);
            assertEquals(call % 25 == 0, AdHolder.nativeAd1.isLoaded());
        }
    }

    @Test
    public void bottomBannerShowsIntoTheSavedContainerOnTheFirstReadyAfterShowBannerAd() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        RelativeLayout container = new RelativeLayout(activity);
        // The container passed here is kept, and the home screen's next resume places the banner
        // in it once.
        handler.showBannerAd(home.get(), container, null);
        home.pause().resume();
        idle(0);
        assertEquals(1, container.getChildCount());
        // After that first placement, a new load's ready no longer puts the banner into the
        // emptied container.
        container.removeAllViews();
        AdHolder.bannerAd1.load();
        idle(0);
        assertEquals(0, container.getChildCount());
        // Pausing the screen pauses the banner, and stopping it clears the banner listener.
        home.pause();
        assertTrue(AdHolder.bannerAd1.paused);
        home.stop();
        assertNull(AdHolder.bannerAd1.bannerListener);
    }

    @Test
    public void positionBannerMovesACompactBannerAndShrinksAWideOne() {
        // compact is positioned with the floating banner that initFloatingBanner sets up; wide is
        // positioned after that banner is replaced by a BannerAd built here.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout compact = new RelativeLayout(activity);
        AdSplashHelper.initFloatingBanner(activity);
        handler.positionBanner(activity, compact);
        // A compact banner is only moved: its x becomes the screen width minus 110 dp, and its
        // scale stays 1.
        assertEquals(width - AppIconProvider.dpToPx(activity, 110), compact.getX(), 0);
        assertEquals(1, compact.getScaleX(), 0);

        RelativeLayout wide = new RelativeLayout(activity);
        AdHolder.floatingBannerAd = new BannerAd(activity, "1", 1, false, 0, 0, 0, 0, 0);
        handler.positionBanner(activity, wide);
        // A wide banner is scaled to 100 dp across the screen width. At 320 px wide and density 1,
        // scaleX is 100/320 = 0.3125 and scaleY is 0.64 × 0.3125 = 0.2. x is half the leftover
        // width less 10 dp, (320−100)/2 − 10 = 100, and y is −245/2 = −122 by integer division.
        // The background turns white.
        float scale = AppIconProvider.dpToPx(activity, 100) / (float) width;
        assertEquals(scale, wide.getScaleX(), 1e-6);
        assertEquals(0.64f * scale, wide.getScaleY(), 1e-6);
        assertEquals((int) ((width - AppIconProvider.dpToPx(activity, 100)) / 2f)
                - AppIconProvider.dpToPx(activity, 10), wide.getX(), 0);
        assertEquals(-(int) (AppIconProvider.dpToPx(activity, 309) - AppIconProvider.dpToPx(activity, 64)) / 2,
                wide.getY(), 0);
        assertEquals(Color.WHITE, ((ColorDrawable) wide.getBackground()).getColor());
    }

    @Test
    public void showRewardAdToastsAndLoadsWhenNothingIsLoaded() {
        AdSplashHelper.initAds(activity);
        idle(0);
        // With interstitialAd1 released, showRewardAd shows a toast at once and starts a load; it
        // shows no dialog and never calls the listener, even after the load.
        AdHolder.interstitialAd1.release();
        handler.showRewardAd(activity, null, new RewardListener() {
            @Override
            public void onAdShow() {
                events.append("show ");
            }

            @Override
            public void onAdFail(AdError adError, String message) {
                events.append("fail ");
            }

            @Override
            public void onAdClose() {
                events.append("close ");
            }
        });
        assertEquals("暂无广告位,请稍后再试。", ShadowToast.getTextOfLatestToast());
        idle(0);
        assertTrue(AdHolder.interstitialAd1.isLoaded());
        assertNull(AdHolder.interstitialAd1.shownDialog);
        assertEquals("", events.toString());
    }

    @Test
    public void aWatchedRewardUnlocksAndAFailedOneDoesNot() {
        AdSplashHelper.initAds(activity);
        idle(0);
        // Reaches the reward path the way a user does: the settings screen's watch-ad dialog for
        // preset 12, through its neutral button.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String name = Preset.PRESETS.get(12).name;
        settings.controller.showWatchAdDialog(12);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        // A failure sent to the reward listener leads to the failure toast after a short delay and
        // leaves the preset locked.
        AdHolder.interstitialAd1.rewardListener.onAdFail(new AdError(5, "no fill"), "no fill");
        idle(1);
        assertEquals("解锁失败", ShadowToast.getTextOfLatestToast());
        assertFalse(PresetStore.isUnlocked(settings, name));

        settings.controller.showWatchAdDialog(12);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        // Dismissing the shown ad counts as watched: a success dialog appears and the preset is
        // stored as unlocked.
        AdHolder.interstitialAd1.shownDialog.dismiss();
        idle(1);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("解锁成功!", org.robolectric.Shadows.shadowOf(result).getTitle());
        assertTrue(PresetStore.isUnlocked(settings, name));
    }
}
