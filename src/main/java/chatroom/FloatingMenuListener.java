package chatroom;

import net.zennora.comps.floatingmenu.FloatingMenu;
import net.zennora.videosdk.ChatRoomActivity;

public final class FloatingMenuListener implements net.zennora.comps.floatingmenu.FloatingMenu.OnItemSelectedListener{
    public final ChatRoomActivity activity;

    /**
     * The int argument is not used; only the activity is kept, to forward menu selections to it.
     */
    public FloatingMenuListener(ChatRoomActivity activity,int nothing) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemSelected(final FloatingMenu menu) {
        ChatRoomActivity.onFloatingMenuSelected(this.activity, menu);
    }
}
