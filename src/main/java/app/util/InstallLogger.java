/*
 * A result callback that only logs an install's package name, return code and message under the
 * tag "install".
 */
package app.util;

import android.util.Log;

public class InstallLogger implements ResultCallback {
    @Override
    public void onResult(String packageName, int returnCode, String msg) {
        Log.i("install", "packageName：" + packageName + ",returnCode：" + returnCode + ",errorMsg：" + msg);
    }
}
