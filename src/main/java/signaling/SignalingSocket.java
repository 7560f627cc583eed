/*
 * Receives the signaling WebSocket's events and turns them into state changes and tasks for the
 * RtcManager that owner.listener must be. Opening marks the owner online, counts the connection
 * and either rejoins the stored room or posts a TaskRunnable; closing reports an error and
 * schedules reconnects on two schedulers. Each incoming JSON message is dispatched on its "type":
 * SDP, ICE and peer events become tasks posted to rtcManager.handler, while license, recording,
 * error and ping messages are handled in place. State is shared through the public fields of the
 * owner SignalingClient and of RtcManager.
 */
package signaling;

import app.callbacks.TaskRunnable;
import license.LicenseChecker;
import app.localstream.CallConfig;
import app.localstream.ConnectionStateTask;
import app.localstream.MediaEventTask;
import app.localstream.ReconnectTask;
import app.localstream.RoomTask;
import app.localstream.RtcManager;
import app.videocall.CallManagerRef;
import app.videocall.CallStateListener;
import app.videocall.ErrorReporter;
import app.videocall.VideoClient;
import app.state.AppState;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import net.zennora.videosdk.VideoSDKListener;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.webrtc.IceCandidate;

import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class SignalingSocket extends WebSocketClient {
    /**
     * SignalingClient whose flags, listener, scheduler and send method every callback here uses.
     */
    public final SignalingClient owner;

    public SignalingSocket(SignalingClient socketClient, URI serverUri) {
        super(serverUri);
        this.owner = socketClient;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        owner.online = true;
        owner.closed = false;
        // The listener is cast to RtcManager without a check, so the owner must be built with an
        // RtcManager as its listener.
        RtcManager rtcManager = (RtcManager) owner.listener;
        rtcManager.reconnecting = false;
        // connectCount counts successful opens; onClose uses zero to tell a failed first
        // connection from a drop of a working one.
        rtcManager.connectCount++;
        
        // After a reconnect into a room already joined, peer state is reset and the join message
        // is sent again with the stored room, username and deviceId plus the owner's oldPeerId.
        if (rtcManager.joined) {
            rtcManager.peerHelper.reset();
            ((SignalingClient) rtcManager.signaling).join(rtcManager.room, rtcManager.username, rtcManager.deviceId);
        } else {
            if (rtcManager.errorReporter != null) {
                rtcManager.handler.post(new TaskRunnable(rtcManager));
            }
        }
        
        // Clearing owner.reconnecting ends the socket-level reconnect that onClose started.
        if (owner.reconnecting) {
            owner.reconnecting = false;
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Marked offline first, so send calls made from now until the next onOpen are dropped.
        owner.online = false;
        SignalingListener listener = owner.listener;
        if (listener != null) {
            String errorMessage = code + ":" + reason;
            RtcManager rtcManager = (RtcManager) listener;
            // Worked case: the first connection attempt fails, connectCount is still 0, so 900006
            // is reported with a message such as "1006:reason" and no ReconnectTask is scheduled.
            if (rtcManager.connectCount == 0) {
                rtcManager.errorReporter.reportError("900006", errorMessage);
            } else {
                RtcManager.logger.debug("reconn....");
                // rtcManager.reconnecting stays true until the next onOpen, so repeated closes
                // during one outage report 900020 only once, while each close still schedules a
                // ReconnectTask one second later.
                if (!rtcManager.reconnecting) {
                    rtcManager.errorReporter.reportError("900020", "The network is offline, reconnection.");
                }
                rtcManager.reconnecting = true;
                rtcManager.scheduler.schedule(new ReconnectTask(rtcManager), 1, TimeUnit.SECONDS);
            }
        }
        
        // Independently of the branch above, the socket itself is reconnected after one second
        // unless the owner was marked closed or has no socket.
        if (!owner.closed && owner.socket != null) {
            owner.scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Re-checked inside the task because closed or socket can change during
                        // the one-second delay.
                        if (!owner.closed && owner.socket != null) {
                            owner.reconnecting = true;
                            owner.socket.reconnect();
                        }
                    } catch (Throwable th) {
                        // Any throwable from reconnect is printed and goes no further.
                        th.printStackTrace();
                    }
                }
            }, 1L, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onError(Exception e) {
        SignalingListener listener = owner.listener;
        if (listener != null) {
            String message = e.getMessage();
            RtcManager rtcManager = (RtcManager) listener;
            RtcManager.logger.debug("900005, " + message);
            // While a reconnect is under way, socket errors are only logged, not reported as
            // 900005.
            if (!rtcManager.reconnecting) {
                rtcManager.errorReporter.reportError("900005", message);
            }
        }
    }

    @Override
    public void onMessage(String message) {
        // Each message is a JSON object whose "type" string selects the case below; most carry
        // their payload under "value".
        Map<String, Object> parsedMessage = JSON.parseObject(message, Map.class);
        String type = (String) parsedMessage.get("type");
        
        switch (type) {
            case "_peers": {
                Map<String, Object> peersData = (Map) parsedMessage.get("value");
                if (peersData != null) {
                    JSONArray connectionsJson = (JSONArray) peersData.get("connections");
                    // The connections array is re-serialized and parsed back as a list of Strings,
                    // giving the peer ids already in the room.
                    ArrayList<String> peerIds = (ArrayList) JSON.parseArray(JSON.toJSONString(connectionsJson, SerializeConfig.globalInstance, null, null, JSON.DEFAULT_GENERATE_FEATURE, SerializerFeature.WriteClassName), String.class);
                    String socketId = (String) peersData.get("you");
                    // The "you" id is kept so the next join sends it as oldPeerID.
                    owner.oldPeerId = socketId;
                    RtcManager rtcManager = (RtcManager) owner.listener;
                    // A recording that is active or pending is announced again before the room
                    // task is posted.
                    if (AppState.instance.recordState == AppState.RecordState.recording || AppState.instance.recordState == AppState.RecordState.pending) {
                        rtcManager.sendRecord();
                    }
                    // Room handling runs later through the handler rather than inside this socket
                    // callback.
                    rtcManager.handler.post(new RoomTask(rtcManager, peerIds, socketId));
                    break;
                } else {
                    break;
                }
            }

            case "_roomNotExist": {
                Map<String, Object> roomNotExistValue = (Map) parsedMessage.get("value");
                SignalingListener listener = owner.listener;
                // A missing room ends the call through the call-end listener and reports
                // "video.channelNotExist" to the SDK listener; each step is skipped when its
                // object is null.
                if (listener != null) {
                    ErrorReporter reporter = ((RtcManager) listener).errorReporter;
                    if (reporter != null) {
                        CallManagerRef managerRef = reporter.client.manager;
                        if (managerRef != null) {
                            CallStateListener callStateListener = managerRef.callManager.callEndListener;
                            if (callStateListener != null) {
                                callStateListener.onCallEnd(false);
                            }
                            VideoSDKListener videoSDKListener = managerRef.callManager.listener;
                            if (videoSDKListener != null) {
                                videoSDKListener.error("video.channelNotExist", "channelNotExist");
                            }
                        }
                        break;
                    }
                } else {
                    break;
                }
                break;
            }

            case "onReqLic": {
                Map<String, Object> licenseData = (Map) parsedMessage.get("value");
                // A missing value yields a null license string, which is still passed on to
                // LicenseChecker.parse.
                String licenseValue = licenseData != null ? (String) licenseData.get("data") : null;
                ErrorReporter reporter = ((RtcManager) owner.listener).errorReporter;
                if (reporter != null) {
                    boolean isValid = true;
                    VideoClient videoClient = reporter.client;
                    Timer timeoutTimer = videoClient.timeoutTimer;
                    // The timer is cancelled and cleared once a license reply arrives, so it can't
                    // fire after the reply.
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        videoClient.timeoutTimer = null;
                    }
                    VideoClient.logger.info("onLic: " + licenseValue);
                    try {
                        // Key material passed as the first argument of LicenseChecker.parse
                        // together with the received license string.
                        String certificate = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAufM3Ds5MiU1ug2XM8kMe\n0kutmzUCqLeC92TDUtVrryIDnVdu6OKNnR/ZX9irchzZfhegovv8o+IETyJ39qjU\nHEwseAq6GMEzwk7ywmDJ17GC0CTJWCiQtmuLBx+oqREeiXIMNPciwGmyzN3LPVXb\nl/PESMHTGWHs6NmBZL0eGIFM3lzpKpyW0Fu/EdxSCs31AhnRzxKjMHmTZYWe9fe0\n48x18f3tuEAczeH412SOeUDh19TL3pQv8Ea3n9dwwWooTFC16ETGFMiXhue4aaX8\n52bf4eJJzd8xGxPrIAclCvXGVcXKqDjSxzLMiHAGgRZtc7XbjeyOl2nzaih1Bb9x\niwIDAQAB";
                        // Only a failure while reading or checking the license marks it invalid.
                        try {
                            videoClient.reporter = LicenseChecker.parse(certificate, licenseValue);
                            new LicenseChecker().check(reporter.context, videoClient.reporter);
                        } catch (Throwable th) {
                            isValid = false;
                            throw th;
                        }
                        CallConfig.getInstance();
                        boolean enabled = videoClient.reporter.enabled;
                    } catch (Throwable th) {
                        // Any throwable, including one from CallConfig.getInstance, lands here,
                        // and its message is kept in licenseMessage.
                        videoClient.licenseMessage = th.getMessage();
                        VideoClient.logger.error("RoomManager", "invalid lic!");
                    }
                    VideoClient.logger.info("onlic result: " + isValid);
                    // licenseValid is written on every reply that reaches here: true unless
                    // parsing or checking threw.
                    videoClient.licenseValid = isValid;
                }
                break;
            }

            case "_answer": {
                Map<String, Object> answerData = (Map) parsedMessage.get("value");
                if (answerData != null) {
                    Map<String, Object> sdpData = (Map) answerData.get("sdp");
                    String socketId = (String) answerData.get("socketId");
                    // The SDP text sits one level down, under value.sdp.sdp.
                    String sdp = (String) sdpData.get("sdp");
                    RtcManager rtcManager = (RtcManager) owner.listener;
                    // Answers are posted as MediaEventTask with 1 as the last argument; offers
                    // below use 0.
                    rtcManager.handler.post(new MediaEventTask(rtcManager, socketId, sdp, 1));
                    break;
                } else {
                    break;
                }
            }

            case "_offer": {
                Map<String, Object> offerData = (Map) parsedMessage.get("value");
                if (offerData != null) {
                    Map<String, Object> sdpData = (Map) offerData.get("sdp");
                    String socketId = (String) offerData.get("socketId");
                    String sdp = (String) sdpData.get("sdp");
                    RtcManager rtcManager = (RtcManager) owner.listener;
                    rtcManager.handler.post(new MediaEventTask(rtcManager, socketId, sdp, 0));
                    break;
                } else {
                    break;
                }
            }

            case "_new_peer": {
                Map<String, Object> newPeerData = (Map) parsedMessage.get("value");
                if (newPeerData != null) {
                    String socketId = (String) newPeerData.get("socketId");
                    RtcManager rtcManager = (RtcManager) owner.listener;
                    // Peer arrivals post ConnectionStateTask with 1; "_remove_peer" posts the same
                    // task with 0.
                    rtcManager.handler.post(new ConnectionStateTask(rtcManager, socketId, 1));
                    break;
                } else {
                    break;
                }
            }

            case "_record": {
                RtcManager rtcManager = (RtcManager) owner.listener;
                RtcManager.logger.debug("onStartRecord");
                ErrorReporter reporter = rtcManager.errorReporter;
                if (reporter != null) {
                    CallManagerRef managerRef = reporter.client.manager;
                    if (managerRef != null) {
                        // When a call manager is reachable, "_record" calls
                        // notifyRecording(false); otherwise the message is only logged.
                        managerRef.callManager.notifyRecording(false);
                        break;
                    }
                }
                break;
            }

            case "_remove_peer": {
                Map<String, Object> removePeerData = (Map) parsedMessage.get("value");
                if (removePeerData != null) {
                    String socketId = (String) removePeerData.get("socketId");
                    RtcManager rtcManager = (RtcManager) owner.listener;
                    rtcManager.handler.post(new ConnectionStateTask(rtcManager, socketId, 0));
                    break;
                } else {
                    break;
                }
            }

            case "_ice_candidate": {
                Map<String, Object> candidateData = (Map) parsedMessage.get("value");
                if (candidateData != null) {
                    String socketId = (String) candidateData.get("socketId");
                    String mid = (String) candidateData.get("id");
                    // A candidate without an id gets the mid "video".
                    if (mid == null) {
                        mid = "video";
                    }
                    // The label is read through its string form so an integer or a decimal JSON
                    // number both work: an Integer 1 becomes "1", then 1.0, then 1.
                    int sdpMLineIndex = (int) Double.parseDouble(String.valueOf(candidateData.get("label")));
                    String candidate = (String) candidateData.get("candidate");
                    IceCandidate iceCandidate = new IceCandidate(mid, sdpMLineIndex, candidate);
                    RtcManager rtcManager = (RtcManager) owner.listener;
                    // Uses the RoomTask constructor that takes a socket id and a candidate, unlike
                    // the "_peers" case.
                    rtcManager.handler.post(new RoomTask(rtcManager, socketId, iceCandidate));
                    break;
                } else {
                    break;
                }
            }

            case "_error": {
                Map<String, Object> errorData = (Map) parsedMessage.get("value");
                // Code and message default to empty when the message has no value.
                String errorCode = "";
                String errorMessage = "";
                if (errorData != null) {
                    errorCode = (String) errorData.get("errorCode");
                    errorMessage = (String) errorData.get("errorMessage");
                }
                RtcManager rtcManager = (RtcManager) owner.listener;
                RtcManager.logger.debug("p2p Error:" + errorCode + ", " + errorMessage);
                // Error code "500" is logged but never reported; other codes, an empty one
                // included, go to the error reporter when it exists.
                if (rtcManager.errorReporter != null && !"500".equals(errorCode)) {
                    rtcManager.errorReporter.reportError(errorCode, errorMessage);
                    break;
                }
                break;
            }

            case "ping": {
                // Answers a server ping with {"type":"pong"}; like any send, the reply is dropped
                // while offline.
                Map<String, Object> pongMessage = new HashMap<>();
                pongMessage.put("type", "pong");
                owner.send(new JSONObject(pongMessage).toJSONString());
                break;
            }

            // Pongs need no handling.
            case "pong":
                break;

            case "onStopRecord":
                RtcManager.logger.debug("onStopRecord");
                // A server-side stop of recording updates the shared AppState instance.
                AppState.instance.stopRecord();
                break;

            default:
                // Unknown types are logged with the whole parsed message and otherwise ignored.
                SignalingClient.log.error("unhandle event: " + type + "\n" + parsedMessage);
                break;
        }
    }
}
