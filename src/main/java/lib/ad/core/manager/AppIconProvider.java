/*
 * Converts between dp and px with the display density, rounding to the nearest pixel (16 dp at
 * density 2.75 gives 44 px), and returns the application's icon.
 */
package lib.ad.core.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Unit conversion and the app's icon.
 */
public class AppIconProvider {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static Drawable getAppIcon(Context context) {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }
}
