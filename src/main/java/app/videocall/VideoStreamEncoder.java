package app.videocall;

import android.media.MediaCodec;
import android.os.HandlerThread;
import android.view.Surface;

/**
 * A surface-fed video encoder on its own thread; TeardownTask releases it.
 */
public class VideoStreamEncoder {
    public MediaCodec codec;
    public MediaCodec encoder;
    public Surface inputSurface;
    public HandlerThread handlerThread;
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    /**
     * Drains what the encoder has ready and gives its buffers back.
     */
    public static void process(VideoStreamEncoder owner) {
        int index;
        while ((index = owner.encoder.dequeueOutputBuffer(owner.bufferInfo, 0L)) >= 0) {
            owner.encoder.releaseOutputBuffer(index, false);
        }
    }
}
