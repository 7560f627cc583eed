package app.localstream;

import org.webrtc.MediaStream;

/**
 * Runs one room change: action 0 opens a session, and any other value closes one.
 */
public final class RoomActionTask implements Runnable {
    public final RoomManager manager;

    // 몇번 task인지 구분용
    public final int action;

    // 어떤 peerSession인지 구분용
    public final String peerId;

    public RoomActionTask(RoomManager manager, String peerId, int action) {
        this.action = action;
        this.manager = manager;
        this.peerId = peerId;
    }



    @Override
    public final void run() {
        switch (action) {
            case 0: { // create a peer session and attach the media stream

                try {

                    RoomManager.PeerSession peerSession = manager.new PeerSession(peerId);
                    MediaStream mediaStream = manager.getMediaStream();
                    // The stream is attached before the peer is registered. If creating or
                    // attaching throws, the peer is never recorded and the listener is not told.
                    manager.addStream(peerSession.peerConnection, mediaStream);
                    manager.newPeerIds.add(peerId);
                    manager.peerSessions.put(peerId, peerSession);


                    if (manager.listener != null) {
                        manager.listener.onRemoteJoinToRoom(peerId, peerId);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            break;

            default: { // close and remove the peer session
                // Removal and the close notification happen even when no session exists or close
                // throws.
                RoomManager.PeerSession peerSession = manager.peerSessions.get(peerId);

                if (peerSession != null) {
                    try {
                        peerSession.close();
                    } catch (Throwable t) {
                        RoomManager.logger.error(t.getMessage(), t);
                    }
                }

                manager.peerSessions.remove(peerId);
                manager.newPeerIds.remove(peerId);

                if (manager.listener != null) {
                    manager.listener.onCloseWithId(peerId);
                }
            }

            break;

        }
    }
}
