/*
 * Handles a peer's rejection of an outgoing call. If the status changes from callring to normal it
 * emits rejected; the CallListener gets the reason. It then emits peerOffline when the reason is
 * exactly "target is offline", or rejected for any other reason, and reports callEnded with reason
 * rejected. The last two steps run even when the status change fails.
 */
package app.videocall;

import net.zennora.videosdk.CallEndReason;
import net.zennora.videosdk.Status;
import net.zennora.videosdk.VideoEvent;
import net.zennora.videosdk.VideoSDKListener;

public class CallRejectHandler {
    public final CallManager callManager;

    public CallRejectHandler(CallManager callManager) {
        this.callManager = callManager;
    }

    public void handleRejection(String reason) {
        // This first event depends on the status change. The event emitted further down does not,
        // so from callring two events reach the listener.
        if (callManager.transitStatus(Status.callring, Status.normal, "callRejected")) {
            callManager.emitEvent(VideoEvent.rejected, callManager.peerId);
        }

        CallListener callListener = this.callManager.callListener;
        if (callListener != null) {
            callListener.onCallRejected(reason);
        }

        callManager.emitEvent("target is offline".equals(reason) ?
                VideoEvent.peerOffline : VideoEvent.rejected, callManager.peerId);
        VideoSDKListener videoSDKListener = callManager.listener;
        if (videoSDKListener != null) {
            videoSDKListener.callEnded(CallEndReason.rejected);
        }
    }
}
