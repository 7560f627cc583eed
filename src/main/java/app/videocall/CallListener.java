package app.videocall;

/**
 * Outcome callbacks for a call. connectionError carries no reason.
 */
public interface CallListener {
    void onCallAccepted();
    void onCallRejected(String reason);
    void onCallHungUp();
    void onCallFailed(String reason);
    void onCallReady();
    void connectionError();
}
