package app.settings;

import android.app.Activity;
import android.graphics.Bitmap;

/** SKELETON: replaced by the Settings issue. */
public class ImageLoader {
    public static Bitmap loadBitmap(Activity a, int resId, boolean fullVersion) { return null; }
}
