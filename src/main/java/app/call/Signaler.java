package app.call;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Signaling towards the recording server; SignalingClient implements it. A Listener per peer id
 * takes the remote descriptions and candidates.
 */
public interface Signaler {
    interface Listener {
        void onRemoteOffer(SessionDescription sdp);

        void onRemoteAnswer(SessionDescription sdp);

        void onRemoteCandidate(IceCandidate candidate);
    }
}
