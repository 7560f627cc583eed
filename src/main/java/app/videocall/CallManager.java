/*
 * Holds the state of one video call: the logged-in user, channel, peer, role and a status that
 * changes only through two synchronized compare-and-set methods. Events and errors go to a
 * VideoSDKListener that is read at the moment each one happens, so it can be set after
 * construction. enterChannel is the main path. It records the channel in AppState, stops if the
 * licence check failed, and loads the ICE servers, server URL and an ErrorReporter into the
 * RtcManager singleton. It then replaces any earlier signaling client with a new websocket and
 * builds a RoomManager on it. Recording state and ringing use the shared AppState and
 * RingtonePlayer singletons.
 */
package app.videocall;

import android.content.Context;

import app.localstream.CallConfig;
import app.localstream.LocalStreamUtils;
import app.localstream.RoomManager;
import app.localstream.RtcManager;
import app.state.AppState;
import app.state.AppStateListener;
import app.util.CommonUtils;

import signaling.SignalingApi;
import signaling.SignalingClient;
import signaling.SignalingSocket;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import mobile.Mobile;

import net.zennora.base.core.bean.MyIceServer;
import net.zennora.videosdk.CallInfo;
import net.zennora.videosdk.Role;
import net.zennora.videosdk.Status;
import net.zennora.videosdk.User;
import net.zennora.videosdk.CallEndReason;
import net.zennora.videosdk.VideoSDK;
import net.zennora.videosdk.VideoError;
import net.zennora.videosdk.VideoEvent;
import net.zennora.videosdk.VideoSDKListener;

import org.java_websocket.client.WebSocketClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallManager {
    public static Logger logger = LoggerFactory.getLogger(CallManager.class);

    /**
     * Set by LoginCallbackWrapper on login success and cleared on login error; while null,
     * getDisplayName makes up an anonymous name.
     */
    public User currentUser;
    public String channelId;
    public String peerId; // peer id
    public CallConfig settings;

    public Context context;
    /**
     * LoginCallbackWrapper reads this when it builds the logged-in User, so it must be set before
     * login succeeds.
     */
    public Role role = Role.VISITOR;
    public CallInfo callInfo;
    /**
     * Only transitStatus and transitStatusFromAny write this, under this object's lock.
     */
    public Status status = Status.normal;
    public app.localstream.SignalingClient engine;

    public float volume = 1f;
    public VideoClient videoClient;
    /**
     * emitEvent calls this without a null check, so it must be set before any event is emitted;
     * the other callers skip it when null.
     */
    public VideoSDKListener listener;
    public long startTime;
    public Runnable pendingTask;
    /**
     * One-shot: endCall notifies it once and then drops it.
     */
    public CallStateListener callEndListener;
    public CallListener callListener;
    public float fontScale = 1f;

    /**
     * Installs a camera error listener on the LocalStreamUtils singleton, replacing any earlier
     * one, which forwards each error's code and message to whichever listener is set at that time.
     */
    public CallManager(Context context) {
        this.context = context;
        this.role = role;
        this.settings = CallConfig.getInstance();
        AppState state = AppState.instance;
        LocalStreamUtils.getInstance().listener = new LocalStreamUtils.CameraEventListener() {
            @Override
            public void onError(VideoError videoError) {
                if (listener != null) {
                    listener.error(videoError.errorCode, videoError.errorMessage);
                }
            }

        };
    }
    public String getDisplayName() {
        if (currentUser != null) {
            return currentUser.getUsername();
        }
        // A new random suffix is made on every call, so two calls while logged out return
        // different names.
        return "anonymous_" + CommonUtils.randomId();
    }

    /**
     * The map carries "peer" only for a non-null userId; for example, emitEvent(rejected, "u1")
     * sends {peer=u1}, and emitEvent(rejected, null) sends an empty map.
     */
    public void emitEvent(VideoEvent event, String userId) {
        HashMap<String, Object> state = new HashMap<>();
        if (userId != null) {
            state.put("peer", userId);
        }
        listener.onEvent(event, state);
    }

    /**
     * Replaces the AppState listener with one that overrides nothing before onResetCall, so any
     * listener set earlier is not kept.
     */
    public void resetCall(boolean needRecord) {
        if (needRecord) {
            RtcManager.getInstance().sendRecord();
        }
        AppState state = AppState.instance;
        state.listener = new AppStateListener() {

        };
        state.onResetCall();

    }

    /**
     * Compare-and-set on status: it changes only when the current value equals orgStatus. For
     * example, from callring, transitStatus(callring, normal, a) returns true and a second
     * identical call returns false. On a mismatch a RuntimeException is built and logged, not
     * thrown, so the log has the caller's stack, and status stays as it was.
     */
    public synchronized boolean transitStatus(Status orgStatus, Status targetStatus, String action) {
        logger.info(action + ", statusTransit, from " + status + " to " + targetStatus);
        if (status == orgStatus) {
            status = targetStatus;
        } else {
            RuntimeException ex = new RuntimeException(
                    action + ", statusTransit fail , cur status:" + status + ", expected orgStatus:" + orgStatus
                            + ", targetStatus:" + targetStatus);
            logger.error(ex.getMessage(), ex);
            return false;
        }
        return true;
    }

    public synchronized boolean transitStatusFromAny(Status[] orgStatusList, Status targetStatus, String action) {
        logger.info(action + ", statusTransit, from " + status + " to " + targetStatus);
        boolean match = false;
        // The first match is enough; an empty array never matches, so the call fails.
        for (Status orgStatus : orgStatusList) {
            if (status == orgStatus) {
                match = true;
                break;
            }
        }
        if (match) {
            status = targetStatus;
        } else {
            String statusList = "[";
            // Inside this loop, status is the loop variable and hides the field, but the message
            // below reads the field again. The list keeps a trailing separator, as in "[callring,
            // normal, ]".
            for (Status status : orgStatusList) {
                statusList += status + ", ";
            }
            statusList += "]";
            RuntimeException ex = new RuntimeException(
                    action + ", statusTransit fail , cur status:" + status + ", expected orgStatus:" + statusList
                            + ", targetStatus:" + targetStatus);
            logger.error(ex.getMessage(), ex);
            return false;
        }
        return true;

    }

    /**
     * Calling this twice in a row notifies only once, because the listener is set to null after
     * the first call.
     */
    public void endCall() {

        if (callEndListener != null) {
            callEndListener.onCallEnd(true);
            callEndListener = null;
        }

    }

    /**
     * Ends the call in progress from this side (callEnd with reason hangup).
     */
    public void hangup() {
        VideoSDK.get().endCall(false, CallEndReason.hangup);
    }

    /**
     * Marks recording as requested; with send, asks the p2p server to record (it answers _record).
     */
    public void startRecord(boolean send) {
        // pending comes first; the state becomes recording or none only when notifyRecording is
        // called.
        AppState.instance.recordState = AppState.RecordState.pending;
        if (send) {
            RtcManager.getInstance().sendRecord();
        }
        AppState.instance.notifyListener();
    }

    /**
     * The server reports the recording state: stopped false = recording now.
     */
    public void notifyRecording(boolean stopped) {
        // For example, stopped=true sets none and stopped=false sets recording; AppState listeners
        // are notified either way.
        AppState.instance.recordState = stopped ? AppState.RecordState.none : AppState.RecordState.recording;
        AppState.instance.notifyListener();
    }

    /**
     * Gets or lazily creates the shared RingtonePlayer under a lock on the class, then locks the
     * player itself, the same lock its synchronized startRingtone uses. Playback is only paused
     * unless fromCallConfirmPopup is true; in that case the player is stopped, released and set to
     * null, so the next startRingtone builds a new one. After a failure the reference is also
     * dropped. The listener is told to stop the incoming ring even when nothing was ringing.
     */
    public void stopRinging(boolean fromCallConfirmPopup) {
        RingtonePlayer player;
        synchronized (RingtonePlayer.class) {
            if (RingtonePlayer.instance == null) {
                RingtonePlayer.instance = new RingtonePlayer();
            }
            player = RingtonePlayer.instance;
        }
        synchronized (player) {
            if (player.mediaPlayer != null) {
                if (!player.ringing) {
                    RingtonePlayer.logger.info("playIncomingStop, it isn't now ringing, return.");
                } else {
                    player.ringing = false;
                    RingtonePlayer.logger.info("playIncomingStop");
                    try {
                        player.mediaPlayer.pause();
                        if (fromCallConfirmPopup) {
                            player.mediaPlayer.stop();
                            player.mediaPlayer.release();
                            player.mediaPlayer = null;
                        }
                    } catch (Throwable e) {
                        RingtonePlayer.logger.error(e.getMessage(), e);
                        player.mediaPlayer = null;
                    }
                }
            }
        }

        if (listener != null) {
            listener.stopIncomingRing();
        }

    }

    /**
     * Returns false only when the licence check has failed or the server URL is not a valid URI.
     * TLS setup errors are printed, and the method still returns true. The enterVideo event with
     * "channelID" is fired before those checks, so listeners see it even when entry fails.
     */
    public boolean enterChannel(Context context, String channelId, String username) {
        this.channelId = channelId;
        HashMap<String, Object> state = new HashMap<>();
        state.put("channelID", channelId);
        VideoEvent event = VideoEvent.enterVideo;
        if (listener != null) {
            listener.onEvent(event, state);
        }
        VideoClient client = videoClient;
        VideoClient.logger.error("enter channel :" + channelId + ", " + username);

        AppState state2 = AppState.instance;
        state2.channelId = channelId;
        // The channel id is stored in AppState even when empty, but onEnterChannel runs only for a
        // non-empty id.
        if (!CommonUtils.isNullOrEmpty(channelId)) {
            state2.onEnterChannel();
        }

        VideoClient videoClient = client;

        // `licenseValid == false` indicates init licence check not valid
        if (Boolean.FALSE.equals(videoClient.licenseValid)) {
            VideoClient.logger.error("lic check err: " + videoClient.licenseMessage);
            CallManagerRef managerRef = videoClient.manager;
            if (managerRef != null) {
                String errorMsg = "XXXLic, " + videoClient.licenseMessage;
                VideoSDKListener videoSDKListener = managerRef.callManager.listener;
                if (videoSDKListener != null) {
                    videoSDKListener.error("XXXXXX", errorMsg);
                }
            }
            return false;
        }

        MyIceServer[] ices = CallConfig.getInstance().iceServers.toArray(new MyIceServer[0]);
        // An empty ICE list is only logged; the call still goes ahead with a zero-length array.
        if (ices.length == 0) {
            VideoClient.logger.error("ices is empty , havn't configed!");
        }

        RtcManager rtcEngine = videoClient.rtcEngine;
        String serverUrl = videoClient.serverUrl;
        // Errors from the RTC engine go through this reporter to the SDK listener of
        // videoClient.manager.
        ErrorReporter rtcErrorCallback = new ErrorReporter(videoClient, context, channelId);
        rtcEngine.stopped = false;
        rtcEngine.serverUrl = serverUrl;
        rtcEngine.iceServers = ices;
        rtcEngine.errorReporter = rtcErrorCallback;
        // The device id is looked up once and then cached on the VideoClient for later channels.
        if (videoClient.deviceId == null) {
            videoClient.deviceId = Mobile.getDeviceID("wlan");
        }
        String deviceId = videoClient.deviceId;
        RtcManager rtc = videoClient.rtcEngine;
        rtc.retryCount = 0;
        // A new channel is not joined yet, so its socket's first open brings up the in-call screen.
        rtc.joined = false;
        rtc.username = username;
        rtc.deviceId = deviceId;
        SignalingApi oldSignaling = rtc.signaling;
        SSLSocketFactory factory = null;
        // close the previous signaling connection
        if (oldSignaling != null) {
            SignalingClient oldClient = (SignalingClient) oldSignaling;
            oldClient.listener = null;
            WebSocketClient oldSocket = oldClient.socket;
            if (oldSocket != null) {
                oldClient.closed = true;
                oldSocket.close();
                oldClient.socket = null;
            }
            rtc.signaling = null;
        }
        // Labeled block: a malformed server URL returns false before any socket is created, while
        // rtc.signaling stays set to the new client.
        connect:
        {
            if (rtc.signaling == null) {
                SignalingClient signalingClient = new SignalingClient(rtc);
                rtc.signaling = signalingClient;
                String url = rtc.serverUrl;
                URI uri;
                try {
                    uri = new URI(url);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    return false;
                }
                // The new client has no socket yet, so a fresh SignalingSocket is bound to it and
                // to the parsed URI.
                if (signalingClient.socket == null) {
                    signalingClient.socket = new SignalingSocket(signalingClient, uri);
                }
                // Only wss URLs get a TLS socket. Passing null key and trust managers makes
                // SSLContext.init use the platform defaults. Any failure here is printed, and
                // connect() below still runs on the socket as it is.
                if (url.startsWith("wss")) {
                    try {
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        if (sslContext != null) {
                            sslContext.init(null, null, new SecureRandom());
                        }
                        if (sslContext != null) {
                            factory = sslContext.getSocketFactory();
                        }
                        if (factory != null) {
                            signalingClient.socket.setSocket(factory.createSocket());
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // In the java_websocket library, connect() starts the connection on its own thread
                // and returns right away, so the socket is not yet open when the fields below are
                // set.
                signalingClient.socket.connect();
            }
        }
        rtc.state = 2;
        rtc.room = channelId;
        // The RoomManager shares the new signaling client and the ICE array set above.
        rtc.peerHelper = new RoomManager(rtc.signaling, rtc.iceServers);

        return true;
    }

}
