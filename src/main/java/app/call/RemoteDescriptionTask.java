package app.call;

import org.webrtc.SessionDescription;

/**
 * Applies a remote SDP on the client's peer connection, passing the client along with it. Both
 * modes do the same, and it runs on whichever executor receives it.
 */
public final class RemoteDescriptionTask implements Runnable {
    public final int mode;
    public final PeerClient recorder;
    public final SessionDescription sdp;

    public RemoteDescriptionTask(PeerClient recorder, SessionDescription sdp, int mode) {
        this.mode = mode;
        this.recorder = recorder;
        this.sdp = sdp;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                PeerClient peerClient = this.recorder;
                SessionDescription sdp = this.sdp;
                peerClient.peerConnection.nativeSetRemoteDescription(peerClient, sdp);
                return;
            }
            default: {
                PeerClient peerClient = this.recorder;
                SessionDescription sdp = this.sdp;
                peerClient.peerConnection.nativeSetRemoteDescription(peerClient, sdp);
            }
        }
    }
}
