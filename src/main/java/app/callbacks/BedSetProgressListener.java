/*
 * Holds the BedSetActivity so that progress work, such as DownloadProgressRunnable, can reach its
 * views through the activity field.
 */
package app.callbacks;

import com.alvatro.ctk.activity.BedSetActivity;
import net.ProgressListener;

public class BedSetProgressListener implements ProgressListener {
    public final BedSetActivity activity;

    public BedSetProgressListener(BedSetActivity activity) {
        this.activity = activity;
    }
}
