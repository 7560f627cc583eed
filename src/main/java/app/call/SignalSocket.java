/*
 * WebSocket transport for SignalingClient. It flips the client's connected flag on open and close,
 * sends a handshake request on open, and routes each incoming JSON text frame. Frames flagged as
 * responses are matched to the callback stored under their msgid in pendingCallbacks and resolved
 * as success or error by their code. Other frames are dispatched by type to the per-id listeners
 * in answerHandlers, the join callback, the handshake callback or a pong reply. All shared state
 * lives in SignalingClient's public fields.
 */
package app.call;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.alibaba.fastjson.JSON;
import app.localstream.CallbackAdapter;
import messaging.ServerMessage;
import net.zennora.videosdk.Callable;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class SignalSocket extends WebSocketClient {
    public final SignalingClient signaling;

    public SignalSocket(SignalingClient signaling, URI serverUri) {
        super(serverUri);
        this.signaling = signaling;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        // Set before the handshake is sent, because send writes to the socket only while connected
        // and otherwise queues the message.
        signaling.connected = true;

        Map<String, Object> data = new HashMap<>();
        Map<String, Object> extra = new HashMap<>();
        // The version list and timestamp id end up beside the usual fields, because sendRequest
        // merges extra into the message's top level.
        extra.put("version", new String[] {"1"});
        extra.put("id", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));

        // sendRequest stores this adapter under the new msgid, so the server's reply to the
        // handshake is resolved in onMessage.
        signaling.sendRequest("handshake", data, extra, new CallbackAdapter(signaling));
    }

    @Override
    public void onMessage(String content) {
        SignalingClient client = this.signaling;
        Objects.requireNonNull(client);
        Map<String, Object> msgObject = (Map) JSON.parseObject(content, Map.class);

        String kind = (String) msgObject.get("kind");
        String type = (String) msgObject.get("type");
        String msgId = (String) msgObject.get("msgid");
        ServerMessage message = new ServerMessage(msgId, msgObject);
        message.code = (String) msgObject.get("code");
        String errMsg = (String) msgObject.get("errmsg");
        String toId = null;
        Object responseObj = msgObject.get("onresp");
        // Only a boolean true in onresp counts as a response; a missing value or any other value
        // falls through to the type dispatch below.
        Boolean isResponse = Boolean.TRUE.equals(responseObj);

        if (isResponse) {
            // The callback is removed before it is called, so each msgid is answered at most once
            // and a repeated reply finds nothing.
            Callable callback = client.pendingCallbacks.remove((String) message.msgId);
            // Code S001 clears the login fields and drops queued offline messages; the matched
            // callback, if any, still receives the error below.
            if ("S001".equals((String) message.code)) {
                client.log.info("requireRelogin");
                client.username = null;
                client.sessionId = null;
                client.pendingMessages.clear();
            }

            if (callback != null) {
                String code = (String) message.code;
                // Any non-empty code means error. For example, code E1 with data {msg: busy} calls
                // error("E1", "busy"), while a null or empty code passes message.data and the
                // message to success.
                if (code != null && code.length() > 0) {
                    callback.error((String) message.code, "" + ((Map) message.data).get("msg"));
                } else {
                    callback.success((Map) message.data, message);
                }
            }
            return;
        }

        // For non-response frames, the id field selects the listener in answerHandlers that
        // receives the SDP or candidate.
        toId = (String) msgObject.get("id");

        // type must be non-null here, since a switch on a null String throws NullPointerException.
        switch (type) {
            case "answer": {
                client.log.debug("PClient.handleAnswer");
                Signaler.Listener handler = client.answerHandlers.get(toId);
                if (handler == null) {
                    client.log.error("no handler for id '" + toId + "'!");
                    break;
                }
                String sdp = (String) msgObject.get("sdp");
                handler.onRemoteAnswer(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
                break;
            }
            case "joined": {
                String username = (String) msgObject.get("username");
                msgObject.get("status");
                String currentUser = client.username;
                // Only a joined frame naming this client's own username reaches the join callback,
                // and only when one is installed. A frame with kind fail sends its value field to
                // error as the code.
                if (currentUser != null && currentUser.equals(username) && client.joinCallback != null) {
                    if ("fail".equals(kind)) {
                        String value = (String) msgObject.get("value");
                        client.joinCallback.error(value, msgObject.toString());
                        break;
                    }
                    client.joinCallback.success(msgObject);
                }
                break;
            }
            case "ice": {
                Map candidate = (Map) msgObject.get("candidate");
                client.log.debug("PClient.handleICE");
                if (candidate == null) {
                    client.log.error("null ice candidate!");
                    break;
                }
                Signaler.Listener handler = client.answerHandlers.get(toId);
                if (handler == null) {
                    client.log.error("no handler for id '" + toId + "'!");
                    break;
                }
                String sdpMid = (String) candidate.get("sdpMid");
                // Unboxed straight from the parsed map, so sdpMLineIndex must be present and
                // parsed as an Integer.
                int sdpMLineIndex = (Integer) candidate.get("sdpMLineIndex");
                String sdp = (String) candidate.get("candidate");
                handler.onRemoteCandidate(new IceCandidate(sdpMid, sdpMLineIndex, sdp));
                break;
            }
            case "ping": {
                Map<String, String> pong = new HashMap<>();
                pong.put("type", "pong");
                // Replies to a server ping with a bare pong map; if the client is not connected,
                // send queues it instead.
                client.send(pong);
                break;
            }
            case "pong":
                break;
            case "handshake": {
                Callable handshake = client.handshakeCallback;
                if (handshake != null) {
                    handshake.success(msgObject);
                }
                break;
            }
            case "error": {
                String errMessage = (String) msgObject.get("message");
                client.log.error(errMessage);
                break;
            }
            case "offer": {
                client.log.debug("PClient.handleOffer");
                Signaler.Listener handler = client.answerHandlers.get(toId);
                if (handler == null) {
                    client.log.error("no handler for id '" + toId + "'!");
                    break;
                }
                String sdp = (String) msgObject.get("sdp");
                handler.onRemoteOffer(new SessionDescription(SessionDescription.Type.OFFER, sdp));
                break;
            }
            default:
                client.log.error("Unexpected server message type:" + type + "\n" + content);
                break;
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        this.signaling.connected = false;
        this.signaling.log.info("PClient.onClose:" + reason);
        // A close the client started, or one with reason close.force, only resets closing. Any
        // other close is reported to handshakeCallback as an error carrying the close code as
        // text.
        if (!this.signaling.closing && !"close.force".equals(reason)) {
            this.signaling.handshakeCallback.error("" + code, reason);
        } else {
            this.signaling.closing = false;
        }

    }

    @Override
    public void onError(Exception ex) {
        this.signaling.log.error(ex.getMessage());
        long now = new Date().getTime();
        // The stored time moves only when more than 60 seconds have passed since it. For example,
        // with stored time T, an error at T+30s leaves T, while one at T+70s stores T+70s.
        if (now - this.signaling.lastErrorTime > 60000L) {
            this.signaling.lastErrorTime = now;
        }
    }
}
