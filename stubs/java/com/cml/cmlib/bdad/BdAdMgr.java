/*
 * One shared manager shows a tappable placeholder text bar, in the attached container or at the
 * bottom of the activity's content; back, a tap, a new show or destroy removes it.
 */
package com.cml.cmlib.bdad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the Baidu ad manager (an ad service that is not rebuilt): it shows one plain
 * placeholder ad in the attached container, or over the activity's content.
 */
public class BdAdMgr {
    private static final BdAdMgr INSTANCE = new BdAdMgr();

    private Activity activity;
    private RelativeLayout container;
    private TextView adView;
    public boolean paused = false;

    public static BdAdMgr getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
        showAd(activity);
    }

    public void showAd(Activity activity) {
        closeAd();
        adView = new TextView(activity);
        adView.setText("百度广告");
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(0xFF0D47A1);
        adView.setGravity(Gravity.CENTER);
        adView.setOnClickListener(v -> closeAd());
        // Only the attached activity uses the container.
        if (activity == this.activity && container != null) {
            container.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            FrameLayout content = activity.findViewById(android.R.id.content);
            content.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public boolean isShowing() {
        return adView != null;
    }

    private void closeAd() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    /** Back while the ad shows closes it and is consumed; any other key is not. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            closeAd();
            return true;
        }
        return false;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void onDestroy() {
        closeAd();
        activity = null;
        container = null;
    }
}
