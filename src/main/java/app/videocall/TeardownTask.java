/*
 * Runs one of two jobs on a VideoStreamEncoder, chosen by action. Action 0 stops and releases the
 * optional codec, then releases the input surface and the encoder and quits the handler thread.
 * Any other value hands the encoder to VideoStreamEncoder.process.
 */
package app.videocall;

public final class TeardownTask implements Runnable {
    public final int action;
    public final VideoStreamEncoder owner;

    public TeardownTask(VideoStreamEncoder owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                VideoStreamEncoder encoder = owner;
                // The codec is skipped when null, but inputSurface, encoder and handlerThread are
                // used without a check and must be set.
                if (encoder.codec != null) {
                    encoder.codec.stop();
                    encoder.codec.release();
                }
                encoder.inputSurface.release();
                encoder.encoder.stop();
                encoder.encoder.release();
                encoder.handlerThread.quit();
                return;
            default:
                VideoStreamEncoder.process(owner);
                return;
        }
    }
}
