/*
 * Adapts the Callable interface to one of two delegates. Results go straight on to a wrapped
 * Callable, or are only written to a signaling client's debug log.
 */
package app.localstream;

import java.util.Map;


import net.zennora.videosdk.Callable;

/**
 * Wraps either a Callable or an app.call.SignalingClient. The constructor fixes kind: 0 forwards results, 1 only
 * logs them.
 */
public class CallbackAdapter implements Callable {
	public final Object delegate;

	public CallbackAdapter(Callable target) {
		this.delegate = target;
		this.kind = 0;
	}
	public CallbackAdapter(app.call.SignalingClient target) {
		this.delegate = target;
		this.kind = 1;
	}

	/**
	 * Set by the constructor. 0 casts delegate to Callable and 1 casts it to
	 * app.call.SignalingClient; the switches in error and success act on no other value.
	 */
	public final int kind;

	@Override
	public void error(String errCode, String errMsg) {
		switch (kind) {
			case 0:
				((Callable) delegate).error(errCode, errMsg);
				break;
			case 1:
				app.call.SignalingClient client = (app.call.SignalingClient) delegate;
				client.log.debug("Error: " + errCode + ", " + errMsg);
				break;
		}
	}

	@Override
	public void success(Object... args) {
		switch (kind) {
			case 0:
				Map map = (Map)args[0];
				((Callable) delegate).success(args);
				break;
			case 1:
				app.call.SignalingClient client = (app.call.SignalingClient) delegate;
				client.log.debug(args.toString());
				break;
		}
	}
}
