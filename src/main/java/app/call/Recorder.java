/*
 * Starts recording sessions once the recorder has joined its group and is marked ready.
 * startPendingTasks walks every RecordingSession in tasks. For each one not yet recording, it
 * wires a new PeerClient to the shared context, signaling client and app executor, queues the
 * connection work on that executor, and sends a record group action through the signaling client.
 * The joined and ready flags gate the whole pass, so sessions added earlier stay pending until a
 * later call finds both set.
 */
package app.call;

import android.content.Context;

import app.state.AppState;
import core.Startable;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.MediaStream;

import chatroom.ChatRoomDispatchTask;

public class Recorder implements Startable {
    public Logger log = LoggerFactory.getLogger(Recorder.class);
    public String serverUrl = "wss://signal.example:2543/ws";
    public String group;
    public String username;
    /**
     * RecorderCallback sets this in both of its modes; startPendingTasks does nothing while it is
     * false.
     */
    public boolean joined = false;
    public boolean ready = false;

    public Context context;
    /**
     * Sessions keyed by string; a session's recording flag marks it as started, so repeated passes
     * skip it.
     */
    public Map<String, RecordingSession> tasks = new HashMap();

    public SignalingClient signaling;


    /**
     * Synchronized so two overlapping calls through this method cannot both see the same session
     * with recording false and start it twice.
     */
    public synchronized void startPendingTasks() {
        if (!this.joined) {
            this.log.error("havn't join the channel!");
        } else if (this.ready) {
            log.info("checkPendingTask:" + tasks.size());
            for (RecordingSession s : this.tasks.values()) {
                log.info("task: " + s.streamId + ", started: " + s.recording);
                if (!s.recording) {
                    Context ctx = this.context;
                    SignalingClient ss = this.signaling;
                    s.log.info("RecordTask start: " + s.streamId);
                    // Marked before the connection work is queued, so a later pass skips this
                    // session even while that work is still pending.
                    s.recording = true;
                    s.signaling = ss;
                    PeerClient peer = new PeerClient(s.streamId);
                    s.peerClient = peer;
                    peer.context = ctx;
                    peer.signaler = ss;
                    peer.executor = AppState.instance.executor;
                    MediaStream stream = s.stream;
                    PeerClient.log.info("RTCConn.connect");
                    // Peer connection setup runs on the executor rather than this thread, so the
                    // loop moves on without waiting for it.
                    peer.executor.execute(new ChatRoomDispatchTask(peer, stream));

                    // ask the server to record this group
                    ss.log.debug("PClient.sendRecord");
                    HashMap<String, Object> data = new HashMap<>();
                    String sessionId = ss.sessionId;
                    // A null session id is sent as an empty string, so the id field is always
                    // present.
                    if (sessionId == null) {
                        sessionId = "";
                    }
                    data.put("id", sessionId);
                    data.put("kind", "record");
                    // Passing true merges data into the top level, so id and kind sit beside type
                    // rather than under a data key.
                    ss.send(ss.buildMessage("groupaction", data, true));
                }
            }
        }
    }
}
