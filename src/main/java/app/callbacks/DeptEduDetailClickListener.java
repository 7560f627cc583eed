/*
 * Opens an education item in a web page when its row is tapped. It marks the row as selected in
 * the adapter, builds a detail URL from the stored server address and the item's id, and passes
 * that URL with the item's title to SystemHelper.openWebPage. ClickGuard drops rapid repeat taps.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import app.util.ClickGuard;
import app.util.PrefsHelper;
import app.util.SystemHelper;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.DeptEduActivity;

public class DeptEduDetailClickListener implements AdapterView.OnItemClickListener {
    public final DeptEduActivity activity;

    public DeptEduDetailClickListener(DeptEduActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickGuard.isFastClick()) return;
        // The size check ignores a tapped position that lies beyond the current eduList, so
        // get(position) below cannot go out of range.
        if (activity.eduList.size() > position) {
            activity.eduAdapter.selectedPosition = position;
            activity.eduAdapter.notifyDataSetChanged();
            long _id = activity.eduList.get(position).getId();
            String _title = activity.eduList.get(position).getT_title();
            String _ip = PrefsHelper.getPrefOrDefault(BaseApp.app, "IP", "http://192.168.50.112:81");
            if (!_ip.startsWith("http")){ _ip = "http://" + _ip; }
            String _url = _ip + "/" + "android/getDeptEduInfo?id=" + _id;
            SystemHelper.openWebPage(_url, _title);
        }
    }
}
