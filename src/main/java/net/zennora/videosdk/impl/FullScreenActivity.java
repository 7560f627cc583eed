package net.zennora.videosdk.impl;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import net.zennora.videosdk.BaseActivity;
import net.zennora.videosdk.VideoSDK;
import net.zennora.videosdk.VideoSDKListener;

/**
 * The SDK's call screens: no title, full screen, screen kept on, shown over the lock screen.
 * Key events go first to the SDK listener's dispatchKeyEvent.
 */
public class FullScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        VideoSDKListener listener = VideoSDK.get().getListener();
        if (listener != null && listener.dispatchKeyEvent(this, event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
