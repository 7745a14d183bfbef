/*
 * Runs on the main looper after a reward callback and, when the controller still has an activity,
 * hands the ad error to an UnlockResultTask on that activity's UI thread.
 */
package app.settings;

import android.app.Activity;

import app.ads.reward.video.result.AdError2;

public class RewardGrantTask implements Runnable {
    public final RewardAdCallbacks callbacks;
    public final AdError2 error;

    public RewardGrantTask(RewardAdCallbacks callbacks, AdError2 error) {
        this.callbacks = callbacks;
        this.error = error;
    }

    @Override
    public void run() {
        Activity activity = callbacks.clickListener.controller.activity;
        if (activity != null) {
            activity.runOnUiThread(new UnlockResultTask(this));
        }
    }
}
