/*
 * Builds and sends JSON signaling messages over a WebSocket and holds the state SignalSocket reads
 * back: callbacks keyed by msgid, per-peer listeners, login fields and connection flags. Every
 * outgoing message gets its type, sender name and msgid from buildMessage, then goes through send,
 * which writes to the socket when connected and queues otherwise. sendRequest also records a
 * callback under the msgid so the response can be matched.
 */
package app.call;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import app.util2.JsonUtils;
import app.localstream.CallConfig;
import net.zennora.videosdk.Callable;

import org.java_websocket.client.WebSocketClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignalingClient implements Signaler {
    public Logger log = LoggerFactory.getLogger(SignalingClient.class);

    public WebSocketClient socket;
    public boolean connected = false;
    /**
     * Counter appended to each msgid; it starts at 1 and increases once per built message.
     */
    public long messageId = 1L;
    public Callable handshakeCallback;
    public Callable joinCallback;
    public Map<String, Callable> pendingCallbacks = new HashMap();
    public long lastErrorTime = 0L;
    public String username;
    public String sessionId;
    /**
     * Messages kept while disconnected, capped by send at the 20 newest.
     */
    public List<Map> pendingMessages;
    public Map<String, Signaler.Listener> answerHandlers;
    public boolean closing;

    public SignalingClient() {
        Executors.newSingleThreadScheduledExecutor();
        this.sessionId = "";
        this.pendingMessages = new ArrayList();
        this.answerHandlers = new HashMap();
        this.closing = false;
    }

    /**
     * With extract true, data entries are copied to the top level; otherwise they are nested under
     * data. type, name and msgid are written afterward, so they override same-named data keys.
     * msgid is the time to the second followed by the counter; for example, 12:30:05 with counter
     * 7 ends the msgid in 1230057.
     */
    public Map buildMessage(String kind, Map data, boolean extract) {
        Map<String, Object> message = new HashMap<>();
        if (data == null) {
            data = new HashMap();
        }

        if (extract) {
            message.putAll(data);
        } else {
            message.put("data", data);
        }

        message.put("type", kind);
        message.put("name", this.username == null ? "" : this.username);
        String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        message.put("msgid", id + this.messageId++);
        return message;
    }

    public void sendRequest(String msgKind, Map reqData, Map extra, Callable callback) {
        Map message = this.buildMessage(msgKind, reqData, true);
        // extra is merged after building, so its keys can overwrite type, name and even msgid; the
        // callback is stored under whatever msgid remains.
        message.putAll(extra);

        String msgId = (String) message.get("msgid");
        // Registered before the message is handed to send, so the callback is in place before any
        // reply can be processed.
        this.pendingCallbacks.put(msgId, callback);

        this.send(message);
    }

    public final void sendSdp(String to, boolean offer, String sdp) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", to);
        data.put("kind", "");
        // Media line labels: index 0 is always audio, and index 1 is added as video only when the
        // call config enables video.
        Map labels = new HashMap();
        labels.put("0", "audio");
        CallConfig cfg = CallConfig.getInstance();
        if (cfg.videoEnabled) {
            labels.put("1", "video");
        }

        data.put("labels", labels);
        Map<String, String> description = new HashMap<>();
        data.put("offer", description);
        description.put("sdp", sdp);
        description.put("type", offer ? "offer" : "answer");
        // The SDP appears both inside the nested map named offer and as a top-level sdp field; the
        // nested map keeps the name offer even for answers.
        data.put("sdp", sdp);
        Map message = this.buildMessage(offer ? "offer" : "answer", data, true);
        this.send(message);
    }

    public void send(Map message) {
        if (!this.connected) {
            // keep at most the 20 latest messages while offline
            this.pendingMessages.add(message);
            // Drops the oldest entries first; for example, queuing a 21st message removes the
            // first one.
            while (this.pendingMessages.size() > 20) {
                this.pendingMessages.remove(0);
            }

            this.log.error("Havn't connected to server!");
        } else {
            String str = JsonUtils.toJson(message);
            this.socket.send(str);
        }
    }
}
