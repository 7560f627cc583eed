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
    public final String roomId;

    public RoomActionTask(RoomManager manager, String roomId, int action) {
        this.action = action;
        this.manager = manager;
        this.roomId = roomId;
    }



    @Override
    public final void run() {
        switch (action) {
            case 0: { // create a peer session and attach the media stream

                try {

                    RoomManager.PeerSession peerSession = manager.new PeerSession(roomId);
                    MediaStream mediaStream = manager.getMediaStream();
                    // The stream is attached before the room is registered. If creating or
                    // attaching throws, the room is never recorded and the listener is not told.
                    manager.addStream(peerSession.peerConnection, mediaStream);
                    manager.roomIds.add(roomId);
                    manager.peerSessions.put(roomId, peerSession);


                    if (manager.listener != null) {
                        manager.listener.onRemoteJoinToRoom(roomId, roomId);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            break;

            default: { // close and remove the peer session
                // Removal and the close notification happen even when no session exists or close
                // throws.
                RoomManager.PeerSession peerSession = manager.peerSessions.get(roomId);

                if (peerSession != null) {
                    try {
                        peerSession.close();
                    } catch (Throwable t) {
                        RoomManager.logger.error(t.getMessage(), t);
                    }
                }

                manager.peerSessions.remove(roomId);
                manager.roomIds.remove(roomId);

                if (manager.listener != null) {
                    manager.listener.onCloseWithId(roomId);
                }
            }

            break;

        }
    }
}
