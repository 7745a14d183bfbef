package com.syyu.lc.tacc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import app.base.screen.config.ScreenConfig;

import com.syyu.gg.ls.R;

/**
 * Stand-in for the lock-screen SDK's screen: it shows the ad containers and lets the subclass
 * fill them.
 */
public abstract class ActivityLsBase extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ls_activity);
        initAd();
    }

    public abstract void initAd();

    public abstract ScreenConfig.Type getDefaultType();

    public RelativeLayout getFeedAdExpressContainer() {
        return findViewById(R.id.feedAdContainer);
    }

    public void close() {
        finish();
    }
}
