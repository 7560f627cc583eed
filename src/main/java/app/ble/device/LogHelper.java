/*
 * Concatenates prefix, command, suffix and result into one message logged under tag.
 */
package app.ble.device;

import app.util2.AppLog;

public final class LogHelper {
    public static void logWrite(String prefix, String command, String suffix, boolean result, String tag) {
        AppLog.logTagged(tag, prefix + command + suffix + result);
    }
}
