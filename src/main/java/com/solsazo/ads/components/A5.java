package com.solsazo.ads.components;

import app.base.screen.config.ScreenConfig;

import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.cml.cmlib.bdad.BdAdMgr;
import com.syyu.gg.ls.R;
import com.syyu.lc.tacc.ActivityLsBase;

import lib.common.app.util.AdLogger;
import lib.ad.core.manager.AdSplashHelper;

public class A5 extends ActivityLsBase {
    private static final String TAG = "A5";

    @Override
    public void close() {
        AdLogger.log(TAG, TAG + ' ' + "close()=" + this);
        super.close();
    }

    @Override
    public ScreenConfig.Type getDefaultType() {
        return ScreenConfig.Type.LOCK_SCREEN;
    }

    @Override
    public void initAd() {
        // Attaches the ad manager to this screen before either optional ad is shown. The cast
        // assumes adContainer is a RelativeLayout.
        BdAdMgr.getInstance().attach(this, (RelativeLayout) findViewById(R.id.adContainer));
        if (AdSplashHelper.isFeedAdEnabled()) {
            AdSplashHelper.showFeedAd(this, getFeedAdExpressContainer(), null);
        }
        // Checked apart from the feed flag, so both, one or neither ad may appear.
        if (AdSplashHelper.isBgAdEnabled()) {
            AdSplashHelper.showBgAd(this, (RelativeLayout) findViewById(R.id.adContainer6Bg), null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded after the base teardown, as pause and resume are.
        BdAdMgr.getInstance().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the ad manager may consume the key first
        if (BdAdMgr.getInstance().onKeyDown(keyCode, event)) {
            // A consumed key never reaches the base class.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        BdAdMgr.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BdAdMgr.getInstance().onResume();
    }
}
