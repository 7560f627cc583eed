package net.zennora.videosdk;

import app.callbacks.TaskRunnable;

import java.util.TimerTask;

/**
 * Once a second: the call clock of the in-call screen (runs on the UI thread).
 */
public class ChatRoomTask extends TimerTask {
    public final ChatRoomActivity activity;

    public ChatRoomTask(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new TaskRunnable(this));
    }

    public static void execute(ChatRoomTask task) {
        ChatRoomActivity activity = task.activity;
        if (activity.left) return;
        if (activity.remoteTrack != null) {
            activity.seconds++;
        }
        ChatRoomActivity.updateViews(activity);
    }
}
