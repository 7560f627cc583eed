package net.zennora.videosdk;

/**
 * Imperative forms (cancel, hangup, accept, reject) and past forms (canceled, hanguped, rejected)
 * are separate constants.
 */
public enum VideoEvent {
    /**
     * 外呼
     */
    calling,

    /**
     * 取消呼叫
     */
    cancel,

    /**
     * 对方接听
     */
    accepted,

    incomingCall, //有电话呼入
    canceled, //呼叫已取消
    ringTimeout, //呼叫振铃超时
    hangup, //通话结束
    hanguped,

    accept, reject, rejected,


    callTimeout, //呼叫超时
    peerOffline, //对方离线
    peerBusy, //对方忙

    //其它业务事件
    enterVideo, //进入通话页
    online,
    offline
}
