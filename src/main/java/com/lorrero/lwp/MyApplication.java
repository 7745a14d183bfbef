/*
 * Sets up the process on start: it records the first launch time, stores the instance, registers
 * ActivityTracker, turns logging on only for debuggable builds, initialises the SDK and then sets
 * up ads. fetchConfigAndShowAds either initialises the ad managers directly or waits for a remote
 * config, whose callbacks set configLoaded and decide which managers start. The static helpers
 * each write one preference key only if it is absent.
 */
package com.lorrero.lwp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.syyu.lc.lsg.LsSdkMgr;

import lib.ad.core.manager.AdSplashHelper;
import lib.common.app.ads.AdConfigManager;
import lib.common.app.config.ConfigFetcher;
import lib.common.app.config.ConfigParser;
import lib.common.app.sdk.SdkInitializer;
import lib.common.app.util.AdLogger;
import lib.common.app.util.ChannelUtil;
import lib.policy.app.ActivityTracker;
import lib.policy.app.config.AdPolicy;

import java.util.Date;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getName();
    /**
     * Set in onCreate after recordFirstLaunch; getInstance returns null before onCreate runs.
     */
    public static MyApplication instance = null;

    public ActivityTracker activityCallbacks;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Reset to false when a remote fetch starts and set to true by either callback, success or
     * failure.
     */
    public boolean configLoaded = false;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Without remote config both ad managers start at once with fixed arguments; with it, the
     * fetch callbacks decide.
     */
    public final void fetchConfigAndShowAds() {
        if(AdPolicy.isRemoteConfigEnabled(this)) {
            configLoaded = false;
            ConfigFetcher.getInstance().init(this);
            ConfigFetcher.getInstance().fetch(new ConfigFetcher.FetchCallback() {
                @Override
                public void onFailure(int code, Exception e) {
                    AdLogger.log(TAG, "onFailure: " + e.getMessage());
                    configLoaded = true;
                    // On failure, a required config means only a toast and no ad setup; otherwise
                    // both managers start with the same arguments as the local branch.
                    if(AdPolicy.requiresConfig(MyApplication.this)) {
                        Toast.makeText(MyApplication.this, "网络异常", Toast.LENGTH_LONG).show();
                    }else{
                        AdConfigManager.getInstance().init(MyApplication.this,  105 , "gm", com.magicfluids.MainActivity.class);
                        AdSplashHelper.init(MyApplication.this, com.magicfluids.MainActivity.class, "AdPlatGm");
                    }
                }

                @Override
                public void onSuccess(String content) {
                    AdLogger.log(TAG, "onSuccess: " + content);
                    configLoaded = true;
                    // The parsed config is stored before the policy checks below, because they
                    // read AdPolicy state.
                    AdPolicy.config = ConfigParser.parse(content);
                    // Stops when a config is required and ads are blocked; otherwise the main ad
                    // manager and the splash helper are each started under their own flag.
                    if(AdPolicy.requiresConfig(MyApplication.this) && AdPolicy.isAdBlocked())
                    {
                        return;
                    }
                    if(AdPolicy.isGmAdEnabled()) {
                        AdConfigManager.getInstance().init(MyApplication.this, 105, "gm", com.magicfluids.MainActivity.class);
                    }
                    if(AdPolicy.isSplashAdEnabled()) {
                        AdSplashHelper.init(MyApplication.this, com.magicfluids.MainActivity.class, "AdPlatGm");
                    }
                }
            });
        }else{
            AdConfigManager.getInstance().init(this, 105, "gm", com.magicfluids.MainActivity.class);
            AdSplashHelper.init(MyApplication.this, com.magicfluids.MainActivity.class, "AdPlatGm");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        recordFirstLaunch(this);

        instance = this;
        activityCallbacks = new ActivityTracker();
        registerActivityLifecycleCallbacks(activityCallbacks);

        AdLogger.setEnabled(ChannelUtil.isDebuggable(this));

        SdkInitializer.init(this);

        fetchConfigAndShowAds();
    }

    @Override
    public void onTerminate() {
        LsSdkMgr.onTerminate();
        super.onTerminate();
    }

    /**
     * 首次启动时记录 SharePreferences
     *
     * @param context
     */
    public static void recordFirstLaunch(Context context) {
        // The key is written only when absent, so the first launch time in epoch milliseconds is
        // kept for good; apply writes it asynchronously.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (!sp.contains("FIRST_LAUNCH")) {
            sp.edit().putLong("FIRST_LAUNCH", new Date().getTime()).apply();
        }
    }

    /**
     * 记录来源渠道（一次性）
     *
     * @param context
     * @param referrerData
     */
    public static void recordReferrerData(Context context, String referrerData) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Keeps only the first value ever passed; later calls leave the stored value unchanged.
        if (!sp.contains("REFERRER_DATA")) {
            sp.edit().putString("REFERRER_DATA", referrerData).apply();
        }
    }

    public static void recordReferrerDate(Context context, long referrerDate) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Same write-once rule for the referrer time under "REFERRER_DATE".
        if (!sp.contains("REFERRER_DATE")) {
            sp.edit().putLong("REFERRER_DATE", referrerDate).apply();
        }
    }
}
