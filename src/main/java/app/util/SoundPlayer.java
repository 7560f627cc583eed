/*
 * Wraps a looping MediaPlayer for alarm sounds and also plays one-shot sounds. The constructor
 * picks the sound from the type: 1 loads the sleep alert, and any other value loads the warning
 * alert. The warning alert uses an English variant unless SystemHelper.getLocale() returns the
 * Locale.CHINESE object itself. play starts the loop at a volume read from preferences, and stop
 * rewinds it so that each play begins from the start. getInstance lazily creates a shared type-1
 * player.
 */
package app.util;

import android.media.MediaPlayer;
import android.net.Uri;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BaseApp;

import java.util.Locale;

public class SoundPlayer {
    public MediaPlayer player;

    public static SoundPlayer instance;
    public static SoundPlayer altInstance;

    /**
     * Set at construction and read again by play and stop, whose case 0 and default branches do
     * the same work.
     */
    public final int type;

    public SoundPlayer(int ty) {
        type = ty;
        Uri soundUri;
        switch(type) {
            case 0:
                soundUri = Uri.parse("android.resource://" + BaseApp.app.getPackageName() + "/" + R.raw.warning_alert);
                if(SystemHelper.getLocale() != Locale.CHINESE) {
                    soundUri = Uri.parse("android.resource://" + BaseApp.app.getPackageName() + "/" + R.raw.warning_alert_en);
                }
                player = MediaPlayer.create(BaseApp.app, soundUri);
                player.setLooping(true);
                break;
            case 1:
                soundUri = Uri.parse("android.resource://" + BaseApp.app.getPackageName() + "/" + R.raw.sleep_alert);
                player = MediaPlayer.create(BaseApp.app, soundUri);
                player.setLooping(true);
                break;
            default:
                soundUri = Uri.parse("android.resource://" + BaseApp.app.getPackageName() + "/" + R.raw.warning_alert);
                if(SystemHelper.getLocale() != Locale.CHINESE) {
                    soundUri = Uri.parse("android.resource://" + BaseApp.app.getPackageName() + "/" + R.raw.warning_alert_en);
                }
                player = MediaPlayer.create(BaseApp.app, soundUri);
                player.setLooping(true);
        }
    }

    public static SoundPlayer getInstance() {
        // Always type 1, the sleep alert; the player is created on the first call and reused after
        // that.
        if(instance == null) instance = new SoundPlayer(1);
        return instance;
    }

    public void play() {
        switch(type) {
            case 0:
                if(player != null) {
                    // Skips a player that is already playing, so a repeated alarm does not restart
                    // or change volume mid-loop.
                    if(!player.isPlaying()) {
                        float scale;
                        if(SleepTimeChecker.isInSleepTime()) {
                            // Volume is the stored integer divided by 10, using the night value
                            // inside SleepTimeChecker's sleep window and the day value otherwise;
                            // the default '5' gives 0.5 on both channels. A non-integer setting
                            // throws NumberFormatException.
                            scale = Integer.parseInt(PrefsHelper.getPrefOrDefault(BaseApp.app, "VIDEO_NIGHT", "5")) / 10.0f;
                        } else {
                            scale = Integer.parseInt(PrefsHelper.getPrefOrDefault(BaseApp.app, "VIDEO_DAY", "5")) / 10.0f;
                        }
                        player.setVolume(scale, scale);
                        player.start();
                    }
                }
                break;
            default:
                if(player != null) {
                    if(!player.isPlaying()) {
                        float scale2;
                        if(SleepTimeChecker.isInSleepTime()) {
                            scale2 = Integer.parseInt(PrefsHelper.getPrefOrDefault(BaseApp.app, "VIDEO_NIGHT", "5")) / 10.0f;
                        } else {
                            scale2 = Integer.parseInt(PrefsHelper.getPrefOrDefault(BaseApp.app, "VIDEO_DAY", "5")) / 10.0f;
                        }
                        player.setVolume(scale2, scale2);
                        player.start();
                    }
                }
                break;
        }
    }

    public void stop() {
        switch(type) {
            case 0:
                if(player != null) {
                    if(player.isPlaying()) {
                        // pause followed by seekTo(0) leaves the player at the start so the next
                        // play restarts the sound; calling stop on a player that is not playing
                        // does nothing.
                        player.pause();
                        player.seekTo(0);
                    }
                }
                break;
            default:
                if(player != null) {
                    if(player.isPlaying()) {
                        player.pause();
                        player.seekTo(0);
                    }
                }
                break;
        }
    }

    /**
     * Plays a raw sound once (health device connect/disconnect). MediaPlayer.create returns null
     * when the sound cannot be opened; then nothing plays.
     */
    public static void play(int rawRes) {
        MediaPlayer once = MediaPlayer.create(BaseApp.app, rawRes);
        if (once == null) return;
        // No reference to this player is kept, so releasing it on completion is the only thing
        // that frees it.
        once.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        once.start();
    }
}
