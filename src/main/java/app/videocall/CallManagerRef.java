package app.videocall;

/**
 * Holds a reference to the call manager.
 */
public class CallManagerRef {
    /**
     * Final, so the manager behind a ref never changes.
     */
    public final CallManager callManager;
    public CallManagerRef(CallManager callManager) {
        this.callManager = callManager;
    }

}
