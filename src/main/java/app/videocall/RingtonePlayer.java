/*
 * Plays the device's default ringtone through one shared MediaPlayer. The public static instance
 * is created lazily by CallManager.stopRinging, and both classes lock this object, so starting and
 * stopping do not overlap. startRingtone sets things up only while mediaPlayer is null; once a
 * player exists, later calls do nothing until stopRinging releases it and sets it to null. The
 * ringing flag is read and cleared by stopRinging.
 */
package app.videocall;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RingtonePlayer {
    public static RingtonePlayer instance;
    public static Logger logger = LoggerFactory.getLogger(RingtonePlayer.class);

    public MediaPlayer mediaPlayer;
    public boolean ringing = false;

    public synchronized void startRingtone(Context context) {
            if (mediaPlayer == null) {
                // load ringtone
                Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
    
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(context, ringtoneUri);
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // Puts the audio system into ringtone mode before the volume check, so the
                    // mode is set even when the ring volume is zero.
                    audioManager.setMode(AudioManager.MODE_RINGTONE);
                    // At zero ring volume the method returns early. The player stays assigned, so
                    // later calls do not set it up again.
                    if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
                        //silent
                        return;
                    }
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    // On a load failure the player is still assigned and stays in use.
                    logger.error("unable load media", e);
                }
            }
        }

}
