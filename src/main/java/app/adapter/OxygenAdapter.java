/*
 * Adapts a list of TakeOxyInfo beans into adapt_tableview_row rows with four yellow text cells:
 * id, start time, end time and total time. The caller sets the public items list. getView recycles
 * rows through an OxygenHolder stored as the row tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.zennora.videosdk.R;
import com.alvatro.ctk.bean.TakeOxyInfo;

import java.util.List;

public class OxygenAdapter extends BaseAdapter {
    public Context context;
    /**
     * Set externally. Null yields a zero count, while getItem and getView read it without a null
     * check.
     */
    public List<TakeOxyInfo> items;
    public LayoutInflater inflater;
    public class OxygenHolder {
        public TextView id;
        public TextView startTime;
        public TextView endTime;
        public TextView sumTime;
    }
    public OxygenAdapter(Context context) {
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

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OxygenHolder holder;
        if(convertView == null) {
            // With a null root, the XML layout params of the row's root element are not applied.
            convertView = inflater.inflate(R.layout.adapt_tableview_row, null);
            holder = new OxygenHolder();
            holder.id = (TextView) convertView.findViewById(R.id.taskId);
            // Cell ids do not follow field order: start time is c2, total time is c3 and end time
            // is c4.
            holder.startTime = (TextView) convertView.findViewById(R.id.c2);
            holder.endTime = (TextView) convertView.findViewById(R.id.c4);
            holder.sumTime = (TextView) convertView.findViewById(R.id.c3);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that was tagged onto it when it was
            // created.
            holder = (OxygenHolder) convertView.getTag();
        }
        TakeOxyInfo temp = items.get(position);
        int color = context.getResources().getColor(R.color.drug_yellow);
        // Appending an empty string makes setText receive the id as text, whatever type getId
        // returns.
        holder.id.setText(temp.getId() + "");
        holder.id.setTextColor(color);
        holder.startTime.setText(temp.getOxyStartTime());
        holder.startTime.setTextColor(color);
        holder.endTime.setText(temp.getT_end_time());
        holder.endTime.setTextColor(color);
        holder.sumTime.setText(temp.getOxySumTime());
        holder.sumTime.setTextColor(color);
        return convertView;
    }
}
