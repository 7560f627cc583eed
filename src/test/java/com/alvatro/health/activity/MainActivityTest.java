/*
 * Robolectric tests of the health home screen, each against its own HospitalServer started on a
 * free port. One test connects a stubbed thermometer and follows a 36.5 reading to the screen, a
 * preference, the database and the upload. Another enters a glucose value by hand, uploads it and
 * checks that each visit to the tab asks the server for that tab's history. A third checks that
 * one connected glucose meter shows as connected on three tabs.
 */
package com.alvatro.health.activity;

import static com.alvatro.health.activity.HealthTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import com.alvatro.health.R;

import app.health.callback.AppContext;
import app.util2.PrefsUtils;
import blestub.BleDevice;
import hospital.HospitalServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test gets a new server from start and loses it in stop, so requests recorded by one
     * test never show up in another.
     */
    private HospitalServer server;

    @Before
    public void start() throws Exception {
        server = HospitalServer.start(0);
        // The health settings point at this test's server, Bluetooth is turned on and media can be
        // played.
        HealthTesting.setUp(server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void thermometerReadingIsShownStoredAndUploaded() throws Exception {
        // Binding before the screen is built lets the rebuilt BLE stack know the thermometer's
        // address from the start.
        HealthTesting.bindAndRestartBle(1, "AA:BB:CC:00:00:01");
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                HealthTesting.patient("P1001", "Zhang Wei", "男", "172")).setup().get();
        BleDevice thermometer = new BleDevice("AA:BB:CC:00:00:01", "Thermometer");
        connect(home, thermometer);
        assertEquals("体温: 已连接", home.stateText.getText().toString());

        // thermometerFrame builds a device frame carrying 36.5, and notifyFrame delivers it over
        // the open link.
        thermometer.notifyFrame(BleDevice.thermometerFrame(36.5));
        // The test waits both for the upload and for the database row, because the asserts below
        // read from both.
        waitFor(() -> !server.received("/android/submitHealthCheck").isEmpty() && rows("P1001") > 0);
        assertEquals("36.5", home.valueText.getText().toString());
        assertTrue(home.resultText.getText().toString().contains("正常"));
        // The "data_1" preference keeps the last reading for type 1.
        assertTrue(PrefsUtils.getPref(home, "data_1").contains("36.5"));
        Map<String, String> sent = server.received("/android/submitHealthCheck").get(0);
        assertEquals("36.5", sent.get("temp"));
        assertEquals("P1001", sent.get("patientNo"));
        // After a successful upload the stored row's t_status is "1".
        assertEquals("1", status(sent.get("uuid")));
    }

    @Test
    public void manualEntryIsUploadedAndShownInTheTabHistory() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                HealthTesting.patient("P1002", "Li Na", "女", "163")).setup().get();
        // List position 5 is the tab whose type is 7, as the next assert checks.
        home.tabListView.performItemClick(null, 5, 5); // 血糖
        assertEquals(7, home.currentTab);
        home.findViewById(R.id.Button_measure).performClick();
        assertEquals(View.VISIBLE, home.resultLayout.getVisibility());
        for (int key : new int[]{4, 10, 1}) home.selectWidget.getChildAt(key).performClick(); // "5" "." "2"
        // The key clicks go through the main looper, so the test waits until the field holds all
        // three characters.
        waitFor(() -> home.inputs.get("gluc").getText().length() == 3);
        home.confirmButton.performClick();
        waitFor(() -> !server.received("/android/submitHealthCheck").isEmpty());
        assertEquals("5.2", server.received("/android/submitHealthCheck").get(0).get("gluc"));
        assertTrue(home.resultText.getText().toString().contains("正常"));

        // Moving to position 0 and back to position 5 loads the tab's history again, which is the
        // second request counted below.
        home.tabListView.performItemClick(null, 0, 0);
        home.tabListView.performItemClick(null, 5, 5);
        waitFor(() -> !home.historyRows.isEmpty());
        assertTrue(home.historyRows.get(0).contains("gluc:5.2"));
        // each visit to the tab asked for its type; the other tab's request may arrive after it
        long asked = server.received("/android/getHealthCheck").stream().filter(m -> "7".equals(m.get("type"))).count();
        assertEquals(2, asked);
    }

    @Test
    public void beneCheckConnectionShowsOnItsThreeTabs() throws Exception {
        HealthTesting.bindAndRestartBle(30, "AA:BB:CC:00:00:30");
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                HealthTesting.patient("P1003", "Wang Fang", "女", "160")).setup().get();
        home.tabListView.performItemClick(null, 5, 5); // 血糖
        BleDevice meter = new BleDevice("AA:BB:CC:00:00:30", "BeneCheck");
        // The meter is bound as type 30, and the tabs at list positions 5, 7 and 8 must all show
        // it as connected.
        connect(home, meter);
        assertEquals("血糖: 已连接", home.stateText.getText().toString());
        home.tabListView.performItemClick(null, 7, 7);
        assertEquals("尿酸: 已连接", home.stateText.getText().toString());
        home.tabListView.performItemClick(null, 8, 8);
        assertEquals("胆固醇: 已连接", home.stateText.getText().toString());
    }

    /** The device advertises and takes the link; returns once the screen shows it connected. */
    private static void connect(MainActivity home, BleDevice device) throws Exception {
        // The device advertises at -60 dBm. Once the app has opened GATT, the device accepts the
        // link, and the helper returns when the state text shows the connected marker.
        device.advertise(-60);
        waitFor(() -> device.gatt() != null);
        device.acceptConnection();
        waitFor(() -> home.stateText.getText().toString().contains("已连接"));
    }

    /**
     * Counts t_data rows for a user, passing the user as a bound argument, and closes the cursor
     * before it returns.
     */
    static int rows(String user) {
        Cursor c = AppContext.dbHelper.getReadableDatabase().rawQuery("select * from t_data where t_user = ?", new String[]{user});
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Returns the t_status of the first row with this uuid, or null when there is no such row.
     */
    static String status(String uuid) {
        Cursor c = AppContext.dbHelper.getReadableDatabase().rawQuery("select t_status from t_data where t_uuid = ?", new String[]{uuid});
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return s;
    }
}
