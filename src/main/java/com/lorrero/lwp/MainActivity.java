/*
 * Runs the app's home screen: it wires a settings button, a reward button and a share button, then
 * sets up the agreement entry, the interstitial ad and the promo dialog, and, when ads are
 * enabled, queues timed ad calls on delayedAdHandler. The single bannerAd field is shared by
 * loadBanner, the pause and resume helpers and releaseBannerAd, and every one of them checks it
 * for null. onDestroy cancels the queued calls and detaches the banner. onResume and onPause
 * register and unregister the local receiver and forward to analytics and the banner. The back key
 * must be pressed twice within 2000 ms to leave.
 */
package com.lorrero.lwp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cml.cmlib.bdad.BdAdMgr;
import com.umeng.analytics.MobclickAgent;

import lib.ad.core.manager.AdSplashHelper;
import lib.ad.core.manager.AppIconProvider;
import lib.ad.core.manager.BannerAdListener;
import lib.ad.core.manager.InterstitialAdManager;
import ads.manager.BannerAd;
import lib.common.app.ads.AdConfigManager;
import lib.common.app.config.model.AppEntry;
import lib.common.app.promo.PromoDialogManager;
import lib.common.app.stats.StatsManager;
import lib.common.app.util.AgreementHelper;
import lib.common.app.util.ChannelUtil;
import lib.policy.app.config.AdPolicy;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
    public LinearLayout settingsLayout;
    public LinearLayout rewardLayout;
    public LinearLayout shareLayout;
    /**
     * Null until loadBanner first runs and again after releaseBannerAd, so every reader checks it
     * first.
     */
    public BannerAd bannerAd;
    /** Runs the delayed ad calls of scheduleDelayedAds; onDestroy drops those still pending. */
    public final Handler delayedAdHandler = new Handler(Looper.getMainLooper());

    /**
     * Drops the listener, whose callbacks capture this activity, before forgetting the ad; a no-op
     * when no banner was ever made.
     */
    public final void releaseBannerAd() {
        BannerAd ad = bannerAd;
        if (ad != null) {
            ad.listener = null;
            bannerAd = null;
        }
    }

    /**
     * Has three independent steps: agreement entry visibility, interstitial preloading and the
     * promo dialog, each gated by AdPolicy.
     */
    public final void setupAdEntries() {
        LinearLayout adAgreementLayout = findViewById(R.id.ad_entry_agreement);
        // Hiding first means the layout's own visibility never matters; only the policy check can
        // show the entry.
        adAgreementLayout.setVisibility(View.GONE);
        if (AdPolicy.isAgreementEntryEnabled(this)) {
            adAgreementLayout.setVisibility(View.VISIBLE);
            adAgreementLayout.setOnClickListener(v -> {
                AgreementHelper.showAgreement(this, "http://www.app-site.example/private/user_lwp.html", "http://www.app-site.example/private/privacy_lwp.html");
            });
        }

        // The interstitial is preloaded when remote config is off, or when it is on and ads are
        // enabled; the only skipped case is remote config on with ads off.
        if (AdPolicy.isRemoteConfigEnabled(this)) {
            if (AdPolicy.isAdEnabled(this)) {
                InterstitialAdManager.getInstance().setIntervals(2000, 2000);
                InterstitialAdManager.getInstance().load(this, 0L, false);
            }
        } else {
            InterstitialAdManager.getInstance().setIntervals(2000, 2000);
            InterstitialAdManager.getInstance().load(this, 0L, false);
        }

        // With remote config the promo list comes from AdPolicy; otherwise a fixed list of three
        // entries is built, and the third argument differs (false versus true) while the 7000 ms
        // value is the same.
        if (AdPolicy.isRemoteConfigEnabled(this)) {
            List<AppEntry> appEntryList = AdPolicy.getAppEntries();
            PromoDialogManager.getInstance().show(this, appEntryList, false, 7000L);
        } else {
            AppEntry appEntry1 = new AppEntry();
            // iconRes stores the mipmap resource id as decimal text, not as a path or name.
            appEntry1.iconRes = String.valueOf(R.mipmap.ic_l_op8);
            appEntry1.downloadUrl = "https://downloads.example/download/basic/cur/9036433e0eba88d2039511626c0ccd4cd3dd2a48";
            appEntry1.title = "沙盒模拟大师";
            AppEntry appEntry2 = new AppEntry();
            appEntry2.iconRes = String.valueOf(R.mipmap.ic_l_op7);
            appEntry2.downloadUrl = "https://downloads.example/download/basic/cur/c4ec0058740267eedd0df8075a0750a7174b3ea6";
            appEntry2.title = "摸鱼乐园";
            AppEntry appEntry3 = new AppEntry();
            appEntry3.iconRes = String.valueOf(R.mipmap.ic_l_op9);
            appEntry3.downloadUrl = "https://downloads.example/download/basic/cur/35333dbb1a8a1df13c9f9db5b700e4085217da41";
            appEntry3.title = "烧脑数独大师";
            List<AppEntry> appEntryList = new ArrayList<>();
            appEntryList.add(appEntry1);
            appEntryList.add(appEntry2);
            appEntryList.add(appEntry3);
            PromoDialogManager.getInstance().show(this, appEntryList, true, 7000L);
        }
    }

    /**
     * Delays are in ms, counted from this call: banner 100, BdAdMgr 2000, showCsjAd 3000,
     * showGdtExpressAd 5000, showCylhbAd 7000, showTxjdtqbgAd 9000, showJrmlAd 30000. Each
     * runnable holds this activity until it runs or onDestroy removes it.
     */
    public final void scheduleDelayedAds() {
        // The container is shrunk to 95% of its height before AdSplashHelper takes it.
        final FrameLayout splashContainer = findViewById(R.id.app_splash_container);
        splashContainer.setScaleY(0.95f); 
        AdSplashHelper.attachContainer(this, splashContainer);
        final int CSJ_SHOW_CYCLE = 3000;
        // The posting order here does not matter; each delay alone decides when its runnable
        // fires, so the banner at 100 ms runs first.
        delayedAdHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdSplashHelper.showCsjAd(MainActivity.this);
            }
        }, CSJ_SHOW_CYCLE);

        final int JRML_SHOW_CYCLE = 30000;
        delayedAdHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdSplashHelper.showJrmlAd(MainActivity.this);
            }
        }, JRML_SHOW_CYCLE);

        final int GDTEXPIA_SHOW_CYCLE = 5000;
        delayedAdHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdSplashHelper.showGdtExpressAd(MainActivity.this);
            }
        }, GDTEXPIA_SHOW_CYCLE);

        final int CYLHB_SHOW_CYCLE = 7000;
        delayedAdHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdSplashHelper.showCylhbAd(MainActivity.this);
            }
        }, CYLHB_SHOW_CYCLE);

        final int TXJDTQBG_SHOW_CYCLE = 9000;
        delayedAdHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdSplashHelper.showTxjdtqbgAd(MainActivity.this);
            }
        }, TXJDTQBG_SHOW_CYCLE);

        delayedAdHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BdAdMgr.getInstance().showAd(MainActivity.this);
            }
        }, 2000);

        delayedAdHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        }, 100);

        // rewardEnabled is set to true only when remote config is on and ad-free is not blocked;
        // the reward button reads it and shows a toast instead of a reward ad when it is true.
        if(AdPolicy.isRemoteConfigEnabled(this)){
            if(!AdPolicy.isAdFreeBlocked()) {
                InterstitialAdManager.getInstance().rewardEnabled = true;
            }
        }
    }

    /**
     * Does nothing before loadBanner has created an ad or after releaseBannerAd.
     */
    public final void pauseBannerAd() {
        BannerAd ad = bannerAd;
        if (ad != null) {
            ad.pause();
        }
    }

    public final void resumeBannerAd() {
        BannerAd ad = bannerAd;
        if (ad != null) {
            ad.resume();
        }
    }

    /**
     * Registered in onResume for the "ACTION_UPDATE_DATA" action and unregistered in onPause, so
     * it can only receive while the screen is resumed; its onReceive is empty.
     */
    public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * Creates the banner only once and reloads it on every call; the listener is replaced each
     * time, so only the newest one gets callbacks.
     */
    public final void loadBanner() {
        if (bannerAd == null) {
            // The top margin is converted from 10 dp to pixels, while the width goes the other
            // way: the screen width in pixels is passed through pxToDp before reaching BannerAd.
            final int bannerTopSize = AppIconProvider.dpToPx(this, 10f);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int bannerWidth = AppIconProvider.pxToDp(this, screenWidth);
            bannerAd = new BannerAd(this, "YOUR_BANNER_CODE_ID", 1, true, bannerWidth, 340, 0, 0, bannerTopSize);
        }
        BannerAd ad = bannerAd;
        if (ad != null) {
            ad.load();
            bannerAd.listener = new BannerAdListener() {
                @Override
                public void onAdLoaded() {
                    // A load that completes while the activity is finishing is ignored, so no view
                    // is added to a closing screen.
                    if (isFinishing()) {
                        return;
                    }

                    RelativeLayout bannerContainer = findViewById(R.id.banner_container);
                    // Removing the old banner view makes a reload replace it instead of stacking a
                    // second copy.
                    if (bannerContainer.getChildCount() > 0) {
                        bannerContainer.removeAllViews();
                    }
                    // Checked again because releaseBannerAd may have cleared the field before this
                    // callback ran.
                    if (bannerAd != null) {
                        bannerAd.showIn(bannerContainer);
                    }
                }

                @Override
                public void onAdRefresh() {
                    // A refresh reloads the same ad; the listener stays attached, so the next
                    // onAdLoaded shows the new banner.
                    if (bannerAd != null) {
                        bannerAd.load();
                    }
                }

                @Override
                public void onAdError() {

                }
            };
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settingsLayout = findViewById(R.id.settings_layout);
        rewardLayout = findViewById(R.id.reward_layout);
        shareLayout = findViewById(R.id.share_layout5);
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activity from the other package with the "openSettings" extra set to
                // true.
                Intent intent = new Intent(MainActivity.this, com.magicfluids.MainActivity.class);
                intent.putExtra("openSettings", true);
                startActivity(intent);
            }
        });
        // The event group is shown only when ads are enabled; a matching channel value below then
        // hides it in every case.
        findViewById(R.id.event_group).setVisibility(AdPolicy.isAdEnabled(this) ? View.VISIBLE : View.GONE);
        String channel = ChannelUtil.getMetaData(this, "channel");
        // A missing or empty "channel" meta-data value leaves the visibility chosen above.
        if (!TextUtils.isEmpty(channel)) {
            if (channel.equals("vivo")) {
                findViewById(R.id.event_group).setVisibility(View.GONE);
            }
        }
        rewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click handlers already run on the UI thread, so runOnUiThread runs the body at
                // once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When rewardEnabled is false a reward ad is shown, and when it is true a
                        // toast appears instead; both paths then call the two AdSplashHelper
                        // handlers.
                        if (!InterstitialAdManager.getInstance().rewardEnabled) {
                            InterstitialAdManager.getInstance().showRewardAd();
                        }else{
                            Toast.makeText(MainActivity.this, "您已获得限时免广告的福利哦",Toast.LENGTH_SHORT).show();
                        }
                        AdSplashHelper.handleRewardClick();
                        AdSplashHelper.handleAdFreeClick();
                    }
                });
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                try {
                    // Builds a plain-text share with the app name, read from a library's R class,
                    // followed by a fixed description and link. Any exception, for example when no
                    // app can take the share, ends in a failure toast.
                    Intent textIntent = new Intent(Intent.ACTION_SEND);
                    textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    textIntent.setType("text/plain");
                    textIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(com.qq.e.R.string.app_name) + "\n一款可以随意制作炫酷动态壁纸的软件\n下载地址：https://downloads.example/download/basic/cur/f8f907a32b0084bf97b0b14f58892e79b3f0be71");
                    startActivity(textIntent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // setupAdEntries always runs; the timed ad calls are queued only when ads are enabled.
        setupAdEntries();
        if (AdPolicy.isAdEnabled(this)) {
            scheduleDelayedAds();
        }

        StatsManager.getInstance().init();
        // After 2000 ms the ad configuration is refreshed with -1 and null for most arguments and
        // 1 for the sixth.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdConfigManager.getInstance().refresh(-1, null,null,-1, null,1, null);
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable, so none of the timed ad calls can reach
        // this activity once it is destroyed.
        delayedAdHandler.removeCallbacksAndMessages(null);
        releaseBannerAd();
    }
    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
     * toast.
     */
    public long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a first press at time t shows the toast; a second press at t+1500 finishes,
            // while one at t+2500 shows the toast again and moves the mark to t+2500.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出APP", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default handling that would close the
            // activity never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume, keeping the receiver
        // registered only between the two.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onPause();
        MobclickAgent.onPause(this);
        pauseBannerAd();
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("ACTION_UPDATE_DATA"));
        super.onResume();
        MobclickAgent.onResume(this);
        resumeBannerAd();
    }
}
