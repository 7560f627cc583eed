/*
 * Runs on its own thread while a crash is being handled. It shows a restart notice and sets a
 * one-shot alarm that opens MainActivity one second later, so the app comes back after the
 * crashing process is killed.
 */
package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.alvatro.ctk.activity.MainActivity;

public class RestartThread extends Thread{
    public final CrashHandler crashHandler;

    public RestartThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        // A Looper is prepared because a Toast needs one on a thread other than the main thread.
        // loop() then keeps this thread alive so the notice can show.
        Looper.prepare();
        Toast.makeText(crashHandler.context, "很抱歉,程序出现异常,即将重启.", Toast.LENGTH_LONG).show();
        // 一秒后重新打开主界面
        Intent intent = new Intent(crashHandler.context, MainActivity.class);
        // FLAG_CANCEL_CURRENT replaces any pending restart intent with this one.
        PendingIntent restartIntent = PendingIntent.getActivity(crashHandler.context, 145456, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) crashHandler.context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
        Looper.loop();
    }
}
