/*
 * Lets the user build an opaque RGB colour in a dialog with one bar per channel, each from 0 to
 * 255. Every bar move rewrites the shared color field and repaints the swatch, so that field is
 * both the start value for the next show and the live edit. After Cancel it keeps whatever the
 * bars last set. OK passes the current field to onColorChanged, and Cancel only calls
 * onColorCancelled. Each show builds a new layout and dialog.
 */
package widget.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A dialog that sets a colour with a red, a green and a blue bar above a swatch of the colour. OK
 * reports the colour to the listener and Cancel reports that nothing was chosen.
 */
public class ColorPicker {

    public interface OnColorChangedListener {
        void onColorChanged(ColorPicker picker, int color);

        void onColorCancelled(ColorPicker picker);
    }

    public final Context context;
    public final OnColorChangedListener listener;
    /**
     * Written by the bar listener while a dialog is open; Color.rgb makes it opaque, so any alpha
     * in the starting value is lost once a bar moves.
     */
    public int color;

    public ColorPicker(Context context, int color, OnColorChangedListener listener) {
        this.context = context;
        this.color = color;
        this.listener = listener;
    }

    /** The colour the bars start from when the dialog is next shown. */
    public void setColor(int color) {
        this.color = color;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not dp.
        layout.setPadding(32, 32, 32, 32);

        final View swatch = new View(context);
        swatch.setBackgroundColor(color);
        // The swatch is a fixed 120 pixels tall and is child 0, so the bars become children 1 to 3
        // in red, green, blue order.
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));

        final SeekBar red = addBar(layout, Color.red(color), Color.RED);
        final SeekBar green = addBar(layout, Color.green(color), Color.GREEN);
        final SeekBar blue = addBar(layout, Color.blue(color), Color.BLUE);
        SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // All three bars are read on any change, which lets one listener serve them all;
                // for example, progress 0x12, 0x34, 0x56 gives 0xFF123456.
                color = Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
                swatch.setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        // Listeners are attached only after addBar has set the starting progress, so building the
        // dialog fires no change.
        red.setOnSeekBarChangeListener(barListener);
        green.setOnSeekBarChangeListener(barListener);
        blue.setOnSeekBarChangeListener(barListener);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setView(layout);
        // color is read when OK is pressed, so it carries the last bar state.
        dialog.setPositiveButton("OK", (d, which) -> listener.onColorChanged(this, color));
        dialog.setNegativeButton("Cancel", (d, which) -> listener.onColorCancelled(this));
        dialog.show();
    }

    private SeekBar addBar(LinearLayout layout, int value, int tint) {
        SeekBar bar = new SeekBar(context);
        // A maximum of 255 matches one 8-bit channel, so progress is the channel value itself.
        bar.setMax(255);
        bar.setProgress(value);
        bar.setProgressTintList(ColorStateList.valueOf(tint));
        layout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return bar;
    }
}
