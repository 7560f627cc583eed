/*
 * Pins the thresholds of HealthIndexClassifier by checking each returned level just below, on and
 * above a bound. The BMI, waist and uric-acid checks depend on AppContext.userInfo. The After
 * method clears it, so every test starts with no user.
 */
package app.ble.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.health.callback.AppContext;
import app.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthIndexClassifierTest {
    @After
    public void noUser() {
        // userInfo is static state, and without this reset a user set in one test would change the
        // sex-dependent bounds in the next.
        AppContext.userInfo = null;
    }

    @Test
    public void glucoseTemperatureSpo2AndCholesterolBounds() {
        // Because 3.89 is low and 3.9 normal, the lower glucose bound includes 3.9; levels 2 and 3
        // are reached by 6.1 and 7.0.
        assertEquals(1, HealthIndexClassifier.classifyBloodSugar(3.89).level);
        assertEquals(0, HealthIndexClassifier.classifyBloodSugar(3.9).level);
        assertEquals(2, HealthIndexClassifier.classifyBloodSugar(6.1).level);
        assertEquals(3, HealthIndexClassifier.classifyBloodSugar(7.0).level);
        assertEquals(1, HealthIndexClassifier.classifyBodyTemperature(35.9).level);
        assertEquals(0, HealthIndexClassifier.classifyBodyTemperature(36.0).level);
        assertEquals(0, HealthIndexClassifier.classifyBodyTemperature(37.4).level);
        assertEquals(2, HealthIndexClassifier.classifyBodyTemperature(38.0).level);
        assertEquals(3, HealthIndexClassifier.classifyBodyTemperature(39.0).level);
        // Because 41.0 is still level 4 and 41.1 is level 5, the top temperature band starts only
        // above 41.0.
        assertEquals(4, HealthIndexClassifier.classifyBodyTemperature(41.0).level);
        assertEquals(5, HealthIndexClassifier.classifyBodyTemperature(41.1).level);
        assertEquals(0, HealthIndexClassifier.classifyBloodOxygen(94).level);
        assertEquals(1, HealthIndexClassifier.classifyBloodOxygen(90).level);
        assertEquals(2, HealthIndexClassifier.classifyBloodOxygen(89).level);
        // A reading this low gets no classification at all, which is null rather than a level.
        assertNull(HealthIndexClassifier.classifyBloodOxygen(34));
        assertEquals(1, HealthIndexClassifier.classifyCholesterol(3.1).level);
        assertEquals(0, HealthIndexClassifier.classifyCholesterol(5.17).level);
        assertEquals(2, HealthIndexClassifier.classifyCholesterol(5.2).level);
        assertEquals(3, HealthIndexClassifier.classifyCholesterol(6.47).level);
        assertEquals(3, HealthIndexClassifier.classifyCholesterol(7.76).level); // 7.76f is just above 7.76
        assertEquals(4, HealthIndexClassifier.classifyCholesterol(7.77).level);
    }

    @Test
    public void maleUserOrNoUser() {
        // With no user set, the method still returns a value instead of failing.
        assertEquals(18.5f, HealthIndexClassifier.calculateBodyMassIndex(70f), 0.001f);
        AppContext.userInfo = new UserInfo("P1001", "Zhang Wei", "1968-03-14", "175", "男");
        // The user's height of 175 cm is used, so 70 / 1.75² = 22.86.
        assertEquals(22.86f, HealthIndexClassifier.calculateBodyMassIndex(70f), 0.01f);
        // For a man of 175 cm, these values show that the normal waist band ends between 74.5 and
        // 74.6.
        assertEquals(1, HealthIndexClassifier.classifyWaistCircumference(67f).level);
        assertEquals(0, HealthIndexClassifier.classifyWaistCircumference(74.5f).level);
        assertEquals(2, HealthIndexClassifier.classifyWaistCircumference(74.6f).level);
        // The male uric-acid normal range reaches 428 inclusive; 429 is high and 207 is low.
        assertEquals(1, HealthIndexClassifier.classifyUricAcid(207).level);
        assertEquals(0, HealthIndexClassifier.classifyUricAcid(428).level);
        assertEquals(2, HealthIndexClassifier.classifyUricAcid(429).level);
        AppContext.userInfo = new UserInfo("P1003", "Wang Fang", "1970-01-01", "170", null);
        assertEquals(0, HealthIndexClassifier.classifyWaistCircumference(71f).level); // default reference
    }

    @Test
    public void femaleUser() {
        AppContext.userInfo = new UserInfo("P1002", "Li Na", "1990-07-02", "163", "女");
        // reference waist 163 / 2 - 14 = 67 cm, normal 63.65 .. 70.35
        assertEquals(1, HealthIndexClassifier.classifyWaistCircumference(63.6f).level);
        assertEquals(0, HealthIndexClassifier.classifyWaistCircumference(70.3f).level);
        assertEquals(2, HealthIndexClassifier.classifyWaistCircumference(71f).level);
        // The female normal range tops out at 357, below the male 428; 358 is already high.
        assertEquals(1, HealthIndexClassifier.classifyUricAcid(154).level);
        assertEquals(0, HealthIndexClassifier.classifyUricAcid(357).level);
        assertEquals(2, HealthIndexClassifier.classifyUricAcid(358).level);
    }
}
