/*
 * Binds a list of devices to rows showing only the device name and highlights the row whose
 * position equals selectedPosition. Rows are reused through a holder in the view's tag. The caller
 * sets devices and selectedPosition directly and must refresh the list for a new selection to
 * show.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.health.model.DeviceItem;

import com.alvatro.health.R;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    public List<DeviceItem> devices;

    public Context context;
    public LayoutInflater inflater;

    /**
     * Starts at 0, so the first row is highlighted until the caller picks another.
     */
    public int selectedPosition = 0;

    public DeviceListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        int count = 0;
        try {
            if (devices != null) {
                count = devices.size();
            }
        } catch (Exception e) {
        }
        return count;
    }

    public Object getItem(int position) {
        return devices.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceListHolder holder;
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.health_adapter_device, null);
            holder = new DeviceListHolder();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.TextView_title);
            holder.backgroundLayout = (RelativeLayout) convertView
                    .findViewById(R.id.RelativeLayout_bg);
            convertView.setTag(holder);
        } else {
            holder = (DeviceListHolder) convertView.getTag();
        }
        DeviceItem device = devices.get(position);
        holder.titleView.setText(device.name);

        int white = context.getResources().getColor(R.color.white);
        int blueSky = context.getResources().getColor(R.color.blue_sky);
        int transparent = context.getResources().getColor(R.color.transparent);

        // The defaults are reset on every bind so that a recycled row that was highlighted does
        // not keep blue text on a white background.
        holder.titleView.setTextColor(blueSky);
        holder.backgroundLayout.setBackgroundColor(transparent);

        // The selected row gets white text on a blue_sky background, the reverse of the other
        // rows.
        if (position == selectedPosition) {
            holder.titleView.setTextColor(white);
            holder.backgroundLayout.setBackgroundColor(blueSky);
        }

        return convertView;
    }

    public class DeviceListHolder {
        public TextView titleView;
        public RelativeLayout backgroundLayout;
    }
}
