/*
 * Adapts a list of TwdInfo records to an Android list widget, one patient_twd_item row per record
 * with twelve text columns. twdList is set by the caller after construction, and every adapter
 * callback reads it again, so the widget needs a refresh after the list is replaced or changed.
 * getView creates a row and a holder only when the widget offers no recycled view, storing the
 * holder as the row's tag. Each bind then copies the record's getters into matching columns in one
 * text color: the id, the tw, mb, xl, hx and xy readings, an r_ group of name, value and method, a
 * c_ group of name and value, and a time column.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatro.ctk.bean.TwdInfo;

import java.util.List;

import net.zennora.videosdk.R;

/**
 * 体温单适配器
 */
public class TwdAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Assigned by the caller. getCount treats null as zero rows, but getItem and getView index it
     * directly.
     */
    public List<TwdInfo> twdList;

    public TwdAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        try {
            return twdList != null ? twdList.size() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return twdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids stay attached to a record only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TwdViewHolder holder;
        if (view == null) {
            // The layout is inflated without a parent and attached by the list widget after
            // getView returns it.
            view = inflater.inflate(R.layout.patient_twd_item, null);
            holder = new TwdViewHolder();
            holder.idView = view.findViewById(R.id.tv_id);
            holder.twView = view.findViewById(R.id.tv_tw);
            holder.mbView = view.findViewById(R.id.tv_mb);
            holder.xlView = view.findViewById(R.id.tv_xl);
            holder.hxView = view.findViewById(R.id.tv_hx);
            holder.xyView = view.findViewById(R.id.tv_xy);
            // The r_ and c_ columns are grouped name first, so each group's labels come before its
            // values.
            holder.rNameView = view.findViewById(R.id.tv_r_name);
            holder.rValueView = view.findViewById(R.id.tv_r_value);
            holder.rMethodView = view.findViewById(R.id.tv_r_method);
            holder.cNameView = view.findViewById(R.id.tv_c_name);
            holder.cValueView = view.findViewById(R.id.tv_c_value);
            holder.timeView = view.findViewById(R.id.tv_time);

            // Saving the holder lets the twelve findViewById lookups run once per row view instead
            // of once per bind.
            view.setTag(holder);
        } else {
            holder = (TwdViewHolder) view.getTag();
        }

        // Looked up again on every bind and shared by all twelve columns.
        int selectedTextColor = context.getResources().getColor(R.color.list_selected_text);

        TwdInfo twdInfo = twdList.get(position);
        holder.idView.setText(twdInfo.getId());
        holder.idView.setTextColor(selectedTextColor);
        holder.twView.setText(twdInfo.getTw());
        holder.twView.setTextColor(selectedTextColor);
        holder.mbView.setText(twdInfo.getMb());
        holder.mbView.setTextColor(selectedTextColor);
        holder.xlView.setText(twdInfo.getXl());
        holder.xlView.setTextColor(selectedTextColor);
        holder.hxView.setText(twdInfo.getHx());
        holder.hxView.setTextColor(selectedTextColor);
        holder.xyView.setText(twdInfo.getXy());
        holder.xyView.setTextColor(selectedTextColor);

        // The r_ group is three columns: name, value and method.
        holder.rNameView.setText(twdInfo.getR_name());
        holder.rNameView.setTextColor(selectedTextColor);
        holder.rValueView.setText(twdInfo.getR_value());
        holder.rValueView.setTextColor(selectedTextColor);
        holder.rMethodView.setText(twdInfo.getR_method());
        holder.rMethodView.setTextColor(selectedTextColor);
        // The c_ group has only a name and a value, with no method column.
        holder.cNameView.setText(twdInfo.getC_name());
        holder.cNameView.setTextColor(selectedTextColor);
        holder.cValueView.setText(twdInfo.getC_value());
        holder.cValueView.setTextColor(selectedTextColor);

        holder.timeView.setText(twdInfo.getTime());
        holder.timeView.setTextColor(selectedTextColor);
        // The time column alone gets an explicit size of 14 scaled pixels, reapplied on every bind
        // so recycled rows match.
        holder.timeView.setTextSize(14);

        return view;
    }

    /**
     * Each field caches one text view of a row, so getView never searches the layout again for a
     * reused row.
     */
    public class TwdViewHolder {
        public TextView idView;
        public TextView twView;
        public TextView mbView;
        public TextView xlView;
        public TextView hxView;
        public TextView xyView;
        public TextView rNameView;
        public TextView rValueView;
        public TextView rMethodView;
        public TextView cNameView;
        public TextView cValueView;
        public TextView timeView;
    }
}
