/*
 * Binds a list of uploaded data records to rows showing name, type, content, date and upload
 * status, reusing inflated rows through a view holder kept in each row's tag. Each row's delete
 * view carries the record's uuid as its tag and forwards clicks to an optional
 * OnDeleteClickListener. The caller assigns dataRecords and the listener directly through the
 * public fields.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatro.health.R;

import app.health.callback.AppContext;
import app.health.model.DataItem;

import java.util.List;

public class DataRecordAdapter extends BaseAdapter {

    /**
     * Null until the caller assigns it; getCount then reports zero rows.
     */
    public List<DataItem> dataRecords;

    public Context context;
    public LayoutInflater inflater;
    public OnDeleteClickListener itemClickListener;

    public DataRecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        int count = 0;
        try {
            if (dataRecords != null) {
                count = dataRecords.size();
            }
        } catch (Exception e) {
        }
        return count;
    }

    public Object getItem(int position) {
        return dataRecords.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataItem dataRecord = dataRecords.get(position);
        //自定义 : 构造方法
        DataRecordHolder holder;
        // A recycled row already has its holder in the tag, so the view lookups run only once per
        // inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.health_adapter_data, null);
            holder = new DataRecordHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DataRecordHolder) convertView.getTag();
        }

        int black = context.getResources().getColor(R.color.black_999);
        holder.nameView.setText(dataRecord.name);
        holder.typeView.setText(dataRecord.type);
        holder.contentView.setText(dataRecord.content);
        holder.timeView.setText(dataRecord.date);

        //上传状态
        if (dataRecord.status == 0) {
            // Status 0 shows the failed text in red; status 1 below shows success in blue and 10
            // shows in progress in green.
            holder.statusView.setText("上传失败");
            holder.statusView.setTextColor(AppContext.getContext().getColor(R.color.red));
        }
        if (dataRecord.status == 1) {
            holder.statusView.setText("上传成功");
            holder.statusView.setTextColor(AppContext.getContext().getColor(R.color.blue));
        }
        if (dataRecord.status == 10) {
            holder.statusView.setText("正在上传");
            holder.statusView.setTextColor(AppContext.getContext().getColor(R.color.green_deep));
        }

        //删除
        holder.deleteView.setTag(dataRecord.uuid);
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks, and the view it gets carries the record's uuid tag.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });

        return convertView;
    }

    /**
     * 视图缓存
     */
    public class DataRecordHolder {
        public TextView nameView;
        public TextView typeView;
        public TextView contentView;
        public TextView timeView;
        public TextView statusView;
        public TextView deleteView;

        /**
         * Looks up the six text views once per inflated row so later binds only set text and
         * colors.
         */
        public DataRecordHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.TextView_name);
            this.typeView = (TextView) view.findViewById(R.id.TextView_type);
            this.contentView = (TextView) view.findViewById(R.id.TextView_content);
            this.timeView = (TextView) view.findViewById(R.id.TextView_time);
            this.statusView = (TextView) view.findViewById(R.id.TextView_status);
            this.deleteView = (TextView) view.findViewById(R.id.TextView_delete);
        }

    }

    /**
     * 监听器
     */
    public interface OnDeleteClickListener {
        /**
         * Receives the clicked delete view; its tag is the uuid of the row's record.
         */
        public void onClick(View view);
    }
}
