/*
 * Starts the analytics agent with the context SdkInitializer keeps, so SdkInitializer.init must
 * run first or the agent gets null.
 */
package lib.common.app.stats;

import com.umeng.analytics.MobclickAgent;

import lib.common.app.sdk.SdkInitializer;

/**
 * Starts the analytics session.
 */
public class StatsManager {
    private static final StatsManager INSTANCE = new StatsManager();

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        MobclickAgent.init(SdkInitializer.getContext());
    }
}
