/*
 * Runs on its own thread during a crash. It shows a notice and schedules MainActivity to start
 * again about one second later through AlarmManager, so the relaunch still happens after
 * CrashHandler kills the process.
 */
package app.util2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.alvatro.health.activity.MainActivity;

public class RestartThread extends Thread {
    public final CrashHandler handler;

    public RestartThread(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Toast needs a Looper on the calling thread. loop() then keeps this thread processing
        // messages and does not return.
        Looper.prepare();
        Toast.makeText(handler.context, "很抱歉,程序出现异常,即将重启.", Toast.LENGTH_LONG).show();
        Intent restartIntent = new Intent(handler.context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                handler.context, 145456, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) handler.context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
        Looper.loop();
    }
}
