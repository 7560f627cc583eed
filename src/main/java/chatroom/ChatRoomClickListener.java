/*
 * Routes a view click to one of two static ChatRoomActivity handlers, so one listener class can
 * serve several views.
 */
package chatroom;

import android.view.View;

import net.zennora.videosdk.ChatRoomActivity;

public final class ChatRoomClickListener implements View.OnClickListener {
    public final int index;
    public final ChatRoomActivity activity;

    public ChatRoomClickListener(final ChatRoomActivity activity, final int index) {

        this.index = index;
        this.activity = activity;
    }

    public final void onClick(final View view) {
        switch(this.index) {
            case 0:
                ChatRoomActivity.onControlClick(activity, view);
                return;
            // Any index other than 0 is handled as an overlay click.
            default:
                ChatRoomActivity.onOverlayClick(activity, view);
        }

    }
}
