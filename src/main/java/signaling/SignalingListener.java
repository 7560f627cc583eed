package signaling;

/**
 * Owner of a p2p SignalingClient. SignalingSocket casts it to RtcManager.
 */
public interface SignalingListener {
}
