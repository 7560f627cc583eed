/*
 * Treats a call as a fast click when under 600 ms have passed since the previous call. Every call
 * stores its own time, fast or not, and the first call never counts as fast.
 */
package app.util;

//防止连点
public class ClickGuard {
    public static Long lastClickTime=Long.valueOf(0);
    public static boolean isFastClick(){
        synchronized(lastClickTime){
            long now=System.currentTimeMillis();
            long timeD=now-lastClickTime;
            lastClickTime=now;
            return timeD<600;
        }

    }
}
