/*
 * Logs an error from the RTC engine and passes its code and message to the SDK listener of the
 * client's call manager. The error is only logged when the client has no manager or the manager
 * has no listener.
 */
package app.videocall;

import android.content.Context;

import net.zennora.videosdk.VideoSDKListener;

public class ErrorReporter {

    public final VideoClient client;

    public final Context context;
    public final String channelId;

    public ErrorReporter(VideoClient client, Context context, String channelId) {
        this.client = client;
        this.context = context;
        this.channelId = channelId;
    }

    public void reportError(String errorCode, String errorMessage) {
        VideoClient.logger.error("Error: errorCode:" + errorCode + ", errorMessage:" + errorMessage);

        // manager is read when the error happens rather than when the reporter is built, so a
        // manager set later on the client still gets the error.
        CallManagerRef manager = client.manager;
        if (manager != null) {
            VideoSDKListener listener = manager.callManager.listener;
            if (listener != null) {
                listener.error(errorCode, errorMessage);
            }
        }
    }
}
