/*
 * Shows DeptInfo titles as card rows in an Android list widget, with one card picked out by
 * inverted colors. deptList and selectedPosition are public fields that the caller sets. getView
 * reads both on every bind, so a refresh of the widget is needed after either changes. The holder
 * caches the title view and the card, and each bind sets both colors in an if and else pair, so
 * recycled cards always match the current selection.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alvatro.ctk.bean.DeptInfo;

import java.util.List;

import net.zennora.videosdk.R;

public class DeptCardAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Assigned by the caller. null gives zero rows through getCount.
     */
    public List<DeptInfo> deptList;
    /**
     * Row index drawn as selected. It starts at 0, so the first card is selected by default.
     */
    public int selectedPosition = 0;

    public DeptCardAdapter(Context context){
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
        // Ids are positions, so they stay tied to a record only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        DeptCardViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.dept_card_item, null);
            holder = new DeptCardViewHolder();
            holder.titleView = view.findViewById(R.id.tv_title);
            RelativeLayout containerLayout = view.findViewById(R.id.rl_btn_main);
            holder.cardView = view.findViewById(R.id.card_view);

            view.setTag(holder);
        } else {
            // Rows handed back for reuse carry the DeptCardViewHolder stored in the branch above.
            holder = (DeptCardViewHolder) view.getTag();
        }

        DeptInfo item = deptList.get(position);

        int whiteTextColor = context.getResources().getColor(R.color.white);
        int defaultTextColor = context.getResources().getColor(R.color.list_default_text);

        holder.titleView.setText(item.getT_title());
        // Example: with selectedPosition 1, card 1 shows white text on the default text color and
        // every other card shows default text on white. Both branches set both colors, which keeps
        // reused cards consistent.
        if(position == selectedPosition){
            holder.titleView.setTextColor(whiteTextColor);
            holder.cardView.setCardBackgroundColor(defaultTextColor);
        }else{
            holder.titleView.setTextColor(defaultTextColor);
            holder.cardView.setCardBackgroundColor(whiteTextColor);
        }

        return view;
    }

    public class DeptCardViewHolder {
        public TextView titleView;
        public CardView cardView;
    }
}
