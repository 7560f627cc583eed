/*
 * Builds and caches, in one shared instance, the WebRTC objects for local media: a peer connection
 * factory, a camera video source and an audio source. getVideoSource and getAudioSource each call
 * getPeerConnectionFactory first, so the factory is always created before either source. context
 * and eglBase must be assigned before the first of these calls, because all of them dereference
 * one or both fields. Each object is built once on the first call and then returned from its
 * field, and the factory is also published to AppState. When no camera can be opened, the error
 * goes to the optional listener.
 */
package app.localstream;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.MediaRecorder;
import android.util.AndroidException;

import app.state.AppState;

import java.util.Map;

import nativelib.NativeLibLoader;

import net.zennora.videosdk.VideoError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.BuiltinAudioDecoderFactoryFactory;
import org.webrtc.BuiltinAudioEncoderFactoryFactory;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.ContextUtils;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.NativeLibrary;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.audio.JavaAudioDeviceModule;

public class LocalStreamUtils {
    public static Logger logger = LoggerFactory.getLogger("LocalStreamUtils");

    public static LocalStreamUtils instance = null;
    /**
     * Capture size passed to startCapture; the video source is cached, so a change only affects a
     * source that has not been created yet.
     */
    public static int width = 640;
    public static int height = 480;


    /**
     * The instance is checked once outside and once inside the class lock, so only a caller that
     * still finds it null creates it.
     */
    public static LocalStreamUtils getInstance() {
        if(instance == null) {
            synchronized (LocalStreamUtils.class) {
                if(instance == null) {
                    instance = new LocalStreamUtils();
                }
            }
        }
        return instance;
    }

    public Context context;
    public AudioSource audioSource;
    public PeerConnectionFactory peerConnectionFactory;
    public VideoSource videoSource;
    public VideoCapturer videoCapturer;

    public SurfaceTextureHelper surfaceTextureHelper;

    public AudioTrack audioTrack;
    public EglBase eglBase;

    public MediaStream localMediaStream;
    /**
     * Optional; onError does nothing while this is null.
     */
    public CameraEventListener listener;


    public void onError(VideoError error) {
        if(listener != null)
            listener.onError(error);
    }

    public static interface CameraEventListener {
        public void onError(VideoError videoError);
    }


    /**
     * Makes two passes over the device names: front-facing cameras first, then all the others. It
     * returns the first capturer that is not null. For devices [back0, front1] it returns front1,
     * or back0 if front1 yields no capturer. An empty list gives null.
     */
    public final VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * The first call builds the factory under the instance lock, and later calls return the cached
     * one. The order matters: global initialize first, then the codec factories on eglBase's
     * context, then the audio module, then the native factory.
     */
    public synchronized PeerConnectionFactory getPeerConnectionFactory() {
        if (peerConnectionFactory == null) {

            Context context = this.context;
            PeerConnectionFactory.InitializationOptions options;

            {
                options = new PeerConnectionFactory.InitializationOptions(
                        context, "", false,new NativeLibrary.DefaultLoader(),
                        "VideoCore",
                        new WebRtcLogger(),
                        Logging.Severity.LS_ERROR
                );
            }
            // Must run before any factory is built; the application context read further down is
            // taken after this call.
            PeerConnectionFactory.initialize(options);


            DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(),true, true);
            DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());
            PeerConnectionFactory.Options peerOptions = new PeerConnectionFactory.Options();


            // Both flags are set under the class lock on NativeLibLoader, before the native
            // factory is created.
            synchronized (NativeLibLoader.class) {
                NativeLibLoader.loadEnabled = true;
            }

            synchronized (NativeLibLoader.class) {
                NativeLibLoader.initEnabled = true;
            }

            JavaAudioDeviceModule.Builder builder;

            {
                // The audio module records from the voice-communication source with mono input and
                // output, and keeps the hardware noise suppressor off.
                builder = new JavaAudioDeviceModule.Builder(context);
                builder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                // hardware echo cancellation only where the device supports it
                if (JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported()) {
                    builder.setUseHardwareAcousticEchoCanceler(true);
                } else {
                    Logging.log(Logging.Severity.LS_ERROR, "JavaAudioDeviceModule", "HW AEC not supported");
                    builder.setUseHardwareAcousticEchoCanceler(false);
                }
                builder.setUseHardwareNoiseSuppressor(false);
                builder.setUseStereoInput(false);
                builder.setUseStereoOutput(false);
            }

            JavaAudioDeviceModule audioDeviceModule = builder.createAudioDeviceModule();
            Context applicationContext =  ContextUtils.getApplicationContext();

            long nativeAudioDeviceModule;

            // The native factory receives this raw pointer, so the module must still be alive when
            // the factory is created, which is why release comes afterwards.
            nativeAudioDeviceModule = audioDeviceModule.getNativeAudioDeviceModulePointer();

            peerConnectionFactory = PeerConnectionFactory.nativeCreatePeerConnectionFactory(applicationContext, peerOptions, nativeAudioDeviceModule,
                    BuiltinAudioEncoderFactoryFactory.nativeCreateBuiltinAudioEncoderFactory(), BuiltinAudioDecoderFactoryFactory.nativeCreateBuiltinAudioDecoderFactory(),
                    encoderFactory,
                    decoderFactory,
                    0,
                    0,
                    0,
                    0,
                    0);

            // Drops this module's own native reference once the factory is built.
            audioDeviceModule.release();

            // Shared through AppState, so code that reads it there uses this same factory.
            AppState.instance.peerConnectionFactory = peerConnectionFactory;
        }
        return peerConnectionFactory;
    }

    /**
     * On the first call it picks the Camera2 or Camera1 enumerator, opens a capturer, creates a
     * source, connects the two and starts capture. Later calls return the cached source.
     */
    public synchronized VideoSource getVideoSource() {
        if (videoSource == null) {
            PeerConnectionFactory peerConnectionFactory = getPeerConnectionFactory();

            videoCapturer = isCamera2Supported() ? createCameraCapturer(new Camera2Enumerator(context)) : createCameraCapturer(new Camera1Enumerator(true));
            // Without a camera the listener is told and the source stays empty, so the call goes on with audio.
            if (videoCapturer == null) {
                onError(VideoError.NOACCESSVIDEO);
                // This fallback source is cached too, so later calls do not try the camera again.
                return this.videoSource = peerConnectionFactory.createVideoSource(false);
            }

            // The capture helper shares eglBase's context with the codec factories.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());

            boolean isScreencast = videoCapturer.isScreencast();
            VideoSource videoSource = this.videoSource = peerConnectionFactory.createVideoSource(isScreencast);

            // initialize must come before startCapture, because it connects the capturer's frames
            // to the source's observer.
            videoCapturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());


            // With the default fields this is 640x480 at 15 frames per second.
            videoCapturer.startCapture(width, height, 15);

        }
        return videoSource;
    }

    /**
     * Builds the audio source once. It uses four fixed mandatory constraints followed by every
     * entry of CallConfig's extra params.
     */
    public synchronized AudioSource getAudioSource() {
        if (audioSource == null) {

            PeerConnectionFactory peerConnectionFactory = getPeerConnectionFactory();

            MediaConstraints audioConstraints = new MediaConstraints();

            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("echoCancellation", "true"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("autoGainControl", "true"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("noiseSuppression", "true"));

            Map<String, String> extra = CallConfig.getInstance().extraParams;

            // Extra entries are appended, not merged, so a key that repeats one of the four fixed
            // ones appears twice in the list. An empty map leaves only the four.
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(entry.getKey(), entry.getValue()));
            }

            audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        }
        return audioSource;
    }


    /**
     * Returns true only when the camera id list is read without an exception and no camera reports
     * the LEGACY hardware level. For ids [0 at FULL, 1 at LEGACY], the loop returns false on id 1.
     * An empty id list gives true.
     */
    public final boolean isCamera2Supported() {
        boolean camera2Supported = false;

        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            // any camera at the legacy hardware level rules out Camera2
            for (String id : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                if (characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    return camera2Supported;
                }
            }

            camera2Supported = true;
        } catch (AndroidException e) {
            String message = "Camera access exception: " + e;
            Logging.log(Logging.Severity.LS_ERROR, "Camera2Enumerator", message);
        }

        return camera2Supported;
    }
}
