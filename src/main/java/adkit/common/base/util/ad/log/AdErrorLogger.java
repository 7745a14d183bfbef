package adkit.common.base.util.ad.log;

import com.bytedance.msdk.api.AdError;

import lib.common.app.util.AdLogger;

/**
 * Logs an ad SDK error with its code and message.
 */
public class AdErrorLogger {
    public static void log(String tag, String where, AdError adError) {
        AdLogger.log(tag, where + ": " + adError.code + ", " + adError.message);
    }
}
