/*
 * Drives one WebRTC peer connection identified by clientId, and acts as its own SDP observer,
 * connection observer and signaling listener. Descriptions it creates locally are set straight
 * away. Once one is set, a Caller that has no remote description yet sends it through the
 * signaler. Remote offers, answers and candidates are queued on executor. A remote offer also
 * switches the role to Receiver. executor and signaler are assigned from outside and must be set
 * before any signaling happens.
 */
package app.call;

import android.content.Context;

import app.callbacks.TaskRunnable;
import app.localstream.CallConfig;
import app.state.AppState;

import chatroom.ChatRoomDispatchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import net.zennora.base.core.bean.MyIceServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * One peer connection to the recording server for one stream id (clientId). It sends its offer
 * and candidates through the Signaler and takes the server's answer and candidates back.
 */
public class PeerClient implements SdpObserver, PeerConnection.Observer, Signaler.Listener {
    public static Logger log = LoggerFactory.getLogger(PeerClient.class);

    /**
     * The same id goes into every offer and candidate this client sends, so the server can match
     * them to one stream.
     */
    public final String clientId;
    public Context context;
    public Signaler signaler;
    public ExecutorService executor;
    public PeerConnection peerConnection;
    /**
     * The role starts as Caller. onRemoteOffer switches it to Receiver, and after that
     * onSetSuccess sends no offers.
     */
    public CallRole role = CallRole.Caller;

    public PeerClient(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Each MyIceServer from CallConfig becomes an IceServer with its username and password, and
     * this object observes the new connection. The connection is returned, not stored, so the
     * caller must put it in peerConnection, which every other callback uses.
     */
    public PeerConnection createPeerConnection(Context context) {
        List<PeerConnection.IceServer> servers = new ArrayList<>();
        for (MyIceServer ice : CallConfig.getInstance().iceServers) {
            servers.add(PeerConnection.IceServer.builder(ice.url).setUsername(ice.username).setPassword(ice.password).createIceServer());
        }
        return AppState.instance.peerConnectionFactory.createPeerConnection(servers, this);
    }

    /**
     * These constraints ask for an ICE restart and for neither audio nor video to be received, so
     * the offer only sends.
     */
    public MediaConstraints createIceRestartConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        return constraints;
    }

    public void stop() {
        // Teardown is handed to executor as a TaskRunnable instead of running on the calling
        // thread.
        executor.execute(new TaskRunnable(this));
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        // The created offer is applied locally at once. The onSetSuccess that follows decides
        // whether to send it.
        peerConnection.setLocalDescription(this, sdp);
    }

    @Override
    public void onSetSuccess() {
        SessionDescription local = peerConnection.getLocalDescription();
        // onSetSuccess fires both after the local offer is set and after the remote answer is set.
        // The check sends only in the first case, when local is set and remote is still null. Once
        // the answer is set, remote is not null and nothing is sent again. signaler must be a
        // SignalingClient for the cast to work.
        if (role == CallRole.Caller && local != null && peerConnection.getRemoteDescription() == null) {
            ((SignalingClient) signaler).sendSdp(clientId, true, local.description);
        }
    }

    @Override
    public void onCreateFailure(String error) {
        log.error("createSdp: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        log.error("setSdp: " + error);
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        // The candidate is wrapped as {id, candidate: {sdpMid, sdpMLineIndex, candidate}} and sent
        // as an "ice" message.
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> value = new HashMap<>();
        value.put("sdpMid", candidate.sdpMid);
        value.put("sdpMLineIndex", candidate.sdpMLineIndex);
        value.put("candidate", candidate.sdp);
        data.put("id", clientId);
        data.put("candidate", value);
        SignalingClient signaling = (SignalingClient) signaler;
        signaling.send(signaling.buildMessage("ice", data, true));
    }

    @Override
    public void onRemoteOffer(SessionDescription sdp) {
        // The role is set before the offer is queued, so the onSetSuccess that follows from
        // applying this offer does not send an offer back.
        role = CallRole.Receiver;
        // Offers and answers both go to RemoteDescriptionTask on executor. The last argument tells
        // them apart: 1 here, 0 for an answer.
        executor.execute(new RemoteDescriptionTask(this, sdp, 1));
    }

    @Override
    public void onRemoteAnswer(SessionDescription sdp) {
        executor.execute(new RemoteDescriptionTask(this, sdp, 0));
    }

    @Override
    public void onRemoteCandidate(IceCandidate candidate) {
        // Remote candidates are handed, together with this client, to a ChatRoomDispatchTask on
        // executor.
        executor.execute(new ChatRoomDispatchTask(this, candidate));
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState newState) {
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        log.info("record ice: " + newState);
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
    }

    @Override
    public void onAddStream(MediaStream stream) {
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
    }

    @Override
    public void onRenegotiationNeeded() {
    }
}
