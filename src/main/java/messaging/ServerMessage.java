package messaging;

import java.util.Map;

/**
 * One message from the recording server: its msgid, the decoded map and the reply code.
 */
public class ServerMessage {
    public final String msgId;
    public final Map data;
    public String code;

    public ServerMessage(String msgId, Map data) {
        this.msgId = msgId;
        this.data = data;
    }
}
