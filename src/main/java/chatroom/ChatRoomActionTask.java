/*
 * Defers one of three static ChatRoomActivity actions, picked by the kind fixed at construction,
 * so it can be posted to a handler or another thread.
 */
package chatroom;

import net.zennora.videosdk.ChatRoomActivity;

public final class ChatRoomActionTask implements Runnable {

    public final int kind;
    public final ChatRoomActivity activity;

    public ChatRoomActionTask(final ChatRoomActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;

    }
    public final void run() {
        switch(this.kind) {
            case 0:
                ChatRoomActivity.updateViews(this.activity);
                return;
            case 1:
                ChatRoomActivity.resetViews(this.activity);
                return;
            // Every kind other than 0 and 1 leaves the room.
            default:
                ChatRoomActivity.leaveRoom(this.activity);
        }
    }
    
}
