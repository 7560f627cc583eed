package signaling;

/**
 * The p2p signaling connection as RtcManager holds it; SignalingClient is the implementation and
 * callers cast to it.
 */
public interface SignalingApi {
}
