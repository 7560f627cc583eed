package app.localstream;

import org.webrtc.SessionDescription;

/**
 * Applies a remote SDP to a room's session: as an answer for action 0, and as an offer for any
 * other value.
 */
public final class SessionDescriptionTask implements Runnable {

    public final RoomManager manager;

    // 몇번 task인지 구분용
    public final int action;

    // 어떤 peerSession인지 구분용
    public final String peerId;

    public final String sdp;

    public SessionDescriptionTask(RoomManager manager, String peerId, String sdp, int action) {
        this.action = action;
        this.manager = manager;
        this.peerId = peerId;
        this.sdp = sdp;

    }


    @Override
    public final void run() {
        switch (action) {
            case 0: { // apply the remote answer

                RoomManager.PeerSession peerSession = manager.peerSessions.get(peerId);
                SessionDescription remoteDescription = new SessionDescription(SessionDescription.Type.ANSWER, sdp);

                // Unknown peer ids are ignored. The session itself is passed as the observer for
                // the result.
                if (peerSession != null) {
                    peerSession.peerConnection.setRemoteDescription(peerSession, remoteDescription);
                }
            }

            break;

            default: { // apply the remote offer as receiver

                // The role switches to Receiver even when no session exists for the peer.
                manager.role = RoomManager.PeerRole.Receiver;
                RoomManager.PeerSession peerSession = manager.peerSessions.get(peerId);
                SessionDescription remoteDescription = new SessionDescription(SessionDescription.Type.OFFER, sdp);

                if (peerSession != null) {
                    peerSession.peerConnection.setRemoteDescription(peerSession, remoteDescription);
                }
            }

            break;

        }
    }
}
