/*
 * When the timer fires, marks a licence check that has not finished as failed, so enterChannel
 * refuses entry. A result that is already known is left unchanged.
 */
package app.videocall;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {
    public final VideoClient client;

    public TimeoutTask(VideoClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.licenseValid == null) {
            VideoClient.logger.error("timeout for onLic.");
            client.licenseValid = Boolean.FALSE;
        }
    }
}
