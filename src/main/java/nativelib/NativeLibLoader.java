package nativelib;

/**
 * Switches the factory code sets before building the audio module (legacy WebRtcAudioUtils
 * switches); nothing reads them.
 */
public class NativeLibLoader {
    public static boolean loadEnabled = false;
    public static boolean initEnabled = false;
}
