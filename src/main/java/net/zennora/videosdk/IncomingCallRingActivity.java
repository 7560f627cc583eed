/*
 * Incoming-call ring screen: shows title and subtitle from the intent with sizes and button
 * colours from SDKConfiger, and lets the user answer or reject. It registers a CallListener and
 * schedules an IncomingCallTimeoutTask after ringTimeout seconds. Answer, reject, timeout, onStop
 * and listener callbacks all pass through process(), so only the first ends the ring; answering
 * calls videoSDK.acceptCall and rejecting calls videoSDK.rejectCall(null). Each ending path
 * finishes the screen through closeActivity.
 */
package net.zennora.videosdk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.localstream.CallConfig;
import app.util.CommonUtils;
import app.videocall.CallListener;

import java.util.Timer;

import net.zennora.videosdk.impl.FullScreenActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 仅作为呼入的控制通知/响铃，不处理通话
 */
public class IncomingCallRingActivity extends FullScreenActivity {

    public VideoSDK videoSDK;
    /**
     * 已经处理或正在处理（即使已经停，仍然可能回调过来）
     */
    public boolean processed = false;

    public Timer timer;
    static Logger logger = LoggerFactory.getLogger(IncomingCallRingActivity.class);

    /**
     * 已经处理或正在处理（即使已经停，仍然可能回调过来）
     */
    public synchronized boolean process() {
        if(processed) return true;
        processed = true;
        return false;
    }


    /**
     * 向上拒接
     */
    public void reject(){
        // Shared by the button, the timeout task and onStop; process() lets only the first ending
        // report a rejection.
        if(process()) return;
        videoSDK.rejectCall(null);
        closeActivity();
    }

    /**
     * The timer is cancelled but the field is kept; cancelling an already cancelled Timer has no
     * further effect.
     */
    public void closeActivity(){
        if(timer != null) {
            timer.cancel();
        }
        videoSDK.setCallingListener(null);
        //关闭当前页面
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    public void init(){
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
                if(reason != null) {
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
                // Acceptance from the peer side only closes the ring screen here; no SDK call is
                // made.
                if(process()) return;
                closeActivity();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_call_ring3);
        videoSDK = VideoSDK.get();
        Bundle extras = getIntent().getExtras();
        String title = extras.getString(VideoSDK.KEY_TITLE);
        if(title != null){
            TextView titleView = (TextView)findViewById(R.id.incomingCallTitle);
            titleView.setText(title);
            // -1 keeps the layout's font size; any other value is passed to setTextSize, which
            // reads it as sp.
            if(SDKConfiger.getIncomingRingTitleFontSize() != -1){
                titleView.setTextSize(SDKConfiger.getIncomingRingTitleFontSize());
            }
        }

        String subtitle = extras.getString(VideoSDK.KEY_SUBTITLE);
        // The subtitle is set only when neither null nor empty, while the title check above tests
        // only for null.
        if(!CommonUtils.isNullOrEmpty(subtitle)){
            TextView subtitleView = (TextView)findViewById(R.id.incomingCallSubtitle);
            subtitleView.setText(subtitle);
            if(SDKConfiger.getIncomingRingSubTitleFontSize() != -1){
                subtitleView.setTextSize(SDKConfiger.getIncomingRingSubTitleFontSize());
            }
        }
        TextView btnReject = (TextView)findViewById(R.id.btn_reject);
        btnReject.setBackgroundColor(SDKConfiger.getIncomingRingBtnRejectBgColor());
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.info("reject by button!");
                reject();
            }
        });

        TextView btnAnswer = (TextView)findViewById(R.id.btn_answer);
        btnAnswer.setBackgroundColor(SDKConfiger.getIncomingRingBtnAnswerBgColor());
        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answering takes the same process() guard, so a later onStop or timeout cannot
                // reject an answered call.
                if(process()) return;
                videoSDK.acceptCall(IncomingCallRingActivity.this, null);
                closeActivity();
            }
        });

        timer = new Timer();
        int ringTimeout = CallConfig.getInstance().ringTimeout;
        // Seconds are converted to milliseconds for schedule; the task also keeps the seconds for
        // its log line.
        timer.schedule(new IncomingCallTimeoutTask(this, ringTimeout), ringTimeout*1000);

        init();
    }

    @Override
    public void onStop() {
        super.onStop();

        logger.info("IncomingCallRingActivity onStop!");
        // Backgrounding the ring rejects the call unless it already ended; after answering, the
        // finish from closeActivity leads here too and process() makes it a no-op.
        reject();
    }

}
