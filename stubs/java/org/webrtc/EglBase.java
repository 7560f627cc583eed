// Stand-in for the WebRTC Android library (org.webrtc, io.github.webrtc-sdk:android): its native library cannot load on a JVM.
// Pure Java, only the members the app calls, under their real names.
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    Context getEglBaseContext();

    void release();

    static EglBase create() {
        return new EglBase() {
            final Context context = new Context() { };
            public Context getEglBaseContext() { return context; }
            public void release() { }
        };
    }
}
