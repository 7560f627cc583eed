/*
 * Holder for one call's caller id, caller description, channel and an untyped map of extra data,
 * all set by the constructor.
 */
package net.zennora.videosdk;

import java.util.Map;

public class CallInfo {
    public String caller;//主叫的id
    public String callerInfo;
    public String channel;//当前通话所使用的频道
    public Map info;

    public CallInfo(String caller, String callerInfo, String channel, Map info) {
        this.caller = caller;
        this.callerInfo = callerInfo;
        this.channel = channel;
        this.info = info;
    }


}
