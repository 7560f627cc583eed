/*
 * Robolectric tests of the records screen. The first test stores a glucose reading while its
 * upload cannot reach a server, leaving a database row with status "0". It then points the app at
 * a live HospitalServer, resends from the screen, checks that the list, the database and the
 * server all agree, and deletes the record. The second test swaps in a database connection whose
 * cursor factory records every cursor, and checks that the first cursor the history load opens
 * gets closed.
 */
package com.alvatro.health.activity;

import static com.alvatro.health.activity.HealthTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.alvatro.health.R;

import app.health.callback.AppContext;
import app.util.SystemHelper;
import hospital.HospitalServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataActivityTest {

    @Test
    public void failedUploadIsResentFromTheRecordsAndDeleted() throws Exception {
        HospitalServer server = HospitalServer.start(0);
        try {
            HealthTesting.setUp("http://127.0.0.1:1"); // nothing listens: the upload fails
            // Saving this user makes P1002 the current patient, so the reading is stored under
            // that user in t_data.
            SystemHelper.saveUserInfo(new JSONObject("{\"id\":\"P1002\",\"name\":\"Li Na\",\"sex\":\"女\",\"height\":\"163\"}"));
            Map<String, String> glucose = new HashMap<>();
            glucose.put("gluc", "6.5");
            // Type 7 is the glucose type, and the screen's type label for it is checked further
            // down.
            AppContext.reportData(7, glucose, false);
            // rows counts t_data rows for the user, so this waits until the failed reading has
            // reached the database.
            waitFor(() -> MainActivityTest.rows("P1002") > 0);

            // The server address is switched only after the failed upload, so the resend from the
            // screen goes to the live server.
            HealthTesting.setUp(server.baseUrl());
            DataActivity records = Robolectric.buildActivity(DataActivity.class).setup().get();
            waitFor(() -> records.dataItems.size() == 1);
            String uuid = records.dataItems.get(0).uuid;
            // A t_status of "0" marks a record whose upload failed.
            assertEquals("0", MainActivityTest.status(uuid));
            assertEquals("上传失败", cell(records, R.id.TextView_status));
            assertEquals("血糖", cell(records, R.id.TextView_type));

            // On this screen the top tool fragment's setting icon starts the resend.
            records.topToolFragment.settingIcon.performClick();
            // The status text changes as soon as the resend starts, before the upload finishes, so
            // the row is checked again after status becomes 1.
            assertEquals("正在上传", cell(records, R.id.TextView_status));
            waitFor(() -> records.dataItems.get(0).status == 1);
            assertEquals("上传成功", cell(records, R.id.TextView_status));
            assertEquals("1", MainActivityTest.status(uuid));
            // received returns the submitted fields of each request to a path as a map, and the
            // first one must be this record's uuid with the same glucose value.
            assertEquals(uuid, server.received("/android/submitHealthCheck").get(0).get("uuid"));
            assertEquals("6.5", server.received("/android/submitHealthCheck").get(0).get("gluc"));

            View row = records.dataAdapter.getView(0, null, records.listView);
            row.findViewById(R.id.TextView_delete).performClick();
            waitFor(() -> records.dataItems.isEmpty());
            assertEquals(0, MainActivityTest.rows("P1002"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void historyLoadClosesItsCursor() throws Exception {
        HealthTesting.setUp("http://127.0.0.1:1");
        SystemHelper.saveUserInfo(new JSONObject("{\"id\":\"P1002\",\"name\":\"Li Na\"}"));
        List<Cursor> cursors = new CopyOnWriteArrayList<>();
        // The new connection opens the same file the helper already uses and replaces its database
        // field. Each query is wrapped in a SQLiteCursor that is recorded. The list is
        // copy-on-write because the query may run on a different thread from the test.
        AppContext.dbHelper.database = SQLiteDatabase.openDatabase(AppContext.dbHelper.getWritableDatabase().getPath(),
                (db, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    cursors.add(cursor);
                    return cursor;
                }, SQLiteDatabase.OPEN_READWRITE);
        Robolectric.buildActivity(DataActivity.class).setup();
        // waitFor returns after its time limit without failing, so the assert below is what fails
        // the test if the cursor is still open.
        waitFor(() -> !cursors.isEmpty() && cursors.get(0).isClosed());
        assertTrue(cursors.get(0).isClosed());
    }

    /**
     * Builds row 0 again and returns the text of the view with the given id.
     */
    static String cell(DataActivity records, int id) {
        return ((TextView) records.dataAdapter.getView(0, null, records.listView).findViewById(id)).getText().toString();
    }
}
