/*
 * Gives every app test one @After hook that puts static state back after each test, because
 * Robolectric reuses the loaded classes across tests. Fields set by SplashActivityTest and
 * LockScreensTest, such as GMSplashAd.loadMs, AdPolicy.config, the SDK contexts, the ad holders
 * and the analytics counters, go back to their starting values, so tests pass in any order. The
 * hook runs after each subclass test with no call needed.
 */
package testing;

import ads.manager.SplashAdManager;

import com.bytedance.msdk.api.v2.GMAdSdk;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.cml.cmlib.bdad.BdAdMgr;
import com.magicfluids.Settings;
import com.syyu.lc.lsg.LsSdkMgr;
import com.umeng.analytics.MobclickAgent;

import lib.ad.core.manager.AdSplashHelper;
import lib.ad.core.manager.InterstitialAdManager;
import lib.ads.core.AdHolder;
import lib.common.app.ads.AdConfigManager;
import lib.common.app.config.model.AdConfig;
import lib.common.app.sdk.SdkInitializer;
import lib.policy.app.config.AdPolicy;

import org.junit.After;

/**
 * Base of the app's tests. Robolectric creates MyApplication before each test, but static state
 * lives on between tests of one run: after each test it is put back as a fresh process has it.
 */
public abstract class AppTest {

    @After
    public void resetStatics() {
        // A fresh AdConfig holds the defaults that ConfigRulesTest checks, with feed and
        // background ads on.
        AdPolicy.config = new AdConfig();
        SdkInitializer.context = null;
        SdkInitializer.initialized = false;
        // Clearing the context makes the stub's isInitialized() false until the app starts the SDK
        // again.
        GMAdSdk.context = null;
        // loadFailureEndsAtOnce sets 20000 ms; without this reset, later splash loads would time
        // out.
        GMSplashAd.loadMs = GMSplashAd.LOAD_MS;
        AdConfigManager.getInstance().handler = null;
        AdSplashHelper.handler = null;
        AdSplashHelper.splashContainer = null;
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        manager.rewardEnabled = false;
        // -1 for both times, as a fresh process has them, so the next test's first load and show
        // are not held back by an interval.
        manager.lastLoadTime = -1;
        manager.lastShowTime = -1;
        manager.activity = null;
        AdHolder.interstitialAd1 = null;
        AdHolder.interstitialAd2 = null;
        AdHolder.nativeAd1 = null;
        AdHolder.nativeAd2 = null;
        AdHolder.nativeAd3 = null;
        AdHolder.expressAd1 = null;
        AdHolder.expressAd2 = null;
        AdHolder.expressAd3 = null;
        AdHolder.expressAd4 = null;
        AdHolder.fullScreenAd1 = null;
        AdHolder.fullScreenAd2 = null;
        AdHolder.fullScreenAd3 = null;
        AdHolder.fullScreenAd4 = null;
        AdHolder.bannerAd1 = null;
        AdHolder.bannerAd2 = null;
        AdHolder.floatingBannerAd = null;
        SplashAdManager.getInstance().splashListener = null;
        MobclickAgent.context = null;
        MobclickAgent.resumed = 0;
        MobclickAgent.paused = 0;
        // Cleared so the next test's count of ad_show events starts at zero.
        MobclickAgent.events.clear();
        BdAdMgr.getInstance().onDestroy();
        BdAdMgr.getInstance().paused = false;
        LsSdkMgr.terminated = false;
        // A new Settings object replaces the one the last test may have changed.
        Settings.LWPCurrent = new Settings();
    }
}
