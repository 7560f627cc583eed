/*
 * Reports whether a call still lacks a permission by checking each entry of Permissions.ALL
 * against the granted state.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import net.zennora.voicesdk.Permissions;

public class PermissionUtils {
    /**
     * True when camera or microphone permission is not granted yet.
     */
    public static boolean needRequestPermission(Context context) {
        for (String permission : Permissions.ALL) {
            // Any result other than granted counts as missing, and the loop returns at the first
            // one without checking the rest.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
