// Stand-in for the WebRTC Android library (org.webrtc, io.github.webrtc-sdk:android): its native library cannot load on a JVM.
// Pure Java, only the members the app calls, under their real names.
package org.webrtc;

import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class PeerConnectionFactory {
    private static final AtomicLong ids = new AtomicLong(1);
    private static volatile boolean initialized;

    public static class InitializationOptions {
        final Context applicationContext;

        public InitializationOptions(Context applicationContext, String fieldTrials, boolean enableInternalTracer,
                                     NativeLibraryLoader nativeLibraryLoader, String nativeLibraryName,
                                     Loggable loggable, Logging.Severity loggableSeverity) {
            this.applicationContext = applicationContext;
        }
    }

    public static class Options {
    }

    /**
     * Only the context is stored and the flag set here; field trials, tracer, loader and logging
     * options are ignored, while the real method loads the native library.
     */
    public static void initialize(InitializationOptions options) {
        ContextUtils.initialize(options.applicationContext);
        initialized = true;
    }

    /** The real method builds the native factory; the stand-in gives a Java one. */
    public static PeerConnectionFactory nativeCreatePeerConnectionFactory(Context context, Options options,
            long nativeAudioDeviceModule, long audioEncoderFactory, long audioDecoderFactory,
            VideoEncoderFactory encoderFactory, VideoDecoderFactory decoderFactory, long nativeAudioProcessor,
            long nativeFecControllerFactory, long nativeNetworkControllerFactory,
            long nativeNetworkStatePredictorFactory, long neteqFactory) {
        if (!initialized) {
            throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
        }
        // Every module and codec factory argument is ignored here; the factory only gets a counter
        // value, starting at 1, so the disposed check has a non-zero id to test.
        return new PeerConnectionFactory(ids.getAndIncrement());
    }

    private long nativeFactory;

    private PeerConnectionFactory(long nativeFactory) {
        this.nativeFactory = nativeFactory;
    }

    private void checkPeerConnectionFactoryExists() {
        if (nativeFactory == 0) {
            throw new IllegalStateException("PeerConnectionFactory has been disposed.");
        }
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        checkPeerConnectionFactoryExists();
        return new PeerConnection(rtcConfig, observer);
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
        return createPeerConnection(new PeerConnection.RTCConfiguration(iceServers), observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        checkPeerConnectionFactoryExists();
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        checkPeerConnectionFactoryExists();
        return new VideoSource(ids.getAndIncrement());
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        checkPeerConnectionFactoryExists();
        return new AudioSource(ids.getAndIncrement());
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        checkPeerConnectionFactoryExists();
        return new VideoTrack(id);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        checkPeerConnectionFactoryExists();
        return new AudioTrack(id);
    }

    public void dispose() {
        checkPeerConnectionFactoryExists();
        nativeFactory = 0;
    }
}
