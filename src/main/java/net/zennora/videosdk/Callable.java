/*
 * Result callback pair: success with any number of results, error with a message and detail.
 */
package net.zennora.videosdk;

public interface Callable {
//	成功
	void success(Object... args);
//	失败
	void error(String message, String detailed);
}
