package com.alvatro.health.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvatro.health.R;

import app.health.callback.AppContext;
import app.util2.PrefsUtils;
import blestub.BleDevice;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindDeviceActivityTest {

    @Test
    public void scanBindUnbindAndScanTimeout() throws Exception {
        HealthTesting.setUp("http://127.0.0.1:1");
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
        int row = 11; // 血氧-AOJ-70, type 36
        assertEquals(36, bind.deviceItems.get(row).type);
        bind.deviceListView.performItemClick(null, row, row);
        assertEquals(View.VISIBLE, bind.loadingLayout.getVisibility());

        new BleDevice("AA:BB:CC:00:00:36", "AOJ-70 0036").advertise(-50);
        new BleDevice("AA:BB:CC:00:00:02", "POD-1").advertise(-40); // name of another type: filtered out
        HealthTesting.waitFor(() -> bind.searchLayout.getVisibility() == View.VISIBLE);
        assertEquals(1, bind.searchResults.size());
        assertEquals("AA:BB:CC:00:00:36(-50)", macText(bind, bind.searchAdapter, 0));

        bind.searchListView.performItemClick(null, 0, 0);
        assertEquals("AA:BB:CC:00:00:36", PrefsUtils.getPref(bind, "mac_36"));
        assertEquals("AA:BB:CC:00:00:36", macText(bind, bind.deviceAdapter, row));
        assertEquals("AA:BB:CC:00:00:36", AppContext.getDataParser().connection.findDeviceByType(36).name);

        bind.deviceListView.getOnItemLongClickListener().onItemLongClick(bind.deviceListView, null, row, row);
        assertEquals("", PrefsUtils.getPref(bind, "mac_36"));
        assertEquals("", macText(bind, bind.deviceAdapter, row));

        bind.deviceListView.performItemClick(null, row, row);
        assertTrue(AppContext.getDataParser().connection.scanning);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(false, AppContext.getDataParser().connection.scanning);
        assertEquals(View.GONE, bind.loadingLayout.getVisibility());
    }

    static String macText(BindDeviceActivity bind, android.widget.BaseAdapter adapter, int position) {
        View row = adapter.getView(position, null, bind.deviceListView);
        return ((TextView) row.findViewById(R.id.TextView_mac)).getText().toString();
    }
}
