/*
 * Plays the ringtone whose URI string arrives in the "ringtone-uri" extra, stopping any one it
 * started earlier, and stops the current ringtone when the service is destroyed.
 */
package com.alvatro.ctk.service;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

public class RingtonePlayingService extends Service {
    /**
     * The ringtone started most recently; onStartCommand and onDestroy stop it.
     */
    public Ringtone ringtone;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        ringtone.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Uri ringtoneUri = Uri.parse(intent.getExtras().getString("ringtone-uri"));
        if (ringtone != null) ringtone.stop(); // 再次启动时先停掉上一个铃声
        ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
        ringtone.play();
        return START_NOT_STICKY; // 注意：这里为START_NOT_STICKY，服务被kill后不再重启
    }
}
