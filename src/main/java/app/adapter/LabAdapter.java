/*
 * Feeds a list of AdviceInfo beans to an AdapterView, one inflated advice_info2 row per entry. The
 * caller assigns the public items list. getCount reports its size, and getView reuses recycled
 * rows through a tag holder. It then fills five text fields from the bean, all in the same yellow
 * colour.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.zennora.videosdk.R;
import com.alvatro.ctk.bean.AdviceInfo;

import java.util.List;

public class LabAdapter extends BaseAdapter {
    public Context context;
    /**
     * Assigned from outside. When null the list shows no rows, but getItem and getView index it
     * directly, so it must be set before rows are requested.
     */
    public List<AdviceInfo> items;
    public LayoutInflater inflater;
    /**
     * Caches the five looked-up views on the row via setTag, so recycled rows skip the
     * findViewById calls.
     */
    public class AdviceHolder {
        public TextView id;
        public TextView name;
        public TextView type;
        public TextView price;
        public TextView time;
    }
    public LabAdapter(Context context) {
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
        AdviceHolder holder;
        if(convertView == null) {
            // Inflated with a null root, so the layout_ attributes on the row's root element are
            // ignored.
            convertView = inflater.inflate(R.layout.advice_info2, null);
            holder = new AdviceHolder();
            holder.id = (TextView) convertView.findViewById(R.id.taskId);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (AdviceHolder) convertView.getTag();
        }
        AdviceInfo temp = items.get(position);
        int color = context.getResources().getColor(R.color.drug_yellow);
        holder.id.setText(temp.getId());
        holder.id.setTextColor(color);
        holder.name.setText(temp.getName());
        holder.name.setTextColor(color);
        holder.type.setText(temp.getType());
        holder.type.setTextColor(color);
        holder.price.setText(temp.getPrice());
        holder.price.setTextColor(color);
        holder.time.setText(temp.getTime());
        holder.time.setTextColor(color);
        // The single-argument setTextSize is in scaled pixels. Only the time column gets 14, and
        // it is reapplied on every bind.
        holder.time.setTextSize(14);

        return convertView;
    }
}
