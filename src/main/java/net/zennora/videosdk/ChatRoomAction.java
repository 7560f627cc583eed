/*
 * run executes on the Timer's thread and only posts a TaskRunnable to the UI thread. execute shows
 * the timeout message through onMessage, and only if the activity has not left and still has no
 * remote track.
 */
package net.zennora.videosdk;

import app.callbacks.TaskRunnable;

import java.util.TimerTask;

/**
 * After CallConfig.videoConnTimeout: tells the user when no remote video has arrived yet.
 */
public class ChatRoomAction extends TimerTask {
    public final ChatRoomActivity activity;

    public ChatRoomAction(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new TaskRunnable(this));
    }

    public static void execute(ChatRoomAction action) {
        ChatRoomActivity activity = action.activity;
        if (!activity.left && activity.remoteTrack == null) {
            ChatRoomActivity.onMessage(activity, "视频连接超时，请检查网络");
        }
    }
}
