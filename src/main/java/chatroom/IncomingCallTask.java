package chatroom;

import net.zennora.videosdk.IncomingCallTimeoutTask;

import org.webrtc.SurfaceTextureHelper;

/**
 * Forwards the stored int argument to one of two targets. kind is set by the constructor and
 * picks the static call in run.
 */
public final class IncomingCallTask implements Runnable {

    public final int kind;
    public final Object target;

    public IncomingCallTask(final IncomingCallTimeoutTask target, int payload) {
        this.kind = 0;
        this.target = target;
        this.argument = payload;
    }

    public IncomingCallTask(final SurfaceTextureHelper target, int payload) {
        this.kind = 1;
        this.target = target;
        this.argument = payload;
    }

    public final int argument;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ((IncomingCallTimeoutTask) target).rejectOnTimeout(argument);
                return;
            }
            case 1: {
                ((SurfaceTextureHelper) target).setFrameRotation(argument);
                return;
            }

            default: {
                ((SurfaceTextureHelper) target).setFrameRotation(argument);
                return;
            }
        }
    }
}
