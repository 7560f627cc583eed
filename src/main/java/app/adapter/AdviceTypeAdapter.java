/*
 * Renders AdviceInfo records as rows of the patient_advice_type_item layout for an Android list
 * widget. adviceList is assigned by the caller and read on each adapter callback, so list changes
 * appear only after the widget is told to refresh. getView inflates a row only when no recycled
 * view is given. It looks up five text views into a holder saved as the row's tag, then writes the
 * record's fields into them using a single text color.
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
public class AdviceTypeAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Assigned from outside. getCount reports 0 for null, but getItem and getView index it
     * directly.
     */
    public List<AdviceInfo> adviceList;

    public AdviceTypeAdapter(Context context){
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
        // Positions double as ids, so the same id can point to a different record after the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AdviceTypeViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.patient_advice_type_item, null);
            holder = new AdviceTypeViewHolder();
            holder.idView = view.findViewById(R.id.tv_id);
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.typeView = view.findViewById(R.id.tv_type);
            // For this layout the price text is placed in the view with id TextView_url.
            holder.priceView = view.findViewById(R.id.TextView_url);
            holder.timeView = view.findViewById(R.id.tv_time);

            view.setTag(holder);
        } else {
            // Reused rows come from this adapter's own earlier inflate, so the tag cast matches
            // the holder set above.
            holder = (AdviceTypeViewHolder) view.getTag();
        }

        // Looked up on every bind and used for all five columns, so no column is highlighted apart
        // from the others.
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
        // Size is given in scaled pixels and reapplied on each bind, so recycled rows keep the
        // same time text size.
        holder.timeView.setTextSize(14);

        return view;
    }

    public class AdviceTypeViewHolder {
        public TextView idView;
        public TextView nameView;
        public TextView typeView;
        public TextView priceView;
        public TextView timeView;
    }
}
