// Stand-in for the WebRTC Android library (org.webrtc, io.github.webrtc-sdk:android): its native library cannot load on a JVM.
// Pure Java, only the members the app calls, under their real names.
package org.webrtc;

import android.graphics.Matrix;

/** Takes the frames it is given; the stand-in has no GL to draw with. */
public class VideoFrameDrawer {
    public void drawFrame(VideoFrame frame, RendererCommon.GlDrawer drawer, Matrix additionalRenderMatrix,
                          int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
    }
}
