/*
 * Turns a list of NurseTaskInfo records into rows for an Android list widget, one row of seven
 * text columns per task. The caller assigns nurseTaskList after construction, and getCount,
 * getItem and getView read it on every call, so the widget must be refreshed when the list
 * changes. getView inflates nurse_task_item only when no recycled row is supplied. It caches the
 * seven text views in a holder stored as the row's tag, then fills each from the task at the given
 * position, all in one shared text color.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatro.ctk.bean.NurseTaskInfo;

import java.util.List;

import net.zennora.videosdk.R;

/**
 * 护理任务适配器
 */
public class NurseTaskAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Assigned by the caller. null is reported as zero rows by getCount, while getItem and getView
     * index it directly.
     */
    public List<NurseTaskInfo> nurseTaskList;

    public NurseTaskAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        try {
            return nurseTaskList != null ? nurseTaskList.size() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return nurseTaskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so it only keeps pointing at one task while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        NurseTaskViewHolder holder;
        // No recycled row is available here, so a new row is built and its seven lookups are done
        // once.
        if (view == null) {
            view = inflater.inflate(R.layout.nurse_task_item, null);
            holder = new NurseTaskViewHolder();
            holder.idView = view.findViewById(R.id.tv_id);
            holder.timeView = view.findViewById(R.id.tv_time);
            holder.deptView = view.findViewById(R.id.tv_dept);
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.nurseView = view.findViewById(R.id.tv_nurse);
            holder.statusView = view.findViewById(R.id.tv_status);
            holder.contentView = view.findViewById(R.id.tv_content);

            // The stored holder lets later binds of this row reach its text views without
            // searching the layout again.
            view.setTag(holder);
        } else {
            holder = (NurseTaskViewHolder) view.getTag();
        }

        // Resolved on each bind and applied to every column, so no status or name is colored
        // differently from the rest.
        int selectedTextColor = context.getResources().getColor(R.color.list_selected_text);

        NurseTaskInfo taskInfo = nurseTaskList.get(position);
        holder.idView.setText(taskInfo.getId());
        holder.idView.setTextColor(selectedTextColor);
        holder.timeView.setText(taskInfo.getTime());
        holder.timeView.setTextColor(selectedTextColor);
        holder.deptView.setText(taskInfo.getDept());
        holder.deptView.setTextColor(selectedTextColor);
        holder.nameView.setText(taskInfo.getName());
        holder.nameView.setTextColor(selectedTextColor);
        holder.nurseView.setText(taskInfo.getNurse());
        holder.nurseView.setTextColor(selectedTextColor);
        holder.statusView.setText(taskInfo.getStatus());
        holder.statusView.setTextColor(selectedTextColor);
        holder.contentView.setText(taskInfo.getContent());
        holder.contentView.setTextColor(selectedTextColor);
        // Only the time column gets a fixed size, 14 scaled pixels. It is set each bind so reused
        // rows match.
        holder.timeView.setTextSize(14);

        return view;
    }

    /**
     * Field order here differs from the bind order in getView, but each field is matched by name,
     * so order has no effect.
     */
    public class NurseTaskViewHolder {
        public TextView idView;
        public TextView timeView;
        public TextView deptView;
        public TextView statusView;
        public TextView nameView;
        public TextView nurseView;
        public TextView contentView;
    }
}
