/*
 * Runnable that applies a stored remote session description to a PeerClient's peer connection,
 * with the PeerClient itself as the observer. Both mode values make the same call.
 */
package app.call;

import org.webrtc.SessionDescription;

public final class RemoteDescriptionTask implements Runnable {
    public final int mode;
    public final PeerClient peerClient;
    public final SessionDescription sdp;

    public RemoteDescriptionTask(PeerClient peerClient, SessionDescription sdp, int mode) {
        this.mode = mode;
        this.peerClient = peerClient;
        this.sdp = sdp;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                peerClient.peerConnection.setRemoteDescription(peerClient, sdp);
                return;
            }
            default: {
                peerClient.peerConnection.setRemoteDescription(peerClient, sdp);
            }
        }
    }
}
