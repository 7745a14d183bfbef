/*
 * Drives the settings screen through the base class helpers open, view, click, drag, press,
 * dialog, reopen, idle and values, and checks both the widgets and the settings objects behind
 * them. Checks made after reopen cover what the screen shows when it opens again. The live
 * wallpaper settings are the static Settings.LWPCurrent, which values compares field by field with
 * another settings object.
 */
package app.settings;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.magicfluids.MainActivity;
import com.magicfluids.R;
import com.magicfluids.RunManager;
import com.magicfluids.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** One test for each job of the settings screen, on the screen opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends SettingsScreen {

    @Test
    public void opensWithTheDefaultsAndBuildsTheTabs() {
        // A new screen has five effects tabs and two preset tabs, widgets that match a new
        // Settings object, the medium fluid type, colour 2 on and colour 3 off, and a first slot
        // named Preset 1.
        open();
        Settings defaults = new Settings();
        assertEquals(5, ((TabHost) view(R.id.settings_effectstabhost)).getTabWidget().getTabCount());
        assertEquals(2, ((TabHost) view(R.id.settings_presethost)).getTabWidget().getTabCount());
        assertEquals(defaults.getForceInt(), ((SeekBar) view(R.id.force_bar)).getProgress());
        assertEquals(defaults.getGlowThresholdInt(), ((SeekBar) view(R.id.glow_threshold_bar)).getProgress());
        assertTrue(((RadioButton) view(R.id.fluidtype_medium)).isChecked());
        assertTrue(((CheckBox) view(R.id.color2_check)).isChecked());
        assertFalse(((CheckBox) view(R.id.color3_check)).isChecked());
        assertEquals(defaults.GPUQuality, ((Spinner) view(R.id.gpu_quality_spinner)).getSelectedItemPosition());
        assertEquals("Preset 1", ((TextView) view(R.id.presetname_button0)).getText().toString());
    }

    @Test
    public void editsAreStoredAndTheScreenReopensAsLeft() {
        open();
        drag(R.id.force_bar, 80);
        click(R.id.fluidtype_fast);
        click(R.id.glow_check);
        click(R.id.color0_button);
        // The colour button opens ColorPicker, whose layout holds the swatch at child 0 and the
        // red, green and blue bars at 1 to 3; 0x12, 0x34 and 0x56 give 0xFF123456 once OK is
        // pressed.
        LinearLayout picker = (LinearLayout) shadowOf(dialog()).getView();
        ((SeekBar) picker.getChildAt(1)).setProgress(0x12);
        ((SeekBar) picker.getChildAt(2)).setProgress(0x34);
        ((SeekBar) picker.getChildAt(3)).setProgress(0x56);
        press(BUTTON_POSITIVE);
        ((TabHost) view(R.id.settings_effectstabhost)).setCurrentTab(4);
        ((Spinner) view(R.id.gpu_quality_spinner)).setSelection(3);
        // Idling lets the spinner's posted selection callback run before settings is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, activity.settings.GPUQuality);

        // Every edit above, including the spinner on the fifth tab, must show again after
        // reopening.
        reopen();
        assertEquals(80, ((SeekBar) view(R.id.force_bar)).getProgress());
        assertTrue(((RadioButton) view(R.id.fluidtype_fast)).isChecked());
        assertTrue(((CheckBox) view(R.id.glow_check)).isChecked());
        assertEquals(0xFF123456, ((ColorDrawable) view(R.id.color0_button).getBackground()).getColor());
        assertEquals(3, ((Spinner) view(R.id.gpu_quality_spinner)).getSelectedItemPosition());
    }

    @Test
    public void aWatchedAdUnlocksAndLoadsThePreset() throws Exception {
        open();
        // The named preset's index in the list, used below to build the expected settings.
        int crazyColors = Preset.indexOfName("Crazy Colors");
        // The neutral button starts the ad. Clicking the ad's content view and idling 20 ms then
        // unlocks the preset, shows the success dialog and hides badge 12.
        click(R.id.preset_button12);
        press(BUTTON_NEUTRAL);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("解锁成功!", shadowOf(dialog()).getTitle().toString());
        assertTrue(PresetStore.isUnlocked(activity, "Crazy Colors"));
        assertEquals(View.GONE, view(R.id.unlock_badge12).getVisibility());

        // The positive button on the success dialog loads the preset: the widgets show its values,
        // the native side is cleared once, and the live settings equal the preset.
        press(BUTTON_POSITIVE);
        Settings preset = new Settings();
        preset.setFromInternalPreset(Preset.PRESETS.get(crazyColors).internalIndex);
        assertTrue(((RadioButton) view(R.id.fluidtype_fast)).isChecked());
        assertEquals(preset.getForceInt(), ((SeekBar) view(R.id.force_bar)).getProgress());
        assertEquals(View.VISIBLE, view(R.id.color5_button).getVisibility());
        assertEquals(1, activity.nativeInterface.clears);
        // Both reload flags are set on the expected copy because the loaded live settings carry
        // them set.
        preset.ReloadRequired = true;
        preset.ReloadRequiredPreview = true;
        assertEquals(values(preset), values(Settings.LWPCurrent));
    }

    @Test
    public void aSlotStoresTheSettingsUnderItsNameAndLoadsThem() {
        open();
        drag(R.id.force_bar, 90);
        click(R.id.presetsave_button3);
        EditText name = (EditText) shadowOf(dialog()).getView();
        // The typed name has 20 characters, but the slot shows its first 16, before and after
        // reopening.
        name.setText("A name of twenty chr");
        press(BUTTON_POSITIVE);
        assertEquals("A name of twenty", ((TextView) view(R.id.presetname_button3)).getText().toString());

        // Force is moved to 10 before loading, so the 90 that comes back must come from the slot.
        drag(R.id.force_bar, 10);
        click(R.id.presetload_button3);
        press(BUTTON_POSITIVE);
        assertEquals(90, ((SeekBar) view(R.id.force_bar)).getProgress());
        assertEquals(90, activity.settings.getForceInt());
        reopen();
        assertEquals("A name of twenty", ((TextView) view(R.id.presetname_button3)).getText().toString());
    }

    @Test
    public void applyCopiesTheEditorSettingsToTheLiveWallpaper() throws Exception {
        open();
        drag(R.id.gravity_bar, 70);
        // While this wallpaper is not set, Apply shows a note and a set-as-wallpaper button. The
        // neutral choice copies the editor settings to the live ones, sets both reload flags and
        // counts one live run.
        click(R.id.apply_button);
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("NOTE: This wallpaper is NOT currently set"));
        assertEquals("Apply and set as live wallpaper", dialog().getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog().getButton(BUTTON_NEGATIVE).getText().toString());
        press(BUTTON_NEUTRAL);
        assertTrue(Settings.LWPCurrent.ReloadRequired);
        assertTrue(Settings.LWPCurrent.ReloadRequiredPreview);
        assertEquals(1, RunManager.getNumLwpRuns(activity));
        // Clearing the flags on the live copy lets its other fields be compared with the editor's.
        Settings.LWPCurrent.ReloadRequired = false;
        Settings.LWPCurrent.ReloadRequiredPreview = false;
        assertEquals(values(activity.settings), values(Settings.LWPCurrent));

        // With the live settings reset, reopening makes the editor and live settings equal again.
        Settings.LWPCurrent = new Settings();
        reopen();
        assertEquals(values(activity.settings), values(Settings.LWPCurrent));

        click(R.id.apply_button);
        // The positive button launches the system live wallpaper chooser.
        press(BUTTON_POSITIVE);
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theFullVersionPathsOnlyRunWhenInitIsToldSo() {
        open();
        // The default init shows the preset footer; a second controller, set up on a new layout
        // with the last argument true, adds a sixth tab and hides the footer.
        assertEquals(View.VISIBLE, view(R.id.preset_ftr).getVisibility());
        activity.setContentView(R.layout.activity_settings);
        SettingsController full = new SettingsController();
        full.init(activity, activity.nativeInterface, activity.settings, true);
        idle();
        assertEquals(6, ((TabHost) view(R.id.settings_effectstabhost)).getTabWidget().getTabCount());
        assertEquals(View.GONE, view(R.id.preset_ftr).getVisibility());

        click(R.id.preset_button12);
        // In this mode the positive button on a locked preset restarts the main screen with
        // openSettings set and finishes this one.
        press(BUTTON_POSITIVE);
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), jump.getComponent().getClassName());
        assertTrue(jump.getBooleanExtra("openSettings", false));
        assertTrue(activity.isFinishing());

        // Once the preset is marked unlocked, choosing it loads it and marks the settings for
        // reload.
        PresetStore.markUnlocked(activity, "Crazy Colors");
        assertFalse(activity.settings.ReloadRequired);
        click(R.id.preset_button12);
        press(BUTTON_POSITIVE);
        assertTrue(activity.settings.ReloadRequired);
    }
}
