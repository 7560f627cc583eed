/*
 * Packs several unrelated jobs into one Runnable: each constructor stores its argument in target
 * and fixes taskId, and run switches on that id to cast target back and do the matching job. The
 * jobs cover installing or downloading an APK update, finishing a video-call connection, tearing
 * down a room's local media and signaling, stopping a peer connection, sending a call message, and
 * single forwarded calls such as releasing a frame buffer or counting down a latch. The pairing of
 * id and type is kept only by the constructors, so a new job needs both a constructor and a case.
 */
package app.callbacks;

import android.os.Environment;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.BedSetActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

import app.call.PeerClient;
import app.call.Signaler;
import app.localstream.LocalStreamUtils;
import app.localstream.RtcManager;
import app.localstream.RoomManager;
import app.state.AppState;
import app.util.CommonUtils;
import app.videocall.CallManager;
import app.videocall.CallManagerRef;
import app.videocall.ErrorReporter;
import app.videocall.TimeoutTask;
import app.videocall.VideoClient;
import net.FileDownloader;
import net.zennora.videosdk.CallRingActivity.CallTimeoutTask;
import net.zennora.videosdk.ChatRoomAction;
import net.zennora.videosdk.ChatRoomActivity;
import net.zennora.videosdk.ChatRoomTask;
import net.zennora.videosdk.VideoSDKListener;

import signaling.SignalingApi;
import signaling.SignalingClient;

import org.java_websocket.client.WebSocketClient;
import org.webrtc.MediaSource;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoFrame;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;

public final class TaskRunnable implements Runnable {
    /**
     * Set by the constructor, from 0 for BedSetActivity to 10 for CallManager; run relies on it to
     * know which type target holds.
     */
    public final int taskId;
    /**
     * Held as Object and cast in run; each cast is valid only because every constructor pairs its
     * argument with its own taskId.
     */
    public final Object target;

    public TaskRunnable(BedSetActivity activity) {
        this.taskId = 0;
        this.target = activity;
    }

    public TaskRunnable(RtcManager manager) {
        this.taskId = 1;
        this.target = manager;
    }

    public TaskRunnable(RoomManager session) {
        this.taskId = 2;
        this.target = session;
    }

    public TaskRunnable(CallTimeoutTask task) {
        this.taskId = 3;
        this.target = task;
    }

    public TaskRunnable(ChatRoomTask task) {
        this.taskId = 4;
        this.target = task;
    }

    public TaskRunnable(ChatRoomAction action) {
        this.taskId = 5;
        this.target = action;
    }

    public TaskRunnable(VideoFrame.I420Buffer buffer) {
        this.taskId = 6;
        this.target = buffer;
    }

    public TaskRunnable(org.webrtc.EglRenderer instance) {
        this.taskId = 7;
        this.target = instance;
    }

    public TaskRunnable(CountDownLatch latch) {
        this.taskId = 8;
        this.target = latch;
    }

    public TaskRunnable(PeerClient client) {
        this.taskId = 9;
        this.target = client;
    }

    public TaskRunnable(CallManager manager) {
        this.taskId = 10;
        this.target = manager;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                // Update job: installs a package that is already downloaded, and otherwise starts
                // a download unless one is already running.
                BedSetActivity activity = (BedSetActivity) this.target;
                String url = activity.downloadUrl;
                String path = activity.latestVersion;
                // A non-blank apkPath means a package is ready, so the download branch is skipped
                // entirely.
                if (!CommonUtils.isBlank(activity.apkPath)) {
                    activity.installApk();
                } else if (!activity.downloading) {
                    activity.runOnUiThread(new ShowBedSetTextRunnable(activity));
                    // The URL and version are copied into the downloading fields before the flag
                    // is set, and the file name below is built from this copy.
                    activity.downloadingUrl = url;
                    activity.downloadingVersion = path;
                    activity.apkPath = "";
                    // Setting downloading keeps a second run of this task from starting a parallel
                    // download while this one is active.
                    activity.downloading = true;
                    // For example, version 2.1 gives <external storage>/<packageId>/2.1.apk.
                    String apkFile = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/" + BaseApp.packageId() + "/"+ activity.downloadingVersion+".apk";
                    try {
                        // A false return and an exception both report failure through
                        // DownloadFailedRunnable on the UI thread; progress goes through
                        // BedSetProgressListener.
                        if (!FileDownloader.downloadFile(activity.downloadingUrl, apkFile, new BedSetProgressListener(activity))) {
                            activity.runOnUiThread(new DownloadFailedRunnable(activity));
                        }
                    } catch (Exception e) {
                        activity.runOnUiThread(new DownloadFailedRunnable(activity));
                    }
                }
                break;
            case 1:
                // Connection job: starts the call timeout, opens the chat room screen and tells
                // the SDK listener which channel connected.
                RtcManager manager = (RtcManager) target;
                ErrorReporter reporter = manager.errorReporter;

                VideoClient client = reporter.client;
                // A fresh Timer is created on each run; its TimeoutTask fires once, 30000 ms (30
                // s) later.
                client.timeoutTimer = new Timer();
                client.timeoutTimer.schedule(new TimeoutTask(client), 30000);
                ChatRoomActivity.openActivity(reporter.context);
                CallManagerRef callManagerRef = reporter.client.manager;
                // Without a call manager reference or a registered listener, the connected
                // notification is skipped.
                if (callManagerRef != null) {
                    String channelId = reporter.channelId;
                    CallManager callManager = callManagerRef.callManager;
                    VideoSDKListener listener = callManager.listener;
                    if (listener != null) {
                        listener.connected(channelId);
                    }
                }
                break;
            case 2:
                RoomManager session = (RoomManager) target;
                // The flag is set before close runs, so it is already true during the close and
                // the release steps that follow.
                session.exiting = true;
                RoomManager.logger.info("exitRoom.execute");
                session.close();
                LocalStreamUtils utils = LocalStreamUtils.getInstance();
                // Every release step below holds the LocalStreamUtils monitor; the nested
                // synchronized blocks on the same object are reentrant and add no further locking.
                // Each field is nulled after release, so a later teardown skips it.
                synchronized (utils) {
                    synchronized (utils) {
                        if (utils.audioTrack != null) {
                            utils.audioTrack = null;
                        }
                        MediaSource source = utils.audioSource;
                        if (source != null) {
                            // Errors from this dispose, from stopCapture and from the stream
                            // dispose are logged and the teardown continues; the other dispose
                            // calls have no such guard.
                            try {
                                source.dispose();
                            } catch (Throwable e) {
                                LocalStreamUtils.logger.error(e.getMessage(), e);
                            }
                            utils.audioSource = null;
                        }
                    }
                    synchronized (utils) {
                        VideoCapturer capturer = utils.videoCapturer;
                        if (capturer != null) {
                            try {
                                capturer.stopCapture();
                            } catch (Throwable e) {
                                LocalStreamUtils.logger.error(e.getMessage(), e);
                            }
                            // The capturer is disposed even when stopCapture threw.
                            utils.videoCapturer.dispose();
                            utils.videoCapturer = null;
                        }
                        VideoSource videoSource = utils.videoSource;
                        if (videoSource != null) {
                            videoSource.dispose();
                            utils.videoSource = null;
                        }
                        SurfaceTextureHelper helper = utils.surfaceTextureHelper;
                        if (helper != null) {
                            helper.dispose();
                            utils.surfaceTextureHelper = null;
                        }
                    }
                    MediaStream stream = utils.localMediaStream;
                    if (stream != null) {
                        try {
                            stream.dispose();
                        } catch (Throwable e) {
                            LocalStreamUtils.logger.error(e.getMessage(), e);
                        }
                        utils.localMediaStream = null;
                    }
                    synchronized (utils) {
                        PeerConnectionFactory factory = utils.peerConnectionFactory;
                        if (factory != null) {
                            // The shared AppState reference is cleared before the factory is
                            // disposed, so AppState no longer points at a factory being torn down.
                            AppState.instance.peerConnectionFactory = null;
                            factory.dispose();
                            utils.peerConnectionFactory = null;
                        }
                    }
                    org.webrtc.EglBase base = utils.eglBase;
                    if (base != null) {
                        base.release();
                        utils.eglBase = null;
                    }
                }
                SignalingApi api = session.signaling;
                WebSocketClient c;
                if (api != null) {
                    try {
                        // If the signaling object is not a SignalingClient, the cast fails and is
                        // logged like any other error in this block.
                        SignalingClient sc = (SignalingClient) api;
                        // The listener is removed before the socket closes, and closed is set
                        // before close runs, so the client is already marked closed during
                        // shutdown.
                        sc.listener = null;
                        if ((c = sc.socket) != null) {
                            sc.closed = true;
                            c.close();
                            sc.socket = null;
                        }
                    } catch (Throwable e) {
                        RoomManager.logger.error(e.getMessage(), e);
                    }
                    // Cleared whether or not closing succeeded.
                    session.signaling = null;
                }
                break;
            // Ids 3 to 8 each forward a single call to the target.
            case 3:
                ((CallTimeoutTask) target).cancelOnTimeout();
                break;
            case 4:
                ChatRoomTask.execute((ChatRoomTask) target);
                break;
            case 5:
                ChatRoomAction.execute((ChatRoomAction) target);
                break;
            case 6:
                ((VideoFrame.I420Buffer) target).release();
                break;
            case 7:
                ((org.webrtc.EglRenderer) target).clearImage();
                break;
            case 8:
                ((CountDownLatch) target).countDown();
                break;
            case 9:
                // Stop job: closes and drops the peer connection, then removes this client's
                // answer handler from the signaler's map by clientId.
                PeerClient peerClient = (PeerClient) target;
                PeerClient.log.info("stop, execute");
                PeerConnection connection = peerClient.peerConnection;
                if (connection != null) {
                    connection.close();
                    peerClient.peerConnection = null;
                }
                Signaler signaler = peerClient.signaler;
                if (signaler != null) {
                    String clientId = peerClient.clientId;
                    ((app.call.SignalingClient) signaler).answerHandlers.remove(clientId);
                }
                break;
            default:
                // Reached only by taskId 10 from the CallManager constructor, since ids 0 to 9 all
                // have cases; sends a "call" message whose data map holds calltype set to b2n.
                app.localstream.SignalingClient sc2 = ((CallManager) target).engine;
                HashMap data = new HashMap<>();
                data.put("calltype", "b2n");
                sc2.sendMap(sc2.buildMessage("call", data));
                break;
        }
    }
}
