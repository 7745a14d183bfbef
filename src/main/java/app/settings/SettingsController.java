/*
 * Drives a fluid-settings screen around one Settings object: init() looks up the widgets and wires
 * listeners that write user changes into settings and call activity.onSettingsChanged(), while
 * syncViewsFromSettings() copies settings back into the widgets to show loaded values. Built-in
 * presets are addressed by their position in Preset.PRESETS, and their access level picks between
 * loading at once, a confirm dialog, a full-version toast, a jump to MainActivity or a rewarded-ad
 * unlock that RewardAdClickListener, RewardAdCallbacks, RewardGrantTask and UnlockResultTask
 * complete. PresetStore holds unlock flags by preset name, ten user preset slots and the persisted
 * live-wallpaper settings taken from Settings.LWPCurrent. init() has to run first, because
 * activity, settings and the widget fields start out null and nearly every method dereferences
 * them.
 */
package app.settings;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.magicfluids.MainActivity;
import com.magicfluids.NativeInterface;
import com.magicfluids.R;
import com.magicfluids.RunManager;
import com.magicfluids.Settings;
import com.magicfluids.SettingsActivity;

import lib.common.app.util.AdLogger;
import lib.policy.app.config.AdPolicy;
import widget.colorpicker.ColorPicker;

public class SettingsController {
    /**
     * Set by init(); until then they are null. updateUnlockBadges returns early on a null
     * activity, and RewardGrantTask checks it before posting its UI work.
     */
    public SettingsActivity activity = null;
    /**
     * May stay null; applyPreset and the user-preset load both check it, so loading a preset skips
     * clearScreen() when there is none.
     */
    public NativeInterface nativeInterface = null;
    /**
     * The editor's Settings, changed in place by the widget listeners and by preset loads;
     * applyLwpSettings hands it to Settings.LWPCurrent.setEverythingFrom.
     */
    public Settings settings = null;

    /**
     * Quality spinners store the selected item id, which for an ArrayAdapter equals the position,
     * so each setting is an index into its QualityOptions list and goes back through setSelection.
     */
    public Spinner gpuQualitySpinner = null;
    public Spinner effectsQualitySpinner = null;
    public Spinner qualityBaseSpinner = null;

    /**
     * Radio groups map checked ids to small integer codes in their listeners, and
     * syncViewsFromSettings holds the reverse mapping, so the two must be changed together.
     */
    public RadioGroup fluidTypeGroup = null;
    /**
     * Seek bars go through the settings' Int setter and getter pairs. Apart from the two particle
     * rate bars, the listeners do not check fromUser, so setProgress during syncViewsFromSettings
     * also writes the value back into settings.
     */
    public SeekBar forceBar = null;
    public SeekBar inputSizeBar = null;
    public RadioGroup inputSwipeModeGroup = null;
    public RadioGroup inputTouchModeGroup = null;
    public SeekBar touchForceBar = null;
    public SeekBar touchSizeBar = null;
    public CheckBox inputSwipeConstantCheck = null;
    public SeekBar swirlinessBar = null;
    public SeekBar sourceSpeedBar = null;
    public SeekBar velLifetimeBar = null;
    public Spinner numSourcesSpinner = null;
    public CheckBox autoOnResumeCheck = null;

    public SeekBar fluidLifeTimeBar = null;
    public SeekBar fluidAmountBar = null;

    public RadioGroup colorChangeGroup = null;
    public RadioGroup colorOptionGroup = null;

    /**
     * Parallel arrays: index i of colorButtons and colorCheckBoxes is color slot i (0-5) in
     * settings, and the dColor arrays cover slots 0-2; listeners find the slot with indexOf on the
     * clicked view.
     */
    public Button[] colorButtons = new Button[6];
    public Button[] dColorButtons = new Button[3];
    public CheckBox[] colorCheckBoxes = new CheckBox[6];
    public CheckBox[] dColorCheckBoxes = new CheckBox[3];
    public Button backgroundColorButton = null;

    public CheckBox overbrightColorsCheck = null;
    public CheckBox invertColorsCheck = null;

    public CheckBox particlesEnabledCheck = null;

    public RadioGroup particlesShapeGroup = null;
    public RadioGroup particlesModeGroup = null;
    public SeekBar particlesPerSecBar = null;
    public SeekBar particlesLifeTimeBar = null;
    public SeekBar particlesSizeBar = null;
    public RadioGroup particlesPaintGroup = null;
    public Button particlesColorButton = null;

    public RadioGroup borderModeGroup = null;
    public SeekBar gravityBar = null;

    public CheckBox glowCheck = null;

    public SeekBar glowLevel0Bar = null;
    public SeekBar glowLevel1Bar = null;
    public SeekBar glowLevel2Bar = null;
    public SeekBar glowParticleIntensityBar = null;
    public SeekBar glowThresholdBar = null;

    public CheckBox useDetailTextureCheck = null;

    public CheckBox lightSourceCheck = null;
    public Button lightColorButton = null;
    public SeekBar lightIntensityBar = null;
    public SeekBar lightRadiusBar = null;

    public SeekBar lightSourceSpeedBar = null;
    public SeekBar lightSourcePosXBar = null;
    public SeekBar lightSourcePosYBar = null;

    public CheckBox shadowSourceCheck = null;
    public CheckBox shadowSelfCheck = null;
    public CheckBox shadowInverseCheck = null;

    public SeekBar shadowIntensityBar = null;
    public SeekBar shadowFalloffBar = null;

    public Spinner detailTextureSpinner = null;
    public SeekBar detailUVScaleBar = null;
    public RadioGroup detailHdGroup = null;

    /**
     * Built once by buildPresetDialog during init and shown by the preset save button; its item
     * labels are fixed when it is built.
     */
    public AlertDialog.Builder presetMenu = null;

    /**
     * Ten user preset slots; presetLoadButtons, presetSaveButtons and presetNameViews share the
     * slot index 0-9 and are filled in setupPresetButtons.
     */
    public Button[] presetLoadButtons = new Button[10];
    public Button[] presetSaveButtons = new Button[10];

    /**
     * Preset index waiting for an ad reward: RewardAdClickListener sets it before the ad starts,
     * and both buttons of the unlock success dialog apply it.
     */
    public int pendingPresetIndex = 0;

    /**
     * Copied in init; it adds the third effects tab, hides preset_ftr, raises ReloadRequired after
     * preset loads, sends unlockable presets through the PresetStore check or the jump dialog, and
     * is passed to ImageLoader for the preset icons.
     */
    public boolean fullVersion = false;

    /**
     * Created once in createColorPickers; the slot pickers write to selectedColorIndex or
     * selectedDColorIndex, which the button click sets before show().
     */
    public ColorPicker colorPicker = null;
    public ColorPicker dColorPicker = null;
    public ColorPicker backgroundColorPicker = null;
    public ColorPicker particlesColorPicker = null;
    public ColorPicker lightColorPicker = null;

    public TextView[] presetNameViews = new TextView[10];

    /**
     * Mirror of settings.GPUAnimAvailable, refreshed by updateGpuAnimState.
     */
    public boolean gpuAnimAvailable = true;
    public int selectedColorIndex = 0;
    public int selectedDColorIndex = 0;

    /**
     * When true, either button of the unlock success dialog also finishes the activity after
     * applying the preset.
     */
    public boolean settingsLocked = false;

    public SettingsController() {
        super();
    }

    public final boolean isSettingsLocked() {
        return this.settingsLocked;
    }

    public void setSettingsLocked(boolean settingsLocked) {
        this.settingsLocked = settingsLocked;
    }

    /**
     * Confirmation before a rewarded ad. The neutral button's RewardAdClickListener carries
     * presetIndex through the ad callbacks to UnlockResultTask; cancelling just dismisses and
     * leaves the unlock state and pendingPresetIndex untouched.
     */
    public final void showWatchAdDialog(int presetIndex) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

        dialog.setTitle("提示");
        dialog.setMessage("您确定观看视频来解锁？");

        dialog.setNeutralButton("观看", new RewardAdClickListener(this, presetIndex));
        dialog.setNegativeButton("取消", (d, which) -> d.dismiss());

        dialog.show();
    }

    /**
     * Shown to full-version users for an unlockable preset that PresetStore has not marked
     * unlocked. Confirming starts MainActivity with the openSettings and isFromJumpAction extras
     * set to true and then finishes this activity, so it does not remain under the new one.
     */
    public final void showJumpToUnlockDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("提示");
        dialog.setMessage("您需要跳转到下一个界面来解锁模板");
        
        dialog.setPositiveButton("跳转", (d, which) -> {
            d.dismiss();
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("openSettings", true);
            intent.putExtra("isFromJumpAction", true);
            activity.startActivity(intent);
            activity.finish();
        });
        dialog.setNegativeButton("取消", (d, which) -> d.dismiss());
        dialog.show();
    }

    /**
     * Last step of a successful ad unlock, opened by UnlockResultTask. Both buttons apply
     * pendingPresetIndex to the editor; the positive one also writes that preset into the
     * live-wallpaper settings.
     */
    public final void showUnlockSuccessDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        // Not cancelable, so back or an outside tap cannot close it; the user has to press a
        // button, and both buttons apply the unlocked preset.
        dialog.setCancelable(false);
        dialog.setTitle("解锁成功!");
        dialog.setMessage("恭喜您获得新的模板，设置成壁纸即可体验到绚丽的动画效果。");

        dialog.setNegativeButton(" 关闭 ", (d, which) -> {
            d.dismiss();
            applyPreset(pendingPresetIndex);
            // With settingsLocked the activity closes right after the preset is applied.
            if (settingsLocked) {
                activity.finish();
            }
        });

        dialog.setPositiveButton(" 设置 ", (d, which) -> {
            d.dismiss();
            applyPreset(pendingPresetIndex);
            // applyLwpSettings(false, ...) sets Settings.LWPCurrent from the same internal preset
            // and persists it; applyPreset has already updated the editor, so both hold the
            // unlocked preset.
            applyLwpSettings(false, pendingPresetIndex);

            if (settingsLocked) {
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Load path for the preset icon buttons and for unlocked presets: the preset is applied only
     * if the user confirms, then a short toast reports success; declining leaves settings
     * unchanged.
     */
    public final void confirmLoadPreset(final int presetIndex) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(activity.getResources().getString(R.string.preset_load_title));
        dialog.setMessage(activity.getResources().getString(R.string.preset_load_confirm));
        dialog.setPositiveButton(activity.getResources().getString(R.string.preset_load_yes), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            applyPreset(presetIndex);
            Toast.makeText(activity, "加载成功", Toast.LENGTH_SHORT).show();
        });

        dialog.setNegativeButton(activity.getResources().getString(R.string.preset_load_no), (dialogInterface, i) -> dialogInterface.dismiss());
        dialog.show();
    }

    /**
     * Loads a built-in preset by the internalIndex stored in its Preset.PRESETS entry, so list
     * position and the Settings preset number may differ. Widgets are synced first, then
     * onSettingsChanged runs; the native screen is cleared when present, and only the full version
     * raises ReloadRequired.
     */
    public void applyPreset(int presetIndex) {
        settings.setFromInternalPreset(Preset.PRESETS.get(presetIndex).internalIndex);
        syncViewsFromSettings();
        activity.onSettingsChanged();
        if (nativeInterface != null) {
            nativeInterface.clearScreen();
        }
        if (fullVersion) {
            settings.ReloadRequired = true;
        }
    }

    /**
     * Shows the badge of each unlockable preset that PresetStore has not marked unlocked by name;
     * it runs after the preset buttons are set up and after unlocks, so badges follow the stored
     * flags.
     */
    public final void updateUnlockBadges() {
        // There are 43 badge ids, indexed like Preset.PRESETS. Every id must resolve to an
        // ImageView, or the lookup below fails.
        int[] badgeIds = new int[]{R.id.unlock_badge0, R.id.unlock_badge1, R.id.unlock_badge2, R.id.unlock_badge3, R.id.unlock_badge4, R.id.unlock_badge5, R.id.unlock_badge6, R.id.unlock_badge7, R.id.unlock_badge8, R.id.unlock_badge9, R.id.unlock_badge10, R.id.unlock_badge11, R.id.unlock_badge12, R.id.unlock_badge13, R.id.unlock_badge14, R.id.unlock_badge15, R.id.unlock_badge16, R.id.unlock_badge17, R.id.unlock_badge18, R.id.unlock_badge19, R.id.unlock_badge20, R.id.unlock_badge21, R.id.unlock_badge22, R.id.unlock_badge23, R.id.unlock_badge24, R.id.unlock_badge25, R.id.unlock_badge26, R.id.unlock_badge27, R.id.unlock_badge28, R.id.unlock_badge29, R.id.unlock_badge30, R.id.unlock_badge31, R.id.unlock_badge32, R.id.unlock_badge33, R.id.unlock_badge34, R.id.unlock_badge35, R.id.unlock_badge36, R.id.unlock_badge37, R.id.unlock_badge38, R.id.unlock_badge39, R.id.unlock_badge40, R.id.unlock_badge41, R.id.unlock_badge42};
        // Without an activity there are no views to search, so nothing changes.
        if (activity == null) {
            return;
        }
        for (int i = 0; i < badgeIds.length; i++) {
            ImageView badge = activity.findViewById(badgeIds[i]);
            // Hidden first, so a preset unlocked since the last call loses its badge and any index
            // skipped below ends up hidden.
            badge.setVisibility(View.GONE);
            // If PRESETS is null or its size is not exactly 43, every index is skipped and all
            // badges stay hidden; with 43 entries the i bound check never triggers.
            if (Preset.PRESETS == null || Preset.PRESETS.size() != badgeIds.length || i >= Preset.PRESETS.size()) {
                continue;
            }
            final Preset preset = Preset.PRESETS.get(i);
            // The badge marks presets that can still be unlocked by watching an ad
            if (preset != null && preset.access == Preset.PresetAccess.UNLOCKABLE && !PresetStore.isUnlocked(activity, preset.name)) {
                badge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks before overwriting the live-wallpaper settings. Apply writes the current editor
     * settings and closes; Cancel just closes.
     */
    public void showApplyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Apply settings to live wallpaper?");

        WallpaperManager m = WallpaperManager.getInstance(activity);
        WallpaperInfo wi = m.getWallpaperInfo();

        String message = "Are you sure you want to use current settings as the live wallpaper settings? The previous configuration will be overwritten.";

        // getWallpaperInfo returns null when no live wallpaper is running; in that case, or when
        // the running one belongs to another package, a warning is added along with a button that
        // applies and then opens the system live-wallpaper chooser.
        if (wi == null || !wi.getPackageName().equals(activity.getPackageName())) {
            message += "\n\nNOTE: This wallpaper is NOT currently set as your live wallpaper!";
            builder.setPositiveButton("Apply and set as live wallpaper", (dialog, id) -> {
                applySettings();
                // Settings are persisted before the chooser opens, so they are stored whether or
                // not the user then picks this wallpaper.
                activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
                dialog.dismiss();
            });
        }

        builder.setMessage(message);
        builder.setNeutralButton("Apply", (dialog, id) -> {
            applySettings();
            dialog.dismiss();
        });
        builder.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());

        builder.show();
    }

    /**
     * Writes the whole editor state to the live wallpaper; the -1 is never read because
     * applyCurrent is true.
     */
    public void applySettings() {
        applyLwpSettings(true, -1);
    }

    /**
     * Two modes: applyCurrent copies the editor settings into Settings.LWPCurrent; otherwise
     * LWPCurrent is set from the internal preset of presetIndex. Either way the result is
     * persisted under the "LWPSettings" key, both reload flags are raised, and a first run is
     * recorded.
     */
    public void applyLwpSettings(boolean applyCurrent, int presetIndex) {
        if (applyCurrent) {
            Settings.LWPCurrent.setEverythingFrom(settings);
        } else {
            // Before any live-wallpaper run is counted, LWPCurrent is first filled from the editor
            // settings and the preset is applied over that; once runs exist, the preset is applied
            // over whatever LWPCurrent already holds.
            if (RunManager.getNumLwpRuns(activity) == 0) {
                Settings.LWPCurrent.setEverythingFrom(settings);
            }
            Settings.LWPCurrent.setFromInternalPreset(Preset.PRESETS.get(presetIndex).internalIndex);
        }
        PresetStore.persist(activity, Settings.LWPCurrent, "LWPSettings");
        // The reload flags are set on the in-memory LWPCurrent after persisting.
        Settings.LWPCurrent.ReloadRequired = true;
        Settings.LWPCurrent.ReloadRequiredPreview = true;
        // The run count is read again here, after persisting, and newLWPSettingsScreenRun is
        // called only while it is zero.
        if (RunManager.getNumLwpRuns(activity) == 0) {
            RunManager.newLWPSettingsScreenRun(activity);
        }
    }

    /**
     * Must be the first call. Order matters: fields are assigned before setupTabs reads
     * fullVersion, the preset dialog exists before the save button can show it, and the final
     * steps need the widget fields, since syncViewsFromSettings and enableAllControls dereference
     * them and refreshPresetNames needs the views found in setupPresetButtons.
     */
    public void init(SettingsActivity activity, NativeInterface nativeInterface, Settings settings, boolean isFullVersion) {
        Bootstrap.prepare();

        this.activity = activity;
        this.nativeInterface = nativeInterface;
        this.settings = settings;
        this.fullVersion = isFullVersion;
        setupTabs();
        createColorPickers();
        buildPresetDialog();

        // This button opens presetMenu, the list of built-in presets, not a save dialog.
        Button saveButton = activity.findViewById(R.id.preset_save_button);
        saveButton.setOnClickListener((view) -> presetMenu.show());

        // Each icon resolves its preset by name with Preset.indexOfName at click time, so these
        // strings must match names in Preset.PRESETS; -1 as lockedIcon selects the normal icon,
        // and clicks take the fixedLoad true path.
        setupPresetButton(R.id.preset_button0, "Flashy Fluids", R.drawable.icon0, -1);
        setupPresetButton(R.id.preset_button1, "Blinding Bliss", R.drawable.icon1, -1);
        setupPresetButton(R.id.preset_button2, "Life of Lights", R.drawable.icon2, -1);
        setupPresetButton(R.id.preset_button3, "Cosmic Charm", R.drawable.icon3, -1);
        setupPresetButton(R.id.preset_button4, "Gleeful Glimmers", R.drawable.icon4, -1);
        setupPresetButton(R.id.preset_button5, "Strange Substance", R.drawable.icon5, -1);
        setupPresetButton(R.id.preset_button6, "Jittery Jello", R.drawable.icon6, -1);
        setupPresetButton(R.id.preset_button7, "Radioactive Rumble", R.drawable.icon7, -1);
        setupPresetButton(R.id.preset_button8, "Wizard Wand", R.drawable.icon8, -1);
        setupPresetButton(R.id.preset_button9, "Dancing in the Dark", R.drawable.icon9, -1);
        setupPresetButton(R.id.preset_button10, "Blinking Beauty", R.drawable.icon10, -1);
        setupPresetButton(R.id.preset_button11, "Earthly Elements", R.drawable.icon11, -1);
        setupPresetButton(R.id.preset_button12, "Crazy Colors", R.drawable.icon12, -1);
        setupPresetButton(R.id.preset_button13, "Random Remarkability", R.drawable.icon13, -1);
        setupPresetButton(R.id.preset_button14, "Gravity Game", R.drawable.icon14, -1);
        setupPresetButton(R.id.preset_button15, "Wonderful Whirls", R.drawable.icon15, -1);
        setupPresetButton(R.id.preset_button16, "Fading Forms", R.drawable.icon16, -1);
        setupPresetButton(R.id.preset_button17, "Wavy Winter", R.drawable.icon17, -1);
        setupPresetButton(R.id.preset_button18, "Bloody Blue", R.drawable.icon18, -1);
        setupPresetButton(R.id.preset_button19, "Lake of Lava", R.drawable.icon19, -1);
        setupPresetButton(R.id.preset_button20, "Steady Sea", R.drawable.icon20, -1);
        setupPresetButton(R.id.preset_button21, "Freaky Fun", R.drawable.icon21, -1);
        setupPresetButton(R.id.preset_button22, "Incredible Ink", R.drawable.icon22, -1);
        setupPresetButton(R.id.preset_button23, "Gentle Glow", R.drawable.icon23, -1);
        setupPresetButton(R.id.preset_button24, "Transient Thoughts", R.drawable.icon24, -1);
        setupPresetButton(R.id.preset_button25, "Glorious Galaxies", R.drawable.icon25, -1);
        setupPresetButton(R.id.preset_button26, "Something Strange", R.drawable.icon26, -1);
        setupPresetButton(R.id.preset_button27, "Cloudy Composition", R.drawable.icon27, -1);
        setupPresetButton(R.id.preset_button28, "Glowing Glare", R.drawable.icon28, -1);
        setupPresetButton(R.id.preset_button29, "Trippy Tint", R.drawable.icon29, -1);
        setupPresetButton(R.id.preset_button30, "Girls Game", R.drawable.icon30, -1);
        setupPresetButton(R.id.preset_button31, "Particle Party", R.drawable.icon31, -1);
        setupPresetButton(R.id.preset_button32, "Busy Brilliance", R.drawable.icon32, -1);
        setupPresetButton(R.id.preset_button33, "Grainy Greatness", R.drawable.icon33, -1);
        setupPresetButton(R.id.preset_button34, "Magic Trail by Pim", R.drawable.icon34, -1);
        setupPresetButton(R.id.preset_button35, "Lovely Liquid", R.drawable.icon35, -1);
        setupPresetButton(R.id.preset_button36, "Floating Flames", R.drawable.icon36, -1);
        setupPresetButton(R.id.preset_button37, "Glimming Glow", R.drawable.icon37, -1);
        setupPresetButton(R.id.preset_button38, "Subtle Setting", R.drawable.icon38, -1);
        setupPresetButton(R.id.preset_button39, "Calm Christmas", R.drawable.icon39, -1);
        setupPresetButton(R.id.preset_button40, "Bouncing Beach", R.drawable.icon40, -1);
        setupPresetButton(R.id.preset_button41, "Classy Combination", R.drawable.icon41, -1);
        setupPresetButton(R.id.preset_button42, "Swirly Sparkles", R.drawable.icon42, -1);

        // The full version hides the preset_ftr view.
        if (fullVersion) {
            View ftr = activity.findViewById(R.id.preset_ftr);
            ftr.setVisibility(View.GONE);
        }

        Button apply = activity.findViewById(R.id.apply_button);
        // The apply button opens showApplyDialog instead of applying at once.
        apply.setOnClickListener((view) -> showApplyDialog());

        gpuQualitySpinner = activity.findViewById(R.id.gpu_quality_spinner);
        ArrayAdapter<String> gpuQualityAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item);
        gpuQualityAdapter.setDropDownViewResource(R.layout.spinner_item);
        for (int i = 0; i < QualityOptions.gpuOptions.size(); ++i) {
            gpuQualityAdapter.add(QualityOptions.gpuOptions.get(i));
        }
        gpuQualitySpinner.setAdapter(gpuQualityAdapter);
        gpuQualitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item id is cast to int; with ArrayAdapter it equals the position, so
                // choosing the third entry stores 2.
                settings.GPUQuality = (int) id;
                activity.onSettingsChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        effectsQualitySpinner = activity.findViewById(R.id.effects_quality_spinner);
        ArrayAdapter<String> effectsQualityAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item);
        effectsQualityAdapter.setDropDownViewResource(R.layout.spinner_item);
        for (int i = 0; i < QualityOptions.effectsOptions.size(); ++i) {
            effectsQualityAdapter.add(QualityOptions.effectsOptions.get(i));
        }
        effectsQualitySpinner.setAdapter(effectsQualityAdapter);
        effectsQualitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                settings.EffectsQuality = (int) id;
                activity.onSettingsChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        qualityBaseSpinner = activity.findViewById(R.id.quality_base_spinner);
        ArrayAdapter<String> qualityBaseAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item);
        qualityBaseAdapter.setDropDownViewResource(R.layout.spinner_item);
        for (int i = 0; i < QualityOptions.qualityOptions.size(); ++i) {
            qualityBaseAdapter.add(QualityOptions.qualityOptions.get(i));
        }
        qualityBaseSpinner.setAdapter(qualityBaseAdapter);
        qualityBaseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                settings.QualityBaseValue = (int) id;
                activity.onSettingsChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only fast and medium are tested; slow and any other id, including -1 from a cleared
        // group, give 2.
        fluidTypeGroup = activity.findViewById(R.id.fluidtype_group);
        fluidTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.fluidtype_fast) {
                settings.FluidType = 0;
            } else if (checkedId == R.id.fluidtype_medium) {
                settings.FluidType = 1;
            } else {
                settings.FluidType = 2;
            }

            activity.onSettingsChanged();
        });

        forceBar = activity.findViewById(R.id.force_bar);
        forceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress also reaches here, since fromUser is not checked.
                settings.setForceInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        inputSizeBar = activity.findViewById(R.id.inputsize_bar);
        inputSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setInputSizeInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        touchForceBar = activity.findViewById(R.id.touchforce_bar);
        touchForceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setTouchInputForceInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        touchSizeBar = activity.findViewById(R.id.touchsize_bar);
        touchSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setTouchInputSizeInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        inputSwipeModeGroup = activity.findViewById(R.id.inputswipemode_group);
        inputSwipeModeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Pull gives 0; push and any other id give 1, matching the else branch in
            // syncViewsFromSettings.
            if (checkedId == R.id.inputswipemode_pull) {
                settings.InputSwipeMode = 0;
            } else {
                settings.InputSwipeMode = 1;
            }

            activity.onSettingsChanged();
        });

        inputTouchModeGroup = activity.findViewById(R.id.inputtouchmode_group);
        inputTouchModeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The codes skip 3, which has no button. An id not listed leaves InputTouchMode as it
            // was, but onSettingsChanged still runs.
            switch (checkedId) {
                case R.id.inputtouchmode_center:
                    settings.InputTouchMode = 0;
                    break;
                case R.id.inputtouchmode_rotatecw:
                    settings.InputTouchMode = 1;
                    break;
                case R.id.inputtouchmode_rotateccw:
                    settings.InputTouchMode = 2;
                    break;
                case R.id.inputtouchmode_stircw:
                    settings.InputTouchMode = 4;
                    break;
                case R.id.inputtouchmode_inflate:
                    settings.InputTouchMode = 5;
                    break;
                case R.id.inputtouchmode_deflate:
                    settings.InputTouchMode = 6;
                    break;
                case R.id.inputtouchmode_rainsmall:
                    settings.InputTouchMode = 7;
                    break;
                case R.id.inputtouchmode_rainbig:
                    settings.InputTouchMode = 8;
                    break;
            }

            activity.onSettingsChanged();
        });

        inputSwipeConstantCheck = activity.findViewById(R.id.inputswipe_constant_check);
        inputSwipeConstantCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.InputSwipeConstant = isChecked;
            activity.onSettingsChanged();
        });

        velLifetimeBar = activity.findViewById(R.id.bar_vel_lifetime);
        velLifetimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setVelLifetimeInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        swirlinessBar = activity.findViewById(R.id.bar_swirliness);
        swirlinessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setSwirlinessInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sourceSpeedBar = activity.findViewById(R.id.bar_swirldirchange);
        sourceSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setSourceSpeedInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Six entries in order, so NumSources runs from 0 to 5, the first entry storing 0.
        numSourcesSpinner = activity.findViewById(R.id.num_sources_spinner);
        ArrayAdapter<String> numSourcesAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item);
        numSourcesAdapter.setDropDownViewResource(R.layout.spinner_item);
        numSourcesAdapter.add("无源");
        numSourcesAdapter.add("源1");
        numSourcesAdapter.add("源2");
        numSourcesAdapter.add("源3");
        numSourcesAdapter.add("源4");
        numSourcesAdapter.add("源5");
        numSourcesSpinner.setAdapter(numSourcesAdapter);

        numSourcesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                settings.NumSources = (int) id;
                activity.onSettingsChanged();
                // Each selection is also logged through AdLogger with the new count.
                AdLogger.log("SettingsController", "Num sources " + settings.NumSources);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        autoOnResumeCheck = activity.findViewById(R.id.autoonresume_check);
        autoOnResumeCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.AutoOnResume = isChecked;
            activity.onSettingsChanged();
        });

        fluidAmountBar = activity.findViewById(R.id.fluidamount_bar);
        fluidAmountBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setFluidAmountInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        fluidLifeTimeBar = activity.findViewById(R.id.fluidlifetime_bar);
        fluidLifeTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setFluidLifeTimeInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Force gives 0; drift and any other id give 1.
        colorChangeGroup = activity.findViewById(R.id.colorchange_group);
        colorChangeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.colorchange_force) {
                settings.ColorChange = 0;
            } else {
                settings.ColorChange = 1;
            }

            activity.onSettingsChanged();
        });

        // Preset gives 0, single 1, random 2 and any other id 3 (palette); updateColorOptionViews
        // runs after onSettingsChanged so the button groups match the new ColorOption.
        colorOptionGroup = activity.findViewById(R.id.coloroption_group);
        colorOptionGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.coloroption_preset) {
                settings.ColorOption = 0;
            } else if (checkedId == R.id.coloroption_single) {
                settings.ColorOption = 1;
            } else if (checkedId == R.id.coloroption_random) {
                settings.ColorOption = 2;
            } else {
                settings.ColorOption = 3;
            }

            activity.onSettingsChanged();
            updateColorOptionViews();
        });

        colorButtons[0] = activity.findViewById(R.id.color0_button);
        colorButtons[1] = activity.findViewById(R.id.color1_button);
        colorButtons[2] = activity.findViewById(R.id.color2_button);
        colorButtons[3] = activity.findViewById(R.id.color3_button);
        colorButtons[4] = activity.findViewById(R.id.color4_button);
        colorButtons[5] = activity.findViewById(R.id.color5_button);

        colorCheckBoxes[0] = activity.findViewById(R.id.color0_check);
        colorCheckBoxes[1] = activity.findViewById(R.id.color1_check);
        colorCheckBoxes[2] = activity.findViewById(R.id.color2_check);
        colorCheckBoxes[3] = activity.findViewById(R.id.color3_check);
        colorCheckBoxes[4] = activity.findViewById(R.id.color4_check);
        colorCheckBoxes[5] = activity.findViewById(R.id.color5_check);

        // The loop variable changes through ++i, so the lambdas cannot capture it; each listener
        // recovers its slot with indexOf on the view it receives.
        for (int i = 0; i < 6; ++i) {
            colorButtons[i].setOnClickListener(view -> {
                int idx = indexOf(view, colorButtons);
                // The slot is stored before showing, so colorPicker's callback writes the chosen
                // color into this slot.
                selectedColorIndex = idx;
                colorPicker.setColor(settings.getColor(idx));
                colorPicker.show();
            });

            // Toggling stores the active flag, then refreshColorButtons hides inactive buttons and
            // disables the checkbox of a sole remaining color, so the user cannot switch off the
            // last one. Its setChecked calls pass values already in settings, which do not refire
            // this listener because CompoundButton notifies only on a change.
            colorCheckBoxes[i].setOnCheckedChangeListener((compoundButton, isChecked) -> {
                int idx = indexOf(compoundButton, colorCheckBoxes);
                settings.setColorsActive(idx, isChecked);
                activity.onSettingsChanged();
                refreshColorButtons();
            });
        }

        dColorButtons[0] = activity.findViewById(R.id.dcolor0_button);
        dColorButtons[1] = activity.findViewById(R.id.dcolor1_button);
        dColorButtons[2] = activity.findViewById(R.id.dcolor2_button);

        dColorCheckBoxes[0] = activity.findViewById(R.id.dcolor0_check);
        dColorCheckBoxes[1] = activity.findViewById(R.id.dcolor1_check);
        dColorCheckBoxes[2] = activity.findViewById(R.id.dcolor2_check);

        // Same scheme for the three dColor slots, shown when ColorOption is 2, using dColorPicker
        // and selectedDColorIndex.
        for (int i = 0; i < 3; ++i) {
            dColorButtons[i].setOnClickListener(view -> {
                int idx = indexOf(view, dColorButtons);
                selectedDColorIndex = idx;
                dColorPicker.setColor(settings.getDColor(idx));
                dColorPicker.show();
            });

            dColorCheckBoxes[i].setOnCheckedChangeListener((compoundButton, isChecked) -> {
                int idx = indexOf(compoundButton, dColorCheckBoxes);
                settings.setDColorsActive(idx, isChecked);
                activity.onSettingsChanged();
                refreshColorButtons();
            });
        }

        backgroundColorButton = activity.findViewById(R.id.backcolor_button);
        // The picker is loaded with the current background color before it opens.
        backgroundColorButton.setOnClickListener(view -> {
            backgroundColorPicker.setColor(settings.BackgroundColor);
            backgroundColorPicker.show();
        });

        overbrightColorsCheck = activity.findViewById(R.id.overbrightcolors_check);
        overbrightColorsCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.OverbrightColors = isChecked;
            activity.onSettingsChanged();
        });

        invertColorsCheck = activity.findViewById(R.id.invertcolors_check);
        invertColorsCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.InvertColors = isChecked;
            activity.onSettingsChanged();
        });

        particlesEnabledCheck = activity.findViewById(R.id.particles_enable_check);
        particlesEnabledCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.ParticlesEnabled = isChecked;
            activity.onSettingsChanged();
        });

        // Star gives 0, snow 1, anything else 2 (stretch).
        particlesShapeGroup = activity.findViewById(R.id.particlesshape_group);
        particlesShapeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.particlesshape_star) {
                settings.ParticlesShape = 0;
            } else if (checkedId == R.id.particlesshape_snow) {
                settings.ParticlesShape = 1;
            } else {
                settings.ParticlesShape = 2;
            }

            activity.onSettingsChanged();
        });

        // Normal gives 0; splash and any other id give 1.
        particlesModeGroup = activity.findViewById(R.id.particlesmode_group);
        particlesModeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.particlesmode_normal) {
                settings.ParticlesMode = 0;
            } else {
                settings.ParticlesMode = 1;
            }

            activity.onSettingsChanged();
        });

        // Rate and lifetime are coupled: setting one makes settings force the other, whose bar is
        // then moved. The fromUser check keeps that programmatic setProgress from running the
        // other listener and forcing this value back, and it also keeps syncViewsFromSettings from
        // writing either value.
        particlesPerSecBar = activity.findViewById(R.id.particlespersec_bar);
        particlesPerSecBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    settings.setParticlesPerSecInt(progress);
                    settings.forceParticlesLifeTime();
                    particlesLifeTimeBar.setProgress(settings.getParticlesLifeTimeMsInt());
                    activity.onSettingsChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Mirror of the rate bar: a user change to the lifetime forces the rate and moves
        // particlesPerSecBar, whose own listener skips the change as not from the user.
        particlesLifeTimeBar = activity.findViewById(R.id.particlesmaxlife_bar);
        particlesLifeTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    settings.setParticlesLifeTimeMsInt(progress);
                    settings.forceParticlesPerSec();
                    particlesPerSecBar.setProgress(settings.getParticlesPerSecInt());
                    activity.onSettingsChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        particlesSizeBar = activity.findViewById(R.id.particlessize_bar);
        particlesSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setParticlesSizeInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Only the paint-color button stores true; random and any other id give false.
        particlesPaintGroup = activity.findViewById(R.id.particlespaint_group);
        particlesPaintGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.particlespaint_color) {
                settings.ParticlesUsePaintColor = true;
            } else {
                settings.ParticlesUsePaintColor = false;
            }

            activity.onSettingsChanged();
        });

        particlesColorButton = activity.findViewById(R.id.particlescolor_button);
        particlesColorButton.setOnClickListener(view -> {
            particlesColorPicker.setColor(settings.ParticlesColor);
            particlesColorPicker.show();
        });

        // Press-push gives 0, press 1, anything else 2 (lock). updateDetailTextureControls checks
        // press-push while a detail texture is on, which arrives here as 0.
        borderModeGroup = activity.findViewById(R.id.bordermode_group);
        borderModeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.bordermode_presspush) {
                settings.BorderMode = 0;
            } else if (checkedId == R.id.bordermode_press) {
                settings.BorderMode = 1;
            } else {
                settings.BorderMode = 2;
            }

            activity.onSettingsChanged();
        });

        gravityBar = activity.findViewById(R.id.gravity_bar);
        gravityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setGravityInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // After the flag is stored, updateGlowControls refreshes the glow, light and shadow
        // widgets.
        glowCheck = activity.findViewById(R.id.glow_check);
        glowCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.Glow = isChecked;
            activity.onSettingsChanged();
            updateGlowControls();
        });

        glowLevel0Bar = activity.findViewById(R.id.glow_level0_bar);
        glowLevel0Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setGlowLevelStrength0Int(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        glowLevel1Bar = activity.findViewById(R.id.glow_level1_bar);
        glowLevel1Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setGlowLevelStrength1Int(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        glowLevel2Bar = activity.findViewById(R.id.glow_level2_bar);
        glowLevel2Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setGlowLevelStrength2Int(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        glowThresholdBar = activity.findViewById(R.id.glow_threshold_bar);
        glowThresholdBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setGlowThresholdInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        glowParticleIntensityBar = activity.findViewById(R.id.glow_particles_bar);
        glowParticleIntensityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Unlike the other bars, the field is assigned from set01ValueFromInt's return
                // value; syncViewsFromSettings uses getIntFrom01Value for the reverse.
                settings.GlowParticleIntensity = settings.set01ValueFromInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Like the glow check, this and the shadow source check run updateGlowControls after
        // storing their flag.
        lightSourceCheck = activity.findViewById(R.id.lightsource_check);
        lightSourceCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.LightSource = isChecked;
            activity.onSettingsChanged();
            updateGlowControls();
        });

        lightColorButton = activity.findViewById(R.id.lightcolor_button);
        lightColorButton.setOnClickListener(view -> {
            // The picker is loaded with the current light color before it opens.
            lightColorPicker.setColor(settings.LightColor);
            lightColorPicker.show();
        });

        lightIntensityBar = activity.findViewById(R.id.lightintensity_bar);
        lightIntensityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setLightIntensityInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        lightRadiusBar = activity.findViewById(R.id.lightradius_bar);
        lightRadiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setLightRadiusInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        lightSourceSpeedBar = activity.findViewById(R.id.lightsourcespeed_bar);
        lightSourceSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setLightSourceSpeedInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        lightSourcePosXBar = activity.findViewById(R.id.lightsourceposx_bar);
        lightSourcePosXBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setLightSourcePosXInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        lightSourcePosYBar = activity.findViewById(R.id.lightsourceposy_bar);
        lightSourcePosYBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setLightSourcePosYInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowSourceCheck = activity.findViewById(R.id.shadowsource_check);
        shadowSourceCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.ShadowSource = isChecked;
            activity.onSettingsChanged();
            updateGlowControls();
        });

        shadowSelfCheck = activity.findViewById(R.id.shadowself_check);
        shadowSelfCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.ShadowSelf = isChecked;
            activity.onSettingsChanged();
        });

        shadowInverseCheck = activity.findViewById(R.id.shadowinverse_check);
        shadowInverseCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.ShadowInverse = isChecked;
            activity.onSettingsChanged();
        });

        shadowIntensityBar = activity.findViewById(R.id.shadowintensity_bar);
        shadowIntensityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setShadowIntensityInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowFalloffBar = activity.findViewById(R.id.shadowfalloff_bar);
        shadowFalloffBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setShadowFalloffLengthInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        useDetailTextureCheck = activity.findViewById(R.id.detailtexture_check);
        useDetailTextureCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.UseDetailTexture = isChecked;
            activity.onSettingsChanged();
            // updateDetailTextureControls runs after the flag is stored because it reads
            // settings.UseDetailTexture to enable or disable the border-mode and detail controls.
            updateDetailTextureControls();
        });

        detailUVScaleBar = activity.findViewById(R.id.detailuvscale_bar);
        detailUVScaleBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setDetailUVScaleInt(progress);
                activity.onSettingsChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Ten entries, so DetailTexture runs from 0 to 9 by position.
        detailTextureSpinner = activity.findViewById(R.id.detailtexture_spinner);
        ArrayAdapter<String> detailTextureAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item);
        detailTextureAdapter.setDropDownViewResource(R.layout.spinner_item);
        detailTextureAdapter.add("水");
        detailTextureAdapter.add("火");
        detailTextureAdapter.add("冰");
        detailTextureAdapter.add("烟雾1");
        detailTextureAdapter.add("烟雾2");
        detailTextureAdapter.add("脉络");
        detailTextureAdapter.add("因素1");
        detailTextureAdapter.add("因素2");
        detailTextureAdapter.add("因素3");
        detailTextureAdapter.add("因素4");
        detailTextureSpinner.setAdapter(detailTextureAdapter);
        detailTextureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                settings.DetailTexture = (int) id;
                activity.onSettingsChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        detailHdGroup = activity.findViewById(R.id.detailhd_group);
        detailHdGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // True only when the on button is checked; off or a cleared group give false.
            settings.DetailHD = checkedId == R.id.detailhd_on;
            activity.onSettingsChanged();
        });

        // setupPresetButtons fills presetNameViews, which refreshPresetNames needs;
        // syncViewsFromSettings needs the widgets found above, and enableAllControls comes last so
        // its refreshColorButtons call can disable a sole active color checkbox again.
        setupPresetButtons();
        syncViewsFromSettings();
        refreshPresetNames();
        enableAllControls();
    }

    /**
     * Wires the ten user preset slots. Load asks for confirmation, then reads the slot into
     * settings with the same follow-up steps as applyPreset; save asks for a name, shows it,
     * passes it to PresetStore.renamePreset with the current settings and enables that slot's load
     * button. It ends by refreshing the unlock badges.
     */
    public void setupPresetButtons() {
        final int[] presetNameIds = new int[]{R.id.presetname_button0, R.id.presetname_button1, R.id.presetname_button2, R.id.presetname_button3, R.id.presetname_button4, R.id.presetname_button5, R.id.presetname_button6, R.id.presetname_button7, R.id.presetname_button8, R.id.presetname_button9};
        final int[] loadButtonIds = new int[]{R.id.presetload_button0, R.id.presetload_button1, R.id.presetload_button2, R.id.presetload_button3, R.id.presetload_button4, R.id.presetload_button5, R.id.presetload_button6, R.id.presetload_button7, R.id.presetload_button8, R.id.presetload_button9};
        final int[] saveButtonIds = new int[]{R.id.presetsave_button0, R.id.presetsave_button1, R.id.presetsave_button2, R.id.presetsave_button3, R.id.presetsave_button4, R.id.presetsave_button5, R.id.presetsave_button6, R.id.presetsave_button7, R.id.presetsave_button8, R.id.presetsave_button9};

        for (int i = 0; i < 10; ++i) {
            presetNameViews[i] = activity.findViewById(presetNameIds[i]);
            presetLoadButtons[i] = activity.findViewById(loadButtonIds[i]);
            presetSaveButtons[i] = activity.findViewById(saveButtonIds[i]);

            presetLoadButtons[i].setOnClickListener(v -> {
                // idx comes from indexOf on the clicked button because the loop index i cannot be
                // captured; it is final so the inner dialog lambdas can use it.
                final int idx = indexOf(v, presetLoadButtons);
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle("Load " + PresetStore.presetName(activity, idx) + " preset?");
                dialog.setPositiveButton("Yes", (dialogInterface, which) -> {
                    // The slot number 0-9 is passed here, not a Preset.PRESETS index.
                    PresetStore.loadPreset(activity, settings, idx);
                    syncViewsFromSettings();
                    activity.onSettingsChanged();
                    if (nativeInterface != null) {
                        nativeInterface.clearScreen();
                    }
                    if (fullVersion) {
                        settings.ReloadRequired = true;
                    }
                });
                dialog.setNegativeButton("No", (dialogInterface, which) -> {
                });
                dialog.show();
            });

            presetSaveButtons[i].setOnClickListener(v -> {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);

                alert.setTitle("Choose preset name");

                final int idx = indexOf(v, presetSaveButtons);

                final EditText input = new EditText(activity);
                // Names are capped at 16 characters; an empty name is still accepted.
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                alert.setView(input);

                alert.setPositiveButton("OK", (dialog, whichButton) -> {
                    // The name view updates at once, and PresetStore.renamePreset receives the
                    // slot, the current settings and the typed name.
                    presetNameViews[idx].setText(input.getText().toString());
                    PresetStore.renamePreset(activity, settings, idx, input.getText().toString());
                    // Enables the slot's load button after a save; enableAllControls also enables
                    // all ten during init.
                    presetLoadButtons[idx].setEnabled(true);
                });

                alert.setNegativeButton("Cancel", (dialog, whichButton) -> {
                });

                alert.show();
            });
        }

        updateUnlockBadges();
    }


    /**
     * Labels are built from Preset.PRESETS in order, so a clicked position equals the preset index
     * passed to onPresetSelected. Suffixes stack: a new unlockable preset reads as its name plus "
     * (NEW) (WATCH AD to unlock!)", and LOCKED ones get " (full only)". Labels are fixed when
     * built, so later unlocks do not change them.
     */
    public void buildPresetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Choose preset");

        final String[] items = new String[Preset.PRESETS.size()];
        for (int i = 0; i < Preset.PRESETS.size(); ++i) {
            Preset preset = Preset.PRESETS.get(i);
            items[i] = preset.name;
            if (preset.isNew) {
                items[i] = items[i] + " (NEW)";
            }
            Preset.PresetAccess access = preset.access;
            if (access == Preset.PresetAccess.UNLOCKABLE) {
                items[i] = items[i] + " (WATCH AD to unlock!)";
            } else if (access == Preset.PresetAccess.LOCKED) {
                items[i] = items[i] + " (full only)";
            }
        }

        // List choices use fixedLoad false, so free presets load without a confirm dialog.
        builder.setItems(items, (dialogInterface, i) -> onPresetSelected(i, false));
        presetMenu = builder;
    }

    /**
     * Decides what a preset selection does from its access level. FREE presets load, through the
     * confirm dialog from icon buttons (fixedLoad true) or directly from the list. Any level other
     * than FREE or UNLOCKABLE just shows the full-version toast. For UNLOCKABLE, an unlocked
     * preset asks to load; a locked one goes to the jump dialog in the full version, and otherwise
     * is either granted at once when AdPolicy allows or offered through the watch-ad dialog.
     */
    public void onPresetSelected(int presetIndex, boolean fixedLoad) {
        Preset.PresetAccess access = Preset.PRESETS.get(presetIndex).access;
        if (access == Preset.PresetAccess.FREE) {
            if (fixedLoad) {
                confirmLoadPreset(presetIndex);
            } else {
                applyPreset(presetIndex);
                // Picking the preset named Gravity Game from the list also shows a prompt with the
                // advertise_jump strings after applying it.
                if (Preset.indexOfName("Gravity Game") == presetIndex) {
                    Prompts.showMessage(activity, activity.getResources().getString(R.string.advertise_jump_title), activity.getResources().getString(R.string.advertise_jump_message));
                }
            }
            return;
        }
        if (access != Preset.PresetAccess.UNLOCKABLE) {
            Toast.makeText(activity, "This preset is available in full version", Toast.LENGTH_SHORT).show();
            return;
        }
        // The full version uses no ad here: an unlocked preset asks to load, a locked one offers
        // the jump to MainActivity.
        if (fullVersion) {
            if (PresetStore.isUnlocked(activity, Preset.PRESETS.get(presetIndex).name)) {
                confirmLoadPreset(presetIndex);
            } else {
                showJumpToUnlockDialog();
            }
            return;
        }
        if (PresetStore.isUnlocked(activity, Preset.PRESETS.get(presetIndex).name)) {
            confirmLoadPreset(presetIndex);
            return;
        } else {
            // With AdPolicy enabled and not restricted, the preset is unlocked without an ad. The
            // confirm dialog does not block, so markUnlocked and the badge refresh happen whether
            // or not the user then confirms the load.
            if (AdPolicy.isEnabled(activity) && !AdPolicy.isRestricted()) {
                confirmLoadPreset(presetIndex);
                PresetStore.markUnlocked(activity, Preset.PRESETS.get(presetIndex).name);
                updateUnlockBadges();
            } else {
                // Otherwise the unlock waits for the rewarded-ad flow, and UnlockResultTask marks
                // it after a reward without error.
                showWatchAdDialog(presetIndex);
            }
        }
    }

    /**
     * Resyncs the widgets from settings and the ten slot names from PresetStore.
     */
    public void refreshAll() {
        syncViewsFromSettings();
        refreshPresetNames();
    }

    public void refreshPresetNames() {
        for (int i = 0; i < 10; ++i) {
            // Names come from PresetStore by slot 0-9; presetNameViews must already be filled by
            // setupPresetButtons.
            presetNameViews[i].setText(PresetStore.presetName(activity, i));
        }
    }

    /**
     * Pushes settings into the widgets. Widget listeners fire during this whenever a radio check,
     * checkbox or bar value actually changes, writing the values back and calling
     * onSettingsChanged; the particle rate and lifetime bars do not, since they check fromUser.
     * The dependent view updates run after their inputs are set: updateColorOptionViews after
     * ColorOption, the detail and glow updates last.
     */
    public void syncViewsFromSettings() {
        refreshColorButtons();
        gpuQualitySpinner.setSelection(settings.GPUQuality);
        effectsQualitySpinner.setSelection(settings.EffectsQuality);
        qualityBaseSpinner.setSelection(settings.QualityBaseValue);
        // FluidType 0 and 1 pick fast and medium; any other value shows slow, mirroring the
        // listener.
        if (settings.FluidType == 0) {
            fluidTypeGroup.check(R.id.fluidtype_fast);
        } else if (settings.FluidType == 1) {
            fluidTypeGroup.check(R.id.fluidtype_medium);
        } else {
            fluidTypeGroup.check(R.id.fluidtype_slow);
        }
        forceBar.setProgress(settings.getForceInt());
        inputSizeBar.setProgress(settings.getInputSizeInt());
        touchForceBar.setProgress(settings.getTouchInputForceInt());
        touchSizeBar.setProgress(settings.getTouchInputSizeInt());
        if (settings.InputSwipeMode == 0) {
            inputSwipeModeGroup.check(R.id.inputswipemode_pull);
        } else {
            inputSwipeModeGroup.check(R.id.inputswipemode_push);
        }
        // Code 3 and unknown values check nothing, leaving whichever button was checked before.
        switch (settings.InputTouchMode) {
            case 0:
                inputTouchModeGroup.check(R.id.inputtouchmode_center);
                break;
            case 1:
                inputTouchModeGroup.check(R.id.inputtouchmode_rotatecw);
                break;
            case 2:
                inputTouchModeGroup.check(R.id.inputtouchmode_rotateccw);
                break;
            case 4:
                inputTouchModeGroup.check(R.id.inputtouchmode_stircw);
                break;
            case 5:
                inputTouchModeGroup.check(R.id.inputtouchmode_inflate);
                break;
            case 6:
                inputTouchModeGroup.check(R.id.inputtouchmode_deflate);
                break;
            case 7:
                inputTouchModeGroup.check(R.id.inputtouchmode_rainsmall);
                break;
            case 8:
                inputTouchModeGroup.check(R.id.inputtouchmode_rainbig);
                break;
        }
        inputSwipeConstantCheck.setChecked(settings.InputSwipeConstant);
        velLifetimeBar.setProgress(settings.getVelLifetimeInt());
        swirlinessBar.setProgress(settings.getSwirlinessInt());
        sourceSpeedBar.setProgress(settings.getSourceSpeedInt());
        numSourcesSpinner.setSelection(settings.NumSources);
        autoOnResumeCheck.setChecked(settings.AutoOnResume);
        // Refreshes gpuAnimAvailable and the high-quality radio from settings.
        updateGpuAnimState();
        fluidLifeTimeBar.setProgress(settings.getFluidLifeTimeInt());
        fluidAmountBar.setProgress(settings.getFluidAmountInt());
        if (settings.ColorChange == 0) {
            colorChangeGroup.check(R.id.colorchange_force);
        } else {
            colorChangeGroup.check(R.id.colorchange_drift);
        }
        // ColorOption values outside 0-2 show palette, mirroring the listener's else branch.
        if (settings.ColorOption == 0) {
            colorOptionGroup.check(R.id.coloroption_preset);
        } else if (settings.ColorOption == 1) {
            colorOptionGroup.check(R.id.coloroption_single);
        } else if (settings.ColorOption == 2) {
            colorOptionGroup.check(R.id.coloroption_random);
        } else {
            colorOptionGroup.check(R.id.coloroption_palette);
        }
        overbrightColorsCheck.setChecked(settings.OverbrightColors);
        invertColorsCheck.setChecked(settings.InvertColors);
        updateColorOptionViews();
        particlesEnabledCheck.setChecked(settings.ParticlesEnabled);
        if (settings.ParticlesShape == 0) {
            particlesShapeGroup.check(R.id.particlesshape_star);
        } else if (settings.ParticlesShape == 1) {
            particlesShapeGroup.check(R.id.particlesshape_snow);
        } else {
            particlesShapeGroup.check(R.id.particlesshape_stretch);
        }
        if (settings.ParticlesMode == 0) {
            particlesModeGroup.check(R.id.particlesmode_normal);
        } else {
            particlesModeGroup.check(R.id.particlesmode_splash);
        }
        particlesPerSecBar.setProgress(settings.getParticlesPerSecInt());
        particlesLifeTimeBar.setProgress(settings.getParticlesLifeTimeMsInt());
        particlesSizeBar.setProgress(settings.getParticlesSizeInt());
        if (settings.ParticlesUsePaintColor) {
            particlesPaintGroup.check(R.id.particlespaint_color);
        } else {
            particlesPaintGroup.check(R.id.particlespaint_random);
        }
        // Color buttons are tinted rather than checked; tintButton also picks a readable text
        // color.
        tintButton(particlesColorButton, settings.ParticlesColor);
        if (settings.BorderMode == 0) {
            borderModeGroup.check(R.id.bordermode_presspush);
        } else if (settings.BorderMode == 1) {
            borderModeGroup.check(R.id.bordermode_press);
        } else {
            borderModeGroup.check(R.id.bordermode_lock);
        }
        gravityBar.setProgress(settings.getGravityInt());
        glowCheck.setChecked(settings.Glow);
        glowLevel0Bar.setProgress(settings.getGlowLevelStrength0Int());
        glowLevel1Bar.setProgress(settings.getGlowLevelStrength1Int());
        glowLevel2Bar.setProgress(settings.getGlowLevelStrength2Int());
        glowThresholdBar.setProgress(settings.getGlowThresholdInt());
        glowParticleIntensityBar.setProgress(settings.getIntFrom01Value(settings.GlowParticleIntensity));
        lightSourceCheck.setChecked(settings.LightSource);
        tintButton(lightColorButton, settings.LightColor);
        lightIntensityBar.setProgress(settings.getLightIntensityInt());
        lightRadiusBar.setProgress(settings.getLightRadiusInt());
        lightSourceSpeedBar.setProgress(settings.getLightSourceSpeedInt());
        lightSourcePosXBar.setProgress(settings.getLightSourcePosXInt());
        lightSourcePosYBar.setProgress(settings.getLightSourcePosYInt());
        shadowSourceCheck.setChecked(settings.ShadowSource);
        shadowSelfCheck.setChecked(settings.ShadowSelf);
        shadowInverseCheck.setChecked(settings.ShadowInverse);
        shadowIntensityBar.setProgress(settings.getShadowIntensityInt());
        shadowFalloffBar.setProgress(settings.getShadowFalloffLengthInt());
        detailTextureSpinner.setSelection(settings.DetailTexture);
        detailUVScaleBar.setProgress(settings.getDetailUVScaleInt());
        if (settings.DetailHD) {
            detailHdGroup.check(R.id.detailhd_on);
        } else {
            detailHdGroup.check(R.id.detailhd_off);
        }
        // Set last among the detail controls; if UseDetailTexture is true,
        // updateDetailTextureControls then checks press-push, so BorderMode ends as 0 even when
        // another mode was checked above.
        useDetailTextureCheck.setChecked(settings.UseDetailTexture);
        updateDetailTextureControls();
        updateGlowControls();
    }

    /**
     * Inactive colors keep their layout space because they are INVISIBLE, not GONE. When exactly
     * one color is active, its checkbox is disabled; every other checkbox is enabled.
     */
    public void refreshColorButtons() {
        int i;
        for (i = 0; i < 6; ++i) {
            final boolean isActive = settings.getColorsActive(i);
            tintButton(colorButtons[i], settings.getColor(i));
            colorButtons[i].setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
            colorCheckBoxes[i].setChecked(isActive);
            // Example: with only slot 2 active, getNumColorsActive() is 1, so slot 2's checkbox is
            // disabled while the unchecked slots stay enabled and can be switched on; with two
            // slots active, both checkboxes are enabled.
            colorCheckBoxes[i].setEnabled(!(settings.getNumColorsActive() == 1 && isActive));
        }
        // Same rule for the three dColor slots, using getNumDColorsActive.
        for (i = 0; i < 3; ++i) {
            final boolean isActive = settings.getDColorsActive(i);
            tintButton(dColorButtons[i], settings.getDColor(i));
            dColorButtons[i].setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
            dColorCheckBoxes[i].setChecked(isActive);
            dColorCheckBoxes[i].setEnabled(!(settings.getNumDColorsActive() == 1 && isActive));
        }
        tintButton(backgroundColorButton, settings.BackgroundColor);
    }

    /**
     * Compares by identity, so it finds the exact view object from the array; with no match it
     * returns -1, and callers use the result directly as an array index.
     */
    public int indexOf(Object obj, Object[] arr) {
        for (int i = 0; i < arr.length; ++i) {
            if (obj == arr[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the two tab hosts with icon-only indicators. The effects host gets six tabs in the
     * full version and five otherwise, since tab3 is added only when fullVersion is true, which
     * init sets before calling this.
     */
    public void setupTabs() {
        TabHost effectsTabs = activity.findViewById(R.id.settings_effectstabhost);
        effectsTabs.setup();
        effectsTabs.addTab(effectsTabs.newTabSpec("tab1")
                .setIndicator("", activity.getResources().getDrawable(R.drawable.icon_gravity))
                .setContent(R.id.settings_gravitylabel));
        effectsTabs.addTab(effectsTabs.newTabSpec("tab2")
                .setIndicator("", activity.getResources().getDrawable(R.drawable.icon_colors))
                .setContent(R.id.settings_colorslabel));
        if (fullVersion) {
            effectsTabs.addTab(effectsTabs.newTabSpec("tab3")
                    .setIndicator("", activity.getResources().getDrawable(R.drawable.icon_toolbar_effects))
                    .setContent(R.id.settings_effectslabel));
        }
        effectsTabs.addTab(effectsTabs.newTabSpec("tab4")
                .setIndicator("", activity.getResources().getDrawable(R.drawable.icon_particles))
                .setContent(R.id.settings_particleslabel));
        effectsTabs.addTab(effectsTabs.newTabSpec("tab5")
                .setIndicator("", activity.getResources().getDrawable(R.drawable.icon_glow))
                .setContent(R.id.settings_glowlabel));
        effectsTabs.addTab(effectsTabs.newTabSpec("tab6")
                .setIndicator("", activity.getResources().getDrawable(R.drawable.icon_about))
                .setContent(R.id.settings_preferenceslabel));
        effectsTabs.getTabWidget().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int i;
        for (i = 0; i < 5; ++i) {
            View tabview = effectsTabs.getTabWidget().getChildTabViewAt(i);
            tabview.setPadding(5, 5, 5, 5);
            TextView tv = tabview.findViewById(android.R.id.title);
            tv.setSingleLine();
            tv.setTextSize(12.0f);
        }

        // The preset host has two tabs, loading and saving, styled the same way.
        TabHost presetTabs = activity.findViewById(R.id.settings_presethost);
        presetTabs.setup();
        presetTabs.addTab(presetTabs.newTabSpec("tab1")
                .setIndicator("", activity.getResources().getDrawable(R.drawable.icon_presetloading))
                .setContent(R.id.settings_presetsearchplaceholder));
        presetTabs.addTab(presetTabs.newTabSpec("tab2")
                .setIndicator("", activity.getResources().getDrawable(R.drawable.icon_presetsaving))
                .setContent(R.id.settings_presetsavingplaceholder));

        presetTabs.getTabWidget().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        for (i = 0; i < 2; ++i) {
            View tabview = presetTabs.getTabWidget().getChildTabViewAt(i);
            tabview.setPadding(5, 5, 5, 5);
            TextView tv = tabview.findViewById(android.R.id.title);
            tv.setSingleLine();
            tv.setTextSize(12.0f);
        }
    }

    /**
     * Five pickers follow one pattern: the chosen color is stored in settings, the matching button
     * is tinted and onSettingsChanged runs, while cancelling changes nothing. The slot pickers
     * read selectedColorIndex or selectedDColorIndex when the color arrives, so the last button
     * click decides the slot.
     */
    public void createColorPickers() {
        colorPicker = new ColorPicker(activity, 0, new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(ColorPicker picker, int color) {
                settings.setColor(color, selectedColorIndex);
                tintButton(colorButtons[selectedColorIndex], color);
                activity.onSettingsChanged();
            }

            @Override
            public void onColorCancelled(ColorPicker picker) {
            }
        });
        dColorPicker = new ColorPicker(activity, 0, new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(ColorPicker picker, int color) {
                settings.setDColor(color, selectedDColorIndex);
                tintButton(dColorButtons[selectedDColorIndex], color);
                activity.onSettingsChanged();
            }

            @Override
            public void onColorCancelled(ColorPicker picker) {
            }
        });
        backgroundColorPicker = new ColorPicker(activity, 0, new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(ColorPicker picker, int color) {
                settings.BackgroundColor = color;
                tintButton(backgroundColorButton, color);
                activity.onSettingsChanged();
            }

            @Override
            public void onColorCancelled(ColorPicker picker) {
            }
        });
        particlesColorPicker = new ColorPicker(activity, 0, new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(ColorPicker picker, int color) {
                settings.ParticlesColor = color;
                tintButton(particlesColorButton, color);
                activity.onSettingsChanged();
            }

            @Override
            public void onColorCancelled(ColorPicker picker) {
            }
        });
        lightColorPicker = new ColorPicker(activity, 0, new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(ColorPicker picker, int color) {
                settings.LightColor = color;
                tintButton(lightColorButton, color);
                activity.onSettingsChanged();
            }

            @Override
            public void onColorCancelled(ColorPicker picker) {
            }
        });
    }

    /**
     * Sets the background, then picks the text color from the red+green+blue sum, ignoring alpha:
     * 0xFF402030 sums 64+32+48 = 144, below 200, so the text is white; mid gray 0xFF808080 sums
     * 384, so it is black.
     */
    public void tintButton(Button button, int color) {
        button.setBackgroundColor(color);
        // Dark backgrounds get white text, light ones black text
        if (Color.red(color) + Color.green(color) + Color.blue(color) < 200) {
            button.setTextColor(0xFFFFFFFF);
        } else {
            button.setTextColor(0xFF000000);
        }
    }

    /**
     * Binds one built-in preset icon. The preset index is looked up by name on each click and
     * passed with fixedLoad true, so free presets ask before loading. lockedIcon -1 picks
     * normalIcon, and ImageLoader also receives fullVersion.
     */
    public void setupPresetButton(int buttonId, String presetName, int normalIcon, int lockedIcon) {
        final ImageButton button = activity.findViewById(buttonId);

        button.setOnClickListener((view) -> onPresetSelected(Preset.indexOfName(presetName), true));

        if (lockedIcon == -1) {
            button.setImageBitmap(ImageLoader.loadBitmap(activity, normalIcon, fullVersion));
        } else {
            button.setImageBitmap(ImageLoader.loadBitmap(activity, lockedIcon, fullVersion));
        }
    }

    /**
     * Border mode and detail texture exclude each other: with a detail texture on, press-push is
     * checked, the label switches to the disabled text and the three border radios are disabled,
     * while the UV-scale bar and HD group follow UseDetailTexture. Text colors get the same light
     * value in both cases.
     */
    public void updateDetailTextureControls() {
        boolean useDetailTexture = settings.UseDetailTexture;
        boolean enable = !useDetailTexture;
        if (!enable) {
            // check() fires borderModeGroup's listener when the choice changes, storing BorderMode
            // 0 and calling onSettingsChanged.
            borderModeGroup.check(R.id.bordermode_presspush);
        }
        TextView label = activity.findViewById(R.id.bordermode_label);
        // The label shows inputtouch_splash_label while border modes are usable and
        // inputtouch_disabled_label while a detail texture blocks them.
        label.setText(activity.getResources().getString(enable?R.string.inputtouch_splash_label:R.string.inputtouch_disabled_label));
        borderModeGroup.setEnabled(enable);
        activity.findViewById(R.id.bordermode_presspush).setEnabled(enable);
        activity.findViewById(R.id.bordermode_press).setEnabled(enable);
        activity.findViewById(R.id.bordermode_lock).setEnabled(enable);
        ((RadioButton) activity.findViewById(R.id.bordermode_presspush)).setTextColor(0xFFEEEEEE);
        ((RadioButton) activity.findViewById(R.id.bordermode_press)).setTextColor(0xFFEEEEEE);
        ((RadioButton) activity.findViewById(R.id.bordermode_lock)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.bordermode_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.hyperfluid_label)).setTextColor(0xFFEEEEEE);
        detailUVScaleBar.setEnabled(useDetailTexture);
        ((TextView) activity.findViewById(R.id.detailtexture_label)).setTextColor(0xFFEEEEEE);
        detailHdGroup.setEnabled(useDetailTexture);
        activity.findViewById(R.id.detailhd_off).setEnabled(useDetailTexture);
        ((RadioButton) activity.findViewById(R.id.detailhd_off)).setTextColor(0xFFEEEEEE);
        // The HD radio is refreshed, then the HD group and both radios are set GONE, so the HD
        // choice stays hidden after every call.
        updateHighQualityRadio();
        detailHdGroup.setVisibility(View.GONE);
        activity.findViewById(R.id.detailhd_off).setVisibility(View.GONE);
        activity.findViewById(R.id.detailhd_on).setVisibility(View.GONE);
    }

    /**
     * Copies GPUAnimAvailable into gpuAnimAvailable and refreshes the high-quality radio;
     * syncViewsFromSettings calls it.
     */
    public void updateGpuAnimState() {
        gpuAnimAvailable = settings.GPUAnimAvailable;
        updateHighQualityRadio();
    }

    /**
     * Resets the HD on-radio to the High quality label, the light text color and the enabled
     * state.
     */
    public void updateHighQualityRadio() {
        RadioButton rButton = activity.findViewById(R.id.detailhd_on);
        rButton.setText("High quality");
        rButton.setTextColor(0xFFEEEEEE);
        rButton.setEnabled(true);
    }

    /**
     * Enables the glow, light and shadow widgets and sets their labels to the light text color. It
     * reads no settings, so the result is the same after toggling glow, light source or shadow
     * source and at the end of syncViewsFromSettings.
     */
    public void updateGlowControls() {
        glowLevel0Bar.setEnabled(true);
        glowLevel1Bar.setEnabled(true);
        glowLevel2Bar.setEnabled(true);
        glowParticleIntensityBar.setEnabled(true);
        glowThresholdBar.setEnabled(true);
        ((TextView) activity.findViewById(R.id.glow_level0_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.glow_level1_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.glow_level2_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.glow_particle_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.glow_renderinglabel)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.glow_info_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.glow_threshold_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.glow_simulationlabel)).setTextColor(0xFFEEEEEE);

        lightSourceCheck.setEnabled(true);
        lightSourceCheck.setTextColor(0xFFEEEEEE);
        shadowSourceCheck.setEnabled(true);
        shadowSourceCheck.setTextColor(0xFFEEEEEE);
        shadowSelfCheck.setEnabled(true);
        shadowSelfCheck.setTextColor(0xFFEEEEEE);
        shadowInverseCheck.setEnabled(true);
        shadowInverseCheck.setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.lightsource_label)).setTextColor(0xFFEEEEEE);
        lightSourceSpeedBar.setEnabled(true);
        ((TextView) activity.findViewById(R.id.lightsourcespeed_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.lightsourcepos_label)).setTextColor(0xFFEEEEEE);
        lightSourcePosXBar.setEnabled(true);
        lightSourcePosYBar.setEnabled(true);
        lightColorButton.setEnabled(true);
        lightIntensityBar.setEnabled(true);
        lightRadiusBar.setEnabled(true);
        ((TextView) activity.findViewById(R.id.lightcolor_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.lightradius_label)).setTextColor(0xFFEEEEEE);
        shadowSelfCheck.setEnabled(true);
        shadowInverseCheck.setEnabled(true);
        shadowIntensityBar.setEnabled(true);
        shadowFalloffBar.setEnabled(true);
        ((TextView) activity.findViewById(R.id.shadowintensity_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.shadowfalloff_label)).setTextColor(0xFFEEEEEE);

        shadowSelfCheck.setTextColor(0xFFEEEEEE);
        shadowInverseCheck.setTextColor(0xFFEEEEEE);
    }

    /**
     * Visibility follows ColorOption: 1 shows the six-color group, 2 the three-color group, and 0
     * or 1 the check info. For example ColorOption 0 shows only the info text, and 3 hides all
     * three.
     */
    public void updateColorOptionViews() {
        activity.findViewById(R.id.colorbuttongroup).setVisibility(settings.ColorOption == 1 ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.dcolorbuttongroup).setVisibility(settings.ColorOption == 2 ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.colorbuttonscheckinfo).setVisibility((settings.ColorOption == 0 || settings.ColorOption == 1) ? View.VISIBLE : View.GONE);
    }

    /**
     * Enables every control on the screen but a sole active color's checkbox, and sets their text
     * to the normal light color. It runs once at the end of init().
     */
    public void enableAllControls() {
        for (int i = 0; i < 10; ++i) {
            presetLoadButtons[i].setEnabled(true);
            presetSaveButtons[i].setEnabled(true);
        }

        numSourcesSpinner.setEnabled(true);
        sourceSpeedBar.setEnabled(true);
        velLifetimeBar.setEnabled(true);
        ((TextView) activity.findViewById(R.id.effectsqualitylabel)).setTextColor(0xFFeeeeee);
        ((TextView) activity.findViewById(R.id.gpuqualitylabel)).setTextColor(0xFFeeeeee);

        swirlinessBar.setEnabled(true);
        ((TextView) activity.findViewById(R.id.parthreshold_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.parthreshold_value)).setTextColor(0xFFEEEEEE);

        fluidTypeGroup.setEnabled(true);
        activity.findViewById(R.id.fluidtype_fast).setEnabled(true);
        activity.findViewById(R.id.fluidtype_medium).setEnabled(true);
        activity.findViewById(R.id.fluidtype_slow).setEnabled(true);

        fluidLifeTimeBar.setEnabled(true);

        colorOptionGroup.setEnabled(true);
        activity.findViewById(R.id.coloroption_single).setEnabled(true);
        activity.findViewById(R.id.coloroption_preset).setEnabled(true);
        activity.findViewById(R.id.coloroption_random).setEnabled(true);
        activity.findViewById(R.id.coloroption_palette).setEnabled(true);

        // All color checkboxes are enabled here, and refreshColorButtons right after disables the
        // checkbox of a sole active color again; swapping these two steps would leave it enabled.
        for (int i = 0; i < 6; ++i) {
            colorButtons[i].setEnabled(true);
            colorCheckBoxes[i].setEnabled(true);
        }
        for (int i = 0; i < 3; ++i) {
            dColorButtons[i].setEnabled(true);
            dColorCheckBoxes[i].setEnabled(true);
        }
        backgroundColorButton.setEnabled(true);
        refreshColorButtons();

        overbrightColorsCheck.setEnabled(true);
        overbrightColorsCheck.setTextColor(0xFFEEEEEE);
        invertColorsCheck.setEnabled(true);
        invertColorsCheck.setTextColor(0xFFEEEEEE);

        ((TextView) activity.findViewById(R.id.particlestypelabel)).setTextColor(0xFFEEEEEE);
        particlesModeGroup.setEnabled(true);
        activity.findViewById(R.id.particlesmode_normal).setEnabled(true);
        activity.findViewById(R.id.particlesmode_splash).setEnabled(true);

        particlesPerSecBar.setEnabled(true);
        particlesLifeTimeBar.setEnabled(true);
        particlesPaintGroup.setEnabled(true);
        activity.findViewById(R.id.particlespaint_random).setEnabled(true);
        activity.findViewById(R.id.particlespaint_color).setEnabled(true);
        particlesColorButton.setEnabled(true);

        glowCheck.setEnabled(true);
        glowCheck.setTextColor(0xFFEEEEEE);

        glowLevel0Bar.setEnabled(true);
        glowLevel1Bar.setEnabled(true);
        glowLevel2Bar.setEnabled(true);
        glowThresholdBar.setEnabled(true);
        glowParticleIntensityBar.setEnabled(true);
        ((TextView) activity.findViewById(R.id.glow_level0_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.glow_level1_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.glow_level2_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.glow_particle_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.glow_threshold_label)).setTextColor(0xFFEEEEEE);

        ((TextView) activity.findViewById(R.id.glow_simulationlabel)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.glow_renderinglabel)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.glow_info_label)).setTextColor(0xFFEEEEEE);
        lightSourceCheck.setEnabled(true);
        lightSourceCheck.setTextColor(0xFFEEEEEE);
        shadowSourceCheck.setEnabled(true);
        shadowSourceCheck.setTextColor(0xFFEEEEEE);
        shadowSourceCheck.setEnabled(true);
        shadowSourceCheck.setTextColor(0xFFEEEEEE);
        lightColorButton.setEnabled(true);
        lightIntensityBar.setEnabled(true);
        shadowIntensityBar.setEnabled(true);
        shadowFalloffBar.setEnabled(true);
        ((TextView) activity.findViewById(R.id.lightcolor_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.shadowintensity_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.shadowfalloff_label)).setTextColor(0xFFEEEEEE);

        ((TextView) activity.findViewById(R.id.lightsource_label)).setTextColor(0xFFEEEEEE);
        lightSourceSpeedBar.setEnabled(true);
        ((TextView) activity.findViewById(R.id.lightsourcespeed_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.lightsourcepos_label)).setTextColor(0xFFEEEEEE);
        lightSourcePosXBar.setEnabled(true);
        lightSourcePosYBar.setEnabled(true);

        useDetailTextureCheck.setEnabled(true);
        useDetailTextureCheck.setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.uvscale_label)).setTextColor(0xFFEEEEEE);
        detailTextureSpinner.setEnabled(true);
        ((TextView) activity.findViewById(R.id.detailuvscale_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.detailuvscale_value)).setTextColor(0xFFEEEEEE);
        // The ten user preset names get the light text color too.
        for (int i = 0; i < 10; ++i) {
            presetNameViews[i].setTextColor(0xFFEEEEEE);
        }
        ((TextView) activity.findViewById(R.id.gpuanimation_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.gpuanimation_info)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.preferences_keepscreen_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.preferences_keepscreen_info)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.preferences_getprofessional_label)).setTextColor(0xFFEEEEEE);

        ((RadioButton) activity.findViewById(R.id.fluidtype_fast)).setTextColor(0xFFEEEEEE);
        ((RadioButton) activity.findViewById(R.id.fluidtype_medium)).setTextColor(0xFFEEEEEE);
        ((RadioButton) activity.findViewById(R.id.fluidtype_slow)).setTextColor(0xFFEEEEEE);

        ((TextView) activity.findViewById(R.id.colorchange_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.colorselection_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.coloroptionpreset)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.colorbuttonslabel)).setTextColor(0xFFEEEEEE);
        ((RadioButton) activity.findViewById(R.id.coloroption_single)).setTextColor(0xFFEEEEEE);
        ((RadioButton) activity.findViewById(R.id.coloroption_preset)).setTextColor(0xFFEEEEEE);
        ((RadioButton) activity.findViewById(R.id.coloroption_random)).setTextColor(0xFFEEEEEE);
        ((RadioButton) activity.findViewById(R.id.coloroption_palette)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.backcolor_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.overunity_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.overunity_info)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.invert_label)).setTextColor(0xFFEEEEEE);
        ((TextView) activity.findViewById(R.id.invert_info)).setTextColor(0xFFEEEEEE);

        ((RadioButton) activity.findViewById(R.id.particlespaint_random)).setTextColor(0xFFEEEEEE);
        ((RadioButton) activity.findViewById(R.id.particlespaint_color)).setTextColor(0xFFEEEEEE);

    }

}
