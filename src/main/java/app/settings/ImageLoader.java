package app.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads the preset buttons' images.
 */
public class ImageLoader {

    /** The drawable's bitmap; both versions show the same image. */
    public static Bitmap loadBitmap(Activity activity, int resId, boolean fullVersion) {
        return BitmapFactory.decodeResource(activity.getResources(), resId);
    }
}
