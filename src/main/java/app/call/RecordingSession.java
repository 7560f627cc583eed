package app.call;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.MediaStream;

/**
 * One stream sent to the recording server: its id, the local stream, and the peer client that
 * carries it once started.
 */
public class RecordingSession {
    public Logger log = LoggerFactory.getLogger(RecordingSession.class);
    public final String streamId;
    public final MediaStream stream;
    public boolean recording = false;
    public SignalingClient signaling;
    public PeerClient peerClient;

    public RecordingSession(String streamId, MediaStream stream) {
        this.streamId = streamId;
        this.stream = stream;
    }
}
