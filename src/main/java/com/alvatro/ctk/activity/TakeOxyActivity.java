/*
 * Lets the user start and stop oxygen use for this device's bed and shows how long it has been
 * running. onCreate requests bed oxygen info from "/android/getOxyInfo" and the patient's oxygen
 * list through loadBedOxyList, which fills the adapter. The "devNumber_TAKEOXY" preference decides
 * which controls appear. When it holds a value, the elapsed-time and stop controls show and a
 * Timer runs a TakeOxyTimerTask every second; otherwise only the start control shows. timeHandler
 * reads startTime from the JSON in that preference and writes the elapsed time into timeText.
 * Start and stop taps open a shared ConfirmDialog whose buttons are bound to listener objects that
 * receive this activity and the tapped view. onDestroy cancels the timer.
 */
package com.alvatro.ctk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.util.FormatHelper;
import androidx.fragment.app.FragmentManager;

import app.adapter.OxygenAdapter;
import app.callbacks.OxyCallback;
import app.callbacks.TakeOxyCancelListener;
import app.callbacks.TakeOxyDismissListener;
import app.callbacks.TakeOxyStartListener;
import app.callbacks.TakeOxyStopListener;
import app.callbacks.TakeOxyTimerTask;
import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.PrefsHelper;
import app.util.ToastUtils;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.fragment.TopFragment;
import com.alvatro.ctk.bean.OxyUnitInfo;
import com.alvatro.ctk.bean.TakeOxyInfo;
import com.alvatro.ctk.bean.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import net.ApiClient;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

import dialog.ConfirmDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TakeOxyActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_POSITION = 0;
    public ConfirmDialog confirmDialog = null;
    /**
     * loadBedOxyList swaps in a new list object and points adapter.items at it, so code holding
     * the old reference sees stale data.
     */
    public List<TakeOxyInfo>  oxyList = new ArrayList<TakeOxyInfo>();
    public OxygenAdapter adapter = null;
    /**
     * Set from the "devNumber" preference late in onCreate, apart from the local variable of the
     * same name used for the getOxyInfo request.
     */
    public String bedNumber = "";
    public TextView bedText = null;
    public TextView timeText = null;
    public LinearLayout startLayout = null;
    public LinearLayout timeLayout = null;
    public LinearLayout stopLayout = null;
    public ListView listView = null;
    public OxyUnitInfo oxyUnit = null;
    /**
     * The no-argument Handler is built while the activity is constructed, so it is tied to the
     * main looper and handleMessage may update timeText.
     */
    public Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled. The preference is re-read on every message, so the latest
            // stored startTime, in epoch milliseconds, is always used. For example, a startTime 90
            // seconds ago gives formatElapsed the current date and one 90 s earlier.
            if (msg.what == 1) {
                String info = PrefsHelper.getPrefOrDefault(TakeOxyActivity.this, "devNumber_TAKEOXY", "");
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    long startTime = jsonObject.getLong("startTime");
                    String timeStr = FormatHelper.formatElapsed(new Date(), new Date(startTime));
                    timeText.setText(timeStr);
                } catch (Exception e) {
                    DebugLog.logLong("", e.getMessage());
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only created in onCreate when an oxygen session is recorded in the preference; onDestroy
     * cancels it.
     */
    public Timer timer = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startLayout: {
                // One dialog is created lazily, with BaseApp.currentActivity as its context, and
                // reused. Every tap resets the input text, message and title and rebinds both
                // buttons, so a dialog last opened for start gets the stop listeners when stop is
                // tapped.
                confirmDialog = (confirmDialog == null) ? new ConfirmDialog(BaseApp.currentActivity) : confirmDialog;
                confirmDialog.inputText = "";
                confirmDialog.message = getString(R.string.oxy_start_info);
                confirmDialog.title = getString(R.string.confirm_title);
                confirmDialog.setPositiveButton(getString(R.string.dialog_btn_ok), new TakeOxyStartListener(this, v));
                confirmDialog.setNegativeButton(getString(R.string.dialog_btn_cancel), new TakeOxyCancelListener(this, v));
                confirmDialog.show();
                break;
            }
            // Mirrors the start case, with the stop message and the stop and dismiss listeners.
            case R.id.stopLayout: {
                confirmDialog = (confirmDialog == null) ? new ConfirmDialog(BaseApp.currentActivity) : confirmDialog;
                confirmDialog.inputText = "";
                confirmDialog.message = getString(R.string.oxy_stop_info);
                confirmDialog.title = getString(R.string.confirm_title);
                confirmDialog.setPositiveButton(getString(R.string.dialog_btn_ok), new TakeOxyStopListener(this, v));
                confirmDialog.setNegativeButton(getString(R.string.dialog_btn_cancel), new TakeOxyDismissListener(this, v));
                confirmDialog.show();
                break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeoxy);
        FragmentManager fm = getSupportFragmentManager();
        TopFragment topFragment = (TopFragment) fm.findFragmentById(R.id.top_fragment);
        if (topFragment != null) {
            topFragment.showMessage(getString(R.string.takeoxy_title));
        }
        listView = (ListView) findViewById(R.id.listView);
        adapter = new OxygenAdapter(this);
        adapter.items = oxyList;
        listView.setAdapter(adapter);
        bedText = (TextView) findViewById(R.id.bedText);
        timeText = (TextView) findViewById(R.id.timeText);
        startLayout = (LinearLayout) findViewById(R.id.startLayout);
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        stopLayout = (LinearLayout) findViewById(R.id.stopLayout);

        String bedNumber = "";
        try {
            //床位编号
            bedNumber = PrefsHelper.getPref(this, "devNumber");
            // An empty bed number only shows a toast and skips the getOxyInfo request. Exceptions
            // from this block are swallowed silently.
            if (bedNumber.length() == 0) {
                ToastUtils.showToast(getString(R.string.data_load_empty));
            } else {
                HashMap<String, Object> pairs = new HashMap<String, Object>();
                pairs.put("bedName", bedNumber);
                ApiClient.getInstance().request("/android/getOxyInfo", pairs, new OxyCallback(this));
            }
        } catch (Exception e) {
        }
        // This request is keyed by the logged-in user, not the bed, so it runs whether or not a
        // bed number is set.
        this.loadBedOxyList();
        // All three controls are hidden first, and then only those matching the current state are
        // shown again.
        startLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        stopLayout.setVisibility(View.GONE);


        this.bedNumber = PrefsHelper.getPrefOrDefault(this, "devNumber", "");
        // With no bed number, the bed text shows the empty-data message and none of the start,
        // time or stop controls appear.
        if (CommonUtils.isBlank(this.bedNumber)) {
            bedText.setText(getString(R.string.data_load_empty));
        } else {
            bedText.setText(this.bedNumber);
            String info = PrefsHelper.getPrefOrDefault(this, "devNumber_TAKEOXY", "");
            // A non-blank "devNumber_TAKEOXY" value means a session is running, so the elapsed
            // time and stop button show instead of start.
            if (!CommonUtils.isBlank(info)) {
                timeLayout.setVisibility(View.VISIBLE);
                stopLayout.setVisibility(View.VISIBLE);
                timer = new Timer();
                TimerTask task = new TakeOxyTimerTask(this);
                // The first run happens immediately (delay 0), then every 1000 ms on the Timer's
                // own background thread.
                timer.schedule(task, 0, 1000);
            } else {
                startLayout.setVisibility(View.VISIBLE);

            }
        }
    }


    /**
     * Sends a request only when BaseApp.user is set and has a non-blank id, which is sent as
     * patientNo. Otherwise nothing happens and the list keeps its current contents.
     */
    public final void loadBedOxyList() {
        try {
            User user = BaseApp.user;
            if (user != null && !CommonUtils.isBlank(user.getId())) {
                String userNo = BaseApp.user.getId();
                HashMap<String, Object> pairs = new HashMap<>();
                pairs.put("patientNo", userNo);
                ApiClient.getInstance().request("/android/getBedOxyList", pairs, new Callback<JSONObject>() {
                    // request answered
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        try {
                            // Retrofit leaves body() null for unsuccessful HTTP responses. The
                            // toString call then throws, and the catch below shows the exception
                            // toast.
                            JSONObject result = response.body();
                            DebugLog.logLong("getBedOxyList", result.toString());
                            if (CommonUtils.isSuccessResponse(result)) {
                                JSONArray array = result.getJSONArray("body");
                                // The TypeToken keeps the generic element type so Gson builds
                                // TakeOxyInfo objects rather than maps.
                                Type type = new TypeToken<List<TakeOxyInfo>>() {
                                }.getType();
                                List<TakeOxyInfo> tempList = new Gson().fromJson(array.toString(), type);
                                // The adapter holds its own reference, so it must be repointed at
                                // the new list before notifyDataSetChanged.
                                oxyList = tempList;
                                adapter.items = oxyList;
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // A response that fails isSuccessResponse leaves the list unchanged
                            // with no message; only parse or other exceptions reach this toast.
                            DebugLog.logLong("getBedOxyList", "getBedOxyList=>" + e.getMessage());
                            ToastUtils.showToast(getString(R.string.oxy_exception));
                        }
                    }

                    // request failed
                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable throwable) {
                        // Called on network or conversion failure; the list is left as it was.
                        ToastUtils.showToast(getString(R.string.oxy_fail));
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel stops any further task runs. Nulling the field keeps a second call from touching
        // a cancelled timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
