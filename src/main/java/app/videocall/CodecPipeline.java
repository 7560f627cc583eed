package app.videocall;

import android.media.MediaCodec;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

import org.webrtc.RendererCommon;
import org.webrtc.VideoFrameDrawer;

/**
 * State of a video-file renderer: frames are drawn into the encoder's input, the encoder output
 * is written to an MP4 muxer (ChatRoomDispatchTask kind 9 does the work per frame).
 */
public class CodecPipeline {
    public VideoFrameDrawer frameDrawer;
    public RendererCommon.GlDrawer drawer;
    public int outputWidth;
    public int outputHeight;
    public boolean encoderStarted;
    public MediaCodec encoder;
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public ByteBuffer[] encoderOutputBuffers;
    public MediaMuxer muxer;
    public int trackIndex = -1;
    public boolean muxerStarted;
    public long firstPresentationTimeUs;
    public boolean recording;
    public Runnable listener;
}
