/*
 * Handles three broadcast actions in onReceive: the custom alarm action only logs the current
 * time, the TimeService action sets the system clock, and boot completion launches MainActivity.
 */
package com.alvatro.ctk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvatro.ctk.activity.MainActivity;

import app.util.DebugLog;
import app.util.SystemHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 允许开机重启
 */
public class BootBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.action.ACTION_ALARM")) {
            Date date = new Date(System.currentTimeMillis()); // 当时的时间节点
            DebugLog.logLong("时间", "=======重启======" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        } else if (action.equals("android.intent.action.TimeService")) {

            // A missing extra reads as 0, so the clock is set only from a positive
            // epoch-millisecond value.
            long oneTime = intent.getLongExtra("time", 0);
            if (oneTime > 0)
                SystemHelper.syncSystemTime(new Date(oneTime));

        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent resultIntent = new Intent();
            resultIntent.setClass(context, MainActivity.class);
            // NEW_TASK is required to start an activity from a receiver's non-activity context.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(resultIntent);
        }
    }
}
