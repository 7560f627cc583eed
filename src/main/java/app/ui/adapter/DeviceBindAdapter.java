/*
 * Binds a list of devices to rows showing the device name and its MAC address, with the signal
 * strength appended when one is known. Rows are reused through a holder stored in the view's tag.
 * A flag chosen at construction controls whether each row's search icon is hidden.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.health.model.DeviceItem;

import com.alvatro.health.R;

import java.util.List;

public class DeviceBindAdapter extends BaseAdapter {

    public List<DeviceItem> devices;

    public Context context;
    public LayoutInflater inflater;
    /**
     * Defaults to true, so the single-argument constructor leaves the icon as the layout defines
     * it.
     */
    public boolean showSearchIcon = true;

    public DeviceBindAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Passing false hides the search icon in every row this adapter binds.
     */
    public DeviceBindAdapter(Context context, boolean showSearchIcon) {
        this.context = context;
        this.showSearchIcon = showSearchIcon;
        inflater = LayoutInflater.from(context);
    }

    @Override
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

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BindDeviceHolder holder;
        // The holder keeps the three looked-up views, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.health_adapter_bind_device, null);
            holder = new BindDeviceHolder();

            holder.titleView = (TextView) convertView
                    .findViewById(R.id.TextView_title);
            holder.macView = (TextView) convertView
                    .findViewById(R.id.TextView_mac);
            holder.searchIcon = (ImageView) convertView
                    .findViewById(R.id.ImageView_search);

            convertView.setTag(holder);
        } else {
            holder = (BindDeviceHolder) convertView.getTag();
        }
        DeviceItem device = devices.get(position);

        // Only the hidden state is set here; a true flag leaves the icon's visibility untouched.
        if(!showSearchIcon) {
            holder.searchIcon.setVisibility(View.GONE);
        }

        holder.titleView.setText(device.name);
        // The MAC shown starts from the model's value and may get the rssi suffix added below.
        String mac = device.mac;

        // An rssi of 999 gets no suffix. Otherwise the rssi is appended, e.g. rssi -60 gives
        // mac + "(-60)".
        if (device.rssi != 999) {
            mac += "(" + device.rssi + ")";
        }
        holder.macView.setText(mac);

        int white = context.getResources().getColor(R.color.white);
        int blueSky = context.getResources().getColor(R.color.blue_sky);

        // Every title is drawn in the blue_sky color, whatever its position.
        holder.titleView.setTextColor(blueSky);

        return convertView;
    }

    public class BindDeviceHolder {
        public TextView titleView;
        public TextView macView;
        public ImageView searchIcon;
    }

}
