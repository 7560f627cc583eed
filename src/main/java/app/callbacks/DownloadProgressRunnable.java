/*
 * Writes a download percentage into the bed-settings install view, for example 42 as "下载:42%".
 * Because it changes a view, it has to be run on the UI thread.
 */
package app.callbacks;

public class DownloadProgressRunnable implements Runnable {
    public final BedSetProgressListener host;
    public final int percent;

    public DownloadProgressRunnable(BedSetProgressListener host, int percent) {
        this.host = host;
        this.percent = percent;
    }

    @Override
    public void run() {
        host.activity.installView.setText("下载:" + percent + "%");
    }
}
