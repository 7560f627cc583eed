/*
 * Lists DeptInfo titles in an Android list widget and highlights the row whose index equals
 * selectedPosition. The caller assigns deptList and selectedPosition, and must refresh the widget
 * after changing either, since getView reads both on every bind. Each bind first paints the row in
 * the default colors and then inverts them for the selected index. This means a recycled row that
 * was once highlighted never keeps its highlight.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatro.ctk.bean.DeptInfo;

import java.util.List;

import app.util.DebugLog;
import net.zennora.videosdk.R;

public class DeptAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Assigned by the caller. getCount treats null as empty, while getItem and getView index it
     * directly.
     */
    public List<DeptInfo> deptList;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until the
     * caller changes it, and a value outside the list highlights nothing.
     */
    public int selectedPosition = 0;

    public DeptAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        try {
            return deptList != null ? deptList.size() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return deptList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        DeptViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.dept_item, null);
            holder = new DeptViewHolder();
            holder.titleView = view.findViewById(R.id.tv_title);
            holder.containerLayout = view.findViewById(R.id.rl_btn_main);

            view.setTag(holder);
        } else {
            // The tag always holds a DeptViewHolder, because only the branch above creates rows
            // for this adapter.
            holder = (DeptViewHolder) view.getTag();
        }

        DeptInfo item = deptList.get(position);

        int selectedTextColor = context.getResources().getColor(R.color.list_selected_text);

        int whiteTextColor = context.getResources().getColor(R.color.white);
        int defaultTextColor = context.getResources().getColor(R.color.list_default_text);
        int bgColor = context.getResources().getColor(R.color.list_selected_bg);

        // Logs the title on every bind, which includes each scroll that rebinds a row.
        DebugLog.logDebug("item.getT_title()==》" + item.getT_title());
        holder.titleView.setText(item.getT_title());
        holder.titleView.setTextColor(defaultTextColor);
        // The reset must come before the selection check, or reused rows would keep the inverted
        // colors of an earlier selected position.
        holder.containerLayout.setBackgroundColor(bgColor);

        // 选中项反色显示
        if(position == selectedPosition){
            holder.titleView.setTextColor(whiteTextColor);
            // Example: with selectedPosition 2, row 2 gets white text on the default text color,
            // while rows 0 and 1 keep default text on the list_selected_bg background.
            holder.containerLayout.setBackgroundColor(defaultTextColor);
        }

        return view;
    }

    public class DeptViewHolder {
        public RelativeLayout containerLayout;
        public TextView titleView;

    }
}
