/*
 * Adapts floating menu selection to ChatRoomActivity by passing the held activity and the chosen
 * item to its static handler.
 */
package chatroom;

import net.zennora.comps.floatingmenu.FloatingActionItem;
import net.zennora.videosdk.ChatRoomActivity;

public final class FloatingMenuListener implements FloatingActionItem.OnItemSelectedListener{
    public final ChatRoomActivity activity;

    /**
     * The int argument is neither stored nor read.
     */
    public FloatingMenuListener(ChatRoomActivity activity,int nothing) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemSelected(final FloatingActionItem menu) {
        ChatRoomActivity.onFloatingMenuSelected(this.activity, menu);
    }
}
