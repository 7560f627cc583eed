package chatroom;

import net.zennora.videosdk.IncomingCallRingActivity;

import org.webrtc.e1_2;
import org.webrtc.k0_2;

/**
 * Forwards the stored int argument to one of three targets. kind is set by the constructor and
 * picks the static call in run.
 */
public final class IncomingCallTask implements Runnable {

    public final int kind;
    public final Object target;

    public IncomingCallTask(final IncomingCallRingActivity.IncomingCallTimeoutTask target, int payload) {
        this.kind = 0;
        this.target = target;
        this.argument = payload;
    }

    public IncomingCallTask(final e1_2 target, int payload) {
        this.kind = 1;
        this.target = target;
        this.argument = payload;
    }

    public IncomingCallTask(final k0_2 target, int payload) {
        this.kind = 2;
        this.target = target;
        this.argument = payload;
    }

    public final int argument;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                IncomingCallRingActivity.IncomingCallTimeoutTask.rejectTimeout(((IncomingCallRingActivity.IncomingCallTimeoutTask) target),argument);
                return;
            }
            case 1: {
                e1_2.e(((e1_2) target),argument);
                return;
            }

            // Only the k0_2 constructor sets kind 2, which is the only value that reaches this
            // branch.
            default: {
                k0_2.a(((k0_2) target),argument);
                return;
            }
        }
    }
}
