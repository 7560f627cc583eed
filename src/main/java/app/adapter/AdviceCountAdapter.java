/*
 * Adapts a list of AdviceInfo records for an Android list widget, using the
 * patient_advice_count_item row layout. It shows six fields per record: the same five columns as
 * the other advice rows plus a count column. adviceList is set by the caller after construction
 * and read on every callback, so changes show only after the widget is refreshed. getView builds a
 * row and its holder once, stores the holder as the row's tag, and on each bind copies the
 * record's fields into the cached text views in one color.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatro.ctk.bean.AdviceInfo;

import java.util.List;

import net.zennora.videosdk.R;

/**
 * 医嘱信息适配器
 */
public class AdviceCountAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Assigned from outside. getCount treats null as zero rows, while getItem and getView expect a
     * list that holds the requested position.
     */
    public List<AdviceInfo> adviceList;

    public AdviceCountAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        try {
            return adviceList != null ? adviceList.size() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return adviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the row id, so ids shift whenever records are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AdviceCountViewHolder holder;
        // A non-null view was built by this branch before, so its tag always holds an
        // AdviceCountViewHolder.
        if (view == null) {
            view = inflater.inflate(R.layout.patient_advice_count_item, null);
            holder = new AdviceCountViewHolder();
            holder.idView = view.findViewById(R.id.tv_id);
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.typeView = view.findViewById(R.id.tv_type);
            holder.priceView = view.findViewById(R.id.tv_price);
            holder.timeView = view.findViewById(R.id.tv_time);
            holder.countView = view.findViewById(R.id.tv_count);

            view.setTag(holder);
        } else {
            holder = (AdviceCountViewHolder) view.getTag();
        }

        // Resolved again on every bind and applied to all six columns, so rows never differ in
        // text color.
        int selectedTextColor = context.getResources().getColor(R.color.list_selected_text);

        AdviceInfo adviceInfo = adviceList.get(position);
        holder.idView.setText(adviceInfo.getId());
        holder.idView.setTextColor(selectedTextColor);
        holder.nameView.setText(adviceInfo.getName());
        holder.nameView.setTextColor(selectedTextColor);
        holder.typeView.setText(adviceInfo.getType());
        holder.typeView.setTextColor(selectedTextColor);
        holder.priceView.setText(adviceInfo.getPrice());
        holder.priceView.setTextColor(selectedTextColor);
        // The count column is the only field this layout adds over the plain advice row.
        holder.countView.setText(adviceInfo.getCount());
        holder.countView.setTextColor(selectedTextColor);
        holder.timeView.setText(adviceInfo.getTime());
        holder.timeView.setTextColor(selectedTextColor);
        // Only the time column gets an explicit size, 14 scaled pixels, set again on each bind so
        // recycled rows match.
        holder.timeView.setTextSize(14);

        return view;
    }

    public class AdviceCountViewHolder {
        public TextView idView;
        public TextView nameView;
        public TextView typeView;
        public TextView priceView;
        public TextView timeView;
        public TextView countView;
    }
}
