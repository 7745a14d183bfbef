/*
 * Checks Settings directly, without opening a screen. For every getXInt/setXInt pair, both bar
 * ends must round-trip. Applying each built-in preset must give a distinct set of values, and
 * preset 0 must restore a changed field to its default while leaving the GPU quality alone.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import com.magicfluids.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/** Settings' bar positions and the built-in presets' values. */
@RunWith(RobolectricTestRunner.class)
public class SettingsValuesTest extends SettingsScreen {

    @Test
    public void everyIntFormHoldsBothEndsOfTheBar() throws Exception {
        Settings s = new Settings();
        // Each getter named get…Int is paired by name with a set…Int(int). A getter without that
        // setter makes getMethod throw, which fails the test.
        for (Method get : Settings.class.getMethods()) {
            String name = get.getName();
            if (name.startsWith("get") && name.endsWith("Int")) {
                Method set = Settings.class.getMethod("set" + name.substring(3), int.class);
                for (int end : new int[]{0, Settings.INT_MAX}) {
                    set.invoke(s, end);
                    assertEquals(name, end, get.invoke(s));
                }
            }
        }
        // The 0..1 mapping must hit 1 exactly at INT_MAX and 0 exactly at 0, with no rounding
        // drift at either end.
        assertEquals(1f, s.set01ValueFromInt(Settings.INT_MAX), 0f);
        assertEquals(Settings.INT_MAX, s.getIntFrom01Value(1f));
        assertEquals(0, s.getIntFrom01Value(s.set01ValueFromInt(0)));
    }

    @Test
    public void eachPresetHasItsOwnValuesAndTheDefaultsForTheRest() throws Exception {
        Bootstrap.prepare();
        Set<String> looks = new HashSet<>();
        for (Preset preset : Preset.PRESETS) {
            Settings s = new Settings();
            // Gravity and GPUQuality are changed before every preset. Preset 0 is then expected to
            // reset Gravity to its default but keep GPUQuality at 3.
            s.Gravity = 2f;
            s.GPUQuality = 3;
            s.setFromInternalPreset(preset.internalIndex);
            looks.add(values(s));
            if (preset.internalIndex == 0) {
                assertEquals(new Settings().Gravity, s.Gravity, 0f);
                assertEquals(3, s.GPUQuality);
            }
        }
        // The set holds one text per distinct result, so 43 here needs 43 presets whose values all
        // differ.
        assertEquals(43, looks.size());
    }
}
