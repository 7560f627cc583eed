package com.alvatro.ctk.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import hospital.HospitalServer;
import net.ApiClient;

import org.robolectric.RuntimeEnvironment;

/** Test support for the bedside screens: the hospital stand-in and the prefs a user sets on the settings screen. */
public final class ScreenHarness {
    public final HospitalServer server;

    public ScreenHarness(String bed) throws Exception {
        server = HospitalServer.start(0);
        ApiClient.instance = null; // the client is a process-wide singleton; each test has its own server
        ApiClient.retrofit = null;
        prefs().edit().putString("IP", server.baseUrl()).putString("devNumber", bed)
                .putString("VIDEO_IP", "127.0.0.1:1").commit();
        ApiClient.getInstance().setBaseUrl(server.baseUrl()); // the URL manager's global domain outlives a test
    }

    public static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("bedInfo", Context.MODE_PRIVATE);
    }

    /** Text of the latest (styled) toast. */
    public static String lastToast() {
        android.widget.TextView text = org.robolectric.shadows.ShadowToast.getLatestToast().getView()
                .findViewById(es.dmoral.toasty.R.id.toast_text);
        return text.getText().toString();
    }

    /** Idles the main looper until the condition holds (at most 5 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
