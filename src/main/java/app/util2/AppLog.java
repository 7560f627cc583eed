/*
 * Debug logging gated on whether the app is built debuggable. DEBUG is fixed once at class load
 * from the application flags, and both log methods print nothing when it is false. Long messages
 * are split into chunks so each Log call stays under a fixed length.
 */
package app.util2;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import app.health.callback.AppContext;

/**
 * 日志管理工具类
 *
 */
public class AppLog {

    /**
     * 应用是否为可调试(debuggable)版本, 只有此时才输出日志
     */
    public final static boolean DEBUG;
    static{
        Context context= AppContext.context;
        TextToSpeech tts = AppLauncher.tts;
        boolean debug = false;
        try {
            // If AppContext.context is still null when this class first loads, the exception is
            // swallowed and DEBUG stays false for the whole process.
            debug=0!=(context.getApplicationInfo().flags
                    &android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (Exception e) {
        }
        DEBUG=debug;
    }

    /**
     * 打印“健康”标签的debug日志
     * @param msg 内容
     */
    public static void logHealth(String msg){
        try {
            if (DEBUG) logTagged("健康", msg);
        } catch (Exception e) {
        }
    }

    /**
     * 打印带有标签的debug日志
     * @param tag
     * @param msg
     */
    public static void logTagged(String tag,String msg){
        try {
            if (DEBUG){
                // 获取可以打印的内容的最大长度
                final int max_text_length = 4000 - tag.length();
                // 将信息分多次输出
                while(msg.length() > max_text_length)
                {
                    // Example: the tag "健康" (2 chars) gives chunks of 3998, so a 9000-char message
                    // logs 3998, 3998, then 1004 chars. Each chunk is at most the limit, so the
                    // recursive call logs it in one pass.
                    logTagged(tag,msg.substring(0, max_text_length));
                    msg = msg.substring(max_text_length);
                }
                // 将剩余的信息打印出来
                Log.e(tag, msg);
            }
        } catch (Exception e) {
        }
    }
}
