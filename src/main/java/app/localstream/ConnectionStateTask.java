/*
 * Runnable that hands room actions for one id to the RoomManager's executor. Kind 0 submits
 * RoomActionTask kind 1; every other kind submits kind 1 and then kind 0.
 */
package app.localstream;

public final class ConnectionStateTask implements Runnable {
	public final RtcManager manager;
	public final String id;
	public final int kind;

	public ConnectionStateTask(RtcManager manager, String id, int kind) {
		this.manager = manager;
		this.id = id;
		this.kind = kind;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				RoomManager p = manager.peerHelper;
				// Nothing is queued while no RoomManager is set.
				if (p != null) {
					p.executor.execute(new RoomActionTask(p, id, 1));
				}
				break;
			}
			default: {
				RoomManager p = manager.peerHelper;
				if (p != null) {
					p.executor.execute(new RoomActionTask(p, id, 1));
					p.executor.execute(new RoomActionTask(p, id, 0));
				}
				break;
			}
		}
	}
}
