/*
 * Forwards each frame to the sink currently held in target, or logs at info level and drops it
 * when target is null.
 */
package app.localstream;

import org.webrtc.Logging;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class ProxyVideoSink implements VideoSink {
    public VideoSink target;

    public ProxyVideoSink() {
    }

    @Override
    synchronized public void onFrame(VideoFrame frame) {
        if (this.target == null) {
            Logging.log(Logging.Severity.LS_INFO, "ProxyVideoSink", "Dropping frame in proxy because target is null.");
        } else {
            this.target.onFrame(frame);
        }
    }
}
