/*
 * Holds what a session needs to enter a channel: the licence result, server URL, cached device id,
 * the RtcManager singleton and a reference to the call manager. exitRoom undoes a session. It
 * cancels the licence timeout, disables CallConfig, notifies AppState, detaches the current
 * RoomManager and runs its teardown on that room's executor, then drops the signaling reference.
 */
package app.videocall;

import app.callbacks.TaskRunnable;
import app.localstream.CallConfig;
import app.localstream.RoomManager;
import app.localstream.RtcManager;
import app.report.Reporter;
import app.state.AppState;

import java.util.Timer;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoClient {

    public static Logger logger = LoggerFactory.getLogger(VideoClient.class);

    /**
     * null until the licence check answers or TimeoutTask marks it FALSE; enterChannel blocks only
     * on FALSE.
     */
    public Boolean licenseValid = null;
    public String licenseMessage = "";

    public String serverUrl;
    public String deviceId;
    public Reporter reporter = null;
    public RtcManager rtcEngine;
    public CallManagerRef manager;
    /**
     * Cancelled and cleared in exitRoom, so a pending licence timeout does not fire after the room
     * is left.
     */
    public Timer timeoutTimer;

    public VideoClient() {
        Executors.newSingleThreadScheduledExecutor();
        // initialize rtc
        rtcEngine = RtcManager.getInstance();

    }

    public void exitRoom(boolean sendClose) {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        CallConfig.getInstance().enabled = false;

        AppState.instance.onExitRoom();
        // exit room
        RtcManager rtcManager = RtcManager.getInstance();
        RtcManager.logger.info("exitRoom");
        RoomManager room = rtcManager.peerHelper;
        // peerHelper is cleared and the room's listener removed before the teardown task is
        // queued, so nothing reaches the room through the manager from then on.
        if (room != null) {
            rtcManager.peerHelper = null;
            RoomManager.logger.info("exitRoom");
            if (room.listener != null) {
                room.listener = null;
            }
            // The teardown runs later on the room's own executor, not on the calling thread.
            room.executor.execute(new TaskRunnable(room));
        }
        // Only the reference is dropped; the next enterChannel then finds no old signaling client
        // to close.
        rtcManager.signaling = null;

    }

}
