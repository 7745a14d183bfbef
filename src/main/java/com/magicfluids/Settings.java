package com.magicfluids;

/** SKELETON: replaced by the Settings issue. */
public class Settings {
    public static Settings LWPCurrent = new Settings();
    public boolean AutoOnResume;
    public int BackgroundColor;
    public int BorderMode;
    public int ColorChange;
    public int ColorOption;
    public boolean DetailHD;
    public int DetailTexture;
    public int EffectsQuality;
    public int FluidType;
    public boolean GPUAnimAvailable;
    public int GPUQuality;
    public boolean Glow;
    public float GlowParticleIntensity;
    public boolean InputSwipeConstant;
    public int InputSwipeMode;
    public int InputTouchMode;
    public boolean InvertColors;
    public int LightColor;
    public boolean LightSource;
    public int NumSources;
    public boolean OverbrightColors;
    public int ParticlesColor;
    public boolean ParticlesEnabled;
    public int ParticlesMode;
    public int ParticlesShape;
    public boolean ParticlesUsePaintColor;
    public int QualityBaseValue;
    public boolean ReloadRequired;
    public boolean ReloadRequiredPreview;
    public boolean ShadowInverse;
    public boolean ShadowSelf;
    public boolean ShadowSource;
    public boolean UseDetailTexture;
    public int getDetailUVScaleInt() { return 0; }
    public void setDetailUVScaleInt(int v) { }
    public int getFluidAmountInt() { return 0; }
    public void setFluidAmountInt(int v) { }
    public int getFluidLifeTimeInt() { return 0; }
    public void setFluidLifeTimeInt(int v) { }
    public int getForceInt() { return 0; }
    public void setForceInt(int v) { }
    public int getGlowLevelStrength0Int() { return 0; }
    public void setGlowLevelStrength0Int(int v) { }
    public int getGlowLevelStrength1Int() { return 0; }
    public void setGlowLevelStrength1Int(int v) { }
    public int getGlowLevelStrength2Int() { return 0; }
    public void setGlowLevelStrength2Int(int v) { }
    public int getGlowThresholdInt() { return 0; }
    public void setGlowThresholdInt(int v) { }
    public int getGravityInt() { return 0; }
    public void setGravityInt(int v) { }
    public int getInputSizeInt() { return 0; }
    public void setInputSizeInt(int v) { }
    public int getLightIntensityInt() { return 0; }
    public void setLightIntensityInt(int v) { }
    public int getLightRadiusInt() { return 0; }
    public void setLightRadiusInt(int v) { }
    public int getLightSourcePosXInt() { return 0; }
    public void setLightSourcePosXInt(int v) { }
    public int getLightSourcePosYInt() { return 0; }
    public void setLightSourcePosYInt(int v) { }
    public int getLightSourceSpeedInt() { return 0; }
    public void setLightSourceSpeedInt(int v) { }
    public int getParticlesLifeTimeMsInt() { return 0; }
    public void setParticlesLifeTimeMsInt(int v) { }
    public int getParticlesPerSecInt() { return 0; }
    public void setParticlesPerSecInt(int v) { }
    public int getParticlesSizeInt() { return 0; }
    public void setParticlesSizeInt(int v) { }
    public int getShadowFalloffLengthInt() { return 0; }
    public void setShadowFalloffLengthInt(int v) { }
    public int getShadowIntensityInt() { return 0; }
    public void setShadowIntensityInt(int v) { }
    public int getSourceSpeedInt() { return 0; }
    public void setSourceSpeedInt(int v) { }
    public int getSwirlinessInt() { return 0; }
    public void setSwirlinessInt(int v) { }
    public int getTouchInputForceInt() { return 0; }
    public void setTouchInputForceInt(int v) { }
    public int getTouchInputSizeInt() { return 0; }
    public void setTouchInputSizeInt(int v) { }
    public int getVelLifetimeInt() { return 0; }
    public void setVelLifetimeInt(int v) { }
    public float set01ValueFromInt(int v) { return 0; }
    public int getIntFrom01Value(float v) { return 0; }
    public void forceParticlesLifeTime() { }
    public void forceParticlesPerSec() { }
    public int getColor(int i) { return 0; }
    public void setColor(int c, int i) { }
    public int getDColor(int i) { return 0; }
    public void setDColor(int c, int i) { }
    public boolean getColorsActive(int i) { return true; }
    public void setColorsActive(int i, boolean b) { }
    public boolean getDColorsActive(int i) { return true; }
    public void setDColorsActive(int i, boolean b) { }
    public int getNumColorsActive() { return 6; }
    public int getNumDColorsActive() { return 3; }
    public void setEverythingFrom(Settings s) { }
    public void setFromInternalPreset(int i) { }
}
