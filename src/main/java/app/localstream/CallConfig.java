package app.localstream;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zennora.base.core.bean.MyIceServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallConfig {
	public static Logger logger= LoggerFactory.getLogger(CallConfig.class);
	/**
	 * The default list is immutable, so callers must assign a new list rather than add to it.
	 */
	public List<MyIceServer> iceServers = Collections.emptyList();
	public boolean preferRelay = false;
	public boolean forceSoftware = false;
	public boolean useCamera2 = true;
	public int maxFrameRate = 30;
	/**
	 * Equal min and max request a fixed 30 fps.
	 */
	public int minFrameRate = 30;
	public boolean autoGainControl = true;
	public boolean speakerphoneEnabled = true;
	public int retryLimit = 0;
	public long reconnectDelayMs = 500L;

	public Map<String, String> extraParams = new HashMap<>();
	/** Ring timeout of the ring screens, seconds. */
	public int ringTimeout = 30;
	/** Seconds the in-call screen waits for the remote video before telling the user. */
	public int videoConnTimeout = 10;
	public int callingCounts = 0;
	/** Seconds before the gateway socket reconnects after a close. */
	public long autoConnectInterval = 3;
	public boolean showRecordButton = true;
	public boolean monitorMode = false;
	public boolean enabled = false;
	public boolean videoEnabled = true;

	public static volatile CallConfig instance;

	public static CallConfig getInstance() {
		// The lock is taken only while instance is still null, and null is checked again inside
		// it.
		if (instance == null) {
			synchronized (CallConfig.class) {
				if (instance == null) {
					instance = new CallConfig();
				}
			}
		}
		return instance;
	}
}
