/*
 * Drives a two-step join for a Recorder. Mode 0 handles success of the first step: it marks the
 * recorder joined, installs a mode-1 callback as the signaling client's join callback and sends a
 * join request for the recorder's group and username. Mode 1 handles the join reply by logging and
 * starting pending recording tasks. Errors in either mode are only logged.
 */
package app.call;

import java.util.HashMap;

import net.zennora.videosdk.Callable;

public class RecorderCallback implements Callable {
    public final int mode;
    public final Recorder recorder;

    public RecorderCallback(Recorder recorder, int mode) {
        this.mode = mode;
        if (mode != 1) {
            this.recorder = recorder;
            return;
        }
        this.recorder = recorder;
    }

    @Override
    public void success(Object... values) {
        switch (mode) {
            case 0: {
                Recorder recorder = this.recorder;
                recorder.log.info("PRecorder.join");
                recorder.joined = true;
                SignalingClient signaling = recorder.signaling;
                String group = recorder.group;
                String username = recorder.username;
                // This one object is both stored as joinCallback, which SignalSocket calls on a
                // matching joined frame, and registered for the request's reply. Its success can
                // therefore run from either path.
                RecorderCallback joinCallback = new RecorderCallback(recorder, 1);
                signaling.joinCallback = joinCallback;
                signaling.username = username;
                HashMap<String, Object> data = new HashMap<>();
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("kind", "join");
                extra.put("group", group);
                extra.put("username", username);
                signaling.sendRequest("join", data, extra, joinCallback);
                return;
            }
            default:
                recorder.log.info("PRecorder.successful join to " + recorder.group);
                recorder.joined = true;
                recorder.startPendingTasks();
        }
    }

    @Override
    public void error(String code, String error) {
        switch (mode) {
            case 0:
                recorder.log.error("Error:" + code, error);
                break;
            default:
                recorder.log.error("PRecorder.join.Error: " + code + ", " + error);
        }
    }
}
