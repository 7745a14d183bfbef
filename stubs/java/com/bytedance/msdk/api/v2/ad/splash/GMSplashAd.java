/*
 * A successful load is the only step that sets loaded and ready, and showAd clears ready again, so
 * each load allows one show. The countdown is posted only after a show, and the skip click and
 * destroy() both cancel it. A failed or timed-out load leaves the eCPM getters returning null, or
 * -1 for the network id.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the GroMore SDK's splash ad (an ad service that is not rebuilt). A load answers on
 * the main looper after a short while, or times out when that is longer than the slot's timeout; a
 * shown ad is a plain placeholder with a skip control that dismisses itself after its countdown.
 */
public class GMSplashAd {
    /** This stand-in's own network id. */
    private static final int NETWORK_ID = 99;
    /** This stand-in's price, in cents. */
    private static final int PRICE_CENTS = 1250;
    public static final int LOAD_MS = 2000;
    /** How long a load takes; one that takes longer than the slot's timeout times out. */
    public static int loadMs = LOAD_MS;
    private static final int COUNTDOWN_MS = 5000;

    private final Activity activity;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GMSplashAdListener listener;
    private GMAdEcpmInfo loaded;
    private boolean ready;
    private View shown;
    private final List<String> loadInfos = new ArrayList<>();
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onAdDismiss();
            }
        }
    };

    public GMSplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final GMAdSlotSplash slot, PangleNetworkRequestInfo requestInfo, final GMSplashAdLoadCallback callback) {
        if (loadMs > slot.timeOut) {
            handler.postDelayed(callback::onAdLoadTimeout, slot.timeOut);
            return;
        }
        handler.postDelayed(() -> {
            if (!GMAdSdk.isInitialized()) {
                loadInfos.add("fail 40001");
                callback.onSplashAdLoadFail(new AdError(40001, "sdk not initialized"));
            } else if (TextUtils.isEmpty(adUnitId)) {
                loadInfos.add("fail 40002");
                callback.onSplashAdLoadFail(new AdError(40002, "empty ad unit id"));
            } else {
                loaded = new GMAdEcpmInfo(NETWORK_ID, adUnitId, 0, String.valueOf(PRICE_CENTS), "", "");
                ready = true;
                loadInfos.add("success " + adUnitId + " " + slot.width + "x" + slot.height
                        + " timeout " + slot.timeOut + " download " + slot.downloadType);
                callback.onSplashAdLoadSuccess();
            }
        }, loadMs);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(ViewGroup container) {
        if (container == null || !container.isAttachedToWindow()) {
            if (listener != null) {
                listener.onAdShowFail(new AdError(40003, "no container on screen"));
            }
            return;
        }
        ready = false;
        FrameLayout ad = new FrameLayout(activity);
        ad.setBackgroundColor(0xFF283593);
        TextView label = new TextView(activity);
        label.setText("开屏广告");
        label.setTextColor(Color.WHITE);
        ad.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0xFF000000);
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(countdown);
            if (listener != null) {
                listener.onAdSkip();
            }
        });
        ad.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(ad);
        shown = ad;
        if (listener != null) {
            listener.onAdShow();
        }
        handler.postDelayed(countdown, COUNTDOWN_MS);
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return loaded == null ? null : Collections.singletonList(loaded);
    }

    public GMAdEcpmInfo getBestEcpm() {
        return loaded;
    }

    public List<GMAdEcpmInfo> getCacheList() {
        return loaded == null ? null : Collections.singletonList(loaded);
    }

    public GMAdEcpmInfo getShowEcpm() {
        return loaded;
    }

    public int getAdNetworkPlatformId() {
        return loaded == null ? -1 : loaded.getAdNetworkPlatformId();
    }

    public String getAdNetworkRitId() {
        return loaded == null ? null : loaded.getAdNetworkRitId();
    }

    public String getPreEcpm() {
        return loaded == null ? null : loaded.getPreEcpm();
    }

    public List<String> getAdLoadInfoList() {
        return loadInfos;
    }

    public void destroy() {
        handler.removeCallbacks(countdown);
        if (shown != null && shown.getParent() instanceof ViewGroup) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        shown = null;
    }
}
