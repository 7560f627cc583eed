/*
 * Checks how CommonUtils.getBedName turns the stored server address and device number into a bed
 * label. The helper writes both prefs and then reads the label, so each assertion covers one
 * server and one number.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.alvatro.ctk.activity.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    private static String bedName(String ip, String devNumber) {
        PrefsHelper.putPref(BaseApp.app, "IP", ip);
        PrefsHelper.putPref(BaseApp.app, "devNumber", devNumber);
        return CommonUtils.getBedName();
    }

    @Test
    public void bedNameFollowsTheServersNumbering() {
        // The bed name is stored once, and only the case with an unrecognised server and a
        // non-empty number shows it.
        PrefsHelper.putPref(BaseApp.app, "BED_NAME", "Bed 7");
        // An empty device number gives the prompt label even though a bed name is stored.
        assertEquals("设置床位", bedName("http://127.0.0.1:8081", ""));
        // these servers' bed numbers carry a 4-character ward prefix and letters for extra beds
        assertEquals("急05 床", bedName("http://172.16.100.153:81", "1234J05"));
        assertEquals("急加3 床", bedName("http://192.168.3.85:81", "0501$3"));
        assertEquals("加12 床", bedName("http://192.168.3.85:81", "0501+12"));
        assertEquals("12 床", bedName("http://172.16.100.153:81", "12"));
        // "ward_bed" numbering
        assertEquals("12 床", bedName("http://192.168.5.200:81", "A_12"));
        // With more than one underscore, the number is shown whole instead of being split.
        assertEquals("A_1_2 床", bedName("http://192.168.5.200:81", "A_1_2"));
        // any other server shows the stored bed name
        assertEquals("Bed 7", bedName("http://127.0.0.1:8081", "7"));
    }
}
