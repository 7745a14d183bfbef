/*
 * Checks InterstitialAdManager's two 2000 ms intervals on one activity. Within the load interval a
 * load does nothing unless its last argument is true, and after the interval it loads again. A
 * second showRewardAd inside the show interval opens no new dialog, and one after it does.
 * AdHolder.interstitialAd1 is cleared between steps, so a non-null value proves a fresh load.
 */
package lib.ad.core.manager;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import com.lorrero.lwp.AppCase;

import lib.ads.core.AdHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The interstitial manager's intervals. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest extends AppCase {

    @Test
    public void loadsAndRewardShowsKeepTheirIntervals() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        manager.setIntervals(2000, 2000);
        manager.load(screen, 0, false);
        idleFor(0);
        AdHolder.interstitialAd1 = null;
        // Inside the interval, so interstitialAd1 stays null.
        manager.load(screen, 0, false);
        idleFor(0);
        assertNull(AdHolder.interstitialAd1);
        // true bypasses the interval and loads at once.
        manager.load(screen, 0, true);
        idleFor(0);
        assertNotNull(AdHolder.interstitialAd1);
        AdHolder.interstitialAd1 = null;
        idleFor(2000);
        manager.load(screen, 0, false);
        idleFor(0);
        assertNotNull(AdHolder.interstitialAd1);

        manager.showRewardAd();
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.dismiss();
        // Reloaded, so a refused show can only come from the interval, not from a missing ad.
        AdHolder.interstitialAd1.load();
        idleFor(0);
        manager.showRewardAd();
        assertSame(ad, ShadowDialog.getLatestDialog());
        idleFor(2000);
        manager.showRewardAd();
        assertNotSame(ad, ShadowDialog.getLatestDialog());
    }
}
