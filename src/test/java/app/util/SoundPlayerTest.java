/*
 * Checks that the alert player's volume follows the stored day setting at midday and the night
 * setting late at night. The local clock is forced by swapping in a fixed-offset default time
 * zone, which is restored, along with the player singleton, after the test.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alvatro.ctk.activity.BaseApp;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {
    /**
     * Captured when the test object is built, before at() changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        SoundPlayer.instance = null;
    }

    /** Makes the local time now hh:30 through the default zone. */
    private static void at(int hour) {
        // The offset that puts UTC now plus it on hh:30 of some day; e.g. hour 12 at 20:00 UTC
        // gives (45,000,000 − 72,000,000) mod 86,400,000 = 59,400,000 ms, above 12 h, so it
        // becomes −27,000,000 ms, and 20:00 − 7:30 = 12:30.
        long offset = Math.floorMod((hour * 60L + 30) * 60_000L - System.currentTimeMillis(), 86_400_000L);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43_200_000L ? offset - 86_400_000L : offset), "test"));
    }

    @Test
    public void alertVolumeIsTheDaySettingByDayAndTheNightSettingAtNight() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        PrefsHelper.putPref(BaseApp.app, "VIDEO_DAY", "3"); // as the settings screen stores them
        PrefsHelper.putPref(BaseApp.app, "VIDEO_NIGHT", "8");
        // Dropped so getInstance builds a player that sees the prefs just written.
        SoundPlayer.instance = null;
        SoundPlayer alert = SoundPlayer.getInstance();
        at(12);
        alert.play();
        // The stored "3" comes out as volume 0.3 at 12:30.
        assertEquals(0.3f, shadowOf(alert.player).getLeftVolume(), 1e-6f);
        alert.stop();
        at(23);
        alert.play();
        assertEquals(0.8f, shadowOf(alert.player).getLeftVolume(), 1e-6f);
        assertEquals(0.8f, shadowOf(alert.player).getRightVolume(), 1e-6f);
    }
}
