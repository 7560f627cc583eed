/*
 * Outgoing-call waiting screen: onCreate loads the layout, starts a timer that cancels after
 * CallConfig's ringTimeout seconds, wires the cancel button and title, and registers a
 * CallListener with VideoSDK. Each ending path (a listener callback, the button, the timeout,
 * onStop) first calls process(), so only the first one acts. Every ending path runs closeActivity;
 * the cancel paths also report through videoSDK.cancelCall, and an accepted call goes on through
 * videoSDK.callAccepted.
 */
package net.zennora.videosdk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.localstream.CallCancelReason;
import app.localstream.CallConfig;
import app.videocall.CallListener;

import java.util.Timer;
import java.util.TimerTask;

import net.zennora.videosdk.impl.FullScreenActivity;

/**
 * main app与远端建立通话或有效等待之前的界面
 * 作为主叫，显示等待对方接听，直到超时或人为取消或主叫被接听
 */
public class CallRingActivity extends FullScreenActivity {

    public VideoSDK videoSDK;
    public Timer timer;
    public boolean processed = false;

    /**
     * 已经处理或正在处理（即使已经停，仍然可能回调过来）
     */
    public synchronized boolean process() {
        if(processed) return true;
        processed = true;
        return false;
    }

    /**
     * 向上取消（向服务器取消）
     */
    public void cancel(){
        cancel(CallCancelReason.cancel);
    }

    public void cancel(CallCancelReason reason){
        if(process()){
            return;
        }
        // Closes first, so the timer is stopped and the listener detached before cancelCall runs.
        closeActivity();
        //通知服务器
        videoSDK.cancelCall(reason);
    }

    /**
     * 清除启动的计时器
     */
    public void clearTimer() {
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }
    /**
     * May be reached from the Timer thread or SDK callbacks, so finish is posted with
     * runOnUiThread; the timer is cancelled first so no timeout is pending after close.
     */
    public void closeActivity(){
        clearTimer();
        videoSDK.setCallingListener(null);
        //关闭当前页面
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * 初始化业务操作
     */
    public void init() {
        //服务器处理我们的反馈
        videoSDK.setCallingListener(new CallListener() {
            @Override
            public void connectionError() {
                //弹出提示
                showMessage("网络断开，请检查您的网络！");
            }

            @Override
            public void onCallReady() {
                if(process()) return;
                //弹出“护士已接听！”
                showMessage("护士已接听！");
                closeActivity();
            }

            @Override
            public void onPeerBusy() {
                if(process()) return;
                //弹出“对方忙！”
                showMessage("对方忙！");
                closeActivity();
            }

            @Override
            public void onCallRejected(String reason) {
                if(process()) return;
                if(reason != null){
                    showMessage(reason);
                }
                closeActivity();
            }

            @Override
            public void onCallHungUp() {
                if(process()) return;
                closeActivity();
            }

            @Override
            public void onCallAccepted(String channelId) {
                if(process()) return;
                videoSDK.callAccepted(CallRingActivity.this,
                        channelId);
                closeActivity();
            }
        });

        // Runs after the listener is registered, so any callback it leads to reaches this screen.
        videoSDK.doCallRingPendingAction();
    }

    /**
     * 压入后台时取消通话
     */
    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground cancels the call; when another path already ended it, including
        // the finish from closeActivity, process() turns this into a no-op.
        cancel();
    }

    /**
     * 超时
     */
    public class CallTimeoutTask extends TimerTask {
        private final CallRingActivity activity;

        private CallTimeoutTask(CallRingActivity activity) {
            this.activity = activity;
        }
        @Override
        public void run() {
            // TimerTask.run executes on the Timer's own thread, so the check and cancel are posted
            // to the UI thread.
            activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    cancelOnTimeout();
                }
            });
        }
        public void cancelOnTimeout() {
            // The early check skips work when another path already ended the call; cancel's own
            // process() call still decides any race.
            if(activity.processed) return;
            activity.cancel(CallCancelReason.callTimeout);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_ring);
        videoSDK = VideoSDK.get();
        //处理call ring超时事件
        timer = new Timer();
        int ringTimeout = CallConfig.getInstance().ringTimeout;
        // ringTimeout is in seconds and schedule takes milliseconds, so 30 becomes 30000.
        timer.schedule(new CallTimeoutTask(this), ringTimeout*1000);

        TextView btnCancel = (TextView)findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        //设置标题
        TextView tvTitle = (TextView)findViewById(R.id.call_ring_title);
        // getExtras() must not be null, so the launching intent needs extras; a missing title
        // keeps the layout's text.
        String title = getIntent().getExtras().getString(VideoSDK.KEY_TITLE);
        if(title != null){
            tvTitle.setText(title);
        }

        init();
    }
}
