/*
 * Drives the bed settings screen against a local hospital server held by ScreenHarness. It covers
 * saving prefs with and without leaving, refusing a blank bed number, the system settings and
 * reboot buttons, and the update flow from version check through download to a package installer
 * session. The failure and HTTPS cases skip the version check by setting the version and URL on
 * the screen directly, and serve the file from a throwaway socket server built by answering().
 * Each test creates its own harness, and @After stops that harness's server.
 */
package com.alvatro.ctk.activity;

import static com.alvatro.ctk.activity.ScreenHarness.prefs;
import static com.alvatro.ctk.activity.ScreenHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInstaller;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import com.alvatro.ctk.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import net.ApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BedSetActivityTest {
    /**
     * Each test assigns it first thing, since stop() dereferences it.
     */
    private ScreenHarness h;

    @After
    public void stop() {
        h.server.stop();
    }

    @Test
    public void savesSettingsAndFetchesTheBedConfigFromTheNewServer() throws Exception {
        h = new ScreenHarness("2");
        // Both the stored address and the client's base URL point at port 1, where nothing
        // listens, so the later bed fetch can only reach the test server through the address typed
        // into the screen.
        prefs().edit().putString("IP", "http://127.0.0.1:1").commit(); // an old, dead address
        ApiClient.getInstance().setBaseUrl("http://127.0.0.1:1");
        BedSetActivity a = Robolectric.buildActivity(BedSetActivity.class).setup().get();
        a.wifiNameEdit.setText("ward5");
        a.userFeeSwitch.setChecked(false);
        a.videoDaySpinner.setSelection(3);
        a.findViewById(R.id.btn_save_not_exit).performClick();
        // Runs what the save posted to the main thread before the prefs are read.
        shadowOf(a.getMainLooper()).idle();
        assertEquals("ward5", prefs().getString("WIFI_NAME", null));
        assertEquals("false", prefs().getString("user_fee", null));
        assertEquals("3", prefs().getString("VIDEO_DAY", null));

        // The second save points at the running test server, with bed 1, and leaves the screen.
        a.ipEdit.setText(h.server.baseUrl());
        a.devNumberEdit.setText("1");
        a.findViewById(R.id.btn_save_exit).performClick();
        // The fetch does not finish on the test thread, so the test polls until the bed name from
        // the server's config is stored.
        waitFor(() -> "1".equals(prefs().getString("BED_NAME", null)));
        // The first getBedDevice request's t_number field carries the bed number typed in.
        assertEquals("1", h.server.received("/android/getBedDevice").get(0).get("t_number"));
        assertEquals(h.server.baseUrl(), prefs().getString("IP", null));
        assertEquals("H501-1", prefs().getString("HIS_NUMBER", null));
        assertEquals("Room 501", prefs().getString("ROOM_NAME", null));
        assertEquals("127.0.0.1:9221", prefs().getString("VIDEO_IP", null)); // the signaling stand-in, not a fixed address
        assertEquals("5", a.hszNumberEdit.getText().toString()); // the screen re-reads what was stored
    }

    @Test
    public void emptyBedNumberIsNotSaved() throws Exception {
        h = new ScreenHarness("2");
        BedSetActivity a = Robolectric.buildActivity(BedSetActivity.class).setup().get();
        // A single space counts as empty: the save is refused with a toast, and devNumber keeps
        // the harness's "2".
        a.devNumberEdit.setText(" ");
        a.findViewById(R.id.btn_save_exit).performClick();
        assertEquals(a.getString(R.string.number_empty_error), ScreenHarness.lastToast());
        assertEquals("2", prefs().getString("devNumber", null));
    }

    @Test
    public void systemButtonsOpenSettingsAndReboot() throws Exception {
        h = new ScreenHarness("1");
        BedSetActivity a = Robolectric.buildActivity(BedSetActivity.class).setup().get();
        a.findViewById(R.id.setting).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        a.findViewById(R.id.reboot).performClick();
        PowerManager pm = (PowerManager) a.getSystemService(Context.POWER_SERVICE);
        // The shadow power manager counts reboot calls rather than rebooting.
        assertEquals(1, shadowOf(pm).getTimesRebooted());
    }

    @Test
    public void findsDownloadsAndInstallsAnUpdate() throws Exception {
        h = new ScreenHarness("1");
        // Lets the app's install-permission check pass under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        BedSetActivity a = Robolectric.buildActivity(BedSetActivity.class).setup().get();
        // The version check does not finish on the click; the update button turning visible is the
        // sign it found version 2.
        a.findViewById(R.id.check).performClick();
        waitFor(() -> a.updateButton.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.tips_new_version) + "2", a.statusView.getText().toString());

        PackageInstaller installer = a.getPackageManager().getPackageInstaller();
        List<String> finished = new ArrayList<>(); // what the installer reports of each session
        // Registered before the download starts, so the finish of the session the app commits is
        // recorded; callbacks run on the main looper.
        installer.registerSessionCallback(new PackageInstaller.SessionCallback() {
            @Override public void onCreated(int id) { }
            @Override public void onBadgingChanged(int id) { }
            @Override public void onActiveChanged(int id, boolean active) { }
            @Override public void onProgressChanged(int id, float progress) { }
            @Override public void onFinished(int id, boolean success) { finished.add(id + (success ? " installed" : " failed")); }
        }, new Handler(a.getMainLooper()));
        a.updateButton.performClick();
        waitFor(() -> a.getString(R.string.status_completed).equals(a.installView.getText().toString()));
        File apk = new File(a.apkPath);
        // The saved file is exactly as long as the APK the test server serves from the stubs
        // folder.
        assertEquals(new File("stubs/server/hospital/app.apk").length(), apk.length());
        assertTrue(apk.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));

        waitFor(() -> !finished.isEmpty()); // the install runs off the main thread
        List<PackageInstaller.SessionInfo> sessions = installer.getAllSessions();
        // Exactly one installer session was created for the whole update.
        assertEquals(1, sessions.size());
        assertEquals("[" + sessions.get(0).getSessionId() + " installed]", finished.toString()); // the committed APK installed
        waitFor(() -> ShadowLog.getLogsForTag("install").size() == 1); // the session's result reached the app's receiver
        assertEquals(a.getString(R.string.status_completed), a.installView.getText().toString()); // no failure after it
    }

    /** Answers each connection to server with reply (after reading the request head), then closes it. */
    private static ServerSocket answering(ServerSocket server, byte[] reply) {
        // A daemon thread, so a server left open cannot keep the JVM alive. Closing the server
        // makes accept throw, which ends the loop, since isClosed is then true.
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    // Reads up to the blank line that ends the request head; any body is left
                    // unread.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
                    // try-with-resources closes the socket right after the reply, so a reply
                    // shorter than its declared Content-Length ends early.
                    s.getOutputStream().write(reply);
                } catch (IOException closed) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return server;
    }

    /**
     * Builds a fresh screen and presses update with the newer version and URL set directly, so no
     * version check runs.
     */
    private static BedSetActivity download(String url) {
        BedSetActivity a = Robolectric.buildActivity(BedSetActivity.class).setup().get();
        a.latestVersion = "2"; // what the version check keeps of a newer version
        a.downloadUrl = url;
        a.updateButton.performClick();
        return a;
    }

    @Test
    public void failedDownloadsShowFailureAndInstallNothing() throws Exception {
        h = new ScreenHarness("1");
        // Each reply must leave the screen at the failed status, with apkPath empty and no
        // installer session: an error status, a body cut short of its declared 5000 bytes, and a
        // chunked body with no declared length.
        String[] replies = {
                "HTTP/1.1 404 Not Found\r\nContent-Length: 9\r\n\r\nnot found", // no such file
                "HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\nPK, the first bytes only", // the connection drops
                "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n2\r\nPK\r\n0\r\n\r\n" }; // no length
        for (String reply : replies) {
            // Loopback only, on a free port with a backlog of 5; try-with-resources closes it
            // after each case, which ends its answering thread.
            try (ServerSocket server = answering(new ServerSocket(0, 5, InetAddress.getLoopbackAddress()),
                    reply.getBytes(StandardCharsets.UTF_8))) {
                BedSetActivity a = download("http://127.0.0.1:" + server.getLocalPort() + "/files/app.apk");
                waitFor(() -> a.getString(R.string.status_failed).equals(a.installView.getText().toString()));
                // The reply is the assertion message, so a failure names the case.
                assertEquals(reply, "", a.apkPath);
                assertTrue(reply, a.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
            }
        }
    }

    @Test
    public void downloadsAnUpdateFromAnHttpsAddress() throws Exception {
        h = new ScreenHarness("1");
        // a TLS server whose certificate names 127.0.0.1, made for this test and trusted by the terminal
        File store = new File("target/tls-test.p12");
        // Removed first so keytool does not find the alias already there from an earlier run.
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "2", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "changeit")
                .redirectErrorStream(true).start();
        // keytool's combined output is copied to the console so a failure shows its reason.
        keytool.getInputStream().transferTo(System.out);
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "changeit".toCharArray());
        }
        // The one store serves both as the server's key material and as the client's trust
        // anchors.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Kept for the finally block: the default factory is global to the JVM, and replacing it
        // makes HttpsURLConnection connections opened after this trust the test certificate.
        SSLSocketFactory systemDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        byte[] apk = Files.readAllBytes(new File("stubs/server/hospital/app.apk").toPath());
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // A plain HTTP/1.1 response whose Content-Length is the APK's exact size, followed by the
        // APK bytes.
        reply.write(("HTTP/1.1 200 OK\r\nContent-Length: " + apk.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        reply.write(apk);
        // Same answering loop as the plain HTTP cases, but over a TLS server socket from the test
        // context.
        try (ServerSocket server = answering(tls.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress()),
                reply.toByteArray())) {
            BedSetActivity a = download("https://127.0.0.1:" + server.getLocalPort() + "/files/app.apk");
            waitFor(() -> a.getString(R.string.status_completed).equals(a.installView.getText().toString()));
            assertEquals(apk.length, new File(a.apkPath).length());
            waitFor(() -> ShadowLog.getLogsForTag("install").size() == 1); // its install ends within this test
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(systemDefault);
        }
    }
}
