/*
 * Loads one splash ad through the GM mediation SDK into a full-screen page, shows it, and then
 * closes the page. onCreate reads the ad unit id and optional pangle ids from the intent and
 * starts loadSplashAd. The load callback either shows the ad in mSplashContainer, retries once, or
 * leaves through goToMainActivity. mSplashAdListener reports the displayed network and leaves on
 * skip, dismiss or a repeated show failure. The lifecycle flags onPaused, mForceGoMain and
 * baiduSplashAdClicked let onResume close the page when the user comes back after it was paused or
 * stopped.
 */
package com.peltetor.adlib.ads.platGM;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.peltetor.adlib.R;

import lib.common.app.ads.AdConfigManager;
import lib.common.app.util.AdLogger;
import lib.ad.core.manager.AppIconProvider;
import ads.manager.SplashAdManager;
import adkit.common.base.util.ad.log.AdErrorLogger;

import java.util.List;

public class SplashActivity extends AppCompatActivity{

    /**
     * Read from the intent extra "mPlacementId_splash_all" and stays null if that extra is absent;
     * it is used both to create each GMSplashAd and as the unit id passed to reportAdShow.
     */
    private String mAdUnitId =null;
    private FrameLayout mSplashContainer;
    private static final String TAG = "SplashActivity";
    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 10000;

    //穿山甲（pangle） appid和代码位id
    private String pangle_app_id =null;
    /**
     * Both pangle ids stay null unless the intent carries them, and they are passed unchanged to
     * PangleNetworkRequestInfo on every load, including the retry.
     */
    private String pangle_splash_slot_id =null;

    private static final int MSG_GO_MAIN = 1;

    /**
     * Recomputed on every successful load from the serving network's platform id, so after a retry
     * it describes the second ad.
     */
    private boolean isBaiduSplashAd = false;
    private boolean baiduSplashAdClicked = false;
    /**
     * Set in onPause and never cleared, so after the first pause it stays true for the rest of the
     * page's life.
     */
    private boolean onPaused = false;
    private boolean mHasLoaded;

    /**
     * Set in every onStop; the next onResume then closes the page, so any return from the
     * background ends the splash.
     */
    private boolean mForceGoMain;

    /**
     * Replaced on each loadSplashAd call after the previous instance is destroyed, so callbacks
     * and onDestroy always act on the latest instance.
     */
    private GMSplashAd mTTSplashAd;
    /**
     * Limits the retry after a "loaded but not ready" load or a show failure to one, shared by both.
     */
    private int reloadCount = 0;

    public SplashActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // supportRequestWindowFeature has to run before setContentView, otherwise the window
        // rejects the feature request.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        setContentView(R.layout.splash_ad_show);
        mSplashContainer = findViewById(R.id.splash_ad_container);

        Intent intent = getIntent();
        // Without an intent no ad is requested; only the onStop then onResume path can close the
        // page.
        if (intent == null) {
            return;
        }

        String scene = intent.getStringExtra("scene");
        LinearLayout lyLogo = findViewById(R.id.logo_area);
        if (lyLogo != null) {
            // Only the scene "kaSplash" hides the logo area; a missing or different scene shows it
            // with the app icon. The isEmpty check keeps equals from being called on null.
            if (!TextUtils.isEmpty(scene) && scene.equals("kaSplash")) {
                lyLogo.setVisibility(View.GONE);
            } else {
                lyLogo.setVisibility(View.VISIBLE);
                Drawable appIcon = AppIconProvider.getAppIcon(this);
                ImageView imageViewApplogo = findViewById(R.id.app_logo);
                if (appIcon != null && imageViewApplogo != null) {
                    imageViewApplogo.setBackground(appIcon);
                }
            }
        }

        mAdUnitId = intent.getStringExtra("mPlacementId_splash_all");
        if (intent.hasExtra("pangle_app_id")){
            pangle_app_id = intent.getStringExtra("pangle_app_id");
        }
        if (intent.hasExtra("pangle_splash_slot_id")){
            pangle_splash_slot_id = intent.getStringExtra("pangle_splash_slot_id");
        }

        // Resets the shared one-retry budget before the first load.
        reloadCount = 0;
        loadSplashAd();
    }

    /**
     * Common exit, used by load timeout, load failure, skip, dismiss, a repeated show failure and
     * onResume. It tells SplashAdManager's listener that the ad was dismissed, clears the
     * container and finishes; it starts no other activity itself.
     */
    private void goToMainActivity() {
        if (SplashAdManager.getInstance().getSplashListener() != null) {
            SplashAdManager.getInstance().getSplashListener().onAdDismiss();
        }

        // The view removal is posted to the UI thread because callers may be SDK callbacks; on the
        // UI thread runOnUiThread runs it at once, before finish.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSplashContainer != null && mSplashContainer.getChildCount() > 0) {
                    mSplashContainer.removeAllViews();
                }
            }
        });
        this.finish();
    }

    private void loadSplashAd() {
        PangleNetworkRequestInfo pangleNetworkRequestInfo = new PangleNetworkRequestInfo(pangle_app_id, pangle_splash_slot_id);

        // Destroying the earlier ad before the retry creates a new one keeps two splash ads from
        // being live at once.
        if (mTTSplashAd != null) {
            mTTSplashAd.destroy();
        }
        mTTSplashAd = new GMSplashAd(SplashActivity.this, mAdUnitId);
        mTTSplashAd.setAdSplashListener(mSplashAdListener);

        GMAdSlotSplash.Builder builder = new GMAdSlotSplash.Builder();
        builder.setImageAdSize(1080, 1920) //开屏适配（显示）的尺寸
                .setTimeOut(AD_TIME_OUT) //广告加载超时时间，单位毫秒
                .setSplashButtonType(1); //设置开屏点击跳过按钮的样式

        builder.setBidNotify(true);
        // 设置下载类型
        if (AdConfigManager.getInstance().isDirectDownloadEnabled()) {
            builder.setDownloadType(0);
        } else {
            builder.setDownloadType(1);
        }

        GMAdSlotSplash gmAdSlotSplash = builder.build();

        // The spinner is shown before every load, including the retry, and each load callback path
        // hides it first.
        showLoading();
        mTTSplashAd.loadAd(gmAdSlotSplash, pangleNetworkRequestInfo, new GMSplashAdLoadCallback() {
            @Override
            public void onAdLoadTimeout() {
                AdLogger.debug(TAG,"onAdLoadTimeout");
                hideLoading();
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoadSuccess() {
                AdLogger.debug(TAG,"onSplashAdLoadSuccess");
                hideLoading();

                // The three logging blocks only read ranking and cache details and do not affect
                // which ad is shown.
                if (mTTSplashAd != null) {
                    //***多阶+client相关信息***
                    List<GMAdEcpmInfo> multibiddings = mTTSplashAd.getMultiBiddingEcpm();
                    if (multibiddings != null) {
                        for (GMAdEcpmInfo info:multibiddings) {
                            AdLogger.info(TAG, "多阶+client相关信息 "
                                    + "AdNetworkPlatformId" + info.getAdNetworkPlatformId()
                                    + "  AdNetworkRitId:" + info.getAdNetworkRitId()
                                    + "  ReqBiddingType:" + info.getReqBiddingType()
                                    + "  PreEcpm:" + info.getPreEcpm()
                                    + "  LevelTag:" + info.getLevelTag()
                                    + "  ErrorMsg:" + info.getErrorMsg());

                        }
                    }

                    //***实时填充/缓存池中价格最优的代码位信息***
                    GMAdEcpmInfo bestEcpm = mTTSplashAd.getBestEcpm();
                    if (bestEcpm != null) {
                        AdLogger.info(TAG, "***实时填充/缓存池中价格最优的代码位信息*** "
                                + "AdNetworkPlatformId" + bestEcpm.getAdNetworkPlatformId()
                                + "  AdNetworkRitId:" + bestEcpm.getAdNetworkRitId()
                                + "  ReqBiddingType:" + bestEcpm.getReqBiddingType()
                                + "  PreEcpm:" + bestEcpm.getPreEcpm()
                                + "  LevelTag:" + bestEcpm.getLevelTag()
                                + "  ErrorMsg:" + bestEcpm.getErrorMsg());
                    }

                    //***缓存池的全部信息***
                    List<GMAdEcpmInfo> cacheList = mTTSplashAd.getCacheList();
                    if (cacheList != null) {
                        for (GMAdEcpmInfo info:cacheList) {
                            AdLogger.info(TAG, "***缓存池的全部信息*** "
                                    + "AdNetworkPlatformId" + info.getAdNetworkPlatformId()
                                    + "  AdNetworkRitId:" + info.getAdNetworkRitId()
                                    + "  ReqBiddingType:" + info.getReqBiddingType()
                                    + "  PreEcpm:" + info.getPreEcpm()
                                    + "  LevelTag:" + info.getLevelTag()
                                    + "  ErrorMsg:" + info.getErrorMsg());
                        }
                    }

                    // Decides between a retry and showing. Example: first success with isReady
                    // false and reloadCount 0 makes reloadCount 1 and reloads; if the second load
                    // is also not ready, 1 <= 0 fails, so showAd is still attempted. Because
                    // onAdShowFail shares the counter, a show failure after this retry goes to the
                    // exit.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdLogger.debug(TAG, "isReady()：" + mTTSplashAd.isReady() + ",,reloadCount：" +
                                    reloadCount);
                            // 判断是否有可用的广告，没有则重新加载一次
                            if (!mTTSplashAd.isReady() && reloadCount <= 0) {
                                reloadCount ++;
                                loadSplashAd();
                            } else {
                                if (mSplashContainer != null) {
                                    mTTSplashAd.showAd(mSplashContainer);
                                }
                            }
                        }
                    });

                    // The comparison with 6 decides isBaiduSplashAd, which only matters together
                    // with onPaused and a click in onAdDismiss and onResume.
                    int adNetworkPlatformId = mTTSplashAd.getAdNetworkPlatformId();
                    isBaiduSplashAd = (adNetworkPlatformId == 6); //6 为百度的平台id
                    AdLogger.info(TAG, "adNetworkPlatformId: " + adNetworkPlatformId
                            + "   adNetworkRitId："+mTTSplashAd.getAdNetworkRitId()
                            + "   preEcpm: "+mTTSplashAd.getPreEcpm());
                    if (mTTSplashAd != null) {
                        AdLogger.debug(TAG,"ad load infos: " + mTTSplashAd.getAdLoadInfoList());
                    }

                    // Fires on every successful load, so when the not-ready retry happens the
                    // external listener can receive onAdLoaded twice.
                    if (SplashAdManager.getInstance().getSplashListener() != null) {
                        SplashAdManager.getInstance().getSplashListener().onAdLoaded();
                    }
                }

                AdLogger.info(TAG, "load splash ad success ");
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                // A load failure never retries; the retry budget covers only the not-ready case
                // and show failures.
                AdErrorLogger.log(TAG,"onSplashAdLoadFail",adError);
                hideLoading();
                mHasLoaded = true;
                AdLogger.info(TAG , "load splash ad error : " + adError.code + ", " + adError.message);
                if(mTTSplashAd != null){
                    AdLogger.debug(TAG,"ad load infos: " + mTTSplashAd.getAdLoadInfoList());
                }
                goToMainActivity();
            }
        });

    }

    /**
     * Attached to every GMSplashAd created in loadSplashAd, so its callbacks read whichever
     * instance mTTSplashAd currently holds.
     */
    public GMSplashAdListener mSplashAdListener = new GMSplashAdListener() {
        @Override
        public void onAdClicked() {
            // Recorded for any network's click, but it only changes behaviour when isBaiduSplashAd
            // is also true.
            baiduSplashAdClicked = true;
            showToast("开屏广告被点击");
            AdLogger.debug(TAG,"onAdClicked");
        }

        @Override
        public void onAdShow() {
            showToast("开屏广告展示");
            AdLogger.debug(TAG,"onAdShow");

            // Reporting needs a non-empty unit id and a show eCPM from the SDK; if either is
            // missing, the display is not reported. The eCPM is formatted by AdConfigManager
            // before it is sent.
            if (!TextUtils.isEmpty(mAdUnitId) && mTTSplashAd != null) {
                GMAdEcpmInfo showEcpm = mTTSplashAd.getShowEcpm();
                if (showEcpm != null) {
                    int adNetworkPlatformId = showEcpm.getAdNetworkPlatformId();
                    String adNetworkRitId = showEcpm.getAdNetworkRitId();
                    String preEcPm = AdConfigManager.getInstance().formatEcpm(showEcpm.getPreEcpm());
                    AdConfigManager.getInstance().reportAdShow(adNetworkPlatformId, mAdUnitId, adNetworkRitId, 1, null, 4, preEcPm);
                }
            }
        }

        @Override
        public void onAdShowFail(AdError adError) {
            showToast("开屏广告展示失败");
            AdErrorLogger.log(TAG,"onAdShowFail",adError);
            // Starts one new load, which shows the spinner again; after that the page goes to main.
            if (reloadCount <= 0) {
                // This branch runs only if the not-ready retry in the load callback has not
                // already used the budget.
                reloadCount ++;
                loadSplashAd();
            } else {
                goToMainActivity();
            }
        }

        @Override
        public void onAdSkip() {
            showToast("开屏广告点击跳过按钮");
            AdLogger.debug(TAG,"onAdSkip");
            goToMainActivity();
        }

        @Override
        public void onAdDismiss() {
            showToast("开屏广告倒计时结束关闭");
            AdLogger.debug(TAG,"onAdDismiss");
            // 百度开屏被点击后离开页面时，由 onResume 负责跳转
            if(isBaiduSplashAd && onPaused && baiduSplashAdClicked) {
                return;
            }
            goToMainActivity();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTSplashAd != null) {
                    mTTSplashAd.destroy();
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        onPaused = true;
    }

    @Override
    public void onResume() {
        // Both checks run before super.onResume, and either one triggers goToMainActivity; if both
        // are true it runs twice.
        if (mForceGoMain) {
            goToMainActivity();
        }
        // Covers returning after a click on an ad from platform 6, where onAdDismiss deliberately
        // skipped the exit.
        if (isBaiduSplashAd && onPaused && baiduSplashAdClicked) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks that the page left the foreground, so returning to it closes the splash instead of
        // waiting for the ad.
        mForceGoMain = true;
    }

    /**
     * Makes the loading overlay visible and spins its image around its own centre, one full turn
     * per 1300 ms with no end. A new animation is attached on every call, so the retry simply
     * replaces the old one.
     */
    public void showLoading() {
        LinearLayout rootLoading = findViewById(R.id.mRootLoading);
        ImageView imageView = findViewById(R.id.mImgLoading);
        if (rootLoading != null && imageView != null) {
            rootLoading.setVisibility(View.VISIBLE);

            RotateAnimation rotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF
                    , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(linearInterpolator);
            rotateAnimation.setDuration(1300);//设置动画持续时间
            rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
            rotateAnimation.setStartOffset(0);
            imageView.setAnimation(rotateAnimation);
        }
    }

    /**
     * Only hides the overlay; the rotation stays attached to the image but is no longer visible.
     */
    public void hideLoading() {
        LinearLayout rootLoading = findViewById(R.id.mRootLoading);
        if (rootLoading != null) {
            rootLoading.setVisibility(View.GONE);
        }
    }

    // 提示已关闭，不做任何处理
    private void showToast(String msg) {
    }

}
