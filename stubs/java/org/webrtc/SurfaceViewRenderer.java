// Stand-in for the WebRTC Android library (org.webrtc, io.github.webrtc-sdk:android): its native library cannot load on a JVM.
// Pure Java, only the members the app calls, under their real names.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** A view that takes frames as a VideoSink; it counts them (no GL to render with). */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    public boolean initialized;
    public boolean mirror;
    public int framesReceived;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        initialized = true;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void release() {
        initialized = false;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        framesReceived++;
    }
}
