/*
 * History-load callback that only carries the data activity; DeleteClickListener passes a fresh
 * one to each reload task.
 */
package app.health.callback;

import app.util2.HistoryLoadTask;

import com.alvatro.health.activity.DataActivity;

public class DataTaskCallback implements HistoryLoadTask.Callback {

    public final DataActivity activity;

    public DataTaskCallback(DataActivity host) {
        this.activity = host;
    }

}
