/*
 * Reads this app's own version code and version name from PackageManager through
 * BaseApp.packageId(). A failed lookup is printed and yields 0 or an empty string.
 */
package app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alvatro.ctk.activity.BaseApp;

public class VersionUtils {
    public static int getVersionCode() {
        int versionCode = 0;
        PackageManager pm = BaseApp.app.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(BaseApp.packageId(), 0);
            if(Build.VERSION.SDK_INT>= 27) {
                versionCode = (int)pinfo.versionCode;
            }else{
                versionCode = pinfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    public static String getVersionName() {
        String versionName = "";
        PackageManager pm = BaseApp.app.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(BaseApp.packageId(), 0);
            // versionName can be null when the package declares none, so callers may get null here
            // instead of "".
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
