/*
 * Marks the download as completed and changes the button to install on the owner's BedSet
 * activity, then moves the follow-up work onto a new thread. It changes views, so it must run on
 * the UI thread.
 */
package app.callbacks;

import com.alvatro.ctk.R;

public class DownloadCompleteRunnable implements Runnable {
    public final BedSetProgressListener owner;

    public DownloadCompleteRunnable(BedSetProgressListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.installView.setText(owner.activity.getString(R.string.status_completed));
        owner.activity.updateButton.setText(owner.activity.getString(R.string.status_install));
        new Thread(new TaskRunnable(owner.activity)).start(); // 在工作线程安装
    }
}
