/*
 * Reads and writes string settings in the private 'bedInfo' preferences file used by the rest of
 * the app. getPref returns an empty string for a missing key, and getPrefOrDefault also falls back
 * to its default when the stored value is blank.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static String getPref(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("bedInfo", 0);
        String value = pref.getString(key, "");
        return value;
    }

    public static String getPrefOrDefault(Context context, String key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences("bedInfo", 0);
        String value = pref.getString(key, defaultValue);
        if (value.trim().length() == 0) {
            return defaultValue;
        }
        return value;
    }

    public static void putPref(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("bedInfo", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }
}
