/*
 * Carries one deferred call as a Runnable: a chat room UI update, an EGL renderer step, WebRTC
 * peer setup, recording a frame to a muxed file, or call signaling. Each constructor fixes kind by
 * its parameter types and stores two untyped objects. run switches on kind and casts them back, so
 * target and payload must match what that constructor set. The kind 9 path reads and updates state
 * kept in CodecPipeline (encoder, muxer, cached buffers, timestamps), which persists from one
 * frame to the next.
 */
package chatroom;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;
import android.util.Log;

import app.call.CallRole;
import app.call.PeerClient;
import app.call.Signaler;
import app.localstream.SignalingClient;
import app.videocall.CallManager;
import app.videocall.CodecPipeline;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import net.zennora.videosdk.ChatRoomActivity;
import net.zennora.videosdk.Role;

import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.VideoFrame;
import org.webrtc.VideoTrack;
import org.webrtc.EglRenderer;
import org.webrtc.VideoFrameDrawer;

public final class ChatRoomDispatchTask implements Runnable {

    /**
     * Ranges from 0 to 10, one value per constructor; run sends 10 and any unmatched value to the
     * default branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Kind 0 delivers a chat message string to the activity.
     */
    public ChatRoomDispatchTask(final ChatRoomActivity target, final String payload) {
        this.kind = 0;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Unlike the other constructors, the first argument here is the payload and the stream is the
     * target.
     */
    public ChatRoomDispatchTask(final String payload, final MediaStream target) {
        this.kind = 1;
        this.payload = payload;
        this.target = target;
    }

    public ChatRoomDispatchTask(final ChatRoomActivity target, final MediaStream payload) {
        this.kind = 2;
        this.target = target;
        this.payload = payload;
    }

    public ChatRoomDispatchTask(final EglRenderer target, final Runnable payload) {
        this.kind = 3;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Only the latch is used when run; the renderer is stored but not read.
     */
    public ChatRoomDispatchTask(final EglRenderer target, final CountDownLatch payload) {
        this.kind = 4;
        this.target = target;
        this.payload = payload;
    }

    public ChatRoomDispatchTask(final EglRenderer target, final Looper payload) {
        this.kind = 5;
        this.target = target;
        this.payload = payload;
    }

    public ChatRoomDispatchTask(final EglRenderer target, final VideoFrame payload) {
        this.kind = 6;
        this.target = target;
        this.payload = payload;
    }

    public ChatRoomDispatchTask(final PeerClient target, final MediaStream payload) {

        this.kind = 7;
        this.target = target;
        this.payload = payload;
    }

    public ChatRoomDispatchTask(final PeerClient target, final IceCandidate payload) {

        this.kind = 8;
        this.target = target;
        this.payload = payload;
    }

    public ChatRoomDispatchTask(final CodecPipeline target, final VideoFrame payload) {

        this.kind = 9;
        this.target = target;
        this.payload = payload;
    }

    public ChatRoomDispatchTask(final CallManager target, final String payload) {
        this.kind = 10;
        this.target = target;
        this.payload = payload;
    }
    /**
     * Each branch performs one action and returns; nothing is retried.
     */
    public final void run() {
        switch(this.kind) {
            case 0:
                ChatRoomActivity.onMessage((ChatRoomActivity) this.target, (String) this.payload);
                return;
            case 1:
                ChatRoomActivity.onRemoteStream((String) this.payload, (MediaStream) this.target);
                return;
            case 2:
                ChatRoomActivity.onLocalStream((ChatRoomActivity) this.target, (MediaStream) this.payload);
                return;
            case 3:
                ((EglRenderer) this.target).releaseEglSurface((Runnable) this.payload);
                return;
            case 4:
                ((CountDownLatch) this.payload).countDown();
                return;
            // Quits the payload looper; the renderer target is not read.
            case 5:
                ((Looper) this.payload).quit();
                return;
            case 6:
                ((EglRenderer) this.target).onFrame((VideoFrame) this.payload);
                return;
            case 7: {
                PeerClient peerClient = (PeerClient) this.target;
                MediaStream localStream = (MediaStream) this.payload;
                PeerClient.log.info("RTCConn.connect.executor");

                try {
                    // The cast requires the signaler to be a SignalingClient; a failing cast, like
                    // any other error in this block, is caught below and only logged.
                    Signaler signaler = peerClient.signaler;
                    ((app.call.SignalingClient) signaler).answerHandlers.put(peerClient.clientId, peerClient);
                    // Registration under clientId happens before the connection and the offer are
                    // created.
                    peerClient.peerConnection = peerClient.createPeerConnection(peerClient.context);
                    // All audio tracks are added before any video track.
                    for(AudioTrack track :localStream.audioTracks){
                        peerClient.peerConnection.addTrack(track);
                    }
                    for(VideoTrack track :localStream.videoTracks){
                        peerClient.peerConnection.addTrack(track);
                    }

                    peerClient.role = CallRole.Caller;
                    // The client itself is the SDP observer for the offer.
                    peerClient.peerConnection.createOffer(peerClient, peerClient.createIceRestartConstraints());
                } catch (Throwable err) {
                    PeerClient.log.error(err.getMessage(), err);
                }
                return;
            }
            case 8:
      // Adds a remote ICE candidate to the client's existing connection.
      PeerConnection peerConnection = ((PeerClient) this.target).peerConnection;
                // Throws NullPointerException if no peer connection has been created yet, for
                // example before kind 7 has run.
                Objects.requireNonNull(peerConnection);
                IceCandidate candidate=(IceCandidate)this.payload;
                peerConnection.addIceCandidate(candidate);
                return;
            case 9:
                CodecPipeline codecPipeline= (CodecPipeline) target;
                VideoFrame videoFrame= (VideoFrame) payload;
                // The drawer is created lazily on the first frame and reused afterwards.
                if (codecPipeline.frameDrawer == null) {
                    codecPipeline.frameDrawer = new VideoFrameDrawer();
                }

                // Draws at the pipeline's output size and then releases the frame, so the frame
                // must not be used after this.
                codecPipeline.frameDrawer.drawFrame(videoFrame, codecPipeline.drawer, null, 0, 0, codecPipeline.outputWidth, codecPipeline.outputHeight);
                videoFrame.release();

                // The first frame only starts the encoder and caches its output buffers; draining
                // begins with the next frame.
                if (codecPipeline.encoderStarted) {
                    // Besides the timeout, the loop also ends on end of stream, a null cached
                    // buffer or an exception.
                    int encoderOutputBufferIndex;
                    // Drain until no output is ready within 10000 microseconds (10 ms).
                    while ((encoderOutputBufferIndex = codecPipeline.encoder.dequeueOutputBuffer(codecPipeline.bufferInfo, 10000L)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // With the buffer-array API a change invalidates the cached array, so it
                        // is fetched again before any index is used.
                        if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            codecPipeline.encoderOutputBuffers = codecPipeline.encoder.getOutputBuffers();
                            Log.e("FileRenderer", "encoder output buffers changed");
                        } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat newFormat = codecPipeline.encoder.getOutputFormat();
                            Log.e("FileRenderer", "encoder output format changed: " + newFormat);
                            // The muxer needs a track from the encoder's actual output format
                            // before it can start, so it starts here, once.
                            codecPipeline.trackIndex = codecPipeline.muxer.addTrack(newFormat);
                            if (!codecPipeline.muxerStarted) {
                                codecPipeline.muxer.start();
                                codecPipeline.muxerStarted = true;
                            }
                            if (!codecPipeline.muxerStarted)
                                break;
                        } else if (encoderOutputBufferIndex < 0) {
                            // Other negative codes are logged and draining continues.
                            Log.e("FileRenderer", "unexpected result fr om encoder.dequeueOutputBuffer: " + encoderOutputBufferIndex);
                        } else {
                            try {
                                // A null cached buffer is logged and ends this frame's drain.
                                ByteBuffer outputBuffer = codecPipeline.encoderOutputBuffers[encoderOutputBufferIndex];
                                if (outputBuffer == null) {
                                    Log.e("FileRenderer", "encoderOutputBuffer " + encoderOutputBufferIndex + " was null");
                                    break;
                                }
                                ((Buffer) outputBuffer).position(codecPipeline.bufferInfo.offset);
                                ((Buffer) outputBuffer).limit(codecPipeline.bufferInfo.offset + codecPipeline.bufferInfo.size);

                                // Timestamps are rebased to the first nonzero one: if that is
                                // 5000000, a later 5033000 is written as 33000, and samples
                                // stamped 0 before it are written unchanged.
                                if (codecPipeline.firstPresentationTimeUs == 0 && codecPipeline.bufferInfo.presentationTimeUs != 0) {
                                    codecPipeline.firstPresentationTimeUs = codecPipeline.bufferInfo.presentationTimeUs;
                                }

                                codecPipeline.bufferInfo.presentationTimeUs -= codecPipeline.firstPresentationTimeUs;

                                // Samples that arrive before the format change are released
                                // without being written.
                                if (codecPipeline.muxerStarted) {
                                    codecPipeline.muxer.writeSampleData(codecPipeline.trackIndex, outputBuffer, codecPipeline.bufferInfo);
                                }

                                // End of stream clears recording and ends the drain loop.
                                codecPipeline.recording = codecPipeline.recording && (codecPipeline.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0;
                                // Returned to the codec without rendering.
                                codecPipeline.encoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                                if ((codecPipeline.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                                    break;
                            } catch (Exception e) {
                                Log.wtf("FileRenderer", e);
                                break;
                            }
                        }
                    }
                } else {
                    codecPipeline.encoder.start();
                    codecPipeline.encoderOutputBuffers = codecPipeline.encoder.getOutputBuffers();
                    codecPipeline.encoderStarted = true;
                }
                // Invoked after every frame, whether the encoder was just started or drained.
                codecPipeline.listener.run();
                return;
            default:
                // Sends a call request for the given bed number through the manager's signaling
                // engine.
                CallManager callManager= (CallManager) target;
                String bedNo= (String) payload;
                SignalingClient signalingClient= callManager.engine;
                // Role decides the call type: a nurse sends n2b, anyone else f2b.
                boolean isNurse= callManager.role.equals(Role.NURSE);
                // Fails before any message is built if the engine is null.
                Objects.requireNonNull(signalingClient);
        HashMap<String,Object> params = new HashMap<>();
        params.put("bedno", bedNo);
        String calltype="f2b";

        if (isNurse) calltype="n2b";
        params.put("calltype", calltype);
        // Example: bed 12 called by a nurse sends a call message with bedno 12 and calltype n2b.
        signalingClient.sendMap(signalingClient.buildMessage("call", params));
        }
    }


}
