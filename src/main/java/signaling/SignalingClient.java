/*
 * Builds and sends the JSON messages of a WebRTC signaling protocol over a WebSocket, and holds
 * the connection flags that SignalingSocket's callbacks update. Every outgoing message is a map
 * with a "type" and a "value", serialized with fastjson and passed through send. The nested
 * PlatformTrustManager hands certificate checks to the platform's default X509 trust manager.
 */
package signaling;

import android.annotation.SuppressLint;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.java_websocket.client.WebSocketClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.IceCandidate;

import com.alibaba.fastjson.JSONObject;

public class SignalingClient implements SignalingApi {
    public static Logger log = LoggerFactory.getLogger(SignalingClient.class);
    /**
     * Single-thread scheduler on which SignalingSocket.onClose queues the delayed reconnect of
     * socket.
     */
    public ScheduledExecutorService scheduler;
    public WebSocketClient socket;
    public SignalingListener listener;
    /**
     * Starts empty and is replaced by the "you" value of each "_peers" message; join sends it as
     * oldPeerID.
     */
    public String oldPeerId = "";
    /**
     * Set true in SignalingSocket.onOpen and false in onClose; send checks it before writing to
     * the socket.
     */
    public boolean online = false;
    public boolean reconnecting = false;
    /**
     * Set false in onOpen; onClose schedules a socket reconnect only while this is false and
     * socket is non-null.
     */
    public boolean closed = false;

    public SignalingClient(SignalingListener listener) {
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.listener = listener;
    }

    /**
     * Messages sent while offline are not queued; they are logged and lost.
     */
    public void send(String message) {
        if (!this.online) {
            log.error("now is offline! msg: " + message);
        } else {
            this.socket.send(message);
        }
    }

    /**
     * Produces {"type":"__answer","value":{"socketId":..,"sdp":{"type":"answer","sdp":..}}};
     * sendOffer differs only in its two type strings.
     */
    public void sendAnswer(String socketId, String sdp) {
        Map<String, Object> sdpObject = new HashMap<>();
        sdpObject.put("type", "answer");
        sdpObject.put("sdp", sdp);
        Map<String, Object> value = new HashMap<>();
        value.put("socketId", socketId);
        value.put("sdp", sdpObject);
        Map<String, Object> msg = new HashMap<>();
        msg.put("type", "__answer");
        msg.put("value", value);
        send(new JSONObject(msg).toJSONString());
    }

    public void sendOffer(String socketId, String sdp) {
        Map<String, Object> sdpObject = new HashMap<>();
        sdpObject.put("type", "offer");
        sdpObject.put("sdp", sdp);
        Map<String, Object> value = new HashMap<>();
        value.put("socketId", socketId);
        value.put("sdp", sdpObject);
        Map<String, Object> msg = new HashMap<>();
        msg.put("type", "__offer");
        msg.put("value", value);
        send(new JSONObject(msg).toJSONString());
    }

    /**
     * The keys id, label and candidate match the ones SignalingSocket reads back when it handles
     * "_ice_candidate".
     */
    public void sendIceCandidate(String socketId, IceCandidate candidate) {
        Map<String, Object> value = new HashMap<>();
        value.put("socketId", socketId);
        value.put("id", candidate.sdpMid);
        value.put("label", candidate.sdpMLineIndex);
        value.put("candidate", candidate.sdp);
        Map<String, Object> msg = new HashMap<>();
        msg.put("type", "__ice_candidate");
        msg.put("value", value);
        send(new JSONObject(msg).toJSONString());
    }

    /**
     * SignalingSocket.onOpen calls this again with the stored room, username and deviceId after
     * each reconnect once joined, so the latest oldPeerId goes out each time.
     */
    public void join(String room, String username, String deviceId) {
        Map<String, Object> msg = new HashMap<>();
        msg.put("type", "__join");
        Map<String, Object> value = new HashMap<>();
        value.put("room", room);
        value.put("username", username);
        value.put("oldPeerID", this.oldPeerId);
        value.put("deviceID", deviceId);
        msg.put("value", value);
        send(new JSONObject(msg).toJSONString());
    }

    // Checks certificates with the platform's default trust manager.
    public static class PlatformTrustManager implements X509TrustManager {
        @Override // javax.net.ssl.X509TrustManager
        @SuppressLint({"TrustAllX509TrustManager"})
        public void checkClientTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
            platformTrustManager().checkClientTrusted(x509CertificateArr, str);
        }

        @Override // javax.net.ssl.X509TrustManager
        @SuppressLint({"TrustAllX509TrustManager"})
        public void checkServerTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
            platformTrustManager().checkServerTrusted(x509CertificateArr, str);
        }

        @Override // javax.net.ssl.X509TrustManager
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // Reports no issuers when the platform manager can't be obtained, since this
                // method declares no checked exception.
                return new X509Certificate[0];
            }
        }

        /**
         * Builds a fresh TrustManagerFactory on every call; initializing it with a null KeyStore
         * selects the platform's default trust store, and the first X509TrustManager it yields is
         * used.
         */
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Lookup or init failures surface as CertificateException, so both check methods
                // keep their declared exception type.
                throw new CertificateException(e);
            }
            throw new CertificateException("No X509TrustManager available");
        }
    }
}
