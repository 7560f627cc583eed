/*
 * Drives VideoSDK end to end against a local SignalingServer under Robolectric. setUp registers a
 * front camera, starts a home activity, initialises the SDK with a Probe listener, waits for the
 * online event and logs in bed1. It then opens a nurse websocket client on /gateway and keeps its
 * login token. Tests catch the intents the SDK starts, build those screens with Robolectric and
 * check what the nurse, or a second client on /p2p, receives. waitFor idles the main looper
 * between polls, so the SDK's posted UI work runs on the test thread.
 */
package net.zennora.videosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import app.localstream.CallConfig;
import app.localstream.CallCancelReason;
import app.localstream.RtcManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import videoserver.SignalingServer;

/** The video jobs through VideoSDK with the signaling stand-in; the nurse is a websocket client of the test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoSDKTest {
    SignalingServer server;
    VideoSDK sdk;
    /**
     * JUnit makes a new test instance per test, so the Probe's lists start empty each time.
     */
    Probe probe = new Probe();
    Client nurse;
    Activity home;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed; everything else reads the port back through server.port().
        server = SignalingServer.start(0);
        Context app = RuntimeEnvironment.getApplication();
        // Camera "0" is registered as front-facing at FULL hardware level, so Camera2Enumerator
        // lists it. The no-camera test removes it again.
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(camera).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", camera);
        // This activity is the one passed to callHelp, enterChannel and enterIncomingCall.
        home = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = VideoSDK.get();
        sdk.init(app, "127.0.0.1:" + server.port(), probe);
        // The cancel test lowers this to 1 to see an unanswered ring time out within waitFor's
        // limit.
        sdk.setCallTimeout(30);
        sdk.setVideoEnable(true); // the video switch of the settings screen (CallConfig outlives a test)
        // Login is sent only after the gateway has reported online.
        waitFor(() -> probe.events.contains(VideoEvent.online));
        Object[] user = new Object[1];
        // Slot 0 gets the User on success, or the message String on error. An error then fails the
        // cast below with ClassCastException.
        sdk.login(Role.SICKBED, "bed1", "", new Callable() {
            public void success(Object... args) { user[0] = args[0]; }
            public void error(String message, String detailed) { user[0] = message; }
        });
        waitFor(() -> user[0] != null);
        assertEquals("bed1", ((User) user[0]).getUsername());
        assertTrue(server.online("bed1"));
        nurse = new Client("/gateway");
        // The login reply is matched by its onresp key, not by its type (see next()).
        nurse.send("login", map("username", "nurse1", "role", "nurse", "password", "", "token", ""));
        // Storing the token makes every later send() carry it.
        nurse.token = nurse.next("onresp").getJSONObject("value").getString("token");
    }

    @After
    public void tearDown() {
        // Order matters: leave the room first, set closing before the socket closes, then stop the
        // server.
        sdk.manager.videoClient.exitRoom(true);
        sdk.manager.engine.closing = true;
        sdk.manager.engine.socket.close();
        server.stop();
    }

    @Test
    public void callNurseAcceptedEntersChannelAndExchangesOfferAnswerIce() throws Exception {
        CallRingActivity ring = ringScreen();
        assertEquals("呼叫护士", ((TextView) ring.findViewById(R.id.call_ring_title)).getText().toString());
        // The server forwards the call to the nurse with the bed's name, a channel and a call
        // token.
        JSONObject call = nurse.next("call").getJSONObject("value");
        assertEquals("bed1", call.getString("name"));
        String channel = call.getString("channel");
        // The nurse accepts by echoing the call token and channel, with op connect.
        nurse.send("replycall", map("callToken", call.getString("token"), "channel", channel, "calltype", "b2n", "op", "connect"));
        waitFor(() -> sdk.getStatus() == Status.calling); // the server has opened the channel
        // A second client joins the channel on /p2p as nurse1. The _peers reply confirms the join
        // before the bed sends its offer.
        Client p2p = new Client("/p2p");
        p2p.sendRaw("__join", map("room", channel, "username", "nurse1", "oldPeerID", "", "deviceID", "n1"));
        p2p.next("_peers");

        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, started(ChatRoomActivity.class)).setup().get();
        assertEquals(Status.calling, sdk.getStatus());
        JSONObject offer = p2p.next("_offer").getJSONObject("value");
        // The bed's offer carries its local stream, msid ARDAMS, with video track ARDAMSv0.
        assertTrue(offer.getJSONObject("sdp").getString("sdp").contains("a=msid:ARDAMS ARDAMSv0"));
        // The bed's socketId addresses the answer and the ICE candidate.
        String bedId = offer.getString("socketId");
        // The answer has an audio line (msid nurse nurseA) and a video line (nurse nurseV). The
        // remote track asserted below takes its id from the video line.
        p2p.sendRaw("__answer", map("socketId", bedId, "sdp", map("type", "answer",
                "sdp", "v=0\r\nm=audio 9 RTP 111\r\na=msid:nurse nurseA\r\nm=video 9 RTP 96\r\na=msid:nurse nurseV\r\n")));
        p2p.sendRaw("__ice_candidate", map("socketId", bedId, "id", "video", "label", 1, "candidate", "candidate:1 1 udp 1 127.0.0.1 5000 typ host"));
        // After receiving the nurse's candidate, the bed sends back a candidate of its own.
        assertTrue(p2p.next("_ice_candidate").getJSONObject("value").getString("candidate").startsWith("candidate:"));
        waitFor(() -> room.remoteTrack != null && room.localStream != null);
        assertEquals("nurseV", room.remoteTrack.id());
        // The remote video track must render into the room's remoteView.
        assertTrue(room.remoteTrack.sinks.contains(room.remoteView));

        // The record button toggles. The first click sends _record and relabels it 停止录制; the
        // second sends onStopRecord and restores 录制.
        room.btnRecord.performClick();
        p2p.next("_record");
        waitFor(() -> room.btnRecord.getText().toString().equals("停止录制"));
        room.btnRecord.performClick();
        p2p.next("onStopRecord");
        waitFor(() -> room.btnRecord.getText().toString().equals("录制"));

        // the stand-in's licence is not signed by the vendor key: the next channel is refused
        waitFor(() -> Boolean.FALSE.equals(sdk.manager.videoClient.licenseValid));
        room.floatingMenu.items.get(0).performClick(); // the floating menu's hang-up
        // Hanging up from the floating menu sends callEnd with reason hangup and finishes the
        // room.
        assertEquals("hangup", nurse.next("callEnd").getJSONObject("value").getString("reason"));
        assertTrue(room.isFinishing());
        // With the licence found invalid, entering the channel again leaves the status normal and
        // reports the error code asserted next.
        sdk.enterChannel(home, channel);
        assertEquals(Status.normal, sdk.getStatus());
        assertTrue(probe.errors.contains("XXXXXX"));
    }

    @Test
    public void cancelAndRingTimeoutEndTheCall() throws Exception {
        CallRingActivity ring = ringScreen();
        nurse.next("call");
        // Cancel sends callCancel with reason cancel, finishes the ring screen and returns the
        // status to normal.
        ring.findViewById(R.id.btn_cancel).performClick();
        assertEquals("cancel", nurse.next("callCancel").getJSONObject("value").getString("reason"));
        assertTrue(ring.isFinishing());
        assertEquals(Status.normal, sdk.getStatus());

        // With a 1 unit timeout and no reply from the nurse, the SDK itself sends callCancel with
        // reason callTimeout and emits the callTimeout event.
        sdk.setCallTimeout(1);
        ringScreen();
        nurse.next("call");
        JSONObject cancel = nurse.next("callCancel").getJSONObject("value");
        assertEquals(CallCancelReason.callTimeout.toString(), cancel.getString("reason"));
        assertTrue(probe.events.contains(VideoEvent.callTimeout));
    }

    @Test
    public void incomingCallRejectedThenAnswered() throws Exception {
        // Probe.incomingCall returns false, so incoming() opens the ring screen itself through
        // enterIncomingCall.
        IncomingCallRingActivity ring = incoming();
        assertEquals("护士站", ((TextView) ring.findViewById(R.id.incomingCallTitle)).getText().toString());
        // Reject answers the call with replycall op hangup and leaves the status normal.
        ring.findViewById(R.id.btn_reject).performClick();
        assertEquals("hangup", nurse.next("replycall").getJSONObject("value").getString("op"));
        assertEquals(Status.normal, sdk.getStatus());

        ring = incoming();
        // Answer replies with op connect and moves the status to calling.
        ring.findViewById(R.id.btn_answer).performClick();
        assertEquals("connect", nurse.next("replycall").getJSONObject("value").getString("op"));
        assertEquals(Status.calling, sdk.getStatus());
        // A callEnd from the nurse returns the SDK to normal and emits hanguped.
        nurse.send("callEnd", map("forceEnd", false, "reason", "hangup"));
        waitFor(() -> sdk.getStatus() == Status.normal && probe.events.contains(VideoEvent.hanguped));
    }

    @Test
    public void laterCallOnATerminalWithoutCameraOpensTheCallScreenWithAudio() throws Exception {
        RtcManager.getInstance().joined = true; // as an earlier call in this process leaves it
        // With no camera left, the offer must still carry audio, and NOACCESSVIDEO must reach the
        // listener.
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).removeCamera("0");
        ringScreen();
        JSONObject call = nurse.next("call").getJSONObject("value");
        nurse.send("replycall", map("callToken", call.getString("token"), "channel", call.getString("channel"), "calltype", "b2n", "op", "connect"));
        waitFor(() -> sdk.getStatus() == Status.calling); // the server has opened the channel
        Client p2p = new Client("/p2p");
        p2p.sendRaw("__join", map("room", call.getString("channel"), "username", "nurse1", "oldPeerID", "", "deviceID", "n1"));
        p2p.next("_peers");
        Robolectric.buildActivity(ChatRoomActivity.class, started(ChatRoomActivity.class)).setup();
        assertTrue(p2p.next("_offer").getJSONObject("value").getJSONObject("sdp").getString("sdp").contains("m=audio"));
        waitFor(() -> probe.errors.contains(VideoError.NOACCESSVIDEO.errorCode));
    }

    @Test
    public void recordedFilePlaysAtItsOwnRate() throws Exception {
        // The file name gives 16-bit mono at 48000 Hz. 9600 bytes is 4800 samples, 0.1 s of audio.
        File dir = new File(Environment.getExternalStorageDirectory(), "videoServiceCache");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        Files.write(new File(dir, "recorded_audio_16bits_48000Hz_mono.pcm").toPath(), new byte[9600]);
        List<Integer> rates = new CopyOnWriteArrayList<>();
        // The listener records the sample rate of each AudioTrack write. It is removed in finally
        // because ShadowAudioTrack keeps listeners statically, across tests.
        ShadowAudioTrack.OnAudioDataWrittenListener written = (track, data, format) -> rates.add(format.getSampleRate());
        ShadowAudioTrack.addAudioDataListener(written);
        try {
            // rates is checked right after with no waiting, so this relies on the call writing to
            // the AudioTrack before it returns.
            sdk.fileRecorderProcess();
        } finally {
            ShadowAudioTrack.removeAudioDataListener(written);
        }
        assertFalse(rates.isEmpty());
        assertEquals(48000, (int) rates.get(0));
    }

    @Test
    public void p2pMessagesRoundTrip() throws Exception {
        Map<String, Object> visit = new HashMap<>();
        visit.put("type", "request_visit");
        visit.put("from", "bed1");
        boolean[] sent = new boolean[1];
        // The server delivers this to nurse1 as p2pMsg, with the sender in deviceID and the map in
        // msgData.
        sdk.sendMessage("nurse1", visit, new Callable() {
            public void success(Object... args) { sent[0] = true; }
            public void error(String message, String detailed) { }
        });
        JSONObject msg = nurse.next("p2pMsg").getJSONObject("value");
        assertEquals("bed1", msg.getString("deviceID"));
        assertEquals("request_visit", msg.getJSONObject("msgData").getString("type"));
        waitFor(() -> sent[0]);
        // A p2pMsg to bed1 reaches the listener's onMessage as its msgData map.
        nurse.send("p2pMsg", map("deviceID", "bed1", "msgData", map("type", "hang_up", "from", "nurse1")));
        waitFor(() -> !probe.messages.isEmpty());
        assertEquals("hang_up", probe.messages.get(0).get("type"));
    }

    @Test
    public void gatewayReconnectsAfterTheServerRestarts() throws Exception {
        // Restarting on the same port lets the SDK's stored address reach the new server.
        int port = server.port();
        server.stop();
        waitFor(() -> probe.events.contains(VideoEvent.offline));
        // Clearing the events keeps setUp's online event from satisfying the next wait.
        probe.events.clear();
        server = SignalingServer.start(port);
        waitFor(() -> probe.events.contains(VideoEvent.online));
    }

    // ---- helpers ----

    CallRingActivity ringScreen() throws Exception {
        // callHelp only starts the ring screen's intent; the activity is then built from that
        // intent.
        sdk.callHelp(home);
        return Robolectric.buildActivity(CallRingActivity.class, started(CallRingActivity.class)).setup().get();
    }

    IncomingCallRingActivity incoming() throws Exception {
        // Counting first means only a new call satisfies the wait, and index before is that call's
        // entry in both calls and callers.
        int before = probe.calls.size();
        nurse.send("call", map("calltype", "n2b", "bedno", "bed1"));
        waitFor(() -> probe.calls.size() > before);
        // The caller's profile must be the nurse role's name.
        assertEquals(Role.NURSE.getName(), probe.callers.get(before).getProfile());
        // the ring screen, as the app's listener opens it for a call it does not answer at once
        assertTrue(sdk.enterIncomingCall(home, probe.calls.get(before), "护士站", "来电"));
        return Robolectric.buildActivity(IncomingCallRingActivity.class, started(IncomingCallRingActivity.class)).setup().get();
    }

    /**
     * getNextStartedActivity removes each intent it returns, so intents for other screens are
     * skipped and lost.
     */
    Intent started(Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The condition is checked once before any idling. After that, 200 rounds of 25 ms (about 5
     * s), each idling the main looper, run before failing with "timed out".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /**
     * Arguments are key, value pairs. An odd count throws ArrayIndexOutOfBoundsException, a
     * non-String key throws ClassCastException, and a repeated key keeps its last value.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A websocket client of the test (the nurse's side); messages are taken by type. */
    class Client extends WebSocketClient {
        /**
         * onMessage fills the inbox on the websocket thread while the test thread reads and
         * removes, hence a copy-on-write list.
         */
        final List<JSONObject> inbox = new CopyOnWriteArrayList<>();
        String token = "";
        /**
         * Counter for msgid values m1, m2, and so on in send().
         */
        int n;

        Client(String path) throws Exception {
            // connectBlocking waits for the handshake, and its false result fails the test.
            super(new URI("ws://127.0.0.1:" + server.port() + path));
            assertTrue(connectBlocking());
        }

        void send(String type, Map<String, Object> value) {
            // Gateway envelope: type, value, the login token, the name nurse1 and a fresh msgid.
            Map<String, Object> msg = map("type", type, "value", value, "token", token, "name", "nurse1", "msgid", "m" + (++n));
            send(JSON.toJSONString(msg));
        }

        /**
         * Messages on /p2p carry only type and value.
         */
        void sendRaw(String type, Map<String, Object> value) {
            send(JSON.toJSONString(map("type", type, "value", value)));
        }

        /**
         * Takes the oldest matching message and removes it, so repeated calls walk through
         * messages of the same type. "onresp" matches any message that has an onresp key.
         */
        JSONObject next(String type) throws InterruptedException {
            JSONObject[] found = new JSONObject[1];
            waitFor(() -> {
                for (JSONObject m : inbox) {
                    if (type.equals(m.getString("type")) || "onresp".equals(type) && m.containsKey("onresp")) {
                        inbox.remove(m);
                        found[0] = m;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        public void onOpen(ServerHandshake handshake) { }
        public void onMessage(String message) { inbox.add(JSON.parseObject(message)); }
        public void onClose(int code, String reason, boolean remote) { }
        public void onError(Exception ex) { ex.printStackTrace(); }
    }

    /** Records what the SDK tells its listener. */
    static class Probe implements VideoSDKListener {
        final List<VideoEvent> events = new CopyOnWriteArrayList<>();
        final List<String> errors = new CopyOnWriteArrayList<>();
        final List<Map<String, Object>> messages = new CopyOnWriteArrayList<>();
        final List<CallInfo> calls = new CopyOnWriteArrayList<>();
        final List<User> callers = new CopyOnWriteArrayList<>();

        public Class getHomeClass() { return null; }
        public void onMessage(Map<String, Object> data) { messages.add(data); }
        /**
         * Returning false leaves the SDK without an answer, so the test opens the incoming ring
         * screen itself.
         */
        public boolean incomingCall(User sender, CallInfo callInfo) { callers.add(sender); calls.add(callInfo); return false; }
        public void stopIncomingRing() { }
        public boolean dispatchKeyEvent(Activity activity, KeyEvent keyEvent) { return false; }
        public void onEvent(VideoEvent event, Map<String, Object> payload) { events.add(event); }
        public void connected(String peer) { }
        public void callEnded(CallEndReason reason) { }
        public void userStateChange(String username, boolean online) { }
        public void forceLogouted() { }
        public void error(String errorCode, String message) { errors.add(errorCode); }
        public void requireRelogin(String username, String token) { }
        public void connectionError() { }
    }
}
