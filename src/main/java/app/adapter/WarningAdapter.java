/*
 * Binds WarningInfo entries into RecyclerView cards that show the warning name either horizontally
 * in a TextView or vertically in a TextViewVertical. onCreateViewHolder inflates warning_info and
 * wraps it in a WarningHolder. onBindViewHolder then picks the orientation from the shared
 * displayMode field, applies the shared textSize, and tints the card with the entry's own colour
 * when that colour parses. Both fields are public and read at bind time, so a change reaches only
 * rows bound afterwards.
 */
package app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.util.SystemHelper;

import net.zennora.videosdk.R;
import com.alvatro.ctk.activity.ui.TextViewVertical;
import com.alvatro.ctk.bean.WarningInfo;

import java.util.List;

public class WarningAdapter extends RecyclerView.Adapter {
    public Context context;

    public List<WarningInfo> items;
    public LayoutInflater inflater;
    public int displayMode;
    /**
     * 30 dp is converted to pixels once, then applied with COMPLEX_UNIT_PX so it is not scaled a
     * second time.
     */
    public float textSize = SystemHelper.dpToPx(30.0F);
    public WarningAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        try {
            return items == null ? 0 : items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns a WarningHolder.
        final WarningHolder vh = (WarningHolder) holder;
        WarningInfo temp = items.get(position);
        int color = context.getResources().getColor(R.color.drug_yellow);
        int col =  context.getResources().getColor(net.zennora.videosdk.R.color.white);
        int card_bg =  context.getResources().getColor(R.color.card_bg);
        int text_color = context.getResources().getColor(R.color.text_color);
        // Any exception while reading or parsing the entry's colour, including one from a null
        // entry, leaves card_bg at the card_bg resource colour.
        try {
            card_bg =  CommonUtils.parseColorSafe(temp.getColor());
        }catch (Exception e){

        }
        vh.verticalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        vh.horizontalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        String name = "";
        // A null entry or a blank name shows an empty string. Otherwise the name is trimmed.
        if(temp != null && !CommonUtils.isBlank(temp.getName()))
            name = temp.getName().trim();
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // displayMode 为 1 时横向显示文字，否则竖向显示
        if(displayMode == 1){
            vh.verticalText.setVisibility(View.GONE);
            vh.horizontalText.setVisibility(View.VISIBLE);
            vh.horizontalText.setText(name);
            vh.horizontalText.requestLayout();
            // In horizontal mode the container fills the width with a 10 px top margin. In
            // vertical mode below, it fills the height with a 10 px left margin instead.
            lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lineParams.setMargins(0,10,0,0);
        }else {
            vh.horizontalText.setVisibility(View.GONE);
            vh.verticalText.setVisibility(View.VISIBLE);
            vh.verticalText.setText(name);
            vh.verticalText.requestLayout();
            lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lineParams.setMargins(10,0,0,0);
        }
        // New params are set on every bind because a recycled holder may still carry the other
        // mode's params.
        vh.container.setLayoutParams(lineParams);
        vh.card.setCardBackgroundColor(card_bg);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row keeps its XML layout params
        // and RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.warning_info, parent, false);
        WarningHolder holder = new WarningHolder(view);

        return holder;
    }
    public class WarningHolder extends RecyclerView.ViewHolder {
        public TextViewVertical verticalText;
        public TextView horizontalText;
        public CardView card;
        public RelativeLayout container;
        public WarningHolder(View itemView) {
            super(itemView);
            verticalText = (TextViewVertical) itemView.findViewById(R.id.textView);
            RelativeLayout container = (RelativeLayout) itemView.findViewById(R.id.container);
            card = (CardView) itemView.findViewById(R.id.card);
            this.container = (RelativeLayout) itemView.findViewById(net.zennora.videosdk.R.id.RelativeLayout_content);
            this.horizontalText = (TextView) itemView.findViewById(R.id.horizontalText);
        }
    }
}
