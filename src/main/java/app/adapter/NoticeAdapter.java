/*
 * Lists NoticeInfo entries as numbered card rows with an optional creation time, and highlights
 * the card at selectedPosition. The caller assigns noticeList and selectedPosition, which are read
 * on every bind, so the widget must be refreshed after either changes. getView caches the title
 * view and card in a holder kept as the row's tag. It then builds the title text from the 1-based
 * position, the notice title and a bracketed formatted time, and colors the card by comparing its
 * position with selectedPosition.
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

import com.alvatro.ctk.bean.NoticeInfo;

import java.util.Date;
import java.util.List;

import app.util.CommonUtils;
import net.zennora.videosdk.R;

public class NoticeAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<NoticeInfo> noticeList;
    /**
     * Index of the highlighted card. It starts at 0, so the first notice is highlighted by
     * default.
     */
    public int selectedPosition = 0;

    public NoticeAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        try {
            return noticeList != null ? noticeList.size() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return noticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow row order rather than the notice itself.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        NoticeViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.notice_item, null);
            holder = new NoticeViewHolder();
            holder.titleView = view.findViewById(R.id.tv_title);
            RelativeLayout containerLayout = view.findViewById(R.id.rl_btn_main);
            holder.cardView = view.findViewById(R.id.card_view);

            view.setTag(holder);
        } else {
            holder = (NoticeViewHolder) view.getTag();
        }

        NoticeInfo item = noticeList.get(position);

        int whiteTextColor = context.getResources().getColor(R.color.white);
        int defaultTextColor = context.getResources().getColor(R.color.list_default_text);

        // Starts empty, so a notice with no creation time shows no time suffix at all.
        String createTime = "";
        try {
            if (item.t_create_time != null) {
                // The stored value is passed to the Date constructor, which reads it as
                // milliseconds since the epoch.
                Date date = new Date(item.t_create_time);
                createTime = CommonUtils.formatDateTime(date);
            }
            // Brackets are added only when formatting produced non-blank text, so no empty pair of
            // brackets appears.
            if (!CommonUtils.isBlank(createTime)) {
                createTime = "(" + createTime + ")";
            }
        } catch (Exception e) {
        }

        // Example: position 0, title Closure and a formatted time T give the text 1.Closure(T). A
        // null title is rendered as the text null by string concatenation.
        holder.titleView.setText((position + 1) + "." + item.t_title + createTime);
        // The if and else both set the text and card colors, so a recycled card never keeps an
        // older highlight.
        if(position == selectedPosition){
            holder.titleView.setTextColor(whiteTextColor);
            holder.cardView.setCardBackgroundColor(defaultTextColor);
        }else{
            holder.titleView.setTextColor(defaultTextColor);
            holder.cardView.setCardBackgroundColor(whiteTextColor);
        }

        return view;
    }

    public class NoticeViewHolder {
        public TextView titleView;
        public CardView cardView;
    }
}
