/*
 * Marks the tapped notice row as selected. The row position is stored on the activity's adapter,
 * and a data-set change is signalled so the visible rows are redrawn for the new selection.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.alvatro.ctk.activity.NoticeActivity;

public class NoticeItemClickListener implements AdapterView.OnItemClickListener {

    public final NoticeActivity activity;

    public NoticeItemClickListener(NoticeActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.noticeAdapter.selectedPosition = position;
        activity.noticeAdapter.notifyDataSetChanged();
    }
}
