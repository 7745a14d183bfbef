package widget.colorpicker;

import android.content.Context;

/** SKELETON: replaced by the Settings issue. */
public class ColorPicker {
    public interface OnColorChangedListener {
        void onColorChanged(ColorPicker picker, int color);
        void onColorCancelled(ColorPicker picker);
    }
    public ColorPicker(Context c, int color, OnColorChangedListener l) { }
    public void setColor(int color) { }
    public void show() { }
}
