/*
 * Runnable that passes an id and a data string to a SessionDescriptionTask on the RoomManager's
 * executor, with the kind inverted: kind 0 becomes 1, and any other kind becomes 0.
 */
package app.localstream;

public final class MediaEventTask implements Runnable {
	public final RtcManager manager;
	public final String id;
	public final String data;
	public final int kind;

	public MediaEventTask(RtcManager manager, String id, String data, int kind) {
		this.manager = manager;
		this.id = id;
		this.data = data;
		this.kind = kind;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				RoomManager p = manager.peerHelper;
				// Skipped entirely while peerHelper is null.
				if (p != null) {
					p.executor.execute(new SessionDescriptionTask(p, id, data, 1));
				}
				break;
			}
			default: {
				RoomManager p = manager.peerHelper;
				if (p != null) {
					p.executor.execute(new SessionDescriptionTask(p, id, data, 0));
				}
				break;
			}
		}
	}
}
