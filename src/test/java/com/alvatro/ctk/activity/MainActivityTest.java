/*
 * Starts a configured terminal through AppStart, opens the home screen, and checks what it shows
 * and does against the local hospital and signaling servers. Covered are the patient card and QR
 * code per bed, warning chips and text sizes, the authorisation layer, the online watchdog, the
 * infusion icon, button targets and admin codes, the notice ticker, calls and forced logout, and
 * the periodic reload. Helpers switch beds by rewriting prefs and pressing refresh, and act as
 * outside callers over their own WebSocket. The app works off the test thread, so tests poll with
 * waitFor and run the main looper before asserting.
 */
package com.alvatro.ctk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.health.callback.AppContext;
import app.model.InfusionState;
import app.util.ClickGuard;
import app.util2.PrefsUtils;

import com.alvatro.ctk.R;
import com.alvatro.ctk.bean.WarningInfo;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.zennora.videosdk.IncomingCallRingActivity;
import net.zennora.videosdk.Role;
import net.zennora.videosdk.Status;
import net.zennora.videosdk.VideoEvent;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The bedside home screen of a configured terminal, against the hospital and signaling stand-ins. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MainActivityTest {
    private AppStart h;
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        // The activity is taken down first; only then does AppStart close the gateway socket and
        // both servers.
        if (controller != null) controller.pause().stop().destroy();
        if (h != null) h.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        ScreenHarness.waitFor(condition);
    }

    private static SharedPreferences prefs() {
        return ScreenHarness.prefs();
    }

    /** The terminal set up for this bed starts and shows its home screen with the patient loaded. */
    private MainActivity home(String bed, String... prefs) throws Exception {
        h = new AppStart(bed, prefs);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // The patient load ends after setup returns; the bed name in BaseApp.bedInfo matching is
        // the sign it finished.
        waitFor(() -> bed.equals(BaseApp.bedInfo.bedName));
        return a;
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    private void switchBed(MainActivity a, String bed) throws Exception {
        // Both bed keys are rewritten before refresh so the reload picks up the new bed; the
        // looper then runs the click's posted work, and the test polls for the new bed's data.
        prefs().edit().putString("devNumber", bed).putString("BED_NAME", bed).commit();
        ClickGuard.lastClickTime = 0L;
        a.topFragment.refreshButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> bed.equals(BaseApp.bedInfo.bedName));
    }

    private static String qrText(MainActivity a) throws Exception {
        // Reads back the ARGB pixels of the shown QR bitmap and decodes them with ZXing, which
        // throws if no code is found.
        Bitmap bitmap = ((BitmapDrawable) a.qrImage.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void patientCardFromServerForTwoPatientsAndAnEmptyBed() throws Exception {
        MainActivity a = home("1");
        assertEquals("1", h.hospital.received("/android/getPatientInfo").get(0).get("bedName"));
        assertEquals("Zhang Wei", text(a.patientNameText));
        assertEquals("男", text(a.sexText));
        assertEquals("56", text(a.ageText));
        // Days in hospital depend on today's date, so only the shape is checked: digits followed
        // by a fixed suffix.
        assertTrue(text(a.inDaysText).matches("\\d+天"));
        assertEquals("Z20240508001", text(a.inhosNumberText));
        assertEquals("2024-05-08", text(a.inHospitalDateText));
        assertEquals("Dr. Li", text(a.doctorText));
        assertEquals("Nurse Chen", text(a.dutyNurseText));
        assertEquals("Nurse Wang", text(a.chargeNurseText));
        assertEquals("Insurance", text(a.consumeText));
        assertEquals("1", text(a.bedNameText));
        // The QR code holds the hospital number, not the patient id.
        assertEquals("Z20240508001", qrText(a));
        assertEquals("P1001", BaseApp.user.getId());
        waitFor(() -> BaseApp.loggedIn); // the bed is logged in to the video server
        // The first login the video server received carries the bed as username and "sick" as
        // role.
        Map<?, ?> login = (Map<?, ?>) h.video.received("login").get(0).get("value");
        assertEquals("1 sick", login.get("username") + " " + login.get("role"));
        waitFor(() -> "在线".equals(text(a.statusText)));

        // Bed 2 has another patient; bed 3 has none, so its card, user and warnings must be
        // cleared rather than keep bed 2's data.
        switchBed(a, "2");
        assertEquals("Li Na", text(a.patientNameText));
        assertEquals("Z20240509002", qrText(a));

        switchBed(a, "3");
        assertEquals("3", text(a.bedNameText));
        assertEquals("", text(a.patientNameText));
        assertEquals("", text(a.doctorText));
        assertNull(BaseApp.user);
        assertEquals(0, a.warningAdapter.getItemCount());
    }

    private static List<String> chips(MainActivity a) {
        List<String> out = new ArrayList<>();
        // Name and colour string as the model holds them, e.g. "Fasting #1976D2".
        for (WarningInfo w : a.warnings) out.add(w.getName() + " " + w.getColor());
        return out;
    }

    @Test
    @Config(qualifiers = "xhdpi") // text sizes are given in dp: on a 2x screen they come out at twice as many pixels, no more
    public void warningChipsCarryTheirColours() throws Exception {
        MainActivity a = home("1");
        assertEquals(List.of("一级护理 #C10000", "Low-salt diet #FF0000", "Critical #880505",
                "Contact isolation #FFA500", "Fall risk #FF0000", "Allergy: penicillin #D32F2F", "Fasting #1976D2"), chips(a));
        // Measured and laid out at 2000 × 2000 px so the list creates views for all seven chips.
        a.warningList.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        a.warningList.layout(0, 0, 2000, 2000);
        CardView first = a.warningList.getChildAt(0).findViewById(R.id.card);
        // The first chip's card background is its colour string parsed, with full alpha.
        assertEquals(0xFFC10000, first.getCardBackgroundColor().getDefaultColor());
        TextView name = a.warningList.getChildAt(6).findViewById(R.id.horizontalText);
        assertEquals("Fasting", text(name));
        // Chip text: 20 dp plus 4 dp per size step, 3 steps, gives 32 dp, which is 64 px at 2x.
        assertEquals(2 * (20 + 3 * 4), name.getTextSize(), 0.5f); // WARNING_SIZE 3
        // Other text: 16 + 1 × 4 = 20 dp, which is 40 px.
        assertEquals(2 * (16 + 1 * 4), a.doctorText.getTextSize(), 0.5f); // OTHER_SIZE 1

        switchBed(a, "2"); // second care level, a diet, nothing else
        assertEquals(List.of("二级护理 #ff0000", "Normal diet #FF0000"), chips(a));
        switchBed(a, "4"); // the server sends no diet at all
        assertEquals("Wang Fang", text(a.patientNameText));
        assertEquals(List.of("三级护理 #0070C1"), chips(a));
    }

    @Test
    public void notAuthorisedLayerStaysWhenTheServerRefuses() throws Exception {
        MainActivity a = home("1");
        // Hidden after a normal start, when the server accepted the terminal.
        assertEquals(View.GONE, a.authorLayout.getVisibility());
        ClickGuard.lastClickTime = 0L;
        a.topFragment.refreshButton.performClick();
        // Advances the main looper's clock by 5 s so delayed work from the refresh runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> !h.hospital.received("/android/getAuthorTime").isEmpty() && a.authorLayout.getVisibility() == View.VISIBLE
                && !a.serverTimeRequested); // the clock sync's reply handled
        assertEquals(View.VISIBLE, a.authorLayout.getVisibility());
        assertEquals(1, h.hospital.received("/android/getServerTime").size()); // the clock sync of a refresh
        assertFalse(a.serverTimeRequested);
    }

    @Test
    public void onlineWatchdogLogsTheBedInAgainOnlyWhenItIsMissing() throws Exception {
        h = new AppStart("1", "CHECK_ONLINE", "true");
        // Created and started but not resumed, so no patient is loaded yet and the hospital does
        // not yet count this bed as online.
        controller = Robolectric.buildActivity(MainActivity.class).create().start();
        MainActivity a = controller.get();
        waitFor(() -> BaseApp.loggedIn); // logged in when the video server came online
        int logins = h.video.received("login").size();
        a.handler.sendEmptyMessage(8); // the check after a reload: the hospital has not seen this bed yet
        // The watchdog asked the hospital once and, not finding the bed, sent exactly one more
        // login.
        waitFor(() -> h.video.received("login").size() == logins + 1);
        assertEquals(1, h.hospital.received("/android/hsz/getOnlineUsers").size());

        controller.resume(); // loads its patient: from now on the hospital counts the bed as online
        waitFor(() -> !h.hospital.received("/android/getPatientInfo").isEmpty());
        a.handler.sendEmptyMessage(8);
        waitFor(() -> h.hospital.received("/android/hsz/getOnlineUsers").size() == 2);
        // Gives any further login time to reach the video server, and idles the looper, before
        // confirming the count did not grow.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(logins + 1, h.video.received("login").size());
    }

    @Test
    public void infusionIconFollowsTheHealthPref() throws Exception {
        MainActivity a = home("1");
        long now = System.currentTimeMillis();
        // Each row holds the two ints and the timestamp for InfusionState, then the expected icon,
        // with 0 meaning hidden; the last row repeats the first row's values stamped 11 minutes
        // ago, which hides the icon.
        Object[][] cases = {{1, 3, now, R.mipmap.icon_infusion}, {1, 1, now, R.mipmap.icon_low_infusion},
                {2, 3, now, R.mipmap.icon_infusion_error}, {2, 0, now, R.mipmap.icon_low_infusion_error},
                {0, 3, now, 0}, {1, 3, now - 11 * 60 * 1000L, 0}};
        for (Object[] c : cases) {
            PrefsUtils.putPref(AppContext.context, "Infusion",
                    new Gson().toJson(new InfusionState((int) c[0], (int) c[1], (long) c[2])));
            a.updateInfusionIcon();
            shadowOf(Looper.getMainLooper()).idle();
            int icon = (int) c[3];
            assertEquals(icon == 0 ? View.GONE : View.VISIBLE, a.infusionImage.getVisibility());
            // getDrawable returns a new instance, so the expected and shown icons are compared by
            // fill colour.
            if (icon != 0) assertEquals(colour(a.getDrawable(icon)), colour(a.infusionImage.getDrawable()));
        }
    }

    private static int colour(android.graphics.drawable.Drawable icon) {
        // Throws ClassCastException if an icon is not a GradientDrawable.
        return ((android.graphics.drawable.GradientDrawable) icon).getColor().getDefaultColor();
    }

    private Intent click(MainActivity a, int id) {
        // Returns the next start recorded by the application, or null if the click started
        // nothing.
        ClickGuard.lastClickTime = 0L;
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Enters the code in the open admin dialog; returns the screen that it started, if any. */
    private static Intent adminCode(MainActivity a, String code) {
        // Types into the dialog opened by the header icon and confirms it.
        a.confirmDialog.inputView.setText(code);
        a.confirmDialog.positiveButton.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        MainActivity a = home("1");
        // Drains the starts queued during home() so each click below reads only its own.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        assertEquals(UserActivity.class.getName(), target(click(a, R.id.btn_user)));
        assertEquals(TakeOxyActivity.class.getName(), target(click(a, R.id.btn_take_oxy)));
        assertEquals(SatisfactionActivity.class.getName(), target(click(a, R.id.btn_chua_card)));
        assertEquals(DeptEduActivity.class.getName(), target(click(a, R.id.btn_chua_edu)));
        assertEquals(NoticeActivity.class.getName(), target(click(a, R.id.btn_chua_notice)));
        Intent web = click(a, R.id.btn_chua_hospital);
        assertEquals(WebActivity.class.getName(), target(web));
        assertEquals(h.hospital.baseUrl() + "/android/getHosInfo", web.getStringExtra("url"));
        Intent health = click(a, R.id.btn_health);
        assertEquals(com.alvatro.health.activity.MainActivity.class.getName(), target(health));
        // The health screen gets the patient as a JSON string in the intent's data.
        JSONObject patient = new JSONObject(health.getData().toString());
        assertEquals("P1001", patient.getString("id"));
        assertEquals("1968-03-14", patient.getString("t_birthday"));
        assertEquals("172", patient.getString("height"));
        assertEquals("Zhang Wei", patient.getString("name"));

        // the admin code opens the settings screen; a wrong one does not
        a.topFragment.headerIcon.performClick();
        // A wrong code starts nothing.
        assertNull(adminCode(a, "1234"));
        assertEquals(BedSetActivity.class.getName(), target(adminCode(a, "1111")));

        // a terminal given its own admin code (ADMIN_PWD) takes that one only, for settings and Wi-Fi alike
        prefs().edit().putString("ADMIN_PWD", "2468").commit();
        a.topFragment.headerIcon.performClick();
        assertNull(adminCode(a, "1111"));
        assertEquals(BedSetActivity.class.getName(), target(adminCode(a, "2468")));
        // The Wi-Fi icon uses the top fragment's own dialog, which checks the same code.
        a.topFragment.wifiIcon.performClick();
        a.topFragment.confirmDialog.inputView.setText("2468");
        a.topFragment.confirmDialog.positiveButton.performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void headerAndNoticeTicker() throws Exception {
        MainActivity a = home("1");
        TextView clock = a.topFragment.timeView;
        // The header clock is checked only for its shape: two digits, dash, two digits, space,
        // hours:minutes.
        assertTrue(text(clock), text(clock).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // The switcher is looked up on each poll until it exists and its current view shows the
        // first notice.
        waitFor(() -> a.findViewById(R.id.noticeSwitcher) != null
                && "Visiting hours".equals(text((TextView) ((com.alvatro.ctk.activity.ui.CustomTextSwitcher)
                a.findViewById(R.id.noticeSwitcher)).getCurrentView())));
        assertEquals("1", h.hospital.received("/android/getNotice").get(0).get("t_bed_number"));

        // The hospital name AppStart wrote to prefs.
        assertEquals("Riverside General Hospital", text(a.topFragment.hospitalView));
        a.findViewById(R.id.shutdownButton).performClick();
        assertEquals(BlackScreenActivity.class.getName(), target(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    @Test
    public void noticeTickerShowsTheStoredNoticesBeforeTheServerAnswers() throws Exception {
        h = new AppStart("1", "NOTICE", "[{\"t_title\":\"Lunch at 12:00\"}]");
        h.hospital.stop(); // no fresh notices come
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        com.alvatro.ctk.activity.ui.CustomTextSwitcher ticker = controller.get().findViewById(R.id.noticeSwitcher);
        // The ticker shows the notice from the NOTICE pref right after setup.
        assertEquals("Lunch at 12:00", text((TextView) ticker.getCurrentView()));
    }

    @Test
    public void callCardVisitRequestAndForcedLogout() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0)); // the alert sounds
        MainActivity a = home("2");
        waitFor(() -> BaseApp.loggedIn);
        // A ring timeout sets the flag and shows the call card overlay; pressing the call button
        // clears both.
        BaseApp.videoSdk.fireVideoEvent(VideoEvent.callTimeout);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseApp.ringTimedOut);
        assertEquals(View.VISIBLE, a.overlayView.getVisibility());
        ClickGuard.lastClickTime = 0L;
        a.callButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BaseApp.ringTimedOut);
        assertEquals(View.GONE, a.overlayView.getVisibility());

        // a visit request from the nurse station is answered with this bed's open channel
        Map<String, Object> request = new HashMap<>(Map.of("type", "request_visit", "from", "nurse01"));
        // Delivered as if from the signaling listener; the answer goes out to the video server as
        // a p2pMsg.
        BaseApp.videoSdk.manager.listener.onMessage(request);
        waitFor(() -> !h.video.received("p2pMsg").isEmpty());
        Map<?, ?> sent = (Map<?, ?>) h.video.received("p2pMsg").get(0).get("value");
        assertEquals("nurse01", sent.get("deviceID"));
        // The channel sits in the sent message's msgData.value.
        assertEquals("room-501-2", ((Map<?, ?>) ((Map<?, ?>) sent.get("msgData")).get("value")).get("channelID"));

        BaseApp.videoSdk.fireVideoEvent(VideoEvent.callTimeout); // the nurse hangs up: the card goes too
        BaseApp.videoSdk.manager.listener.onMessage(new HashMap<>(Map.of("type", "hang_up", "from", "nurse01")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.overlayView.getVisibility());

        BaseApp.videoSdk.manager.listener.forceLogouted();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BaseApp.loggedIn);
        // A forced logout shows an Alerter banner on the current screen's window; after 11 s of
        // looper time it has been dismissed.
        View banner = a.getWindow().getDecorView().findViewById(com.tapadoo.alerter.R.id.flAlertBackground);
        assertNotNull(banner);
        assertEquals("被迫下线", text(banner.findViewById(com.tapadoo.alerter.R.id.tvTitle)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(a.getWindow().getDecorView().findViewById(com.tapadoo.alerter.R.id.flAlertBackground));

        // Repeated with no current screen: the logged-in flag is still cleared.
        BaseApp.loggedIn = true;
        BaseApp.currentActivity = null; // no screen of the app is current
        BaseApp.videoSdk.manager.listener.forceLogouted();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BaseApp.loggedIn);
    }

    @Test
    public void homeScreenReloadsThePatientEveryFiveMinutes() throws Exception {
        MainActivity a = home("1");
        a.timer.cancel(); // the test ticks the home screen's 1 s timer task itself
        int loads = h.hospital.received("/android/getPatientInfo").size();
        // Starting from 299, one run of the task queues no message 2 on the handler; the next run
        // is the 300 s tick, and a new getPatientInfo request follows.
        a.runningTime = 299;
        a.timerTask.run();
        assertFalse(a.handler.hasMessages(2));
        a.timerTask.run(); // 300 s
        waitFor(() -> h.hospital.received("/android/getPatientInfo").size() == loads + 1);
    }

    /** A user of this role logs in to the signaling stand-in; the result sends call / callCancel to the bed. */
    private Consumer<String> caller(String name, String role, String bed) throws Exception {
        // A thread-safe list, as the client's reader thread adds replies while the test reads
        // them.
        List<String> inbox = new CopyOnWriteArrayList<>();
        WebSocketClient c = new WebSocketClient(new URI("ws://127.0.0.1:" + h.video.port() + "/gateway")) {
            public void onOpen(ServerHandshake handshake) { }
            public void onMessage(String message) { inbox.add(message); }
            public void onClose(int code, String reason, boolean remote) { }
            public void onError(Exception ex) { }
        };
        assertTrue(c.connectBlocking());
        // Logs in with an empty password and token; the value of the first reply carries the token
        // that later messages must send.
        c.send(com.alibaba.fastjson.JSON.toJSONString(Map.of("type", "login", "msgid", "1",
                "value", Map.of("username", name, "role", role, "password", "", "token", ""))));
        waitFor(() -> !inbox.isEmpty());
        String token = com.alibaba.fastjson.JSON.parseObject(inbox.get(0)).getJSONObject("value").getString("token");
        // Each call sends a message of the given type, with msgid equal to that type, carrying a
        // nurse-to-bed call type for the given bed.
        return type -> c.send(com.alibaba.fastjson.JSON.toJSONString(Map.of("type", type, "msgid", type, "name", name,
                "token", token, "value", Map.of("calltype", "n2b", "bedno", bed))));
    }

    @Test
    public void nurseCallIsAnsweredAtOnceOtherCallsRing() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0)); // the ring sounds
        home("1");
        waitFor(() -> BaseApp.loggedIn);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        // A visitor's call rings: the status goes to incomingCallRing, and the ring screen is
        // started.
        Consumer<String> visitor = caller("fam1", Role.VISITOR.getName(), "1");
        visitor.accept("call");
        waitFor(() -> BaseApp.videoSdk.getStatus() == Status.incomingCallRing);
        assertEquals(IncomingCallRingActivity.class.getName(), target(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        visitor.accept("callCancel");
        waitFor(() -> BaseApp.videoSdk.getStatus() == Status.normal
                && !app.util.SoundPlayer.getInstance().player.isPlaying()); // the caller's cancel stops the ring
        // Neither the ring nor the cancel produced a reply to the call.
        assertTrue(h.video.received("replycall").isEmpty());

        // A nurse's call is answered by the bed itself with a replycall whose op is "connect".
        caller("nurse1", Role.NURSE.getName(), "1").accept("call");
        waitFor(() -> !h.video.received("replycall").isEmpty());
        assertEquals("connect", ((Map<?, ?>) h.video.received("replycall").get(0).get("value")).get("op"));
    }
}
