/*
 * Completes the rewarded unlock on the UI thread: with a null error it shows the success dialog,
 * marks the preset as unlocked by name and refreshes the badges; otherwise a short toast reports
 * failure.
 */
package app.settings;

import android.widget.Toast;

import com.magicfluids.SettingsActivity;

public class UnlockResultTask implements Runnable{
    public final RewardGrantTask grantTask;

    public UnlockResultTask(RewardGrantTask grantTask) {
        this.grantTask = grantTask;
    }

    @Override
    public void run() {
        if (grantTask.error == null) {
            grantTask.callbacks.clickListener.controller.showUnlockSuccessDialog();

            RewardAdClickListener listener = grantTask.callbacks.clickListener;
            final SettingsActivity activity = listener.controller.activity;
            // The dialog's buttons apply pendingPresetIndex, which the click listener set to this
            // same presetIndex.
            String presetName = Preset.PRESETS.get(listener.presetIndex).name;

            PresetStore.markUnlocked(activity, presetName);
            grantTask.callbacks.clickListener.controller.updateUnlockBadges();
        } else {
            Toast.makeText(grantTask.callbacks.clickListener.controller.activity, "解锁失败", Toast.LENGTH_SHORT).show();
        }
    }
}
