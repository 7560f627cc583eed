package app.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Sets the call volume.
 */
public class CallVolumeController {
    public final AudioManager audioManager;

    public CallVolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Sets the voice-call stream to the given level. */
    public void setCallVolume(int level) {
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, level, 0);
        }
    }
}
