package lib.common.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the build's channel facts: the debuggable flag and the application's manifest meta-data.
 */
public class ChannelUtil {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The meta-data value as text, or null when the manifest does not name the key.
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
