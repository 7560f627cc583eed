// Stand-in for the WebRTC Android library (org.webrtc, io.github.webrtc-sdk:android): its native library cannot load on a JVM.
// Pure Java, only the members the app calls, under their real names.
package org.webrtc.audio;

import android.content.Context;
import android.media.audiofx.AcousticEchoCanceler;

public class JavaAudioDeviceModule {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setAudioSource(int audioSource) {
            return this;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            return this;
        }

        public Builder setUseStereoInput(boolean use) {
            return this;
        }

        public Builder setUseStereoOutput(boolean use) {
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    public static boolean isBuiltInAcousticEchoCancelerSupported() {
        return AcousticEchoCanceler.isAvailable();
    }

    private final Object nativeLock = new Object();
    private long nativeAudioDeviceModule;

    private JavaAudioDeviceModule(Builder builder) {
    }

    /**
     * No native module exists here: the value is an identity hash with its low bit set so it is
     * never zero, and the builder settings are discarded.
     */
    public long getNativeAudioDeviceModulePointer() {
        synchronized (nativeLock) {
            if (nativeAudioDeviceModule == 0) {
                nativeAudioDeviceModule = System.identityHashCode(this) | 1L;
            }
            return nativeAudioDeviceModule;
        }
    }

    public void release() {
        synchronized (nativeLock) {
            nativeAudioDeviceModule = 0;
        }
    }
}
