/*
 * Receives callbacks from the video SDK and acts only on connection state: the online and offline
 * events in onEvent update BaseApp.videoOnline, and the online one also logs the sick bed in.
 * Every other callback is either empty or returns a fixed value (false or null) without touching
 * any state.
 */
package com.alvatro.ctk.activity;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.Map;

import net.zennora.videosdk.CallEndReason;
import net.zennora.videosdk.CallInfo;
import net.zennora.videosdk.User;
import net.zennora.videosdk.VideoEvent;
import net.zennora.videosdk.VideoSDKListener;

public class VideoEventHandler implements VideoSDKListener {

    @Override
    public void onEvent(VideoEvent evt, Map<String, Object> data) {
        switch (evt) {
            case online:
                // Coming online logs the sick bed in and sets BaseApp.videoOnline. The offline
                // case clears the flag, so it follows the connection state.
                BaseApp.loginSickBed();
                BaseApp.videoOnline = true;
                break;
            case offline:
                // disconnect
                BaseApp.videoOnline = false;
                break;
            // Any other event type is ignored, and the data map is never read, so videoOnline
            // changes only on the two events above.
            default:
                break;
        }
    }

    @Override
    public void callEnded(CallEndReason callEndReason) {

    }

    @Override
    public void connected(String peer) {

    }

    @Override
    public void connectionError() {

    }

    @Override
    public void error(String errorCode, String message) {

    }

    @Override
    public void onMessage(Map<String, Object> map) {

    }

    @Override
    public void requireRelogin(String errorCode, String errorMessage) {

    }

    /**
     * Returns false for every incoming call without reading user or callInfo; how the SDK treats
     * that answer is decided outside this class.
     */
    @Override
    public boolean incomingCall(User user, CallInfo callInfo) {
        return false;
    }

    @Override
    public void stopIncomingRing() {

    }

    @Override
    public void userStateChange(String username, boolean online) {

    }

    @Override
    public Class getHomeClass() {
        return null;
    }

    @Override
    public void forceLogouted() {

    }

    @Override
    public boolean dispatchKeyEvent(Activity activity, KeyEvent keyEvent) {
        return false;
    }
}
