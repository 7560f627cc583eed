/*
 * Relays text from the select widget to the main activity's handler as message 3, so the text is
 * handled on the handler's thread. The type argument is not forwarded.
 */
package app.health.callback;

import android.os.Message;

import com.alvatro.health.activity.MainActivity;
import com.alvatro.health.widget.SelectWidget;

public class MessageSender implements SelectWidget.SendListener {

    public final MainActivity activity;

    public MessageSender(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void notifyMessage(int type, String text) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = text;
        activity.handler.sendMessage(msg);
    }
}
