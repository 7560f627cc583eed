/*
 * Reads and writes string settings in the private "HEALTH" SharedPreferences file, which other
 * classes use for flags such as SCREEN_MODEL and IsHospital.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    // 读取 HEALTH 配置中的字符串
    public static String getPref(Context context, String k){
        SharedPreferences sp = context.getSharedPreferences("HEALTH", 0);
        return sp.getString(k, "");
    }
    public static String getPrefOrDefault(Context context, String k,String dfv){
        SharedPreferences sp = context.getSharedPreferences("HEALTH", 0);
        String v = sp.getString(k, dfv);
        // A stored value that is empty or only whitespace yields dfv, e.g. "  " returns dfv. dfv
        // must be non-null when the key may be missing.
        if(v.trim().length()!=0)return v;
        else return dfv;
    }
    public static void putPref(Context context, String k, String v){
        SharedPreferences sp = context.getSharedPreferences("HEALTH", 0);
        SharedPreferences.Editor e = sp.edit();
        e.putString(k, v);
        // commit writes synchronously and returns only after the write is done.
        e.commit();
    }
}
