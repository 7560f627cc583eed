/*
 * Error-level logging that runs only in debuggable builds, with a splitter for messages longer
 * than one logcat entry. DEBUG is fixed once at class load from the app's debuggable flag, and any
 * exception there leaves it false.
 */
package app.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.alvatro.ctk.activity.BaseApp;

public class DebugLog {

    public static final boolean DEBUG;

    static {
        boolean isDebug = false;
        try {
            ApplicationInfo info = BaseApp.app.getApplicationInfo();
            isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) !=0;
        } catch (Exception e) {
        }
        DEBUG = isDebug;
    }

    public static void logDebug(String message) {
        if(DEBUG) Log.e("床头卡", message);
    }

    public static void logLong(String tag, String message) {
        if(DEBUG) {
            // Chunks are 4000 minus the tag length, so a 10-character tag splits a 9000-character
            // message into 3990, 3990 and 1020.
            int maxLength = 4000 - tag.length();
            String name = message;
            while(name.length() > maxLength) {
                Log.e(tag, name.substring(0, maxLength));
                name = name.substring(maxLength);
            }
            Log.e(tag, name);
        }
    }
}
