/*
 * Drives the settings screen through the SettingsScreen helpers and checks the rules its controls
 * keep: radio buttons against the Settings fields they write and show, colour boxes that cannot
 * all be unchecked, particle bars that cap each other, the detail texture's hold on border mode,
 * how presets load or unlock, and what reaches the live wallpaper settings. Each test opens the
 * screen and then reads activity.settings, the views, and the latest dialog or toast. The badge
 * test is the exception: it marks a preset unlocked before opening, so the screen reads that mark
 * while it builds. Settings fields are reached by name through reflection, so a renamed field
 * fails at getField, not at compile time.
 */
package app.settings;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.magicfluids.R;
import com.magicfluids.RunManager;
import com.magicfluids.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import lib.policy.app.config.AdPolicy;

/** The rules the jobs of the settings screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest extends SettingsScreen {

    @Test
    public void eachRadioButtonMapsToItsValueBothWays() throws Exception {
        open();
        // Each row holds a Settings field name, the button that sets it, and the value that button
        // stands for. That value is a Boolean for the on/off fields and an Integer for the rest,
        // which is what field.set and the equality check below expect.
        Object[][] buttons = {
                {"FluidType", R.id.fluidtype_fast, 0}, {"FluidType", R.id.fluidtype_medium, 1},
                {"FluidType", R.id.fluidtype_slow, 2},
                {"InputSwipeMode", R.id.inputswipemode_pull, 0}, {"InputSwipeMode", R.id.inputswipemode_push, 1},
                {"InputTouchMode", R.id.inputtouchmode_center, 0}, {"InputTouchMode", R.id.inputtouchmode_rotatecw, 1},
                {"InputTouchMode", R.id.inputtouchmode_rotateccw, 2}, {"InputTouchMode", R.id.inputtouchmode_stircw, 4},
                {"InputTouchMode", R.id.inputtouchmode_inflate, 5}, {"InputTouchMode", R.id.inputtouchmode_deflate, 6},
                {"InputTouchMode", R.id.inputtouchmode_rainsmall, 7}, {"InputTouchMode", R.id.inputtouchmode_rainbig, 8},
                {"ColorChange", R.id.colorchange_force, 0}, {"ColorChange", R.id.colorchange_drift, 1},
                {"ColorOption", R.id.coloroption_preset, 0}, {"ColorOption", R.id.coloroption_single, 1},
                {"ColorOption", R.id.coloroption_random, 2}, {"ColorOption", R.id.coloroption_palette, 3},
                {"ParticlesShape", R.id.particlesshape_star, 0}, {"ParticlesShape", R.id.particlesshape_snow, 1},
                {"ParticlesShape", R.id.particlesshape_stretch, 2},
                {"ParticlesMode", R.id.particlesmode_normal, 0}, {"ParticlesMode", R.id.particlesmode_splash, 1},
                {"ParticlesUsePaintColor", R.id.particlespaint_random, false},
                {"ParticlesUsePaintColor", R.id.particlespaint_color, true},
                {"BorderMode", R.id.bordermode_presspush, 0}, {"BorderMode", R.id.bordermode_press, 1},
                {"BorderMode", R.id.bordermode_lock, 2},
                {"DetailHD", R.id.detailhd_off, false}, {"DetailHD", R.id.detailhd_on, true}};
        for (Object[] b : buttons) {
            Field field = Settings.class.getField((String) b[0]);
            RadioButton button = view((Integer) b[1]);
            ((RadioGroup) button.getParent()).clearCheck();
            // Primes the field with a value that no button gives: the opposite Boolean, or -1. The
            // assertion can then pass only if the click wrote the value. For example, DetailHD is
            // set to false, detailhd_on is clicked, and true is expected.
            field.set(activity.settings, b[2] instanceof Boolean ? !(Boolean) b[2] : -1);
            button.performClick();
            assertEquals(b[0] + " by click", b[2], field.get(activity.settings));
        }
        // Second pass, the other direction: write the field, push it to the views, and check that
        // the matching button is the one checked. Rows for the same field run one at a time, so
        // each sync is judged alone.
        for (Object[] b : buttons) {
            Settings.class.getField((String) b[0]).set(activity.settings, b[2]);
            activity.controller.syncViewsFromSettings();
            assertTrue(b[0] + " shown", ((RadioButton) view((Integer) b[1])).isChecked());
        }
        // ColorOption 1 (single) must show only colorbuttongroup, and 2 (random) only
        // dcolorbuttongroup. Preset (0) and palette (3) show neither; for option 3 both
        // expectations are false.
        int[] options = {R.id.coloroption_preset, R.id.coloroption_single, R.id.coloroption_random, R.id.coloroption_palette};
        for (int option = 0; option < 4; option++) {
            click(options[option]);
            assertEquals(option == 1, view(R.id.colorbuttongroup).getVisibility() == View.VISIBLE);
            assertEquals(option == 2, view(R.id.dcolorbuttongroup).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void theLastActiveColourBoxCannotBeUnchecked() {
        open();
        // From the opened state, unchecking two boxes leaves exactly one active colour. The
        // remaining box (color2) must then be disabled so it cannot be unchecked, and the
        // unchecked colour's button is hidden.
        click(R.id.color0_check);
        click(R.id.color1_check);
        assertEquals(1, activity.settings.getNumColorsActive());
        assertFalse(view(R.id.color2_check).isEnabled());
        assertEquals(View.INVISIBLE, view(R.id.color0_button).getVisibility());
        click(R.id.dcolor0_check);
        click(R.id.dcolor2_check);
        assertEquals(1, activity.settings.getNumDColorsActive());
        assertFalse(view(R.id.dcolor1_check).isEnabled());
        // An unchecked box stays enabled, so it can be checked again; only the last checked one is
        // locked.
        assertTrue(view(R.id.dcolor0_check).isEnabled());
    }

    @Test
    public void particleRateAndLifetimeShortenEachOtherAboveTheCap() {
        open();
        Settings s = activity.settings;
        // drag passes fromUser true, so the bar listeners run as they do for a finger. With the
        // lifetime at its minimum and the rate at its maximum, the lifetime comes out at 100 ms.
        drag(R.id.particlesmaxlife_bar, 0);
        drag(R.id.particlespersec_bar, Settings.INT_MAX);
        assertEquals(100f, s.ParticlesLifeTimeMs, 0.01f);
        // Raising the lifetime to the top pulls the rate down to MAX_PARTICLES / 10. The next line
        // checks that the rate bar was moved to match, so the field and the bar agree.
        drag(R.id.particlesmaxlife_bar, Settings.INT_MAX);
        assertEquals(Settings.MAX_PARTICLES / 10f, s.ParticlesPerSec, 0.01f);
        assertEquals(s.getParticlesPerSecInt(), ((SeekBar) view(R.id.particlespersec_bar)).getProgress());
        // The reverse case: raising the rate to the top cuts the lifetime to MAX_PARTICLES / 2,
        // and the lifetime bar follows it.
        drag(R.id.particlespersec_bar, Settings.INT_MAX);
        assertEquals(Settings.MAX_PARTICLES / 2f, s.ParticlesLifeTimeMs, 0.01f);
        assertEquals(s.getParticlesLifeTimeMsInt(), ((SeekBar) view(R.id.particlesmaxlife_bar)).getProgress());
    }

    @Test
    public void detailTextureLocksTheBorderModeToPressPush() {
        open();
        // Border mode starts on lock so the test can see that turning on the detail texture forces
        // it back to press-push (0).
        click(R.id.bordermode_lock);
        click(R.id.detailtexture_check);
        assertEquals(0, activity.settings.BorderMode);
        assertTrue(((RadioButton) view(R.id.bordermode_presspush)).isChecked());
        assertFalse(view(R.id.bordermode_lock).isEnabled());
        TextView label = view(R.id.bordermode_label);
        assertEquals(activity.getString(R.string.inputtouch_disabled_label), label.getText().toString());
        // Unchecking the texture re-enables lock and switches the label text. The test makes no
        // claim about BorderMode after this.
        click(R.id.detailtexture_check);
        assertTrue(view(R.id.bordermode_lock).isEnabled());
        assertEquals(activity.getString(R.string.inputtouch_splash_label), label.getText().toString());
    }

    @Test
    public void aFreePresetAsksFromItsIconAndLoadsAtOnceFromTheListAndALockedOneOnlyToasts() {
        open();
        click(R.id.preset_button9);
        assertEquals(activity.getString(R.string.preset_load_title), shadowOf(dialog()).getTitle().toString());
        // The icon click only asks; nothing has been cleared until the positive button is pressed.
        assertEquals(0, activity.nativeInterface.clears);
        press(BUTTON_POSITIVE);
        assertEquals(1, activity.nativeInterface.clears);
        assertEquals("加载成功", ShadowToast.getTextOfLatestToast());

        click(R.id.preset_save_button);
        // Loading from the list opens no confirmation, so the latest dialog afterwards is still
        // the list itself, titled "Choose preset". clickOnItem does not run the looper, hence
        // idle().
        shadowOf(dialog()).clickOnItem(0);
        idle();
        assertEquals(2, activity.nativeInterface.clears);
        assertEquals("Choose preset", shadowOf(dialog()).getTitle().toString());
        click(R.id.preset_save_button);
        // This preset also loads at once, then opens a further dialog with the
        // advertise_jump_title title.
        shadowOf(dialog()).clickOnItem(Preset.indexOfName("Gravity Game"));
        idle();
        assertEquals(3, activity.nativeInterface.clears);
        assertEquals(activity.getString(R.string.advertise_jump_title), shadowOf(dialog()).getTitle().toString());

        // A locked preset only shows the full-version toast; the clear count stays at 3.
        click(R.id.preset_button40);
        assertEquals("This preset is available in full version", ShadowToast.getTextOfLatestToast());
        assertEquals(3, activity.nativeInterface.clears);
    }

    @Test
    public void anUnlockablePresetAsksWhenUnlockedOrLetThroughByThePolicyElseOffersTheAd() {
        open();
        // Unlocked by name before the click, so button12 goes straight to the load dialog; the
        // negative button closes it without loading.
        PresetStore.markUnlocked(activity, "Crazy Colors");
        click(R.id.preset_button12);
        assertEquals(activity.getString(R.string.preset_load_title), shadowOf(dialog()).getTitle().toString());
        press(BUTTON_NEGATIVE);

        // With remote_config on, the still-locked button13 first shows the video confirmation
        // message. Declining leaves the preset locked.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("remote_config", "true");
        click(R.id.preset_button13);
        assertEquals("您确定观看视频来解锁？", shadowOf(dialog()).getMessage().toString());
        press(BUTTON_NEGATIVE);
        assertFalse(PresetStore.isUnlocked(activity, "Random Remarkability"));

        // Once the policy no longer restricts, the same click unlocks the preset at once, hides
        // its badge, and goes on to the load dialog.
        AdPolicy.config.restricted = false;
        click(R.id.preset_button13);
        assertTrue(PresetStore.isUnlocked(activity, "Random Remarkability"));
        assertEquals(View.GONE, view(R.id.unlock_badge13).getVisibility());
        assertEquals(activity.getString(R.string.preset_load_title), shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void eachUnlockablePresetNotYetUnlockedShowsItsBadge() {
        PresetStore.markUnlocked(RuntimeEnvironment.getApplication(), "Steady Sea");
        open();
        // The loop walks the first 43 entries of Preset.PRESETS by list position and finds badge i
        // by its resource name, "unlock_badge" + i. A badge is visible only for an UNLOCKABLE
        // preset that was not marked unlocked.
        for (int i = 0; i < 43; i++) {
            Preset preset = Preset.PRESETS.get(i);
            boolean badge = preset.access == Preset.PresetAccess.UNLOCKABLE && !preset.name.equals("Steady Sea");
            int id = activity.getResources().getIdentifier("unlock_badge" + i, "id", activity.getPackageName());
            assertEquals(preset.name, badge ? View.VISIBLE : View.GONE, view(id).getVisibility());
        }
    }

    @Test
    public void aPresetForTheWallpaperStartsFromTheEditorOnlyBeforeTheFirstRun() throws Exception {
        open();
        activity.settings.GPUQuality = 3;
        // The first call copies the editor's settings (GPUQuality 3) into LWPCurrent and counts
        // one wallpaper run.
        activity.controller.applyLwpSettings(false, 0);
        assertEquals(3, Settings.LWPCurrent.GPUQuality);
        assertEquals(1, RunManager.getNumLwpRuns(activity));

        activity.settings.GPUQuality = 0;
        // With one run already counted, the run count stays at 1. LWPCurrent must equal a fresh
        // Settings with quality 3 and preset 1 applied, so the editor's quality 0 does not reach
        // it. The reload flags are set in the expected object because they take part in the
        // comparison.
        activity.controller.applyLwpSettings(false, 1);
        assertEquals(1, RunManager.getNumLwpRuns(activity));
        Settings expected = new Settings();
        expected.GPUQuality = 3;
        expected.setFromInternalPreset(1);
        expected.ReloadRequired = true;
        expected.ReloadRequiredPreview = true;
        // The comparison goes through values(), so every public instance field must match, arrays
        // included.
        assertEquals(values(expected), values(Settings.LWPCurrent));
    }
}
