package androidx.appcompat.app;

import android.content.Context;
import android.media.AudioManager;

/**
 * App helper (not a library class): sets the call volume.
 */
public class q_2 {
    public final AudioManager audioManager;

    public q_2(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Sets the voice-call stream to the given level. */
    public void i(int level) {
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, level, 0);
        }
    }
}
