package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatro.ctk.bean.SatisfactionInfo;

import java.util.List;

import net.zennora.videosdk.R;

public class SatisfactionAdapter extends BaseAdapter {
    /**
     * Satisfaction adapter listing titles, with one highlighted row.
     */
    public Context context;
    public LayoutInflater inflater;
    public List<SatisfactionInfo> satisfactionList;
    /**
     * Index of the highlighted row. The default of 0 highlights the first. Values outside 0 to
     * count-1 highlight nothing.
     */
    public int selectedPosition = 0;

    public SatisfactionAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list gives zero rows.
     */
    @Override
    public int getCount() {
        try {
            return satisfactionList != null ? satisfactionList.size() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return satisfactionList.get(position);
    }

    /**
     * The position is used as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SatisfactionViewHolder holder;
        if (view == null) {
            // The row is inflated with no parent view.
            view = inflater.inflate(R.layout.satisfaction_item, null);
            holder = new SatisfactionViewHolder();
            holder.titleView = view.findViewById(R.id.tv_title);
            holder.containerLayout = view.findViewById(R.id.rl_btn_main);

            view.setTag(holder);
        } else {
            holder = (SatisfactionViewHolder) view.getTag();
        }

        SatisfactionInfo item = satisfactionList.get(position);

        int selectedTextColor = context.getResources().getColor(R.color.list_selected_text);

        int whiteTextColor = context.getResources().getColor(R.color.white);
        int defaultTextColor = context.getResources().getColor(R.color.list_default_text);
        int bgColor = context.getResources().getColor(R.color.list_selected_bg);

        holder.titleView.setText(item.getT_title());
        // Defaults are set on every bind because rows are recycled. Otherwise a reused row could
        // keep the highlight from another position.
        holder.titleView.setTextColor(defaultTextColor);
        holder.containerLayout.setBackgroundColor(bgColor);

        // 选中项反色显示
        if(position == selectedPosition){
            // The selected row inverts its colours: white text on a background of the normal text
            // colour.
            holder.titleView.setTextColor(whiteTextColor);
            holder.containerLayout.setBackgroundColor(defaultTextColor);
        }

        return view;
    }

    public class SatisfactionViewHolder {
        public RelativeLayout containerLayout;
        public TextView titleView;

    }
}
