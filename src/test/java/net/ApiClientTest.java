/*
 * Runs ApiClient against a local HospitalServer under Robolectric. Before each test, the pref IP
 * and the singleton client are both pointed at the server. After each test, the server is stopped,
 * the URL manager's domains are cleared and the static client fields are nulled, so the next test
 * builds a fresh client. Every request goes through post(), which turns the asynchronous Retrofit
 * callback into a return value by idling the main looper.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import app.util.CommonUtils;
import app.util.PrefsHelper;

import com.alvatro.ctk.activity.BaseApp;

import hospital.HospitalServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofiturlmanager.RetrofitUrlManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HospitalServer server;

    @Before
    public void start() throws Exception {
        // Port 0 is passed, so the test never fixes a port; the real address is always read back
        // through baseUrl().
        server = HospitalServer.start(0);
        PrefsHelper.putPref(BaseApp.app, "IP", server.baseUrl());
        // the client is built once per process from pref IP; a settings change moves it with setBaseUrl
        ApiClient.getInstance().setBaseUrl(server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
        // leave no domain behind for later tests in this JVM: the next client is built from pref IP again
        RetrofitUrlManager.getInstance().handlers.clear();
        // Nulling both statics makes the next getInstance() build a new client from pref IP; this
        // field access works because the test sits in the same package as ApiClient.
        ApiClient.instance = null;
        ApiClient.retrofit = null;
    }

    /** Posts through ApiClient.request and idles the main looper until a callback arrives (5 s at most). */
    static Object[] post(String path, Map<String, Object> fields) throws InterruptedException {
        // Slot 0 gets the body or the Throwable, and slot 1 the looper the callback ran on. Slot 1
        // alone marks completion, since a body can be null.
        final Object[] result = new Object[2];
        ApiClient.getInstance().request(path, fields, new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                result[0] = response.body();
                result[1] = Looper.myLooper();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                result[0] = t;
                result[1] = Looper.myLooper();
            }
        });
        // 250 rounds of 20 ms give about 5 s. Each round idles the main looper so that callbacks
        // posted to it run. On timeout both slots stay null and the caller's asserts fail.
        for (int i = 0; i < 250 && result[1] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void requestPostsFormAndDeliversBodyOnMainLooper() throws Exception {
        Map<String, Object> fields = new HashMap<>();
        fields.put("bedName", "1");
        Object[] result = post("/android/getPatientInfo", fields);

        // Looper.myLooper() was taken inside the callback, so this proves delivery on the main
        // thread.
        assertSame(Looper.getMainLooper(), result[1]);
        JSONObject body = (JSONObject) result[0];
        assertTrue(CommonUtils.isSuccessResponse(body));
        assertEquals("P1001", body.getJSONObject("body").getString("patientNo"));
        // received() keeps the form fields of each request per path; index 0 is the first request.
        assertEquals("1", server.received("/android/getPatientInfo").get(0).get("bedName"));
    }

    @Test
    public void setBaseUrlMovesNextRequestToOtherServer() throws Exception {
        HospitalServer second = HospitalServer.start(0);
        try {
            // The scheme is stripped, so this checks that setBaseUrl accepts a bare host:port.
            ApiClient.getInstance().setBaseUrl(second.baseUrl().replace("http://", ""));
            Object[] result = post("/android/getServerTime", new HashMap<String, Object>());

            assertTrue(CommonUtils.isSuccessResponse((JSONObject) result[0]));
            assertEquals(1, second.received("/android/getServerTime").size());
            assertEquals(0, server.received("/android/getServerTime").size());
        } finally {
            second.stop();
        }
    }

    @Test
    public void serverDownReachesOnFailure() throws Exception {
        // Stopping first makes the connection itself fail, so onFailure must get an IOException.
        server.stop();
        Object[] result = post("/android/getNotice", new HashMap<String, Object>());

        assertSame(Looper.getMainLooper(), result[1]);
        // The message shows what actually arrived if the assertion fails.
        assertTrue(String.valueOf(result[0]), result[0] instanceof java.io.IOException);
    }

    @Test
    public void requestCounterCountsPerDayAndLogs() throws Exception {
        String today = CommonUtils.getCurrentDateText();
        // Seed the counter with a past date and n = 41. The first request today must reset n to 0,
        // not add to 41.
        PrefsHelper.putPref(BaseApp.app, "HTTP_TOTAL", "{\"date\":\"2000-01-01\",\"n\":41}");
        post("/android/getServerTime", new HashMap<String, Object>());
        // a new day starts again at 0
        assertEquals("{\"date\":\"" + today + "\",\"n\":0}", PrefsHelper.getPref(BaseApp.app, "HTTP_TOTAL"));
        post("/android/getServerTime", new HashMap<String, Object>());
        // The second request on the same day raises n to 1, so n counts each day's requests from
        // 0.
        assertEquals("{\"date\":\"" + today + "\",\"n\":1}", PrefsHelper.getPref(BaseApp.app, "HTTP_TOTAL"));

        // The request log is per day: <external storage>/<packageId>/data/http-<date>.txt.
        File log = new File(Environment.getExternalStorageDirectory(), BaseApp.packageId() + "/data/http-" + today + ".txt");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // The last line ends with the path and today's count (1), closed by CRLF.
        assertTrue(text, text.endsWith("]=>/android/getServerTime==>1\r\n"));
        // Index 1 is the second request; its field map was empty, so ApiClient itself added lang.
        assertNotNull(server.received("/android/getServerTime").get(1).get("lang"));
    }
}
