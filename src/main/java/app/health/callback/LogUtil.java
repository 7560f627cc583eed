/*
 * Logging helper that appends an exception's message to the caller's builder, which it changes,
 * and writes the text under the given tag.
 */
package app.health.callback;

import app.util2.AppLog;

public final class LogUtil {

    /**
     * 仅输出异常消息而不保留堆栈。
     */
    public static void logException(Exception ex, StringBuilder sb, String tag) {
        sb.append(ex.getMessage());
        AppLog.logTagged(tag, sb.toString());
    }

}
