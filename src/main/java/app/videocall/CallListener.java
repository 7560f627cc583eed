/*
 * Callbacks for the peer's answers to a call, hang-up, readiness and connection failure.
 */
package app.videocall;

public interface CallListener {
    void onPeerBusy();
    void onCallRejected(String reason);
    void onCallHungUp();
    void onCallAccepted(String channelId);
    void onCallReady();
    void connectionError();
}
