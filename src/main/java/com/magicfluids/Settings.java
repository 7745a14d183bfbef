/*
 * Holds every parameter of the fluid as a public field with a default, and maps seek-bar positions
 * onto the float range of each parameter. setEverythingFrom copies all public non-static fields by
 * reflection, and setFromJson fills the fields a JSON object names. A new public non-static field
 * is therefore copied and can be loaded without further changes. setFromInternalPreset builds a
 * fresh default object, fills it from the bundled presets file, then copies it over this one. The
 * two particle helpers keep the particle rate times the lifetime within MAX_PARTICLES.
 */
package com.magicfluids;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

/**
 * Everything the fluid is drawn with: one object for the settings editor and one, LWPCurrent, for
 * the live wallpaper. Each public non-static field is a setting, and only those fields are copied
 * and stored. The seek bars of the settings screen hold positions 0 to INT_MAX; each
 * getXxxInt/setXxxInt pair maps a position onto the range of its value.
 */
public class Settings {
    /** The max of every seek bar in the settings layout. */
    public static final int INT_MAX = 100;
    /** The most particles alive at once: particles per second times lifetime in seconds. */
    public static final float MAX_PARTICLES = 4000f;

    /** The built-in presets' values, one JSON object per internal index. */
    private static final String PRESETS_FILE = "presets.json";

    /**
     * Each range is {min, max} for one seek-bar setting: position 0 maps to min and INT_MAX to
     * max. Only the Int setters go through a range, so a field loaded from JSON can lie outside
     * it. The getter then returns a position outside 0 to 100. For example, Force 4 gives
     * round(3.9 / 2.9 * 100) = 134.
     */
    private static final float[] FORCE = {0.1f, 3f};
    private static final float[] INPUT_SIZE = {0.1f, 2f};
    private static final float[] TOUCH_INPUT_FORCE = {0f, 3f};
    private static final float[] TOUCH_INPUT_SIZE = {0.1f, 2f};
    private static final float[] VEL_LIFETIME = {0.1f, 5f};
    private static final float[] SWIRLINESS = {0f, 1f};
    private static final float[] SOURCE_SPEED = {0f, 2f};
    private static final float[] FLUID_AMOUNT = {0f, 1f};
    private static final float[] FLUID_LIFETIME = {0.5f, 30f};
    private static final float[] PARTICLES_PER_SEC = {10f, 2000f};
    private static final float[] PARTICLES_LIFETIME_MS = {100f, 10000f};
    private static final float[] PARTICLES_SIZE = {0.2f, 3f};
    private static final float[] GRAVITY = {0f, 2f};
    private static final float[] GLOW_LEVEL_STRENGTH = {0f, 1f};
    private static final float[] GLOW_THRESHOLD = {0f, 1f};
    private static final float[] LIGHT_INTENSITY = {0f, 3f};
    private static final float[] LIGHT_RADIUS = {0.05f, 1f};
    private static final float[] LIGHT_SOURCE_SPEED = {0f, 1f};
    private static final float[] LIGHT_SOURCE_POS = {0f, 1f};
    private static final float[] SHADOW_INTENSITY = {0f, 1f};
    private static final float[] SHADOW_FALLOFF_LENGTH = {0.01f, 0.5f};
    private static final float[] DETAIL_UV_SCALE = {0.25f, 4f};

    /**
     * One shared instance that starts with the defaults below. It changes only when code writes
     * into it, for example through setEverythingFrom.
     */
    public static Settings LWPCurrent = new Settings();

    public int GPUQuality = 1;
    public int EffectsQuality = 1;
    public int QualityBaseValue = 1;
    public boolean GPUAnimAvailable = true;

    public int FluidType = 1;
    public float Force = 1f;
    public float InputSize = 0.5f;
    public int InputSwipeMode = 0;
    public int InputTouchMode = 0;
    public boolean InputSwipeConstant = false;
    public float TouchInputForce = 1f;
    public float TouchInputSize = 0.5f;
    public float VelLifetime = 1f;
    public float Swirliness = 0.3f;
    public float SourceSpeed = 0.5f;
    public int NumSources = 0;
    public boolean AutoOnResume = true;
    public float FluidAmount = 0.5f;
    public float FluidLifeTime = 5f;

    public int ColorChange = 1;
    public int ColorOption = 0;
    /**
     * Six paint colours as ARGB ints. ColorsActive has the same indexes and marks which colours
     * are used; three are on by default.
     */
    public int[] Colors = {0xFFFF3030, 0xFFFF9020, 0xFFFFE040, 0xFF40E060, 0xFF3080FF, 0xFFB050F0};
    public boolean[] ColorsActive = {true, true, true, false, false, false};
    /**
     * Three colours with DColorsActive at the same indexes, all on by default.
     */
    public int[] DColors = {0xFF2060FF, 0xFFFF40A0, 0xFF40FFE0};
    public boolean[] DColorsActive = {true, true, true};
    public int BackgroundColor = 0xFF000000;
    public boolean OverbrightColors = false;
    public boolean InvertColors = false;

    public boolean ParticlesEnabled = false;
    public int ParticlesShape = 0;
    public int ParticlesMode = 0;
    public float ParticlesPerSec = 200f;
    public float ParticlesLifeTimeMs = 2000f;
    public float ParticlesSize = 1f;
    public boolean ParticlesUsePaintColor = false;
    public int ParticlesColor = 0xFFFFFFFF;

    public int BorderMode = 0;
    public float Gravity = 0f;

    public boolean Glow = false;
    public float GlowLevelStrength0 = 0.5f;
    public float GlowLevelStrength1 = 0.5f;
    public float GlowLevelStrength2 = 0.5f;
    public float GlowThreshold = 0.5f;
    public float GlowParticleIntensity = 0.5f;

    public boolean LightSource = false;
    public int LightColor = 0xFFFFFFFF;
    public float LightIntensity = 1f;
    public float LightRadius = 0.3f;
    public float LightSourceSpeed = 0.3f;
    public float LightSourcePosX = 0.5f;
    public float LightSourcePosY = 0.5f;

    public boolean ShadowSource = false;
    public boolean ShadowSelf = false;
    public boolean ShadowInverse = false;
    public float ShadowIntensity = 0.5f;
    public float ShadowFalloffLength = 0.1f;

    public boolean UseDetailTexture = false;
    public int DetailTexture = 0;
    public float DetailUVScale = 1f;
    public boolean DetailHD = false;

    public boolean ReloadRequired = false;
    public boolean ReloadRequiredPreview = false;

    /**
     * The difference times the position is a float before the division by INT_MAX, so nothing is
     * truncated. With FORCE, position 50 gives 0.1 + 2.9 * 50 / 100 = 1.55. There is no clamping,
     * so position 150 gives 4.45.
     */
    private static float toValue(int position, float[] range) {
        return range[0] + (range[1] - range[0]) * position / INT_MAX;
    }

    /**
     * Inverse of toValue, rounded to the nearest position. Force 1 gives round(0.9 / 2.9 * 100) =
     * round(31.03) = 31. Setting position 31 back gives 0.999, so a round trip can shift the value
     * slightly.
     */
    private static int toInt(float value, float[] range) {
        return Math.round((value - range[0]) / (range[1] - range[0]) * INT_MAX);
    }

    /**
     * Each getter and setter pair shares one range constant. setForceInt(31) stores 0.999, and
     * getForceInt() then returns 31 again.
     */
    public int getForceInt() { return toInt(Force, FORCE); }
    public void setForceInt(int v) { Force = toValue(v, FORCE); }
    public int getInputSizeInt() { return toInt(InputSize, INPUT_SIZE); }
    public void setInputSizeInt(int v) { InputSize = toValue(v, INPUT_SIZE); }
    public int getTouchInputForceInt() { return toInt(TouchInputForce, TOUCH_INPUT_FORCE); }
    public void setTouchInputForceInt(int v) { TouchInputForce = toValue(v, TOUCH_INPUT_FORCE); }
    public int getTouchInputSizeInt() { return toInt(TouchInputSize, TOUCH_INPUT_SIZE); }
    public void setTouchInputSizeInt(int v) { TouchInputSize = toValue(v, TOUCH_INPUT_SIZE); }
    public int getVelLifetimeInt() { return toInt(VelLifetime, VEL_LIFETIME); }
    public void setVelLifetimeInt(int v) { VelLifetime = toValue(v, VEL_LIFETIME); }
    public int getSwirlinessInt() { return toInt(Swirliness, SWIRLINESS); }
    public void setSwirlinessInt(int v) { Swirliness = toValue(v, SWIRLINESS); }
    public int getSourceSpeedInt() { return toInt(SourceSpeed, SOURCE_SPEED); }
    public void setSourceSpeedInt(int v) { SourceSpeed = toValue(v, SOURCE_SPEED); }
    public int getFluidAmountInt() { return toInt(FluidAmount, FLUID_AMOUNT); }
    public void setFluidAmountInt(int v) { FluidAmount = toValue(v, FLUID_AMOUNT); }
    /**
     * The default lifetime of 5 is position round(4.5 / 29.5 * 100) = 15.
     */
    public int getFluidLifeTimeInt() { return toInt(FluidLifeTime, FLUID_LIFETIME); }
    public void setFluidLifeTimeInt(int v) { FluidLifeTime = toValue(v, FLUID_LIFETIME); }
    public int getParticlesPerSecInt() { return toInt(ParticlesPerSec, PARTICLES_PER_SEC); }
    public void setParticlesPerSecInt(int v) { ParticlesPerSec = toValue(v, PARTICLES_PER_SEC); }
    /**
     * The default 2000 ms is position round(1900 / 9900 * 100) = 19.
     */
    public int getParticlesLifeTimeMsInt() { return toInt(ParticlesLifeTimeMs, PARTICLES_LIFETIME_MS); }
    public void setParticlesLifeTimeMsInt(int v) { ParticlesLifeTimeMs = toValue(v, PARTICLES_LIFETIME_MS); }
    public int getParticlesSizeInt() { return toInt(ParticlesSize, PARTICLES_SIZE); }
    public void setParticlesSizeInt(int v) { ParticlesSize = toValue(v, PARTICLES_SIZE); }
    public int getGravityInt() { return toInt(Gravity, GRAVITY); }
    public void setGravityInt(int v) { Gravity = toValue(v, GRAVITY); }
    /**
     * The three glow level strengths share GLOW_LEVEL_STRENGTH, from 0 to 1, so a position is the
     * value times 100. The default 0.5 is position 50.
     */
    public int getGlowLevelStrength0Int() { return toInt(GlowLevelStrength0, GLOW_LEVEL_STRENGTH); }
    public void setGlowLevelStrength0Int(int v) { GlowLevelStrength0 = toValue(v, GLOW_LEVEL_STRENGTH); }
    public int getGlowLevelStrength1Int() { return toInt(GlowLevelStrength1, GLOW_LEVEL_STRENGTH); }
    public void setGlowLevelStrength1Int(int v) { GlowLevelStrength1 = toValue(v, GLOW_LEVEL_STRENGTH); }
    public int getGlowLevelStrength2Int() { return toInt(GlowLevelStrength2, GLOW_LEVEL_STRENGTH); }
    public void setGlowLevelStrength2Int(int v) { GlowLevelStrength2 = toValue(v, GLOW_LEVEL_STRENGTH); }
    public int getGlowThresholdInt() { return toInt(GlowThreshold, GLOW_THRESHOLD); }
    public void setGlowThresholdInt(int v) { GlowThreshold = toValue(v, GLOW_THRESHOLD); }
    public int getLightIntensityInt() { return toInt(LightIntensity, LIGHT_INTENSITY); }
    public void setLightIntensityInt(int v) { LightIntensity = toValue(v, LIGHT_INTENSITY); }
    /**
     * The default radius 0.3 is position round(0.25 / 0.95 * 100) = 26.
     */
    public int getLightRadiusInt() { return toInt(LightRadius, LIGHT_RADIUS); }
    public void setLightRadiusInt(int v) { LightRadius = toValue(v, LIGHT_RADIUS); }
    public int getLightSourceSpeedInt() { return toInt(LightSourceSpeed, LIGHT_SOURCE_SPEED); }
    public void setLightSourceSpeedInt(int v) { LightSourceSpeed = toValue(v, LIGHT_SOURCE_SPEED); }
    /**
     * X and Y share LIGHT_SOURCE_POS, so the default centre 0.5 is position 50 on both bars.
     */
    public int getLightSourcePosXInt() { return toInt(LightSourcePosX, LIGHT_SOURCE_POS); }
    public void setLightSourcePosXInt(int v) { LightSourcePosX = toValue(v, LIGHT_SOURCE_POS); }
    public int getLightSourcePosYInt() { return toInt(LightSourcePosY, LIGHT_SOURCE_POS); }
    public void setLightSourcePosYInt(int v) { LightSourcePosY = toValue(v, LIGHT_SOURCE_POS); }
    public int getShadowIntensityInt() { return toInt(ShadowIntensity, SHADOW_INTENSITY); }
    public void setShadowIntensityInt(int v) { ShadowIntensity = toValue(v, SHADOW_INTENSITY); }
    public int getShadowFalloffLengthInt() { return toInt(ShadowFalloffLength, SHADOW_FALLOFF_LENGTH); }
    public void setShadowFalloffLengthInt(int v) { ShadowFalloffLength = toValue(v, SHADOW_FALLOFF_LENGTH); }
    /**
     * The default scale 1 is position (1 - 0.25) / 3.75 * 100 = 20.
     */
    public int getDetailUVScaleInt() { return toInt(DetailUVScale, DETAIL_UV_SCALE); }
    public void setDetailUVScaleInt(int v) { DetailUVScale = toValue(v, DETAIL_UV_SCALE); }

    /** A bar position as a fraction from 0 to 1. */
    public float set01ValueFromInt(int v) {
        // The cast makes this a float division: position 25 gives 0.25, not 0.
        return (float) v / INT_MAX;
    }

    public int getIntFrom01Value(float v) {
        // 0.333 gives round(33.3) = 33. Values above 1 give positions above INT_MAX.
        return Math.round(v * INT_MAX);
    }

    /** Shortens the lifetime so that the particles per second stay within MAX_PARTICLES. */
    public void forceParticlesLifeTime() {
        // With 1000 particles per second and 6000 ms, there are 6000 particles alive, which is
        // over 4000. The lifetime becomes 4000 * 1000 / 1000 = 4000 ms. The division runs only
        // when the product exceeds 4000, so ParticlesPerSec is never 0 there.
        if (ParticlesPerSec * ParticlesLifeTimeMs / 1000f > MAX_PARTICLES) {
            ParticlesLifeTimeMs = MAX_PARTICLES * 1000f / ParticlesPerSec;
        }
    }

    /** Lowers the particles per second so that the lifetime stays within MAX_PARTICLES. */
    public void forceParticlesPerSec() {
        if (ParticlesPerSec * ParticlesLifeTimeMs / 1000f > MAX_PARTICLES) {
            // With 1000 per second and 6000 ms, the rate becomes 4000 * 1000 / 6000, about 666.7.
            // As above, the lifetime is never 0 when the division runs.
            ParticlesPerSec = MAX_PARTICLES * 1000f / ParticlesLifeTimeMs;
        }
    }

    /**
     * Valid indexes are 0 to 5 for Colors and 0 to 2 for DColors. Any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getColor(int i) {
        return Colors[i];
    }

    public void setColor(int color, int i) {
        Colors[i] = color;
    }

    public int getDColor(int i) {
        return DColors[i];
    }

    public void setDColor(int color, int i) {
        DColors[i] = color;
    }

    public boolean getColorsActive(int i) {
        return ColorsActive[i];
    }

    public void setColorsActive(int i, boolean active) {
        ColorsActive[i] = active;
    }

    public boolean getDColorsActive(int i) {
        return DColorsActive[i];
    }

    public void setDColorsActive(int i, boolean active) {
        DColorsActive[i] = active;
    }

    public int getNumColorsActive() {
        // Counts the true entries. The defaults give 3 for both colour sets.
        return count(ColorsActive);
    }

    public int getNumDColorsActive() {
        return count(DColorsActive);
    }

    private static int count(boolean[] active) {
        int n = 0;
        for (boolean b : active) {
            if (b) {
                n++;
            }
        }
        return n;
    }

    /** Copies every setting of s; the arrays are copied, not shared. */
    public void setEverythingFrom(Settings s) {
        try {
            // The order in which getFields() lists the fields does not matter, since each field is
            // copied on its own.
            for (Field f : Settings.class.getFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                Object value = f.get(s);
                // Without the clone, both objects would share one array, and editing a colour in
                // one would change the other.
                if (value instanceof int[]) {
                    value = ((int[]) value).clone();
                } else if (value instanceof boolean[]) {
                    value = ((boolean[]) value).clone();
                }
                // Primitive values come back from get() boxed and are unboxed again by set(). Any
                // other object is assigned as it is.
                f.set(this, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Loads the built-in preset of this internal index: the values its entry in PRESETS_FILE
     * names, and the defaults for the rest. The quality choices, the GPU animation flag and the
     * reload flags belong to the device and the app, not to a look, and stay as they are.
     */
    public void setFromInternalPreset(int index) {
        // A fresh object supplies the defaults for every setting that the preset's entry leaves
        // out.
        Settings preset = new Settings();
        // These fields are copied into the fresh object first, because setEverythingFrom below
        // overwrites every field of this one.
        preset.GPUQuality = GPUQuality;
        preset.EffectsQuality = EffectsQuality;
        preset.QualityBaseValue = QualityBaseValue;
        preset.GPUAnimAvailable = GPUAnimAvailable;
        preset.ReloadRequired = ReloadRequired;
        preset.ReloadRequiredPreview = ReloadRequiredPreview;
        try {
            // The file is read and parsed on every call. An index past the end of the array raises
            // JSONException, which is rethrown with the index in the message.
            preset.setFromJson(new JSONArray(readPresetsFile()).getJSONObject(index));
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("preset " + index, e);
        }
        // Copying from a separate object means a failed parse above leaves this object unchanged.
        setEverythingFrom(preset);
    }

    /**
     * Sets each setting that values names; array entries are set one by one, so a shorter list
     * leaves the rest of the array as it is.
     */
    public void setFromJson(JSONObject values) throws JSONException {
        // names() returns null for an empty object. The loop condition then skips everything and
        // no setting changes.
        JSONArray names = values.names();
        try {
            for (int i = 0; names != null && i < names.length(); i++) {
                String name = names.getString(i);
                // A name that is not a public field raises NoSuchFieldException, rethrown as
                // IllegalStateException. Names set before it in the loop are already applied.
                Field f = Settings.class.getField(name);
                Class<?> type = f.getType();
                // A field of any other type, such as the static LWPCurrent, matches no branch and
                // is skipped.
                if (type == int.class) {
                    // A JSON number such as 1.7 becomes 1 through intValue().
                    f.setInt(this, intValue(values.get(name)));
                } else if (type == float.class) {
                    // getDouble accepts any JSON number, so an integer such as 2 sets 2.0.
                    f.setFloat(this, (float) values.getDouble(name));
                } else if (type == boolean.class) {
                    f.setBoolean(this, values.getBoolean(name));
                } else if (type == int[].class) {
                    JSONArray list = values.getJSONArray(name);
                    int[] array = (int[]) f.get(this);
                    // Writes into the existing array. A list longer than it (6 colours or 3 D
                    // colours) throws ArrayIndexOutOfBoundsException, which is not caught here.
                    for (int j = 0; j < list.length(); j++) {
                        array[j] = intValue(list.get(j));
                    }
                } else if (type == boolean[].class) {
                    JSONArray list = values.getJSONArray(name);
                    boolean[] array = (boolean[]) f.get(this);
                    for (int j = 0; j < list.length(); j++) {
                        array[j] = list.getBoolean(j);
                    }
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A number, or a colour written as "#RRGGBB" or "#AARRGGBB". */
    private static int intValue(Object value) {
        // "#FF0000" becomes 0xFFFF0000, because a six-digit colour gets full alpha. A string that
        // is not a colour throws IllegalArgumentException.
        if (value instanceof String) {
            return Color.parseColor((String) value);
        }
        // Any other value, such as a boolean, throws ClassCastException here.
        return ((Number) value).intValue();
    }

    private static String readPresetsFile() throws IOException {
        // The name is relative, so Class.getResourceAsStream looks it up next to this class, in
        // the com/magicfluids package of the classpath. The try block closes the stream on every
        // path.
        try (InputStream in = Settings.class.getResourceAsStream(PRESETS_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads 4096-byte chunks until read() returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after all the bytes are in, keeps a multi-byte UTF-8 character intact
            // when it is split across two chunks.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
