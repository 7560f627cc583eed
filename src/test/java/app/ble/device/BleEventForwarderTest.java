/*
 * Drives a stubbed infusion pump over BLE against a local test hospital server. Binding and
 * connecting must set the stored Infusion state to status 1, and a notified frame must update its
 * level. Dropping the link must upload a close record and set the status back to 0.
 */
package app.ble.device;

import static com.alvatro.health.activity.HealthTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvatro.health.activity.HealthTesting;

import app.health.callback.AppContext;
import app.util.SystemHelper;
import app.util2.PrefsUtils;
import blestub.BleDevice;
import hospital.HospitalServer;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleEventForwarderTest {

    @Test
    public void infusionPumpStateAndCloseUpload() throws Exception {
        HospitalServer server = HospitalServer.start(0);
        try {
            HealthTesting.setUp(server.baseUrl());
            // This patient id is what the close upload must carry as patientNo.
            SystemHelper.saveUserInfo(new JSONObject("{\"id\":\"P1001\",\"name\":\"Zhang Wei\"}"));
            HealthTesting.bindAndRestartBle(20, "AA:BB:CC:00:00:20");
            BleDevice pump = new BleDevice("AA:BB:CC:00:00:20", "KF_0020");
            pump.advertise(-55);
            // Waits until the app has opened a GATT connection to the advertising stub before
            // accepting it.
            waitFor(() -> pump.gatt() != null);
            pump.acceptConnection();
            assertTrue(PrefsUtils.getPref(AppContext.context, "Infusion").contains("\"status\":1"));
            pump.notifyFrame(new byte[]{0x00, 0x5A, 0x00}); // drip level 0x5A = 90
            assertTrue(PrefsUtils.getPref(AppContext.context, "Infusion").contains("\"level\":90"));

            pump.dropConnection();
            // The upload happens asynchronously, so the test polls the server rather than checking
            // right after the drop.
            waitFor(() -> !server.received("/android/closeInfusion").isEmpty());
            Map<String, String> close = server.received("/android/closeInfusion").get(0);
            assertEquals("P1001", close.get("patientNo"));
            assertEquals("0", close.get("type"));
            assertTrue(PrefsUtils.getPref(AppContext.context, "Infusion").contains("\"status\":0"));
        } finally {
            // Runs in finally so that a failed assertion still stops the server.
            server.stop();
        }
    }
}
