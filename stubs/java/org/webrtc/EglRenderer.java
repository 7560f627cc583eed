// Stand-in for the WebRTC Android library (org.webrtc, io.github.webrtc-sdk:android): its native library cannot load on a JVM.
// Pure Java, only the members the app calls, under their real names.
package org.webrtc;

/** Renders frames into an EGL surface; the stand-in has no GL: it takes frames and runs the callbacks. */
public class EglRenderer implements VideoSink {
    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
    }

    public void releaseEglSurface(Runnable completionCallback) {
        completionCallback.run();
    }

    public void clearImage() {
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }
}
