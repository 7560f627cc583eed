/*
 * Lists app events passed over EventBus, each with a numeric id and a text label.
 */
package com.alvatro.health.service;

public enum AppEvent {
    WifiConnect(1, "wifi已连接"),
    WifiDisConnect(2, "wifi已断开"),
    VersionUpdate(3,"升级"),


    UpdateInfo(0x42, "更新信息"),

    DownLoad(0x58, "下载完成"),
    UpdateFail(0x59, "更新失败"),
    NewVersion(0x5a, "有新版本"),
    DEFAULT_USER(77,"默认用户");
    AppEvent(int id, String str) {
    }
}
