/*
 * The call screen keeps its state in fields plus the static instance. Room and call callbacks do
 * little beyond logging and posting task objects to runOnUiThread, and the static helpers do the
 * view work. onCreate wires the views, one EGL context shared by both renderers, the floating
 * menu, the listeners and two timer tasks, then calls RtcManager.init. leaveRoom is the single
 * teardown path and the left flag makes it run once. updateViews redraws status, elapsed time and
 * the record button from remoteTrack, seconds and AppState.recordState.
 */
package net.zennora.videosdk;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.localstream.CallConfig;
import app.localstream.RoomListener;
import app.localstream.RoomTask;
import app.localstream.RtcManager;
import app.state.AppState;
import app.state.AppStateListener;
import app.videocall.CallStateListener;

import chatroom.ChatRoomActionTask;
import chatroom.ChatRoomClickListener;
import chatroom.ChatRoomDispatchTask;
import chatroom.FloatingMenuListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import net.zennora.comps.floatingmenu.FloatingActionItem;
import net.zennora.comps.floatingmenu.FloatingActionMenu;
import net.zennora.videosdk.impl.FullScreenActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * 通话界面: opened once the p2p socket is open; joins the room (RtcManager.init), shows the local
 * and the remote video, hangs up, starts/stops recording, and offers the same through a floating
 * menu. Room callbacks arrive on the room executor and are posted to the UI thread.
 */
public class ChatRoomActivity extends FullScreenActivity implements RoomListener, CallStateListener {
    public static Logger logger = LoggerFactory.getLogger(ChatRoomActivity.class);
    /**
     * These are the FloatingActionItem ids that onFloatingMenuSelected switches on.
     */
    public static final int MENU_HANGUP = 1, MENU_RECORD = 2, MENU_SPEAKER = 3;
    public static ChatRoomActivity instance;

    public VideoSDK videoSDK;
    public EglBase eglBase;
    public SurfaceViewRenderer localView, remoteView;
    public TextView statusView, timeView, btnHangup, btnRecord;
    public View controls;
    public FloatingActionMenu floatingMenu;
    public Timer timer;
    public VideoTrack remoteTrack;
    public MediaStream localStream;
    /**
     * Peer ids, each added at most once; resetViews clears the list.
     */
    public ArrayList<String> peers = new ArrayList<>();
    /**
     * Set only by leaveRoom. Once set, leaveRoom returns early, showRemoteTrack ignores new tracks
     * and ChatRoomAction shows no timeout message.
     */
    public boolean left = false;
    /**
     * Read by updateViews and shown as mm:ss.
     */
    public int seconds = 0;

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        // NEW_TASK lets callers start this screen from a Context that is not an Activity, such as
        // a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        // Assigned before the listeners are wired, so onRemoteStream, which reaches the screen
        // through instance, can find it.
        instance = this;
        videoSDK = VideoSDK.get();
        localView = (SurfaceViewRenderer) findViewById(R.id.local_video_view);
        remoteView = (SurfaceViewRenderer) findViewById(R.id.remote_video_view);
        statusView = (TextView) findViewById(R.id.chat_room_status);
        timeView = (TextView) findViewById(R.id.chat_room_time);
        btnHangup = (TextView) findViewById(R.id.btn_hangup);
        btnRecord = (TextView) findViewById(R.id.btn_record);
        controls = findViewById(R.id.chat_room_controls);
        btnHangup.setOnClickListener(new ChatRoomClickListener(this, 0));
        btnRecord.setOnClickListener(new ChatRoomClickListener(this, 0));
        remoteView.setOnClickListener(new ChatRoomClickListener(this, 1));

        // One EglBase serves both renderers and rtc.init, so it must exist before either
        // renderer's init.
        eglBase = EglBase.create();
        localView.init(eglBase.getEglBaseContext(), null);
        localView.setMirror(true);
        remoteView.init(eglBase.getEglBaseContext(), null);

        FloatingActionMenu.Builder builder = new FloatingActionMenu.Builder(this, 0);
        FloatingMenuListener menuListener = new FloatingMenuListener(this, 0);
        builder.items.add(new FloatingActionItem(MENU_HANGUP, android.R.drawable.ic_menu_close_clear_cancel, menuListener));
        // The record item exists only when showRecordButton is set, the same flag that hides
        // btnRecord in updateViews.
        if (CallConfig.getInstance().showRecordButton) {
            FloatingActionItem record = new FloatingActionItem(MENU_RECORD, android.R.drawable.ic_media_play, menuListener);
            record.checkable = true;
            builder.items.add(record);
        }
        FloatingActionItem speaker = new FloatingActionItem(MENU_SPEAKER, android.R.drawable.ic_lock_silent_mode_off, menuListener);
        speaker.checkable = true;
        // The speaker item starts checked from the config; on selection its checked value is
        // applied to the speakerphone.
        speaker.checked = CallConfig.getInstance().speakerphoneEnabled;
        builder.items.add(speaker);
        floatingMenu = new FloatingActionMenu(builder);

        videoSDK.setVideoListener(this);
        // A single listener field, so this replaces any earlier listener; each AppState change
        // posts task kind 0 to the UI thread.
        AppState.instance.listener = new AppStateListener() {
            @Override
            public void onStateChanged(AppState state) {
                runOnUiThread(new ChatRoomActionTask(ChatRoomActivity.this, 0));
            }
        };
        RtcManager rtc = RtcManager.getInstance();
        // Registered as the room listener before init, and only when peerHelper already exists, so
        // room events raised during init can reach this screen.
        if (rtc.peerHelper != null) {
            rtc.peerHelper.listener = this;
        }
        rtc.init(this, eglBase);

        timer = new Timer();
        // ChatRoomTask runs every second, starting one second from now.
        timer.schedule(new ChatRoomTask(this), 1000, 1000);
        // videoConnTimeout is in seconds: a value of 15 fires ChatRoomAction once after 15000 ms.
        // leaveRoom cancels it with the timer.
        timer.schedule(new ChatRoomAction(this), CallConfig.getInstance().videoConnTimeout * 1000L);
        // The first draw shows "正在连接..." and 00:00, because remoteTrack is null and seconds is 0.
        updateViews(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a screen being destroyed never clears a newer
        // one that has replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    // ---- called by the posted tasks (UI thread) ----

    public static void showRemoteTrack(ChatRoomActivity activity, String peerId, VideoTrack track) {
        // A track arriving after leaving is dropped, so no sink is attached to renderers already
        // released.
        if (activity.left) return;
        if (!activity.peers.contains(peerId)) {
            activity.peers.add(peerId);
        }
        // The newest track becomes remoteTrack, which switches the status text to "通话中".
        activity.remoteTrack = track;
        track.addSink(activity.remoteView);
        updateViews(activity);
    }

    public static void showRemoteStream(ChatRoomActivity activity, String peerId, MediaStream stream) {
        // Only the first video track is shown. A stream with no video still registers its peer and
        // redraws, but only for a new peer.
        if (!stream.videoTracks.isEmpty()) {
            showRemoteTrack(activity, peerId, stream.videoTracks.get(0));
        } else if (!activity.peers.contains(peerId)) {
            activity.peers.add(peerId);
            updateViews(activity);
        }
    }

    /**
     * Entry point for callers without the activity; it does nothing when no call screen exists.
     */
    public static void onRemoteStream(String peerId, MediaStream stream) {
        if (instance != null) {
            showRemoteStream(instance, peerId, stream);
        }
    }

    public static void onLocalStream(ChatRoomActivity activity, MediaStream stream) {
        activity.localStream = stream;
        // A stream without video tracks is still stored in localStream, but nothing is rendered.
        if (!stream.videoTracks.isEmpty()) {
            stream.videoTracks.get(0).addSink(activity.localView);
        }
    }

    public static void onMessage(ChatRoomActivity activity, String message) {
        activity.statusView.setText(message);
        activity.showToast(message);
    }

    public static void updateViews(ChatRoomActivity activity) {
        activity.statusView.setText(activity.remoteTrack != null ? "通话中" : "正在连接...");
        // For example, seconds 75 is shown as "01:15".
        activity.timeView.setText(String.format(Locale.US, "%02d:%02d", activity.seconds / 60, activity.seconds % 60));
        activity.btnRecord.setVisibility(CallConfig.getInstance().showRecordButton ? View.VISIBLE : View.GONE);
        // pending and recording get their own labels; every other state shows "录制".
        switch (AppState.instance.recordState) {
            case pending:
                activity.btnRecord.setText("正在请求录制");
                break;
            case recording:
                activity.btnRecord.setText("停止录制");
                break;
            default:
                activity.btnRecord.setText("录制");
                break;
        }
    }

    public static void resetViews(ChatRoomActivity activity) {
        // The sink is removed before the reference is dropped, so the renderer stops receiving
        // frames from that track.
        if (activity.remoteTrack != null) {
            activity.remoteTrack.removeSink(activity.remoteView);
            activity.remoteTrack = null;
        }
        activity.peers.clear();
        updateViews(activity);
    }

    public static void leaveRoom(ChatRoomActivity activity) {
        if (activity.left) return;
        activity.left = true;
        // The timer is cancelled first, so neither the tick task nor the timeout touches views
        // being released.
        if (activity.timer != null) {
            activity.timer.cancel();
        }
        resetViews(activity);
        // Renderers are released only after resetViews has detached the remote sink.
        activity.localView.release();
        activity.remoteView.release();
        activity.finish();
    }

    public static void onControlClick(ChatRoomActivity activity, View view) {
        if (view.getId() == R.id.btn_hangup) {
            hangup(activity);
        } else if (view.getId() == R.id.btn_record) {
            toggleRecord(activity);
        }
    }

    public static void onOverlayClick(ChatRoomActivity activity, View view) {
        // A tap on the remote video toggles the controls between VISIBLE and GONE.
        activity.controls.setVisibility(activity.controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public static void onFloatingMenuSelected(ChatRoomActivity activity, FloatingActionItem item) {
        switch (item.id) {
            case MENU_HANGUP:
                hangup(activity);
                break;
            case MENU_RECORD:
                toggleRecord(activity);
                break;
            case MENU_SPEAKER:
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                // A checked speaker item turns the speakerphone on, and an unchecked one turns it
                // off.
                audioManager.setSpeakerphoneOn(item.checked);
                break;
        }
    }

    public static void hangup(ChatRoomActivity activity) {
        // The SDK is told to hang up before local teardown; leaveRoom's guard makes a second
        // hangup finish nothing locally.
        activity.videoSDK.hangup();
        leaveRoom(activity);
    }

    public static void toggleRecord(ChatRoomActivity activity) {
        // Only state none starts recording; pending and recording both stop it. The immediate
        // redraw shows the state as it stands now, and later AppState changes redraw through the
        // listener.
        if (AppState.instance.recordState == AppState.RecordState.none) {
            activity.videoSDK.startRecord();
        } else {
            activity.videoSDK.stopRecord();
        }
        updateViews(activity);
    }

    // ---- RoomListener (room executor thread) ----

    @Override
    public void onEnterRoom(ArrayList<String> userIds, String meetingId) {
        logger.info("onEnterRoom " + meetingId + " " + userIds);
        // Posts task kind 0, the same kind used for AppState changes and remote joins.
        runOnUiThread(new ChatRoomActionTask(this, 0));
    }

    @Override
    public void onRemoteJoinToRoom(String userId, String meetingId) {
        logger.info("onRemoteJoinToRoom " + userId);
        runOnUiThread(new ChatRoomActionTask(this, 0));
    }

    @Override
    public void onSetLocalStream(MediaStream mediaStream, String me) {
        runOnUiThread(new ChatRoomDispatchTask(this, mediaStream));
    }

    @Override
    public void onAddRemoteStream(MediaStream mediaStream, String userId) {
        // RoomTask is built here with a MediaStream; onAddTrack builds it with a VideoTrack.
        runOnUiThread(new RoomTask(this, userId, mediaStream));
    }

    @Override
    public void onAddTrack(VideoTrack videoTrack, String userId) {
        runOnUiThread(new RoomTask(this, userId, videoTrack));
    }

    @Override
    public void onCloseWithId(String userId) {
        // Posts task kind 1 when a user's connection closes.
        runOnUiThread(new ChatRoomActionTask(this, 1));
    }

    // ---- CallStateListener ----

    @Override
    public void onCallEnd(boolean clearComponent) {
        // Posts task kind 2, whatever the value of clearComponent.
        runOnUiThread(new ChatRoomActionTask(this, 2));
    }

    @Override
    public void addStreamToRecorder() {
        logger.info("addStreamToRecorder");
    }
}
