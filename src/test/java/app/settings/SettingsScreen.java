/*
 * Builds the settings screen the way a user reaches it and gives tests short helpers to work it.
 * open() creates the home activity and clicks its settings entry. It feeds the intent that click
 * starts to the fluid MainActivity and keeps the intent that activity starts as settingsIntent.
 * reopen() builds SettingsActivity from that intent, so a test can recreate the screen without
 * repeating the chain. The remaining helpers act on the current activity and run the main looper
 * wherever posted work must finish before a test asserts.
 */
package app.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.magicfluids.MainActivity;
import com.magicfluids.Settings;
import com.magicfluids.SettingsActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import testing.AppTest;

/** Opens the settings screen as the app does (home, fluid screen, settings) and works it. */
public abstract class SettingsScreen extends AppTest {
    Activity home;
    Intent settingsIntent;
    SettingsActivity activity;

    void open() {
        home = Robolectric.buildActivity(com.lorrero.lwp.MainActivity.class).setup().get();
        // Lets work posted during the home screen's setup run before the settings entry is
        // clicked.
        idle();
        home.findViewById(com.lorrero.lwp.R.id.settings_layout).performClick();
        Intent fluid = shadowOf(home).getNextStartedActivity();
        // The fluid activity is not kept; only the intent it starts for settings is needed.
        settingsIntent = shadowOf(Robolectric.buildActivity(MainActivity.class, fluid).setup().get()).getNextStartedActivity();
        reopen();
    }

    void reopen() {
        activity = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends View> T view(int id) {
        // The return type is inferred at the call site, so asking for the wrong view type fails
        // there with a ClassCastException.
        return activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Moves a bar as a finger does (fromUser is true). */
    void drag(int id, int progress) {
        // Calls ProgressBar's private setProgressInternal(progress, fromUser, animate) with
        // fromUser true. A SeekBar listener then sees user input, which a plain setProgress would
        // not give it.
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, view(id), "setProgressInternal",
                ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
    }

    static AlertDialog dialog() {
        // The latest AlertDialog shown, even if it has since been dismissed, or null if none was
        // shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(int which) {
        // getButton returns null when the dialog has no such button, so pressing a missing button
        // fails here.
        dialog().getButton(which).performClick();
        idle();
    }

    /** Every setting as text, to compare two Settings. */
    static String values(Settings s) throws IllegalAccessException {
        StringBuilder text = new StringBuilder();
        // Only public fields are listed, and statics are skipped, so constants and shared objects
        // such as LWPCurrent stay out of the comparison.
        for (Field f : Settings.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                Object v = f.get(s);
                // Arrays are printed element by element because their own toString shows only
                // identity, which would make two equal Settings differ.
                text.append(f.getName()).append('=').append(v instanceof int[] ? Arrays.toString((int[]) v)
                        : v instanceof boolean[] ? Arrays.toString((boolean[]) v) : v).append(' ');
            }
        }
        return text.toString();
    }
}
