/*
 * Holds process-wide call state in one shared instance whose fields are public and written
 * directly by callers. Each lifecycle method logs, resets recordState to none and then calls
 * notifyListener, so the single listener sees the updated state. Only onExitRoom also clears
 * channelId.
 */
package app.state;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.PeerConnectionFactory;

/**
 * Process-wide call state: the logged-in user, the channel in use, the shared peer connection
 * factory and the recording state.
 */
public class AppState {
    public static Logger logger = LoggerFactory.getLogger(AppState.class);
    public static final AppState instance = new AppState();

    public enum RecordState {
        none, pending, recording
    }

    public String username;
    public String channelId;
    public PeerConnectionFactory peerConnectionFactory;
    public RecordState recordState = RecordState.none;
    public AppStateListener listener;
    /**
     * Runs submitted tasks one at a time, in the order they were submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Only one listener is held; without one, changes are not reported.
     */
    public void notifyListener() {
        if (listener != null) {
            listener.onStateChanged(this);
        }
    }

    public void stopRecord() {
        logger.info("stopRecord, was " + recordState);
        recordState = RecordState.none;
        notifyListener();
    }

    public void onEnterChannel() {
        // The channel is only logged here, so the caller must set channelId before calling this.
        logger.info("onEnterChannel " + channelId);
        recordState = RecordState.none;
        notifyListener();
    }

    public void onExitRoom() {
        logger.info("onExitRoom " + channelId);
        // Cleared before notifying, so the listener sees no channel.
        channelId = null;
        recordState = RecordState.none;
        notifyListener();
    }

    public void onResetCall() {
        logger.info("onResetCall");
        recordState = RecordState.none;
        notifyListener();
    }
}
