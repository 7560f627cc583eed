/*
 * Drives night mode from a fixed 22:00–06:00 window. enforceSleepMode uses the current time and
 * the idle minutes since BaseApp.lastTouchTime to pick an action. Inside the window, after more
 * than 5 idle minutes, it covers the screen with BlackScreenActivity. Outside it, it closes that
 * screen and, after more than 30 idle minutes, returns to MainActivity. At 18:30 it restarts the
 * app when REBOOT_AUTO is "true" and no call or ring screen is showing. isInSleepTime repeats the
 * window test without acting on it. Nothing runs while BaseApp.callInProgress is set.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import app.stack.ActivityStack;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.BlackScreenActivity;
import com.alvatro.ctk.activity.MainActivity;
import com.alvatro.ctk.activity.RingActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.zennora.videosdk.CallRingActivity;
import net.zennora.videosdk.ChatRoomActivity;
import net.zennora.videosdk.IncomingCallRingActivity;

public class SleepTimeChecker {
    //判断是否在睡眠时间段
    public static void enforceSleepMode(){
        if(BaseApp.callInProgress) return;
        Date now = new Date();
        // Returns early when lastCheckTime is set and formats to the same text as now, so repeated
        // calls inside that formatted unit do nothing.
        if(lastCheckTime>0){
            Date lastTime=new Date(lastCheckTime);
            if(CommonUtils.formatDateTime(now).equals(CommonUtils.formatDateTime(lastTime))) return;
        }
        long tLeft = now.getTime() - BaseApp.lastTouchTime;
        // This is integer division: 359999 ms gives 5, so the black-screen test (more than 5)
        // needs at least 6 full idle minutes.
        long minutesLeft =tLeft/60000;

        // Start and end are parsed from fixed text, giving sTime = {22, 0} and eTime = {6, 0}.
        int[] sTime=new int[]{Integer.parseInt("22:00".split(":")[0]), Integer.parseInt("22:00".split(":")[1])};
        int[] eTime=new int[]{Integer.parseInt("06:00".split(":")[0]), Integer.parseInt("06:00".split(":")[1])};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMin = calendar.get(Calendar.MINUTE);

        // This branch can fire on every call made during the minute 18:30 that gets past the early
        // return. A set ringTimedOut flag skips it.
        if (nowHour == 18 && nowMin == 30 && !BaseApp.ringTimedOut) {
            boolean isVideo = false;
            // If the current activity is one of the incoming-call, chat-room, call-ring or ring
            // screens, no restart happens.
            if (BaseApp.currentActivity.getLocalClassName().equals(IncomingCallRingActivity.class.getName()) ||
                    BaseApp.currentActivity.getLocalClassName().equals(ChatRoomActivity.class.getName()) ||
                    BaseApp.currentActivity.getLocalClassName().equals(CallRingActivity.class.getName()) ||
                    BaseApp.currentActivity.getClass().getName().equals(RingActivity.class.getName())) {
                isVideo = true;
            }
            if (!isVideo) {
                String rebootAuto = PrefsHelper.getPrefOrDefault(BaseApp.app, "REBOOT_AUTO", "false");
                if (rebootAuto.equals("true")) {
                    ActivityManager mActivityManager = (ActivityManager) BaseApp.app.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
                    if (mRunningProcess != null) {
                        for (ActivityManager.RunningAppProcessInfo rap : mRunningProcess) {
                            // Only packages of processes less important than visible ones have
                            // their background processes killed before the restart.
                            if (rap.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                                for (String str : rap.pkgList) {
                                    mActivityManager.killBackgroundProcesses(str);
                                }
                            }
                        }
                    }
                    SystemHelper.restartApp();
                }
            }
        }

        DebugLog.logLong("时间","==当前===="+nowHour+"===="+nowMin+"==时间=====");
        DebugLog.logLong("时间","start======"+sTime[0]+"===="+sTime[1]+"==end====="+eTime[0]+"===="+eTime[1]);
        int location=-1;
        boolean find=false;
        // End hour 6 is below start hour 22, so this branch handles the window that crosses
        // midnight. For example, 23:10 gives location 0, 22:00 gives 1, 03:45 gives 2 and 06:00
        // gives 3. Both 06:01 and 21:59 match nothing.
        if(eTime[0]<sTime[0]){
            DebugLog.logLong("时间","跨天");

            if(nowHour>sTime[0]){find=true;location=0;}
            if(nowHour==sTime[0]&&nowMin>=sTime[1]){find=true;location=1;}
            if(nowHour<eTime[0]) {find=true;location=2;}
            if(nowHour==eTime[0]&&nowMin<=eTime[1]){find=true;location=3;}
        }
        else{
            // With the fixed times this branch is not reached. It covers a window inside one day:
            // for 09:00–17:00, a time of 12:xx gives location 5.
            if(sTime[0]==eTime[0]){
                if (nowHour==sTime[0]&&nowMin>=sTime[1]&&nowMin<=eTime[1]){find=true;location=4;}
            }
            if(nowHour>sTime[0]&&nowHour<eTime[0]){find=true;location=5;}
            if(nowHour==sTime[0]&&nowMin>=sTime[1]){find=true;location=6;}
            if(nowHour==eTime[0]&&nowMin<=eTime[1]){find=true;location=7;}
        }
        DebugLog.logLong("时间","find==="+find+"===="+location);
        if(!find){
            // Outside the window, any black screen that is showing is closed first.
            if(BlackScreenActivity.isShowing&&BlackScreenActivity.current!=null) BlackScreenActivity.current.finish();
            if(minutesLeft>30){
                //返回到主界面
                ActivityStack as=ActivityStack.getInstance();
                // After more than 30 idle minutes, and only with at least two activities stacked,
                // every activity that is not a MainActivity is finished and MainActivity is
                // brought forward with CLEAR_TOP.
                if(as.activities.size()>=2){
                    ActivityStack stack=ActivityStack.getInstance();
                    if(!stack.activities.empty()){
                        for(Activity activity:stack.activities){
                            if(activity.getClass()!=MainActivity.class) activity.finish();
                        }
                    }
                    Intent intent_main=new Intent();
                    intent_main.setClass(BaseApp.app, MainActivity.class);
                    intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    BaseApp.app.startActivity(intent_main);
                }
            }
        }else{
            //5分钟后显示黑屏
            if(minutesLeft>5){
                // Inside the window the black screen is started only when it is not already
                // showing, so repeated calls do not stack copies.
                if(!BlackScreenActivity.isShowing) {
                    Intent intent_blackscreen=new Intent();
                    intent_blackscreen.setClass(BaseApp.app, BlackScreenActivity.class);
                    intent_blackscreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApp.app.startActivity(intent_blackscreen);
                }
            }
        }

    }

    /**
     * Millisecond time that enforceSleepMode compares against. A value of 0 means no earlier check
     * and turns off that early return.
     */
    public static long lastCheckTime=0;
    /**
     * Runs the same 22:00–06:00 test as enforceSleepMode with no effect beyond a debug log. It
     * returns true from 22:00 through the minute 06:00 inclusive.
     */
    public static boolean isInSleepTime(){
        int[] sTime=new int[]{Integer.parseInt("22:00".split(":")[0]), Integer.parseInt("22:00".split(":")[1])};
        int[] eTime=new int[]{Integer.parseInt("06:00".split(":")[0]), Integer.parseInt("06:00".split(":")[1])};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMin = calendar.get(Calendar.MINUTE);
        int location=-1;
        boolean find=false;
        if(eTime[0]<sTime[0]){
            if(nowHour>sTime[0]){find=true;location=0;}
            if(nowHour==sTime[0]&&nowMin>=sTime[1]){find=true;location=1;}
            if(nowHour<eTime[0]) {find=true;location=2;}
            if(nowHour==eTime[0]&&nowMin<=eTime[1]){find=true;location=3;}
        }
        else{
            if(sTime[0]==eTime[0]){
                if (nowHour==sTime[0]&&nowMin>=sTime[1]&&nowMin<=eTime[1]){find=true;location=4;}
            }
            if(nowHour>sTime[0]&&nowHour<eTime[0]){find=true;location=5;}
            if(nowHour==sTime[0]&&nowMin>=sTime[1]){find=true;location=6;}
            if(nowHour==eTime[0]&&nowMin<=eTime[1]){find=true;location=7;}
        }
        DebugLog.logLong("时间","find==="+find+"===="+location);
        if(find) return true;
        return false;
    }

}
