/*
 * Formats the current time in a fixed GMT+8 zone and returns the clock in milliseconds.
 */
package app.ble.device;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    private static final String DATE_LONG_FORMAT_STR = "yyyy-MM-dd HH:mm:ss";

    static {
        // Both formatters are built and discarded; nothing keeps them, and formatTime builds its
        // own each call.
        new SimpleDateFormat(DATE_LONG_FORMAT_STR, Locale.getDefault());
        new SimpleDateFormat("yyyy-MM-dd");
    }

    @SuppressLint({"SimpleDateFormat"})
    public static String formatTime(String format) {
        Date currentTime = new Date();
        // A null or empty pattern falls back to "yyyy-MM-dd HH:mm:ss".
        if (TextUtils.isEmpty(format)) {
            format = DATE_LONG_FORMAT_STR;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // The zone is fixed whatever the device's zone is. Example: pattern "HH:mm" at 00:30 UTC
        // returns "08:30".
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return formatter.format(currentTime);
    }

    /** 当前时间 (ms) */
    public static long now() {
        return System.currentTimeMillis();
    }
}
