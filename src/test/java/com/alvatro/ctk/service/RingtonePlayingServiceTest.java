/*
 * Robolectric test of the ringtone service. A start command carrying a "ringtone-uri" extra must
 * play that sound, and a second start command while it rings must stop the first ringtone and play
 * a new one.
 */
package com.alvatro.ctk.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingtonePlayingServiceTest {

    @Test
    public void ringtoneServicePlaysTheGivenUri() {
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0); // a silent ringer plays nothing
        // ShadowMediaPlayer can only prepare data sources it knows, so the URI is registered with
        // a length of 3000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), tone),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // create and then startCommand with flags 0 and start id 1 deliver the intent the way the
        // system would.
        RingtonePlayingService service = Robolectric.buildService(RingtonePlayingService.class,
                new Intent().putExtra("ringtone-uri", tone.toString())).create().startCommand(0, 1).get();
        assertTrue(service.ringtone.isPlaying());

        android.media.Ringtone first = service.ringtone; // started again while it still rings
        // The second command, with start id 2, is called on the service directly. The first
        // Ringtone object is kept so it can be checked after it has been replaced.
        service.onStartCommand(new Intent().putExtra("ringtone-uri", tone.toString()), 0, 2);
        assertFalse(first.isPlaying());
        assertTrue(service.ringtone.isPlaying());
        service.onDestroy();
    }
}
