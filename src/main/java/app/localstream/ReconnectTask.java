/*
 * Runnable that reconnects the signaling WebSocket. Any exception, including a failed cast, is
 * printed and swallowed.
 */
package app.localstream;

import signaling.SignalingClient;

public class ReconnectTask implements Runnable {
	public final RtcManager manager;

	public ReconnectTask(RtcManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			((SignalingClient) manager.signaling).socket.reconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
