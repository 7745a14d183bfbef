/*
 * Drives a fixed set of ad slots kept in static AdHolder fields. Each load or preload method
 * creates its slot only while the field is null, and only when its unit id from AdUnitIds is
 * non-null unless the id is written in place, so later calls reuse the same object. The show
 * methods take a slot, show a cached ad or start a load, and wrap the caller's AdCallback so that
 * dismissal, an error or a 10-second countdown ends the request. Lifecycle hooks match activities
 * by simple class name, ignoring case, to repoint hostActivity references and to resume, pause or
 * detach the bottom banner. refreshAds reloads every existing slot on each 25th call.
 */
package ads.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.stetho.Stetho;
import com.peltetor.adlib.R;

import lib.ads.core.AdHolder;
import lib.ads.core.sdk.AdCallback;
import lib.ads.core.sdk.AdResultCallback;
import lib.ad.core.manager.AdSplashHelper;
import lib.ad.core.manager.AppIconProvider;
import lib.ads.core.sdk.BannerAdListener;
import lib.ads.core.sdk.RewardListener;
import lib.ads.core.sdk.api.AdEventHandler;
import lib.ads.core.sdk.model.AdError;
import lib.common.app.sdk.SdkInitializer;
import lib.common.app.util.AdLogger;
import lib.common.app.util.ChannelUtil;

/**
 * 应用广告管理器，负责管理各类广告的加载、展示、刷新及与 Activity 生命周期的联动。
 *
 * <p>核心功能：</p>
 * <ul>
 *   <li>广告预加载</li>
 *   <li>浮动横幅/吸底横幅广告展示</li>
 *   <li>原生 / 插屏 / 激励视频 / 全屏视频广告</li>
 *   <li>信息流模板广告</li>
 *   <li>Activity 生命周期联动（暂停/恢复/停止）</li>
 *   <li>统一广告位刷新（计数达到阈值后全量刷新）</li>
 *   <li>全屏模板广告超时保护</li>
 * </ul>
 */
public class AdManager implements AdEventHandler {

    // ==================== 字段 ====================

    /** 主 Activity 类，用于识别宿主页面以联动广告生命周期。 */
    public Class mainActivityClass;

    /** 联动吸底横幅广告的 Activity 列表。 */
    public Class[] showActivities;
    /** 隐藏列表中的 Activity 列表。 */
    public Class[] hideActivities;

    // --- 回调引用 ---
    public RelativeLayout bannerContainer;
    /**
     * Holds the container from the latest showFloatingBanner call, overwritten on each call,
     * including calls where nothing is shown yet.
     */
    public RelativeLayout floatingBannerContainer;
    /**
     * Created on the first countdown start and then shared by all three countdowns.
     */
    public Handler handler;
    /**
     * Holds the one pending countdown Runnable. It is set to null by any of the three cancel
     * methods, so at most one countdown is queued at a time.
     */
    public Runnable timerTask;
    /**
     * Each caller callback is set to null after onClose is delivered. A later dismissal, close or
     * timeout then finds null and reports nothing more to that caller.
     */
    public AdCallback fullScreenCallback;
    public AdCallback interstitialCallback;
    public AdCallback expressCallback;
    /**
     * Set by showBannerAd when bannerAd1 did not exist yet. The resume listener in
     * bindBannerListener shows into bannerContainer only while this is true, and then clears it.
     */
    public boolean bannerPending = false;
    /**
     * showBannerAd resets this flag and releaseBanner sets it, so initBanner is requested at most
     * once from releaseBanner between two showBannerAd calls.
     */
    public boolean bannerShown = false;

    // --- 全屏广告超时保护 ---
    public int elapsedSeconds = 0;
    /**
     * This is the limit for elapsedSeconds. The countdown task runs once immediately and then
     * every 1000 ms. With 10, runs at roughly 0 to 9 s raise elapsedSeconds from 0 to 10, and the
     * run at about 10 s times out.
     */
    public int timeoutSeconds = 10;
    /**
     * Each countdown run checks this first, so a run that still executes after cancellation does
     * nothing.
     */
    public boolean timerStopped = false;
    /**
     * These are per-request flags for the three timed show methods, and each show method resets
     * its own pair. Each ...Failed flag is read only by the timeout branch of its matching
     * countdown.
     */
    public boolean fullScreenClosed = false;
    public boolean fullScreenFailed = false;
    public boolean interstitialClosed = false;
    public boolean interstitialFailed = false;
    public boolean expressClosed = false;
    public boolean expressFailed = false;

    // --- 广告位定时刷新 ---
    public int refreshCount = 0;

    // ==================== 初始化 ====================

    /**
     * 初始化广告 SDK，在 Application#onCreate 中调用。
     *
     * @param app 应用实例
     * @param mainClass 主 Activity 的 Class，用于识别宿主页面
     */
    @Override
    public void initialize(Application app, Class mainClass) {
        // updateActivityRefs and onActivityStopped skip repointing while this is null, so nothing
        // is repointed before initialize runs.
        mainActivityClass = mainClass;
        // Stetho is set up with defaults on the application before the ad SDK is initialised.
        Stetho.initializeWithDefaults(app);
        SdkInitializer.init(app);
        AdLogger.log("App", "App-->onCreate-0<TTAdManagerHolder.init");
    }

    /**
     * 设置隐藏列表中的 Activity 类。
     *
     * @param excluded Activity 类数组
     */
    @Override
    public void setExcludedActivities(Class[] excluded) {
        // isInHideList compares activity simple names against this array, which is stored as
        // given.
        hideActivities = excluded;
    }

    // ==================== 预加载 ====================

    /**
     * 预加载广告缓存。
     *
     * @param host 宿主 Activity
     */
    @Override
    public void preloadAds(Activity host) {
        // In the preload methods, load() sits inside the creation check. A second call therefore
        // does nothing for a slot that already exists.
        if (AdHolder.interstitialAd1 == null) {
            // showRewardAd uses this slot. It stays null until preloadAds has run.
            AdHolder.interstitialAd1 = new InterstitialAd(host, "947612672", true, false);
            AdHolder.interstitialAd1.load();
        }
        String nativeAdCode1 = AdUnitIds.nativeId1;
        // A null unit id leaves the slot null. The show, refresh and lifecycle code test each slot
        // for null before use.
        if (nativeAdCode1 != null && AdHolder.nativeAd1 == null) {
            AdHolder.nativeAd1 = new NativeAd(host, nativeAdCode1);
            AdHolder.nativeAd1.load();
        }
        String expressAdCode1 = AdUnitIds.expressId1;
        if (expressAdCode1 != null && AdHolder.expressAd1 == null) {
            AdHolder.expressAd1 = new ExpressAd(host, expressAdCode1, true, true, false);
            AdHolder.expressAd1.load();
        }
    }

    /**
     * 预加载模板信息流广告。
     *
     * @param host 宿主 Activity
     */
    @Override
    public void preloadExpressAds(Activity host) {
        // expressAd4 is created here and is the slot showExpressAd reads.
        String nativeAdCode3 = AdUnitIds.nativeId3;
        if (nativeAdCode3 != null && AdHolder.nativeAd3 == null) {
            AdHolder.nativeAd3 = new NativeAd(host, nativeAdCode3);
            AdHolder.nativeAd3.load();
        }
        String expressAdCode4 = AdUnitIds.expressId4;
        if (expressAdCode4 != null && AdHolder.expressAd4 == null) {
            AdHolder.expressAd4 = new ExpressAd(host, expressAdCode4, true, true, true);
            AdHolder.expressAd4.load();
        }
    }

    /**
     * 加载 Feed 流广告，自动设置定时刷新策略。
     *
     * @param host 宿主 Activity
     */
    @Override
    public void loadFeedAds(Activity host) {
        // Each auto-refreshing slot gets its refresh policy, the autoRefresh flag and start()
        // before its first load(). loadFeedAdsExtra uses the same order.
        String nativeAdCode2 = AdUnitIds.nativeId2;
        if (nativeAdCode2 != null && AdHolder.nativeAd2 == null) {
            AdHolder.nativeAd2 = new NativeAd(host, nativeAdCode2);
            AdHolder.nativeAd2.setRefreshPolicy(new int[]{10, 120}, 120);
            AdHolder.nativeAd2.autoRefresh = true;
            AdHolder.nativeAd2.start();
            AdHolder.nativeAd2.load();
        }
        String expressAdCode3 = AdUnitIds.expressId3;
        if (expressAdCode3 != null && AdHolder.expressAd3 == null) {
            AdHolder.expressAd3 = new ExpressAd(host, expressAdCode3, true, true, true);
            AdHolder.expressAd3.setRefreshPolicy(new int[]{12, 120}, 120);
            AdHolder.expressAd3.autoRefresh = true;
            AdHolder.expressAd3.start();
            AdHolder.expressAd3.load();
        }
        if (AdHolder.fullScreenAd3 == null) {
            // This uses the same unit id as fullScreenAd4 in loadFullScreenAd, but it is a
            // separate object with its own refresh policy. onDestroy releases it.
            AdHolder.fullScreenAd3 = new FullScreenAd(host, "947598588", true, true);
            AdHolder.fullScreenAd3.setRefreshPolicy(new int[]{12, 150}, 150);
            AdHolder.fullScreenAd3.autoRefresh = true;
            AdHolder.fullScreenAd3.start();
            AdHolder.fullScreenAd3.load();
        }
    }

    /**
     * 加载浮动横幅广告，并设置自动刷新。
     *
     * @param host 宿主 Activity
     */
    @Override
    public void loadFloatingBanner(Activity host) {
        String floatingBannerCode = AdUnitIds.floatingBannerId;
        if (floatingBannerCode != null && AdHolder.floatingBannerAd == null) {
            // The padding and screen width are computed only when the slot is first created.
            int paddingPx = AppIconProvider.dpToPx(host, 10.0F);
            int screenWidth = host.getResources().getDisplayMetrics().widthPixels;
            // The 100 and 64 here are the same figures positionBanner converts from dp for the
            // floating container's width and height.
            AdHolder.floatingBannerAd = new BannerAd(host, floatingBannerCode, 2, true, 100, 64, screenWidth, 340, paddingPx);
            AdHolder.floatingBannerAd.setRefreshPolicy(new int[]{30}, 30);
            AdHolder.floatingBannerAd.start();
            AdHolder.floatingBannerAd.setAutoRefresh(true);
        }
        // Unlike the preload methods, load() runs on every call here, including calls where the
        // slot already existed. Each call therefore asks for a new ad.
        BannerAd bannerAd = AdHolder.floatingBannerAd;
        if (bannerAd != null) {
            bannerAd.load();
        }
    }

    /**
     * 加载横幅广告 bannerAd2。
     *
     * @param host 宿主 Activity
     */
    public void loadBanner(Activity host) {
        String bannerAdCode = AdUnitIds.bannerId;
        if (bannerAdCode != null && AdHolder.bannerAd2 == null) {
            int paddingPx = AppIconProvider.dpToPx(host, 20.0F);
            int screenWidth = host.getResources().getDisplayMetrics().widthPixels;
            // The wide banner is the screen width minus the 20 dp padding. For example,
            // widthPixels 1080 with paddingPx 60 gives adWidth 1020. The bottom banner instead
            // uses the full width.
            int adWidth = host.getResources().getDisplayMetrics().widthPixels - paddingPx;
            AdHolder.bannerAd2 = new BannerAd(host, bannerAdCode, 1, true, adWidth, 0,
                    screenWidth, 340, paddingPx);
            AdHolder.bannerAd2.setAutoRefresh(true);
        }
        BannerAd bannerAd = AdHolder.bannerAd2;
        if (bannerAd != null) {
            bannerAd.load();
        }
    }

    /**
     * 加载吸底横幅广告 bannerAd1。
     *
     * @param host 宿主 Activity
     */
    @Override
    public void loadBottomBanner(Activity host) {
        // The bottom banner is created whatever AdUnitIds holds, because its unit id is written in
        // place.
        if (AdHolder.bannerAd1 == null) {
            int paddingPx = AppIconProvider.dpToPx(host, 10.0F);
            int screenWidth = host.getResources().getDisplayMetrics().widthPixels;
            int adWidth = host.getResources().getDisplayMetrics().widthPixels;
            AdHolder.bannerAd1 = new BannerAd(host, "947598587", 1, true, adWidth, 0, screenWidth, 340, paddingPx);
            AdHolder.bannerAd1.setAutoRefresh(true);
        }
        BannerAd bannerAd = AdHolder.bannerAd1;
        if (bannerAd != null) {
            // As with the floating banner, every call loads again, whether or not the slot was
            // new.
            bannerAd.load();
        }
    }

    /**
     * 加载其余带自动刷新的广告位。
     *
     * @param host 宿主 Activity
     */
    @Override
    public void loadFeedAdsExtra(Activity host) {
        String expressAdCode2 = AdUnitIds.expressId2;
        if (expressAdCode2 != null && AdHolder.expressAd2 == null) {
            AdHolder.expressAd2 = new ExpressAd(host, expressAdCode2, true, true, false);
            AdHolder.expressAd2.setRefreshPolicy(new int[]{60, 300}, 300);
            AdHolder.expressAd2.autoRefresh = true;
            AdHolder.expressAd2.start();
            AdHolder.expressAd2.load();
        }
        if (AdHolder.fullScreenAd1 == null) {
            // fullScreenAd1 and fullScreenAd2 from loadInterstitial share a unit id but are
            // separate slots. Only fullScreenAd1 gets a refresh policy, and onPause releases it.
            AdHolder.fullScreenAd1 = new FullScreenAd(host, "947598589", true, false);
            AdHolder.fullScreenAd1.setRefreshPolicy(new int[]{60, 210}, 210);
            AdHolder.fullScreenAd1.autoRefresh = true;
            AdHolder.fullScreenAd1.start();
            AdHolder.fullScreenAd1.load();
        }
        String interstitialCode = AdUnitIds.interstitialId;
        if (interstitialCode != null && AdHolder.interstitialAd2 == null) {
            AdHolder.interstitialAd2 = new InterstitialAd(host, interstitialCode, true, false);
            AdHolder.interstitialAd2.setRefreshPolicy(new int[]{60, 300}, 300);
            AdHolder.interstitialAd2.autoRefresh = true;
            AdHolder.interstitialAd2.start();
            AdHolder.interstitialAd2.load();
        }
    }

    /**
     * 加载全屏视频广告 fullScreenAd4。
     *
     * @param host 宿主 Activity
     */
    @Override
    public void loadFullScreenAd(Activity host) {
        if (AdHolder.fullScreenAd4 == null) {
            // fullScreenAd4 gets no refresh policy or start(). It loads only here, through
            // showFullScreenAd and through refreshAds.
            AdHolder.fullScreenAd4 = new FullScreenAd(host, "947598588", true, true);
            AdHolder.fullScreenAd4.load();
        }
    }

    /**
     * 加载插屏广告 fullScreenAd2。
     *
     * @param host 宿主 Activity
     */
    public void loadInterstitial(Activity host) {
        if (AdHolder.fullScreenAd2 == null) {
            // showInterstitial relies on this slot, fullScreenAd2, which is a FullScreenAd even
            // though the method name says interstitial.
            AdHolder.fullScreenAd2 = new FullScreenAd(host, "947598589", true, true);
            AdHolder.fullScreenAd2.load();
        }
    }

    /**
     * 显示浮动横幅广告。
     *
     * @param host      宿主 Activity
     * @param container 广告容器
     * @param listener  广告事件监听器
     */
    @Override
    public void showFloatingBanner(Activity host, RelativeLayout container, BannerAdListener listener) {
        floatingBannerContainer = container;
        // With no floating banner yet, only initialisation is requested. The container is kept in
        // floatingBannerContainer and nothing is shown in this call.
        if (AdHolder.floatingBannerAd == null) {
            AdSplashHelper.initFloatingBanner(host);
        } else {
            // The container is moved and scaled before the ad is placed in it. positionBanner
            // reads floatingBannerAd, which is known to be non-null in this branch.
            positionBanner(host, container);
            AdHolder.floatingBannerAd.showIn(container);
        }
    }

    /**
     * 显示激励视频广告。
     *
     * @param host           宿主 Activity
     * @param userCustomData 用户自定义数据
     * @param listener       激励事件监听器
     */
    @Override
    public void showRewardAd(final Activity host, final String userCustomData, final RewardListener listener) {
        // The rewarded flow uses interstitialAd1, which preloadAds creates. If preloadAds has not
        // run, the call returns without calling the listener.
        InterstitialAd interstitialAd = AdHolder.interstitialAd1;
        if (interstitialAd == null) {
            return;
        }
        if (!interstitialAd.isLoaded()) {
            // The toast is posted through runOnUiThread, so this branch also works when called off
            // the main thread. load() then fetches an ad for a later call. The listener hears
            // nothing in this case.
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(host, "暂无广告位,请稍后再试。", Toast.LENGTH_SHORT).show();
                }
            });
            AdHolder.interstitialAd1.load();
            return;
        }
        // This replaces any earlier rewardListener on the shared slot. Every method checks for
        // null, so a null listener is allowed.
        AdHolder.interstitialAd1.rewardListener = new RewardListener() {
            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
            @Override
            public void onAdFail(AdError adError, String message) {
                if (listener != null) {
                    listener.onAdFail(adError, message);
                }
            }
            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        };
        // The slot keeps the last host passed in, so later shows from the slot use this activity.
        AdHolder.interstitialAd1.hostActivity = host;
        AdHolder.interstitialAd1.show(userCustomData);
    }

    /**
     * 显示全屏视频广告 fullScreenAd4（带超时保护）。
     *
     * <p>流程：检查缓存 → 展示或加载并计时 → 绑定回调</p>
     *
     * @param host     宿主 Activity
     * @param callback 广告事件回调
     */
    @Override
    public void showFullScreenAd(final Activity host, AdCallback callback) {
        // A new call overwrites fullScreenCallback, and the previous caller is not notified.
        fullScreenClosed = false;
        fullScreenFailed = false;
        fullScreenCallback = callback;
        // loadFullScreenAd creates fullScreenAd4 when it is missing, so the slot is non-null from
        // here on.
        if (AdHolder.fullScreenAd4 == null) {
            loadFullScreenAd(host);
        }
        AdHolder.fullScreenAd4.hostActivity = host;
        // A loaded ad is shown at once and no countdown starts. Otherwise load() runs and the
        // countdown starts, and onAdReady does the showing.
        if (AdHolder.fullScreenAd4.isLoaded()) {
            AdHolder.fullScreenAd4.show();
        } else {
            AdHolder.fullScreenAd4.load();
            startFullScreenCountdown();
        }
        // Each call installs a new wrapper, replacing the slot's previous callback.
        AdHolder.fullScreenAd4.callback = new AdCallback() {
            @Override
            public void onAdDismissed() {
                // Dismissal ends the countdown and delivers onClose once. It then detaches the
                // wrapper so later events from the slot reach no caller.
                cancelFullScreenTimer();
                if (fullScreenCallback != null) {
                    fullScreenCallback.onClose();
                    fullScreenCallback = null;
                }
                if (AdHolder.fullScreenAd4 != null) {
                    AdHolder.fullScreenAd4.callback = null;
                }
            }

            @Override
            public void onAdReady() {
                if (host == null || host.isFinishing() || AdHolder.fullScreenAd4 == null) {
                    return;
                }
                // fullScreenClosed marks that this show call has already shown or failed. It is set
                // before show() so a repeated ready event cannot show twice. onAdError also sets
                // it, so a ready event after a failure is ignored. showFullScreenAd resets it for
                // each call.
                if (fullScreenClosed) {
                    return;
                }
                fullScreenClosed = true;
                // The ad is shown now, so its dismissal, not the timeout, closes it.
                cancelFullScreenTimer();
                AdHolder.fullScreenAd4.show();
            }

            @Override
            public void onAdError(AdError adError) {
                // The timer is cancelled before the error is reported. fullScreenFailed also makes any
                // later timeout skip onClose, so the caller sees only the error.
                cancelFullScreenTimer();
                fullScreenClosed = true;
                fullScreenFailed = true;
                if (fullScreenCallback != null) {
                    fullScreenCallback.onAdError(adError);
                }
            }

            @Override
            public void onClose() {
                // Unlike onAdDismissed, this does not cancel the countdown. A later timeout then
                // finds fullScreenCallback null and only clears the slot's callback.
                if (fullScreenCallback != null) {
                    fullScreenCallback.onClose();
                    fullScreenCallback = null;
                }
                if (AdHolder.fullScreenAd4 != null) {
                    AdHolder.fullScreenAd4.callback = null;
                }
            }
        };
    }

    /**
     * 显示吸底横幅广告。
     *
     * @param host           宿主 Activity
     * @param bannerContainer 横幅展示容器
     * @param listener       广告事件监听器
     */
    @Override
    public void showBannerAd(Activity host, RelativeLayout bannerContainer, BannerAdListener listener) {
        // The container is kept so that bindBannerListener can show into it when showing has to
        // wait for a ready event.
        this.bannerContainer = bannerContainer;
        bannerShown = false;
        // A missing slot sets bannerPending and requests initialisation. The banner appears later,
        // through bindBannerListener's onAdReady, after an activity in the show list resumes.
        if (AdHolder.bannerAd1 == null) {
            bannerPending = true;
            AdSplashHelper.initBanner(host);
        } else {
            // An existing slot with no cached ads only gets load(). bannerPending is left as it
            // was, so the resume listener shows the result only if an earlier call left it true.
            if (AdHolder.bannerAd1.getCachedAds().size() <= 0) {
                AdHolder.bannerAd1.load();
            } else {
                AdHolder.bannerAd1.showIn(bannerContainer);
            }
        }
    }

    /**
     * 显示原生广告。
     *
     * @param host      宿主 Activity
     * @param container 展示容器
     */
    @Override
    public void showNative(Activity host, FrameLayout container) {
        // Each call builds a new FrameBannerAd for the container, and no reference to it is kept
        // here.
        new FrameBannerAd(host, "947601685", container);
    }

    /**
     * 显示模板广告 expressAd4（带超时保护）。
     *
     * @param host     宿主 Activity
     * @param callback 广告事件回调
     */
    @Override
    public void showExpressAd(final Activity host, AdCallback callback) {
        expressClosed = false;
        expressFailed = false;
        expressCallback = callback;
        // Unlike the other two timed shows, a missing slot here triggers AdSplashHelper.initAds
        // rather than this class's own load method.
        if (AdHolder.expressAd4 == null) {
            AdSplashHelper.initAds(host);
        }
        AdHolder.expressAd4.hostActivity = host;
        // show() is called whether or not the ad is loaded. The countdown starts only when
        // isLoaded() is still false after that call.
        AdHolder.expressAd4.show();
        if (!AdHolder.expressAd4.isLoaded()) {
            startExpressCountdown();
        }
        AdHolder.expressAd4.callback = new AdCallback() {
            @Override
            public void onAdDismissed() {
                // Here the slot's callback is detached before the caller's onClose, the reverse of
                // the full-screen order. The caller still hears onClose at most once.
                cancelExpressTimer();
                if (AdHolder.expressAd4 != null) {
                    AdHolder.expressAd4.callback = null;
                }
                if (expressCallback != null) {
                    expressCallback.onClose();
                    expressCallback = null;
                }
            }

            @Override
            public void onAdReady() {
                if (host == null || host.isFinishing() || AdHolder.expressAd4 == null) {
                    return;
                }
                // This is the same one-time guard as in showFullScreenAd, here using expressClosed.
                if (expressClosed) {
                    return;
                }
                expressClosed = true;
                cancelExpressTimer();
                AdHolder.expressAd4.show();
            }

            @Override
            public void onAdError(AdError adError) {
                cancelExpressTimer();
                expressClosed = true;
                expressFailed = true;
                if (expressCallback != null) {
                    expressCallback.onAdError(adError);
                }
            }

            @Override
            public void onClose() {
                if (expressCallback != null) {
                    expressCallback.onClose();
                    expressCallback = null;
                }
                if (AdHolder.expressAd4 != null) {
                    AdHolder.expressAd4.callback = null;
                }
            }
        };
    }

    /**
     * 显示插屏广告（带超时保护）。
     *
     * @param host     宿主 Activity
     * @param callback 广告事件回调
     */
    @Override
    public void showInterstitial(final Activity host, AdCallback callback) {
        interstitialClosed = false;
        interstitialFailed = false;
        interstitialCallback = callback;
        // loadInterstitial creates fullScreenAd2 when it is missing, so the slot is non-null from
        // here on.
        if (AdHolder.fullScreenAd2 == null) {
            loadInterstitial(host);
        }
        AdHolder.fullScreenAd2.hostActivity = host;
        // The same show-or-load-and-count-down split as in showFullScreenAd applies, with the
        // interstitial flags and countdown.
        if (AdHolder.fullScreenAd2.isLoaded()) {
            AdHolder.fullScreenAd2.show();
        } else {
            AdHolder.fullScreenAd2.load();
            startInterstitialCountdown();
        }
        AdHolder.fullScreenAd2.callback = new AdCallback() {
            @Override
            public void onAdDismissed() {
                // Dismissal cancels the interstitial countdown and delivers onClose once. It then
                // detaches the wrapper from fullScreenAd2.
                cancelInterstitialTimer();
                if (interstitialCallback != null) {
                    interstitialCallback.onClose();
                    interstitialCallback = null;
                }
                if (AdHolder.fullScreenAd2 != null) {
                    AdHolder.fullScreenAd2.callback = null;
                }
            }

            @Override
            public void onAdReady() {
                if (host == null || host.isFinishing() || AdHolder.fullScreenAd2 == null) {
                    return;
                }
                // This is the same one-time guard as in showFullScreenAd, here using
                // interstitialClosed.
                if (interstitialClosed) {
                    return;
                }
                interstitialClosed = true;
                cancelInterstitialTimer();
                AdHolder.fullScreenAd2.show();
            }

            @Override
            public void onAdError(AdError adError) {
                cancelInterstitialTimer();
                interstitialClosed = true;
                interstitialFailed = true;
                if (interstitialCallback != null) {
                    interstitialCallback.onAdError(adError);
                }
            }

            @Override
            public void onClose() {
                if (interstitialCallback != null) {
                    interstitialCallback.onClose();
                    interstitialCallback = null;
                }
                if (AdHolder.fullScreenAd2 != null) {
                    AdHolder.fullScreenAd2.callback = null;
                }
            }
        };
    }

    /**
     * 显示横幅广告 bannerAd2；无缓存时先加载，加载完成后展示。
     *
     * @param host      宿主 Activity
     * @param container 展示容器
     * @param listener  广告事件监听器
     */
    @Override
    public void showWideBanner(Activity host, RelativeLayout container, BannerAdListener listener) {
        // There are three cases. A missing slot is created and loaded, an empty slot is loaded
        // again, and a slot with cached ads shows at once. The first two rely on a one-time
        // listener to show into the container.
        BannerAd bannerAd = AdHolder.bannerAd2;
        if (bannerAd == null) {
            // loadBanner leaves bannerAd2 null when bannerId is null, and bindWideBannerListener
            // then does nothing.
            loadBanner(host);
            bindWideBannerListener(host, container);
        } else if (bannerAd.getCachedAds().size() <= 0) {
            AdHolder.bannerAd2.load();
            bindWideBannerListener(host, container);
        } else {
            AdHolder.bannerAd2.showIn(container);
        }
    }

    /**
     * 广告位定时刷新（每 25 次调用执行一次全量刷新）。
     */
    @Override
    public void refreshAds() {
        // The counter is incremented before the comparison. Calls 1 to 24 only count, and the 25th
        // resets it to 0 and reloads. The reload therefore runs on every 25th call.
        if (++refreshCount >= 25) {
            refreshCount = 0;
            AdLogger.log("Adpm", "rl");
            // Every slot that exists is reloaded, whatever its autoRefresh setting. The wide
            // banner bannerAd2 is not reloaded here.
            if (AdHolder.nativeAd1 != null) {
                AdHolder.nativeAd1.load();
            }
            if (AdHolder.nativeAd2 != null) {
                AdHolder.nativeAd2.load();
            }
            if (AdHolder.nativeAd3 != null) {
                AdHolder.nativeAd3.load();
            }
            if (AdHolder.expressAd1 != null) {
                AdHolder.expressAd1.load();
            }
            if (AdHolder.expressAd2 != null) {
                AdHolder.expressAd2.load();
            }
            if (AdHolder.expressAd3 != null) {
                AdHolder.expressAd3.load();
            }
            if (AdHolder.expressAd4 != null) {
                AdHolder.expressAd4.load();
            }
            if (AdHolder.fullScreenAd1 != null) {
                AdHolder.fullScreenAd1.load();
            }
            if (AdHolder.fullScreenAd2 != null) {
                AdHolder.fullScreenAd2.load();
            }
            if (AdHolder.fullScreenAd3 != null) {
                AdHolder.fullScreenAd3.load();
            }
            if (AdHolder.fullScreenAd4 != null) {
                AdHolder.fullScreenAd4.load();
            }
            if (AdHolder.interstitialAd1 != null) {
                AdHolder.interstitialAd1.load();
            }
            if (AdHolder.interstitialAd2 != null) {
                AdHolder.interstitialAd2.load();
            }
            if (AdHolder.bannerAd1 != null) {
                AdHolder.bannerAd1.load();
            }
            if (AdHolder.floatingBannerAd != null) {
                AdHolder.floatingBannerAd.load();
            }
        }
    }

    /**
     * 请求广告。
     *
     * @param context        上下文
     * @param placementId    广告位 ID
     * @param adLoadListener 结果回调
     */
    @Override
    public void requestAd(Context context, String placementId, AdResultCallback adLoadListener) {
        // The request and the result delivery are handed to the SplashAdManager singleton.
        SplashAdManager.getInstance().requestAd(context, placementId, adLoadListener);
    }

    /**
     * 设置联动吸底横幅广告的 Activity 列表。
     *
     * @param showClassList Activity 类数组
     */
    @Override
    public void setShowActivities(Class[] showClassList) {
        showActivities = showClassList;
    }

    /**
     * 传入的 Activity 是主 Activity 时，更新各广告的宿主 Activity 引用。
     *
     * @param activity 当前 Activity
     */
    @Override
    public void updateActivityRefs(Activity activity) {
        // Matching uses the simple class name, ignoring case. Two activity classes with the same
        // simple name in different packages therefore both count as the main activity.
        String className = activity.getClass().getSimpleName();
        if (TextUtils.isEmpty(className)) {
            return;
        }
        if (mainActivityClass == null) {
            return;
        }
        // Only the six auto-refreshing slots are repointed to the main activity. onActivityStopped
        // repoints the same set.
        if (className.equalsIgnoreCase(mainActivityClass.getSimpleName())) {
            if (AdHolder.interstitialAd2 != null) {
                AdHolder.interstitialAd2.hostActivity = activity;
            }
            if (AdHolder.nativeAd2 != null) {
                AdHolder.nativeAd2.hostActivity = activity;
            }
            if (AdHolder.expressAd2 != null) {
                AdHolder.expressAd2.hostActivity = activity;
            }
            if (AdHolder.expressAd3 != null) {
                AdHolder.expressAd3.hostActivity = activity;
            }
            if (AdHolder.fullScreenAd3 != null) {
                AdHolder.fullScreenAd3.hostActivity = activity;
            }
            if (AdHolder.fullScreenAd1 != null) {
                AdHolder.fullScreenAd1.hostActivity = activity;
            }
        }
    }

    /**
     * Activity 恢复时调用，绑定横幅广告监听。
     *
     * @param activity 当前可见的 Activity
     */
    @Override
    public void onActivityResumed(Activity activity) {
        String className = activity.getClass().getSimpleName();
        if (TextUtils.isEmpty(className)) {
            return;
        }
        // Each resume of a show-list activity installs a new bottom-banner listener and resumes
        // the banner.
        if (isInShowList(className)) {
            bindBannerListener(activity);
        }
        isInHideList(className);
    }

    /**
     * Activity 暂停时调用，暂停横幅广告。
     *
     * @param activity 当前 Activity
     */
    @Override
    public void onActivityPaused(Activity activity) {
        String className = activity.getClass().getSimpleName();
        if (TextUtils.isEmpty(className)) {
            return;
        }
        // Pausing a show-list activity pauses the bottom banner, which is the counterpart of the
        // resume in bindBannerListener.
        if (isInShowList(className)) {
            if (AdHolder.bannerAd1 != null) {
                AdHolder.bannerAd1.pause();
            }
        }
        isInHideList(className);
    }

    /**
     * Activity 停止时调用，更新广告引用并释放横幅监听。
     *
     * @param activity 当前 Activity
     */
    @Override
    public void onActivityStopped(Activity activity) {
        String className = activity.getClass().getSimpleName();
        if (TextUtils.isEmpty(className)) {
            return;
        }
        // When the main activity stops, the same six slots are pointed at it as in
        // updateActivityRefs.
        if (mainActivityClass != null
                && className.equalsIgnoreCase(mainActivityClass.getSimpleName())) {
            if (AdHolder.interstitialAd2 != null) {
                AdHolder.interstitialAd2.hostActivity = activity;
            }
            if (AdHolder.nativeAd2 != null) {
                AdHolder.nativeAd2.hostActivity = activity;
            }
            if (AdHolder.expressAd2 != null) {
                AdHolder.expressAd2.hostActivity = activity;
            }
            if (AdHolder.expressAd3 != null) {
                AdHolder.expressAd3.hostActivity = activity;
            }
            if (AdHolder.fullScreenAd3 != null) {
                AdHolder.fullScreenAd3.hostActivity = activity;
            }
            if (AdHolder.fullScreenAd1 != null) {
                AdHolder.fullScreenAd1.hostActivity = activity;
            }
        }
        // Stopping a show-list activity detaches the bottom-banner listener, so ready events while
        // stopped do not show into bannerContainer.
        if (isInShowList(className)) {
            releaseBanner(activity);
        }
        isInHideList(className);
    }

    /**
     * 调用全屏广告 fullScreenAd1 的 release()。
     */
    @Override
    public void onPause() {
        if (AdHolder.fullScreenAd1 != null) {
            // The slot is released but stays in AdHolder, so the create-once checks will not build
            // a new one.
            AdHolder.fullScreenAd1.release();
        }
    }

    /**
     * 调用全屏广告 fullScreenAd3 的 release()。
     */
    @Override
    public void onDestroy() {
        if (AdHolder.fullScreenAd3 != null) {
            // As with onPause, fullScreenAd3 is released but the AdHolder field keeps the object.
            AdHolder.fullScreenAd3.release();
        }
    }

    /**
     * 注册广告结果回调。
     *
     * @param callback 监听器实例
     */
    @Override
    public void registerAdListener(AdResultCallback callback) {
        SplashAdManager.getInstance().registerListener(callback);
    }

    // ==================== 辅助方法 ====================

    /**
     * 绑定吸底横幅监听器，加载完成后展示待显示的横幅，并恢复横幅广告。
     *
     * @param host 宿主 Activity
     */
    public final void bindBannerListener(final Activity host) {
        BannerAd bannerAd = AdHolder.bannerAd1;
        if (bannerAd == null) {
            return;
        }
        // The listener is replaced on each resume and captures this host, so isFinishing refers to
        // the latest resumed activity.
        bannerAd.bannerListener = new BannerAdListener() {
            @Override
            public void onAdReady() {
                if (bannerPending) {
                    // Returning here keeps bannerPending true, so a later ready event on a live
                    // activity can still show the banner.
                    if (host.isFinishing()) {
                        return;
                    }
                    bannerPending = false;
                    AdSplashHelper.initAds(host);
                    if (AdHolder.bannerAd1 != null && bannerContainer != null) {
                        AdHolder.bannerAd1.showIn(bannerContainer);
                    }
                }
            }

            @Override
            public void onAdFailed() {
                if (AdHolder.bannerAd1 != null) {
                    AdHolder.bannerAd1.load();
                }
            }

            @Override
            public void onAdClicked() {
            }
        };
        // resume() is called after the listener is installed, and it pairs with pause() in
        // onActivityPaused.
        bannerAd.resume();
    }

    /**
     * 释放横幅广告监听。
     *
     * @param host 宿主 Activity
     */
    public final void releaseBanner(Activity host) {
        if (AdHolder.bannerAd1 != null) {
            // Only the first release after showBannerAd requests initBanner. Later releases just
            // detach the listener.
            if (!bannerShown) {
                bannerShown = true;
                AdSplashHelper.initBanner(host);
            }
            AdHolder.bannerAd1.bannerListener = null;
        }
    }

    /**
     * 为横幅广告 bannerAd2 绑定一次性监听，加载完成后展示到容器中。
     *
     * @param host      宿主 Activity
     * @param container 展示容器
     */
    public final void bindWideBannerListener(final Activity host, final RelativeLayout container) {
        BannerAd bannerAd = AdHolder.bannerAd2;
        if (bannerAd != null) {
            // The listener clears itself on ready or on failure, so it handles one result. A later
            // load needs a new bind.
            bannerAd.bannerListener = new BannerAdListener() {
                @Override
                public void onAdReady() {
                    BannerAd current = AdHolder.bannerAd2;
                    if (current != null) {
                        current.bannerListener = null;
                        // The listener is removed even when the host is finishing. In that case
                        // the ready ad is not placed anywhere.
                        if (!host.isFinishing()) {
                            AdHolder.bannerAd2.showIn(container);
                        }
                    }
                }

                @Override
                public void onAdFailed() {
                    BannerAd current = AdHolder.bannerAd2;
                    if (current != null) {
                        current.bannerListener = null;
                    }
                }

                @Override
                public void onAdClicked() {
                }
            };
        }
    }

    /**
     * 判断当前 Activity 类名是否在吸底广告列表中。
     *
     * @param activityName 页面简单名
     * @return true 表示在列表中
     */
    public final boolean isInShowList(String activityName) {
        // A null or empty list gives false, and null entries are skipped.
        if (showActivities == null || showActivities.length <= 0) {
            return false;
        }
        for (int i = 0; i < showActivities.length; i++) {
            Class clazz = showActivities[i];
            if (clazz != null
                    && activityName.equalsIgnoreCase(clazz.getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前 Activity 类名是否在隐藏列表中。
     *
     * @param activityName 页面简单名
     * @return true 表示在列表中
     */
    public final boolean isInHideList(String activityName) {
        // The check is the same as isInShowList, but against hideActivities.
        if (hideActivities == null || hideActivities.length <= 0) {
            return false;
        }
        for (int i = 0; i < hideActivities.length; i++) {
            Class clazz = hideActivities[i];
            if (clazz != null
                    && activityName.equalsIgnoreCase(clazz.getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 调整浮动广告容器的位置与缩放。
     *
     * @param host  宿主 Activity
     * @param container 浮动容器
     * @return 配置后的容器
     */
    public RelativeLayout positionBanner(Activity host, RelativeLayout container) {
        // AdHolder.floatingBannerAd must be non-null. showFloatingBanner calls this only in that case.
        int screenWidth = ChannelUtil.getScreenWidth(host);
        // Worked example, assuming dpToPx gives 300, 192, 30 and 927 on a 1080-pixel-wide screen.
        // A compact banner sets X = 1080 - 300 - 30 = 750, so it sits 30 px from the right edge.
        int bannerRealWidth = AppIconProvider.dpToPx(host, 100.0F);
        int bannerRealHeight = AppIconProvider.dpToPx(host, 64.0F);
        int margin = AppIconProvider.dpToPx(host, 10.0F);
        if (AdHolder.floatingBannerAd.isCompact()) {
            container.setX(screenWidth - bannerRealWidth - margin);
        } else {
            container.setBackgroundColor(host.getResources().getColor(R.color.white));
            // In the non-compact case, scaleX = 300 / 1080 ≈ 0.278 and scaleY = 0.64 × 0.278 ≈
            // 0.178. X becomes (1080 - 300) / 2 - 30 = 360, and Y becomes -(int)((927 - 192) / 2)
            // = -367.
            float scaleX = (float) bannerRealWidth / screenWidth;
            container.setScaleX(scaleX);
            container.setScaleY(64.0F / 100.0F * scaleX);
            int virtualHeight = AppIconProvider.dpToPx(host, 309.0F);
            container.setX((int) ((screenWidth - bannerRealWidth) / 2f) - margin);
            container.setY(-(int) ((virtualHeight - bannerRealHeight) / 2f));
        }
        return container;
    }

    /**
     * 启动插屏广告计时（超时保护）。
     */
    public final void startInterstitialCountdown() {
        // All three countdowns share handler, timerTask, elapsedSeconds and timerStopped. Starting
        // any one of them cancels and replaces whichever countdown was pending, and any of the
        // three cancel methods stops the current task. The Handler is bound to the looper of the
        // thread that first calls a start method.
        if (handler == null) {
            handler = new Handler();
        }
        // Cancelling first removes any pending countdown and sets timerStopped. The next two lines
        // then make the new run count from 0.
        cancelInterstitialTimer();
        elapsedSeconds = 0;
        timerStopped = false;
        timerTask = new Runnable() {
            @Override
            public void run() {
                if (timerStopped) {
                    return;
                }
                // The time-out check comes before the increment, so the callback fires on the run
                // after elapsedSeconds reaches timeoutSeconds, at about timeoutSeconds seconds.
                if (elapsedSeconds >= timeoutSeconds) {
                    cancelInterstitialTimer();
                    // The time-out delivers onClose only when no error was reported. In both cases
                    // the countdown has already been cancelled.
                    if (!interstitialFailed) {
                        if (interstitialCallback != null) {
                            interstitialCallback.onClose();
                            interstitialCallback = null;
                        }
                        if (AdHolder.fullScreenAd2 != null) {
                            AdHolder.fullScreenAd2.callback = null;
                        }
                    }
                } else {
                    elapsedSeconds++;
                    handler.postDelayed(this, 1000L);
                }
            }
        };
        // The first run is posted without delay. Later runs are each posted 1000 ms after the
        // previous one.
        handler.post(timerTask);
    }

    /**
     * 取消插屏广告计时。
     */
    public final void cancelInterstitialTimer() {
        // With no pending task, this only resets the two fields. All three cancel methods have the
        // same body.
        timerStopped = true;
        elapsedSeconds = 0;
        if (timerTask != null && handler != null) {
            handler.removeCallbacks(timerTask);
            timerTask = null;
        }
    }

    /**
     * 启动模板广告计时（超时保护）。
     */
    public final void startExpressCountdown() {
        if (handler == null) {
            handler = new Handler();
        }
        cancelExpressTimer();
        elapsedSeconds = 0;
        timerStopped = false;
        timerTask = new Runnable() {
            @Override
            public void run() {
                if (timerStopped) {
                    return;
                }
                if (elapsedSeconds >= timeoutSeconds) {
                    cancelExpressTimer();
                    // After an express error this stays silent, so the caller receives only
                    // onAdError.
                    if (!expressFailed) {
                        if (expressCallback != null) {
                            expressCallback.onClose();
                            expressCallback = null;
                        }
                        if (AdHolder.expressAd4 != null) {
                            AdHolder.expressAd4.callback = null;
                        }
                    }
                } else {
                    elapsedSeconds++;
                    handler.postDelayed(this, 1000L);
                }
            }
        };
        handler.post(timerTask);
    }

    /**
     * 取消模板广告计时。
     */
    public final void cancelExpressTimer() {
        timerStopped = true;
        elapsedSeconds = 0;
        if (timerTask != null && handler != null) {
            handler.removeCallbacks(timerTask);
            timerTask = null;
        }
    }

    /**
     * 启动全屏广告计时（超时保护）。
     */
    public final void startFullScreenCountdown() {
        if (handler == null) {
            handler = new Handler();
        }
        cancelFullScreenTimer();
        elapsedSeconds = 0;
        timerStopped = false;
        timerTask = new Runnable() {
            @Override
            public void run() {
                if (timerStopped) {
                    return;
                }
                if (elapsedSeconds >= timeoutSeconds) {
                    cancelFullScreenTimer();
                    // After a full-screen error this stays silent. Otherwise the caller gets
                    // onClose once and the wrapper is detached from fullScreenAd4.
                    if (!fullScreenFailed) {
                        if (fullScreenCallback != null) {
                            fullScreenCallback.onClose();
                            fullScreenCallback = null;
                        }
                        if (AdHolder.fullScreenAd4 != null) {
                            AdHolder.fullScreenAd4.callback = null;
                        }
                    }
                } else {
                    elapsedSeconds++;
                    handler.postDelayed(this, 1000L);
                }
            }
        };
        handler.post(timerTask);
    }

    /**
     * 取消全屏广告计时。
     */
    public final void cancelFullScreenTimer() {
        // The cancel methods are interchangeable. Calling this while an interstitial or express
        // countdown is pending stops that countdown too.
        timerStopped = true;
        elapsedSeconds = 0;
        if (timerTask != null && handler != null) {
            handler.removeCallbacks(timerTask);
            timerTask = null;
        }
    }
}
