/*
 * Draws the top status bar: a clock, a Wi-Fi signal icon, a site name and version text, with
 * buttons for refresh, back, Wi-Fi settings and screen-off. Display updates go through handler
 * message codes: 1 for the clock, 2 for the Wi-Fi icon and 3 for the site name. These are sent
 * from onCreateView and from the MessageEvents that onEvent receives while the fragment is
 * registered with EventBus, between onStart and onDestroyView. onEvent drops a repeat of the same
 * event name that comes within 3000 of the last handled one, as measured by TimeUtils.now().
 * connectWifi runs on Fresh and CheckWifi and reconnects when the device is off the stored
 * network.
 */
package com.alvatro.ctk.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.BlackScreenActivity;
import com.alvatro.ctk.service.MessageEvent;

import app.patient.records.CancelCallback;
import app.patient.records.WifiConfirmCallback;
import app.ble.device.TimeUtils;
import app.util.DebugLog;
import app.util.NetworkChecker;
import app.util.PrefsHelper;
import app.util.SleepTimeChecker;
import app.util.SystemHelper;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dialog.ConfirmDialog;

public class TopFragment extends Fragment {

    public ImageView infoIcon;
    public ImageView refreshButton;
    public ImageView headerIcon;
    public TextView messageView;
    public TextView timeView;
    public TextView versionView;
    public TextView hospitalView;
    public ImageView backButton;
    public ImageView wifiIcon;
    public ConfirmDialog confirmDialog;
    /**
     * Holds, for each event name, the TimeUtils.now() value at which onEvent last handled that
     * event. Only handled events are recorded, so dropped repeats do not extend the window.
     */
    public Map<String, Long> lastEventTimes = new HashMap<>();
    public static final int ZERO = 0;

    /**
     * Starts a connection when Wi-Fi is supported and is either switched off or joined to a
     * network whose SSID does not contain the stored WIFI_NAME. On a device without Wi-Fi support
     * nothing happens.
     */
    public final void connectWifi() {
        Context context = getContext();
        boolean isNew = false;
        if (NetworkChecker.isWifiSupported(context)) {
            if (NetworkChecker.isWifiEnabled(context)) {
                String previousBssid = PrefsHelper.getPref(context, "WIFI_NAME");
                WifiManager manager = NetworkChecker.getWifiManager(context);
                String currentBssid = manager == null ? null : manager.getConnectionInfo().getSSID();
                // Uses contains rather than equals because getSSID returns a UTF-8 name wrapped in
                // double quotes, so a stored Ward5 still matches "Ward5". A null SSID, which comes
                // from a missing WifiManager, counts as a different network.
                if (currentBssid == null || !currentBssid.contains(previousBssid)) {
                    isNew = true;
                }
            } else {
                isNew = true;
            }
        }

        if (isNew) {
            // While NetworkChecker reports a connection in progress, only a toast is shown, so a
            // second attempt is not started on top of it.
            if (NetworkChecker.connecting) {
                ToastUtils.showToast("正在尝试连接wifi");
            } else {
                try {
                    NetworkChecker.connectWifi(getContext());
                } catch (Exception e) {
                    // connection attempt failures are ignored
                }
            }
        }
    }


    /**
     * Message codes: 1 redraws the clock, 2 redraws the Wi-Fi icon from the current signal, and 3
     * redraws the site name. Each case checks its view for null first, so a message that arrives
     * before onCreateView does nothing.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateTime();
                    break;
                case 2:
                    BaseApp app = BaseApp.app;
                    int level = 0;
                    // The level stays 0, and the icon falls back to wifi_bg, while a connection
                    // attempt is running, when Wi-Fi is off, when there is no WifiManager, or when
                    // reading the RSSI throws.
                    if (!NetworkChecker.connecting) {
                        try {
                            WifiManager manager = NetworkChecker.getWifiManager(app);
                            if (NetworkChecker.isWifiEnabled(app) && manager != null) {
                                // calculateSignalLevel with 5 levels maps the RSSI onto 0 to 4.
                                // Each value picks one of the drawables below, and 0 shares the
                                // default.
                                level = WifiManager.calculateSignalLevel(manager.getConnectionInfo().getRssi(), 5);
                            }
                        } catch (Exception e) {
                            // signal level stays 0
                        }
                    }
                    if (wifiIcon == null) {
                        break;
                    }
                    // A hidden icon is not redrawn; the level is still computed but then
                    // discarded.
                    if (wifiIcon.getVisibility() != View.VISIBLE) {
                        break;
                    }
                    switch (level) {
                        default:
                            wifiIcon.setImageResource(R.drawable.wifi_bg);
                            break;
                        case 1:
                            wifiIcon.setImageResource(R.drawable.wifi_chronograph);
                            break;
                        case 2:
                            wifiIcon.setImageResource(R.drawable.wifi_strong_one);
                            break;
                        case 3:
                            wifiIcon.setImageResource(R.drawable.wifi_strong_two);
                            break;
                        case 4:
                            wifiIcon.setImageResource(R.drawable.wifi_strong_three);
                            break;
                    }
                    break;
                case 3:
                    if (hospitalView != null && hospitalView.getVisibility() == View.VISIBLE) {
                        // some known server addresses map to a fixed site name
                        String ip = PrefsHelper.getPrefOrDefault(BaseApp.app, "IP", "http://192.168.50.112:81");
                        hospitalView.setText(ip.contains("172.16.100.153") ? "示例机构一"
                                : ip.contains("192.168.3.85")
                                ? "示例机构二"
                                : ip.contains("192.168.5.200")
                                ? "示例机构三"
                                : PrefsHelper.getPrefOrDefault(BaseApp.app, "t_hospital_name", ""));
                    }
                    break;
            }
        }
    };

    /**
     * Shows month, day, hour and minute. The Chinese pattern is used when SystemHelper.getLocale()
     * returns Locale.CHINESE, and MM-dd HH:mm otherwise, so 5 March 09:07 becomes 03-05 09:07.
     */
    public final void updateTime() {
        if (timeView != null) {
            String timeStr = TimeUtils.formatTime("MM月dd日 HH:mm");
            if (SystemHelper.getLocale() != Locale.CHINESE) {
                timeStr = TimeUtils.formatTime("MM-dd HH:mm");
            }
            timeView.setText(timeStr);
        }
    }

    /**
     * messageView starts hidden from onCreateView. The first message makes it visible, and it
     * stays visible afterwards because nothing here hides it again.
     */
    public void showMessage(String message) {
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    public void hideTime() {
        if (timeView != null) {
            timeView.setVisibility(View.GONE);
        }
    }

    public void hideHeader() {
        if (infoIcon != null) {
            infoIcon.setVisibility(View.GONE);
        }
        if (hospitalView != null) {
            hospitalView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_top_view, container, false);
        infoIcon = view.findViewById(R.id.infoIcon);
        ImageView iconView = view.findViewById(R.id.ImageView_Logo2);
        hospitalView = view.findViewById(R.id.hospName);
        refreshButton = view.findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button only posts Fresh. This fragment's own onEvent picks it up
                // when registered and refreshes the clock, the Wi-Fi icon, the connection and the
                // site name.
                EventBus.getDefault().post(MessageEvent.Fresh);
            }
        });
        backButton = view.findViewById(R.id.backButton);
        versionView = view.findViewById(R.id.versionView);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        messageView = view.findViewById(R.id.messageView);
        messageView.setVisibility(View.GONE);
        timeView = view.findViewById(R.id.timeView);
        wifiIcon = view.findViewById(R.id.wifiIcon);
        wifiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built once and reused; its title, texts and both callbacks are set
                // again on every click.
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(getActivity());
                }
                confirmDialog.title = "";
                confirmDialog.message = getString(R.string.wifi_set_message);
                confirmDialog.subtitle = getString(R.string.wifi_set_message_1);
                confirmDialog.setPositiveButton(getString(R.string.wifi_set_button), new WifiConfirmCallback(TopFragment.this, view));
                confirmDialog.setNegativeButton(getString(R.string.cancel), new CancelCallback(TopFragment.this, view));
                confirmDialog.show();
            }
        });
        ImageView shutdownButton = view.findViewById(R.id.shutdownButton);
        shutdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the time in SleepTimeChecker before opening the black screen.
                // BlackScreenActivity.isShowing keeps a second one from starting while one is
                // already up.
                SleepTimeChecker.lastCheckTime = TimeUtils.now();
                if (!BlackScreenActivity.isShowing) {
                    Intent intent = new Intent();
                    intent.setClass(BaseApp.app, BlackScreenActivity.class);
                    // NEW_TASK is required because the activity is started through the application
                    // context, not through an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApp.app.startActivity(intent);
                }
            }
        });
        headerIcon = view.findViewById(R.id.headerIcon);
        // These set the initial clock and Wi-Fi icon. The site name is only filled in by message
        // 3, which is sent on a Fresh event.
        updateTime();
        handler.sendEmptyMessage(2);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.logLong("onDestroyView", "=>>" + getActivity().getLocalClassName());
        // Unregistering here, paired with registering in onStart, means events posted while the
        // view is gone are missed. On the next onStart, EventBus delivers the most recent sticky
        // MessageEvent, if one was posted sticky.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logLong("onDestroy", "=>>" + getActivity().getLocalClassName());
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.logLong("onStart", "=>>" + getActivity().getLocalClassName());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sticky, so the last sticky MessageEvent is replayed on registration, and MAIN, so view
     * updates happen on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        String eventName = event.getName();
        long now = TimeUtils.now();
        // Throttle example: with Fresh handled at now 10000, another Fresh at 12500 is dropped
        // (2500 < 3000), and one at 13000 is handled.
        if (lastEventTimes.containsKey(eventName) && now - lastEventTimes.get(eventName) < 3000) {
            return;
        }
        lastEventTimes.put(eventName, now);
        switch (event) {
            case WifiConnect:
                // The signal is read 2000 ms after the connect event rather than at once.
                handler.sendEmptyMessageDelayed(2, 2000);
                break;
            case WifiDisConnect:
                if (wifiIcon != null && wifiIcon.getVisibility() == View.VISIBLE) {
                    // A disconnect shows the empty icon directly, without reading the signal.
                    wifiIcon.setImageResource(R.drawable.wifi_bg);
                }
                break;
            case VersionUpdate:
                if (versionView != null && versionView.getVisibility() == View.VISIBLE) {
                    DebugLog.logDebug("==>" + event.getName() + "===" + event.getData().toString());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            versionView.setText(event.getData().toString());
                        }
                    });
                }
                break;
            case Fresh:
                // Fresh refreshes everything: the clock and icon are queued, a reconnect is tried
                // if needed, and then the site name is queued.
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);
                connectWifi();
                handler.sendEmptyMessage(3);
                break;
            case FreshTime:
                handler.sendEmptyMessage(1);
                break;
            case CheckWifi:
                // CheckWifi redraws the icon and reconnects if the device is off the stored
                // network, leaving the clock and site name alone.
                handler.sendEmptyMessage(2);
                connectWifi();
                break;
        }
    }
}
