package ads.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lib.ads.core.sdk.AdCallback;
import lib.ads.core.sdk.BannerAdListener;
import lib.ads.core.sdk.RewardListener;
import lib.ads.core.sdk.model.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's ad slots: loading, showing, refreshing and releasing one ad unit.
 * Stand-in fill: the ad networks behind the slots are not rebuilt; a load that has an ad unit id
 * fills the slot with one plain placeholder ad once the main looper runs.
 */
public abstract class AdSlot {
    public Activity hostActivity;
    public final String adUnitId;
    public AdCallback callback;
    public RewardListener rewardListener;
    public BannerAdListener bannerListener;
    public boolean autoRefresh = false;
    public boolean started = false;
    public boolean paused = false;
    /** Refresh delays in seconds, taken in turn, then refreshPeriod seconds each time. */
    public int[] refreshDelays = new int[0];
    public int refreshPeriod = 0;
    public int refreshCount = 0;
    public final List<String> cachedAds = new ArrayList<>();
    public int loads = 0;
    public View shownView;
    public Dialog shownDialog;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshCount++;
            refresh();
            scheduleRefresh();
        }
    };

    protected AdSlot(Activity hostActivity, String adUnitId) {
        this.hostActivity = hostActivity;
        this.adUnitId = adUnitId;
    }

    /** The word and colour of this slot's placeholder. */
    protected abstract String label();

    protected abstract int color();

    public void setRefreshPolicy(int[] delays, int period) {
        refreshDelays = delays;
        refreshPeriod = period;
        refreshCount = 0;
    }

    public void start() {
        started = true;
        scheduleRefresh();
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        scheduleRefresh();
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(refreshTask);
    }

    public void resume() {
        paused = false;
        scheduleRefresh();
    }

    public void scheduleRefresh() {
        handler.removeCallbacks(refreshTask);
        int seconds = refreshCount < refreshDelays.length ? refreshDelays[refreshCount] : refreshPeriod;
        if (started && autoRefresh && !paused && seconds > 0) {
            handler.postDelayed(refreshTask, seconds * 1000L);
        }
    }

    /** A due refresh loads the slot again. */
    protected void refresh() {
        load();
    }

    public void load() {
        handler.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                onLoadFailed(new AdError(-1, "empty ad unit id"));
                return;
            }
            loads++;
            if (cachedAds.isEmpty()) {
                cachedAds.add(adUnitId + "#" + loads);
            }
            onLoaded();
        });
    }

    protected void onLoaded() {
        if (callback != null) {
            callback.onAdReady();
        }
        if (bannerListener != null) {
            bannerListener.onAdReady();
        }
    }

    protected void onLoadFailed(AdError error) {
        if (callback != null) {
            callback.onAdError(error);
        }
        if (bannerListener != null) {
            bannerListener.onAdFailed();
        }
    }

    public boolean isLoaded() {
        return !cachedAds.isEmpty();
    }

    public List<String> getCachedAds() {
        return cachedAds;
    }

    public void show(String userCustomData) {
        show();
    }

    /**
     * Shows the loaded ad full screen over hostActivity until the user closes it (a tap or back);
     * then the ad is used up. An empty slot starts a load instead.
     */
    public void show() {
        if (!isLoaded()) {
            load();
            return;
        }
        if (shownDialog != null) {
            return;
        }
        final Dialog dialog = new Dialog(hostActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View ad = placeholder(hostActivity);
        ad.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> {
            if (shownDialog != dialog) {
                return;
            }
            shownDialog = null;
            cachedAds.clear();
            if (callback != null) {
                callback.onAdDismissed();
            }
            if (rewardListener != null) {
                rewardListener.onAdClose();
            }
        });
        shownDialog = dialog;
        dialog.show();
        if (rewardListener != null) {
            rewardListener.onAdShow();
        }
    }

    /** Puts the loaded ad into the container, replacing what it held. */
    public void showIn(ViewGroup container) {
        if (!isLoaded()) {
            return;
        }
        View ad = placeholder(container.getContext());
        ad.setOnClickListener(v -> {
            if (bannerListener != null) {
                bannerListener.onAdClicked();
            }
        });
        container.removeAllViews();
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shownView = ad;
    }

    /** Drops the ad, taking it off the screen (callback.onClose) if it shows. */
    public void release() {
        cachedAds.clear();
        boolean wasShown = shownDialog != null || shownView != null;
        if (shownDialog != null) {
            Dialog dialog = shownDialog;
            shownDialog = null;
            dialog.dismiss();
        }
        if (shownView != null && shownView.getParent() instanceof ViewGroup) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        shownView = null;
        if (wasShown && callback != null) {
            callback.onClose();
        }
    }

    public View placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText(label());
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color());
        view.setGravity(Gravity.CENTER);
        view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
