/*
 * Callbacks for when a call ends and when its stream should be added to the recorder.
 */
package app.videocall;

public interface CallStateListener {
    void onCallEnd(boolean clearComponent);

    void addStreamToRecorder();
}
