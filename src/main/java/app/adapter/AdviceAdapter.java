/*
 * Turns a list of AdviceInfo records into rows for an Android list widget, one row per record. The
 * caller assigns adviceList after construction, and every callback reads that field again, so the
 * widget must be refreshed after the list changes. getView inflates patient_advice_item only when
 * no recycled row is offered. It keeps the row's five text views in a holder stored as the row's
 * tag, then fills them from the record at the given position in one shared text color.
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
 * 医嘱适配器
 */
public class AdviceAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Assigned by the caller. getCount treats null as empty, but getItem and getView index the
     * list directly.
     */
    public List<AdviceInfo> adviceList;

    public AdviceAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        try {
            // Example: a null list gives 0 rows, and a list of 3 records gives 3.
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
        // The position serves as the id, so an id names the same record only while the list order
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AdviceViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.patient_advice_item, null);
            holder = new AdviceViewHolder();
            holder.idView = view.findViewById(R.id.tv_id);
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.typeView = view.findViewById(R.id.tv_type);
            holder.priceView = view.findViewById(R.id.tv_price);
            holder.timeView = view.findViewById(R.id.tv_time);

            // Later calls that receive this view read the holder back instead of repeating the
            // findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (AdviceViewHolder) view.getTag();
        }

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
        holder.timeView.setText(adviceInfo.getTime());
        holder.timeView.setTextColor(selectedTextColor);
        // Applied on every bind, in scaled pixels, so every recycled row ends with the same time
        // text size.
        holder.timeView.setTextSize(14);

        return view;
    }

    public class AdviceViewHolder {
        public TextView idView;
        public TextView nameView;
        public TextView typeView;
        public TextView priceView;
        public TextView timeView;
    }
}
