// Stand-in for the WebRTC Android library (org.webrtc, io.github.webrtc-sdk:android): its native library cannot load on a JVM.
// Pure Java, only the members the app calls, under their real names.
package org.webrtc.audio;

import android.content.Context;
import android.media.audiofx.AcousticEchoCanceler;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    public static class Builder {
        private final Context context;
        private int audioSource = 7;
        private boolean useHardwareAcousticEchoCanceler;
        private boolean useHardwareNoiseSuppressor;
        private boolean useStereoInput;
        private boolean useStereoOutput;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            this.useHardwareAcousticEchoCanceler = use;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            this.useHardwareNoiseSuppressor = use;
            return this;
        }

        public Builder setUseStereoInput(boolean use) {
            this.useStereoInput = use;
            return this;
        }

        public Builder setUseStereoOutput(boolean use) {
            this.useStereoOutput = use;
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static boolean isBuiltInAcousticEchoCancelerSupported() {
        return AcousticEchoCanceler.isAvailable();
    }

    private final Object nativeLock = new Object();
    private long nativeAudioDeviceModule;
    public final int audioSource;

    private JavaAudioDeviceModule(Builder builder) {
        this.audioSource = builder.audioSource;
    }

    @Override
    public long getNativeAudioDeviceModulePointer() {
        synchronized (nativeLock) {
            if (nativeAudioDeviceModule == 0) {
                nativeAudioDeviceModule = System.identityHashCode(this) | 1L;
            }
            return nativeAudioDeviceModule;
        }
    }

    @Override
    public void release() {
        synchronized (nativeLock) {
            nativeAudioDeviceModule = 0;
        }
    }
}
