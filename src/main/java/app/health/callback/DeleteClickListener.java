/*
 * Delete handler for data records: the tapped view's tag holds the record's uuid, the matching
 * t_data row is removed, and a new HistoryLoadTask reloads the list.
 */
package app.health.callback;

import android.view.View;

import app.db.DatabaseHelper;
import app.ui.adapter.DataRecordAdapter;
import app.util.CommonUtils;
import app.util2.HistoryLoadTask;

import com.alvatro.health.activity.DataActivity;

public class DeleteClickListener implements DataRecordAdapter.OnDeleteClickListener {

    public final DataActivity activity;

    public DeleteClickListener(DataActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View view) {
        String itemId = view.getTag().toString();
        if (!CommonUtils.isBlankText(itemId)) {
            DatabaseHelper dataManager = AppContext.dbHelper;
            if (dataManager != null) {
                try {
                    dataManager.execSql("delete from t_data      where  t_uuid = ? ", new Object[]{itemId});
                } catch (Exception ignored) {
                }
            }
        }
        // Runs whatever happened above, so a blank tag, a missing helper or a failed delete still
        // reloads the list from the database.
        new HistoryLoadTask(AppContext.dbHelper, new DataTaskCallback(activity)).execute();
    }
}
