/*
 * Routes WebRTC log messages to the LocalStreamUtils logger at info level, whatever their
 * severity.
 */
package app.localstream;

import org.webrtc.Loggable;
import org.webrtc.Logging;

public class WebRtcLogger implements Loggable {
	@Override
	public void onLogMessage(String s, Logging.Severity severity, String tag) {
		LocalStreamUtils.logger.info(tag+", "+ severity +", "+s);
	}
}
