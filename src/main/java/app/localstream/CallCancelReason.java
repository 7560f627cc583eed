/*
 * Two reasons a call ends: cancelled, or the call timed out.
 */
package app.localstream;

public enum CallCancelReason {
	cancel,
	callTimeout
}
