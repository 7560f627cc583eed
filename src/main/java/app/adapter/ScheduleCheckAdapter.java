/*
 * Shows NurseTaskInfo entries as nurse_task_info2 rows with seven yellow text fields: task id,
 * time, department, name, status, content and room. Rows are reused through a NurseTaskHolder kept
 * in the view tag, so the seven findViewById lookups run only when a row is first inflated. The
 * public items list is supplied by the caller and read on every count and bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.zennora.videosdk.R;
import com.alvatro.ctk.bean.NurseTaskInfo;

import java.util.List;

public class ScheduleCheckAdapter extends BaseAdapter {
    public Context context;
    /**
     * Null means an empty list to getCount. getItem and getView assume it is set and that the
     * position is in range.
     */
    public List<NurseTaskInfo> items;
    public LayoutInflater inflater;
    public class NurseTaskHolder {
        public TextView taskId;
        public TextView time;
        public TextView status;
        public TextView content;
        public TextView name;
        public TextView dept;
        public TextView room;
    }
    public ScheduleCheckAdapter(Context context) {
        this.context = context;

        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        try {
            return items == null ? 0 : items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NurseTaskHolder holder;
        if(convertView == null) {
            // Passing null as the root drops the XML layout params of the row's root element.
            convertView = inflater.inflate(R.layout.nurse_task_info2, null);
            holder = new NurseTaskHolder();
            holder.taskId = (TextView) convertView.findViewById(R.id.taskId);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.dept = (TextView) convertView.findViewById(R.id.dept);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.room = (TextView) convertView.findViewById(R.id.room);
            convertView.setTag(holder);
        } else {
            // This cast holds because every row this adapter inflates gets a NurseTaskHolder tag
            // before it is returned.
            holder = (NurseTaskHolder) convertView.getTag();
        }
        NurseTaskInfo temp = items.get(position);
        int color = context.getResources().getColor(R.color.drug_yellow);
        holder.taskId.setText(temp.getId());
        holder.taskId.setTextColor(color);
        holder.time.setText(temp.getTime());
        holder.time.setTextColor(color);
        holder.dept.setText(temp.getDept());
        holder.dept.setTextColor(color);
        holder.name.setText(temp.getName());
        holder.name.setTextColor(color);
        holder.status.setText(temp.getStatus());
        holder.status.setTextColor(color);
        holder.content.setText(temp.getContent());
        holder.content.setTextColor(color);
        holder.room.setText(temp.getRoom());
        holder.room.setTextColor(color);
        // Runs after every bind, so recycled rows also get the 14 sp time size.
        holder.time.setTextSize(14);

        return convertView;
    }
}
