package com.alvatro.ctk.service;

/**
 * Events posted on EventBus between the services, the home screen and its fragments. setData puts
 * a value on the event (e.g. CheckAuthor carries the licence status "true"/"false").
 */
public enum MessageEvent {
    WifiConnect("wifi已连接"),
    WifiDisConnect("wifi已断开"),
    VersionUpdate("升级"),
    Fresh("刷新"),
    FreshTime("刷新时间"),
    CheckWifi("检测wifi"),
    CheckAuthor("检测授权"),
    NOTICE_DATA("公告数据"),
    WARNING_SOS("紧急呼叫"),
    CALL_CANCEL("取消呼叫");

    public final String name;
    public Object data;

    MessageEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
