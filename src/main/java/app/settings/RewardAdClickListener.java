/*
 * Handles the confirm button of the watch-ad dialog: it stores its preset index as the
 * controller's pendingPresetIndex, closes the dialog, then shows an ad whose callbacks lead back
 * to this listener.
 */
package app.settings;

import android.content.DialogInterface;

import lib.ad.core.manager.AdSplashHelper;

public class RewardAdClickListener implements DialogInterface.OnClickListener {
    public final SettingsController controller;

    public final int presetIndex;

    public RewardAdClickListener(SettingsController controller, int presetIndex) {
        this.controller = controller;
        this.presetIndex = presetIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.pendingPresetIndex = presetIndex;
        dialog.dismiss();
        AdSplashHelper.showAd(controller.activity, null, new RewardAdCallbacks(this));
    }
}
