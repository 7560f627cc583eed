/*
 * Settings screen for a terminal that shows values kept in PrefsHelper, lets the user edit them,
 * and writes most changes back at once. onCreate fills the option arrays, binds views and
 * adapters, then calls loadSettings. Each switch toggle and each spinner pick is saved straight
 * away under a fixed string key. The buttons save the server address and device number and query
 * the server, reboot, open another app or system settings, check for a newer version, and start
 * download or install work on a new thread. installApk tries a PackageInstaller session or the pm
 * command first, then falls back to the system installer; the static saveConfig stores
 * server-supplied values and posts a BedSetRefresher to the UI thread.
 */
package com.alvatro.ctk.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.util.CallVolumeController;
import androidx.core.content.FileProvider;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.fragment.TopFragment;

import app.callbacks.BedDeviceCallback;
import app.callbacks.BedSetRefresher;
import app.callbacks.TaskRunnable;
import app.callbacks.VersionCallback;
import net.ApiClient;
import toast.StyledToast;
import app.util.CommonUtils;
import app.util.InstallLogger;
import app.util.PackageInstallHelper;
import app.util.PrefsHelper;
import app.util.SystemHelper;
import app.util.VersionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the click, switch and spinner listener, so one method per listener type
 * dispatches on the view id.
 */
public class BedSetActivity extends BaseActivity implements View.OnClickListener, Switch.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Server base URL; it is saved under "IP" and passed to ApiClient.setBaseUrl on either save
     * button.
     */
    public EditText ipEdit;
    public EditText devNumberEdit;
    public EditText wifiNameEdit;
    public EditText wifiPwdEdit;
    /**
     * This field and the next two are disabled in loadSettings; their contents come only from the
     * "VIDEO_IP", "HSZ_NUMBER" and "MKJ_NUMBER" prefs that saveConfig writes.
     */
    public EditText videoIpEdit;
    public EditText hszNumberEdit;
    public EditText mkjNumberEdit;
    public Switch videoEnableSwitch;
    public Switch wifiAutoSwitch;
    public Switch rebootAutoSwitch;
    public Switch userEnableSwitch;
    public Switch canWarningCallSwitch;
    public Switch checkOnlineSwitch;
    public Switch callBusySwitch;
    public Switch satisfactionSwitch;
    public Switch monitoringSwitch;
    public Switch oxygenSlideSwitch;
    public Switch userAdviceSwitch;
    public Switch userFeeSwitch;
    public Switch userTestSwitch;
    public Switch userCheckSwitch;
    public Switch userOperationSwitch;
    public Switch userRecordSwitch;
    public Switch userTaskSwitch;
    public Switch userScheduleSwitch;
    public Spinner videoDaySpinner;
    public Spinner videoNightSpinner;
    public Spinner bedNameSizeSpinner;
    public Spinner videoCallSpinner;
    public Spinner inHosSizeSpinner;
    public Spinner warningSizeSpinner;
    public Spinner otherSizeSpinner;
    /**
     * dayAdapter backs both video spinners, and countAdapter backs four size spinners, so those
     * spinners share one option list.
     */
    public ArrayAdapter<String> dayAdapter;
    public ArrayAdapter<String> countAdapter;
    public ArrayAdapter<String> callAdapter;
    /**
     * Static, so every instance shares it; onCreate refills it each time with "0" to "10", so a
     * spinner's position equals the number it shows.
     */
    public static String[] dayOptions = new String[11];
    /**
     * Refilled in onCreate with "0" to "30"; used by the four size spinners.
     */
    public static String[] countOptions = new String[31];
    /**
     * Sized to BaseApp.maxVolume in onCreate, so its length follows that value at the time the
     * activity is created.
     */
    public static String[] callOptions;

    /**
     * Receives position + 1 from the call spinner, so the volume passed is never 0.
     */
    public CallVolumeController callController;

    public TextView versionView;
    public TextView statusView;
    public Button updateButton;
    public TextView installView;
    /**
     * The update branch starts a new thread only when this is null or no longer alive, which keeps
     * to one update worker at a time.
     */
    public Thread workerThread;
    /**
     * The update button does nothing while this is blank.
     */
    public String downloadUrl = "";
    public String previousUrl = "";
    public boolean downloading = false;
    public String downloadingUrl = "";
    public String downloadingVersion = "";
    /**
     * Read by installApk and checked for blank by the install branch before a worker is started.
     */
    public String apkPath = "";
    public String latestVersion = "";

    /**
     * On a finger-down outside the focused EditText, hides the soft keyboard; if that call returns
     * true, the event is consumed, so the tap only closes the keyboard and does not reach the view
     * beneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so moves and lifts always pass through unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View curView = getCurrentFocus();
            if (isShouldHideInputGlobal(event, curView)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    if (imm.hideSoftInputFromWindow(curView.getWindowToken(), 0)) {
                        return true;
                    }
                }

            }
            return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 判断是否需要隐藏键盘
     *
     * @param event 点击事件
     * @param view  焦点View
     * @return ：是否需要隐藏键盘
     */
    private boolean isShouldHideInputGlobal(MotionEvent event, View view) {
        // Only an EditText focus can trigger hiding; any other focused view, or no focus, returns
        // false.
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            // Builds the field's rectangle in window coordinates from its location and size.
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            // 点击EditText的事件，忽略它。
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }

        return false;
    }


    /**
     * Order matters here: the option arrays must be filled before the adapters wrap them, and
     * loadSettings runs last because it needs every view and adapter bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bed_set);

        callController = new CallVolumeController(this);

        // The fragment may be missing from the layout, so the message is shown only when it is
        // found.
        TopFragment fragment = (TopFragment) getSupportFragmentManager().findFragmentById(R.id.message_fragment);
        if (fragment != null) {
            fragment.showMessage(getString(R.string.conf_upd));
        }

        for (int i = 0; i < dayOptions.length; i++) {
            dayOptions[i] = "" + i;
        }
        for (int i = 0; i < countOptions.length; i++) {
            countOptions[i] = "" + i;
        }
        // For example, with maxVolume 7 the options are "0" to "6", and picking "6" sets call
        // volume 7 in onItemSelected.
        callOptions = new String[BaseApp.maxVolume];
        for (int i = 0; i < callOptions.length; i++) {
            callOptions[i] = "" + i;
        }

        RelativeLayout mainLayout = findViewById(R.id.bed_main);

        ipEdit = findViewById(R.id.IP_inputBox);
        devNumberEdit = findViewById(R.id.bed_number_inputBox);
        wifiNameEdit = findViewById(R.id.wifi_name_inputBox);
        wifiPwdEdit = findViewById(R.id.wifi_pwd_inputBox);
        videoIpEdit = findViewById(R.id.video_ip_inputBox);
        hszNumberEdit = findViewById(R.id.hzs_number_inputBox);
        mkjNumberEdit = findViewById(R.id.mkj_number_inputBox);
        // findSwitch attaches this activity as listener before loadSettings sets the state, so
        // setChecked during loading triggers onCheckedChanged whenever the state actually changes
        // (the switch starts unchecked).
        videoEnableSwitch = findSwitch(R.id.VIDEO_ENABLE);
        wifiAutoSwitch = findSwitch(R.id.wifi_auto);
        rebootAutoSwitch = findSwitch(R.id.Reboot_auto);
        userEnableSwitch = findSwitch(R.id.USER_ENABLE);
        canWarningCallSwitch = findSwitch(R.id.WARNING_CALL);
        checkOnlineSwitch = findSwitch(R.id.CHECK_ONLINE);
        callBusySwitch = findSwitch(R.id.CALL_BUSY);
        satisfactionSwitch = findSwitch(R.id.Satisfaction);
        monitoringSwitch = findSwitch(R.id.Monitoring);
        oxygenSlideSwitch = findSwitch(R.id.SlideButton_Oxygen);
        userAdviceSwitch = findSwitch(R.id.USER_ADVICE);
        userFeeSwitch = findSwitch(R.id.USER_FEE);
        userTestSwitch = findSwitch(R.id.USER_TEST);
        userCheckSwitch = findSwitch(R.id.USER_CHECK);
        userOperationSwitch = findSwitch(R.id.USER_OPERATION);
        userRecordSwitch = findSwitch(R.id.USER_RECORD);
        userTaskSwitch = findSwitch(R.id.USER_TASK);
        userScheduleSwitch = findSwitch(R.id.USER_SCHEDULE);
        // Setting a listener before loadSettings calls setSelection means the initial selections
        // are also delivered to onItemSelected, which writes the same values back and applies the
        // call volume.
        dayAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, dayOptions);
        videoDaySpinner = findViewById(R.id.video_day_spinner);
        videoDaySpinner.setAdapter(dayAdapter);
        videoDaySpinner.setOnItemSelectedListener(this);
        videoNightSpinner = findViewById(R.id.video_night_spinner);
        videoNightSpinner.setAdapter(dayAdapter);
        videoNightSpinner.setOnItemSelectedListener(this);
        countAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, countOptions);
        bedNameSizeSpinner = findViewById(R.id.bed_size_spinner);
        bedNameSizeSpinner.setAdapter(countAdapter);
        bedNameSizeSpinner.setOnItemSelectedListener(this);
        callAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, callOptions);
        videoCallSpinner = findViewById(R.id.video_call_spinner);
        videoCallSpinner.setAdapter(callAdapter);
        videoCallSpinner.setOnItemSelectedListener(this);
        inHosSizeSpinner = findViewById(R.id.inHos_size_spinner);
        inHosSizeSpinner.setAdapter(countAdapter);
        inHosSizeSpinner.setOnItemSelectedListener(this);
        warningSizeSpinner = findViewById(R.id.warn_size_spinner);
        warningSizeSpinner.setAdapter(countAdapter);
        warningSizeSpinner.setOnItemSelectedListener(this);
        otherSizeSpinner = findViewById(R.id.other_size_spinner);
        otherSizeSpinner.setAdapter(countAdapter);
        otherSizeSpinner.setOnItemSelectedListener(this);


        versionView = findViewById(R.id.version_view);
        statusView = findViewById(R.id.status_view);

        Button check = findViewById(R.id.check);
        check.setOnClickListener(this);

        updateButton = findViewById(R.id.update);
        updateButton.setOnClickListener(this);
        // The update button and the install view start hidden; nothing in onCreate shows them
        // again.
        updateButton.setVisibility(View.GONE);

        // Shows the numeric version code as plain text; the status text starts empty.
        versionView.setText("" + VersionUtils.getVersionCode());
        statusView.setText("");

        installView = findViewById(R.id.install);
        installView.setVisibility(View.GONE);
        installView.setOnClickListener(this);

        loadSettings();
    }


    /**
     * Copies stored settings into the views: plain strings into the text fields, "true"/"false"
     * strings into switches, and numeric strings into spinner positions.
     */
    public final void loadSettings() {

        // Falls back to a built-in address when no IP has been stored yet.
        String ip = PrefsHelper.getPrefOrDefault(this, "IP", "http://192.168.50.112:81");
        ipEdit.setText(ip);
        String devNumber = PrefsHelper.getPref(this, "devNumber");
        devNumberEdit.setText(devNumber);
        String wifiName = PrefsHelper.getPref(this, "WIFI_NAME");
        wifiNameEdit.setText(wifiName);
        String wifiPwd = PrefsHelper.getPref(this, "WIFI_PWD");
        wifiPwdEdit.setText(wifiPwd);
        String videoIp = PrefsHelper.getPrefOrDefault(this, "VIDEO_IP", "192.168.50.112:9221");
        String hszNumber = PrefsHelper.getPrefOrDefault(this, "HSZ_NUMBER", "");
        videoIpEdit.setText(videoIp);
        hszNumberEdit.setText(hszNumber);
        // These three fields stay read-only, so the user sees the server-supplied values but
        // cannot edit them here.
        videoIpEdit.setEnabled(false);
        hszNumberEdit.setEnabled(false);
        String mkjNumber = PrefsHelper.getPrefOrDefault(this, "MKJ_NUMBER", "");
        mkjNumberEdit.setText(mkjNumber);
        mkjNumberEdit.setEnabled(false);
        // Defaults split by key: the first six switches default to off, and the rest default to
        // on.
        bindSwitch(wifiAutoSwitch, "WIFI_AUTO", "false");
        bindSwitch(rebootAutoSwitch, "REBOOT_AUTO", "false");
        bindSwitch(videoEnableSwitch, "VIDEO_ENABLE", "false");
        bindSwitch(userEnableSwitch, "USER_ENABLE", "false");
        bindSwitch(canWarningCallSwitch, "CAN_WARNING_CALL", "false");
        bindSwitch(checkOnlineSwitch, "CHECK_ONLINE", "false");
        bindSwitch(callBusySwitch, "CALL_BUSY", "true");
        bindSwitch(satisfactionSwitch, "Satisfaction", "true");
        bindSwitch(monitoringSwitch, "Monitoring", "true");
        bindSwitch(oxygenSlideSwitch, "SlideButton_Oxygen", "true");
        bindSwitch(userAdviceSwitch, "user_advice", "true");
        bindSwitch(userFeeSwitch, "user_fee", "true");
        bindSwitch(userTestSwitch, "user_test", "true");
        bindSwitch(userCheckSwitch, "user_check", "true");
        bindSwitch(userOperationSwitch, "user_operation", "true");
        bindSwitch(userRecordSwitch, "user_record", "true");
        bindSwitch(userTaskSwitch, "user_task", "true");
        bindSwitch(userScheduleSwitch, "user_schedule", "true");
        // Stored spinner values must be numeric strings, because Integer.parseInt throws on
        // anything else; for example, with no "VIDEO_DAY" stored, "5" is parsed and the day
        // spinner shows "5".
        int videoDay = Integer.parseInt(PrefsHelper.getPrefOrDefault(this, "VIDEO_DAY", "5"));
        int videoNight = Integer.parseInt(PrefsHelper.getPrefOrDefault(this, "VIDEO_NIGHT", "5"));
        int bedSize = Integer.parseInt(PrefsHelper.getPrefOrDefault(this, "BED_NAME_SIZE", "6"));
        int warnSize = Integer.parseInt(PrefsHelper.getPrefOrDefault(this, "WARNING_SIZE", "3"));
        int inHosSize = Integer.parseInt(PrefsHelper.getPrefOrDefault(this, "INHOS_SIZE", "2"));
        int otherSize = Integer.parseInt(PrefsHelper.getPrefOrDefault(this, "OTHER_SIZE", "1"));
        int videoCall = Integer.parseInt(PrefsHelper.getPrefOrDefault(this, "VIDEO_CALL", "2"));
        // Each index must fall within its adapter: 0 to 10 for the video day and night spinners, 0
        // to 30 for the sizes, and 0 to maxVolume - 1 for the call spinner.
        videoDaySpinner.setSelection(videoDay);
        videoNightSpinner.setSelection(videoNight);
        videoCallSpinner.setSelection(videoCall);
        bedNameSizeSpinner.setSelection(bedSize);
        warningSizeSpinner.setSelection(warnSize);
        inHosSizeSpinner.setSelection(inHosSize);
        otherSizeSpinner.setSelection(otherSize);
    }

    /**
     * Looks up the switch and wires this activity as its listener in one step; the id must name a
     * Switch in the current layout.
     */
    public final Switch findSwitch(int id) {
        Switch mSwitch = findViewById(id);
        mSwitch.setOnCheckedChangeListener(this);
        return mSwitch;
    }

    /**
     * Any default other than exactly "true" becomes "false", and any stored value other than
     * exactly "true" unchecks the switch; for example, a stored "TRUE" leaves it unchecked.
     */
    public final void bindSwitch(Switch mSwitch, String key, String defaultVlaue) {
        String model = PrefsHelper.getPrefOrDefault(this, key, "true".equals(defaultVlaue) ? "true" : "false");
        if (model.equals("true")) {
            mSwitch.setChecked(true);
        } else {
            mSwitch.setChecked(false);
        }
    }

    /**
     * Only delegates to the superclass; request code 99, used for the unknown-sources screen, gets
     * no handling here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores each switch as Boolean.toString(checked), which gives the same "true"/"false" strings
     * that bindSwitch compares, so a saved value reloads to the same state.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (compoundButton.getId()) {
            case R.id.wifi_auto:
                PrefsHelper.putPref(this, "WIFI_AUTO", Boolean.toString(checked));
                break;
            case R.id.USER_ENABLE:
                PrefsHelper.putPref(this, "USER_ENABLE", Boolean.toString(checked));
                break;
            case R.id.VIDEO_ENABLE:
                PrefsHelper.putPref(this, "VIDEO_ENABLE", Boolean.toString(checked));
                // The only switch with a side effect beyond storage; the video SDK is updated at
                // once, including when loadSettings changes the state.
                BaseApp.videoSdk.setVideoEnable(checked);
                break;
            case R.id.Reboot_auto:
                PrefsHelper.putPref(this, "REBOOT_AUTO", Boolean.toString(checked));
                break;
            case R.id.WARNING_CALL:
                PrefsHelper.putPref(this, "CAN_WARNING_CALL", Boolean.toString(checked));
                break;
            case R.id.CHECK_ONLINE:
                PrefsHelper.putPref(this, "CHECK_ONLINE", Boolean.toString(checked));
                break;
            case R.id.CALL_BUSY:
                PrefsHelper.putPref(this, "CALL_BUSY", Boolean.toString(checked));
                break;
            case R.id.Satisfaction:
                PrefsHelper.putPref(this, "Satisfaction", Boolean.toString(checked));
                break;
            case R.id.Monitoring:
                PrefsHelper.putPref(this, "Monitoring", Boolean.toString(checked));
                break;
            case R.id.SlideButton_Oxygen:
                PrefsHelper.putPref(this, "SlideButton_Oxygen", Boolean.toString(checked));
                break;
            case R.id.USER_ADVICE:
                PrefsHelper.putPref(this, "user_advice", Boolean.toString(checked));
                break;
            case R.id.USER_FEE:
                PrefsHelper.putPref(this, "user_fee", Boolean.toString(checked));
                break;
            case R.id.USER_TEST:
                PrefsHelper.putPref(this, "user_test", Boolean.toString(checked));
                break;
            case R.id.USER_CHECK:
                PrefsHelper.putPref(this, "user_check", Boolean.toString(checked));
                break;
            case R.id.USER_OPERATION:
                PrefsHelper.putPref(this, "user_operation", Boolean.toString(checked));
                break;
            case R.id.USER_RECORD:
                PrefsHelper.putPref(this, "user_record", Boolean.toString(checked));
                break;
            case R.id.USER_TASK:
                PrefsHelper.putPref(this, "user_task", Boolean.toString(checked));
                break;
            case R.id.USER_SCHEDULE:
                PrefsHelper.putPref(this, "user_schedule", Boolean.toString(checked));
                break;
        }
    }

    /**
     * Dispatches on the clicked view's id; an unknown id falls through the switch and does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.restart:
                SystemHelper.restartApp();
                break;
            case R.id.btn_save_exit:
                // The device number is checked before the IP, so when both are blank only the
                // number error is shown.
                String devNumber = devNumberEdit.getText().toString().trim();
                String ip = ipEdit.getText().toString().trim();
                if (CommonUtils.isBlank(devNumber)) {
                    StyledToast.error(this, getString(R.string.number_empty_error)).show();
                } else if (CommonUtils.isBlank(ip)) {
                    StyledToast.error(this, getString(R.string.IP_empty_error)).show();
                } else {
                    // Both values are stored and the base URL is set before the request, so the
                    // lookup goes to the newly entered server.
                    PrefsHelper.putPref(this, "devNumber", devNumber);
                    PrefsHelper.putPref(this, "IP", ip);
                    ApiClient.getInstance().setBaseUrl(ip);
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("t_number", devNumber);
                        // The device number is sent as "t_number"; the catch covers only
                        // exceptions thrown while starting the request, not errors reported later
                        // to the callback.
                        ApiClient.getInstance().request("/android/getBedDevice", params, new BedDeviceCallback(this));
                    } catch (Exception e) {
                        StyledToast.error(this, getString(R.string.refresh_fail)).show();
                    }
                }
                break;
            case R.id.btn_save_not_exit:
                // A blank IP falls back to the stored or default address; unlike save-and-exit,
                // this branch also stores a blank device number.
                ip = ipEdit.getText().toString().trim();
                if (CommonUtils.isBlank(ip)) {
                    ip = PrefsHelper.getPrefOrDefault(this, "IP", "http://192.168.50.112:81");
                }
                PrefsHelper.putPref(this, "IP", ip);
                PrefsHelper.putPref(this, "devNumber", devNumberEdit.getText().toString().trim());
                String wifiName = wifiNameEdit.getText().toString().trim();
                String wifiPwd = wifiPwdEdit.getText().toString().trim();
                PrefsHelper.putPref(this, "WIFI_NAME", wifiName);
                PrefsHelper.putPref(this, "WIFI_PWD", wifiPwd);
                String videoIp = videoIpEdit.getText().toString().trim();
                String hszNumber = hszNumberEdit.getText().toString().trim();
                String mkjNumber = mkjNumberEdit.getText().toString().trim();
                ApiClient.getInstance().setBaseUrl(ip);
                StyledToast.success(this, getString(R.string.save_success)).show();
                break;
            case R.id.reboot:
                ((PowerManager) BaseApp.app.getSystemService(Context.POWER_SERVICE)).reboot(null);
                break;
            case R.id.launch_bar:
                // When the target package is this app, the activity itself serves as the context;
                // otherwise a package context is created for the target.
                String appPackageName = "com.alvatro.launcher";
                Context context = null;
                if (appPackageName.equals(getPackageName())) {
                    context = this;
                } else {
                    try {
                        context = createPackageContext(appPackageName, CONTEXT_INCLUDE_CODE | CONTEXT_IGNORE_SECURITY);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    PackageManager pm = context.getPackageManager();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Lists every launcher activity visible to that context's PackageManager, then
                    // keeps the class name of the first one whose package matches the target.
                    List<ResolveInfo> resolveinfoList = pm
                            .queryIntentActivities(intent, 1);
                    String resolveInfoPackageName = "";
                    for (int i = 0; i < resolveinfoList.size(); i++) {
                        ResolveInfo resolveInfo = resolveinfoList.get(i);
                        if (resolveInfo.activityInfo.packageName.equals(appPackageName)) {
                            resolveInfoPackageName = resolveInfo.activityInfo.name;
                            break;
                        }
                    }
                    // No matching launcher activity shows a toast and returns from onClick, so no
                    // start is attempted.
                    if (TextUtils.isEmpty(resolveInfoPackageName)) {
                        Toast.makeText(context, "没有找到界面", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Builds an explicit component and starts it from the application object,
                    // which is why FLAG_ACTIVITY_NEW_TASK is set on the intent.
                    ComponentName componentName = new ComponentName(appPackageName, resolveInfoPackageName);
                    intent.setComponent(componentName);
                    BaseApp.app.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "打开应用失败", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.setting:
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // Opens the system settings screen in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.check:
                try {
                    try {
                        // Writing a global setting needs WRITE_SECURE_SETTINGS; without it, the
                        // SecurityException is logged and the version check still continues.
                        Settings.Global.putInt(getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS, 1);
                    } catch (SecurityException securityException) {
                        Log.e("SecurityException==", "安装未知应用权限问题");
                    }
                    // From Android O on, installs need the per-app unknown-sources grant; without
                    // it, the grant screen is opened with request code 99 and no version request
                    // is sent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !BaseApp.currentActivity.getPackageManager().canRequestPackageInstalls()) {
                        StyledToast.error(BaseApp.currentActivity, getString(R.string.version_check_fail1)).show();
                        Intent jurisdiction = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        jurisdiction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApp.currentActivity.startActivityForResult(jurisdiction, 99);
                    } else {
                        Map<String, String> params = new HashMap<>();
                        // Asks the server for the version record of the app named "CTP";
                        // VersionCallback gets this activity to report the result to.
                        params.put("t_app_name", "CTP");
                        ApiClient.getInstance().request("/android/getAppVersion", params, new VersionCallback(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("getAppVersion", e.getMessage());
                }

                break;
            case R.id.update:
                // A worker starts only when a download URL is known and no earlier worker is still
                // alive, so repeated taps during a download do nothing.
                if (!CommonUtils.isBlank(downloadUrl) && (workerThread == null || !workerThread.isAlive())) {
                    workerThread = new Thread(new TaskRunnable(this));
                    workerThread.start();
                }
                break;
            case R.id.install:
                // Installation starts only while the install view shows the install_now text and
                // an APK path has been set; each accepted tap starts a new thread.
                if (installView.getText().equals(getString(R.string.install_now))
                        && !CommonUtils.isBlank(apkPath)) {
                    StyledToast.info(this, getString(R.string.installing_app)).show();
                    new Thread(new TaskRunnable(this)).start(); // 在工作线程安装
                }
                break;
        }
    }

    /**
     * Tries up to three ways in turn: a PackageInstaller session on API 28 and above, the pm
     * command below API 27, then the system installer screen if neither reported success. It does
     * blocking file and process I/O on the calling thread.
     */
    public final void installApk() {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean installed = false;
        if (sdkInt >= 27) {
            // 通过 PackageInstaller 会话静默安装
            Context appContext = BaseApp.app;
            String path = apkPath;
            Context applicationContext = appContext.getApplicationContext();
            appContext.getPackageManager();
            // The helper is created only above API 27, so on API 27 the session block is skipped,
            // installed stays false, and the system installer fallback runs.
            PackageInstallHelper helper = sdkInt > 27 ? new PackageInstallHelper(applicationContext) : null;
            InstallLogger listener = new InstallLogger();
            File file = new File(path);
            // The session path needs the file to exist, be a regular file, and be readable.
            if (helper != null && file.exists() && file.isFile() && file.canRead()) {
                PackageInstaller packageInstaller = helper.context.getPackageManager().getPackageInstaller();
                PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                // Declaring the full APK size up front lets the installer check storage before
                // data arrives.
                params.setSize(file.length());
                int sessionId;
                try {
                    sessionId = packageInstaller.createSession(params);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A session creation failure is mapped to -1 so the copy and commit steps are
                    // skipped, which leads to the fallback.
                    sessionId = -1;
                }
                if (sessionId != -1) {
                    boolean written = false;
                    File apkFile = new File(path);
                    InputStream in = null;
                    OutputStream out = null;
                    PackageInstaller.Session session = null;
                    try {
                        in = new FileInputStream(apkFile);
                        session = packageInstaller.openSession(sessionId);
                        // Streams the whole file into one session entry from offset 0; for
                        // example, a 10,000-byte APK is copied in reads of 4096, 4096 and 1808
                        // bytes.
                        out = session.openWrite("my_app_session", 0L, apkFile.length());
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        // written becomes true only after the full copy and fsync, so a partial
                        // write never reaches commit.
                        session.fsync(out);
                        written = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closing the Session releases this handle but does not abandon the
                        // session, so it can be opened again by id for commit.
                        helper.closeQuietly(out);
                        helper.closeQuietly(in);
                        helper.closeQuietly(session);
                    }
                    if (written) {
                        PackageInstaller.Session commitSession = null;
                        try {
                            // The receiver is registered for the same custom action the
                            // PendingIntent broadcasts, limited to this package, so the install
                            // result reaches the InstallLogger listener.
                            commitSession = packageInstaller.openSession(sessionId);
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("com.snack.content.INSTALL");
                            PackageInstallHelper.InstallReceiver receiver = helper.new InstallReceiver(listener);
                            helper.context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                            Intent intent = new Intent("com.snack.content.INSTALL").setPackage(helper.context.getPackageName());
                            // sessionId serves as the PendingIntent request code, so each session
                            // gets its own PendingIntent; FLAG_MUTABLE lets the installer add its
                            // status extras to the broadcast.
                            commitSession.commit(PendingIntent.getBroadcast(helper.context, sessionId, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
                            // installed is set once commit is called; the final outcome arrives
                            // later through the receiver and does not change this flag.
                            installed = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            helper.closeQuietly(commitSession);
                        }
                    }
                }
            }
        } else {
            // 通过 pm 命令安装
            String path = apkPath;
            File file = new File(path);
            int result;
            // The pm path needs a non-empty path to an existing regular file with non-zero length;
            // otherwise result becomes 1 and nothing is run.
            if (path != null && path.length() != 0 && file.length() > 0L && file.exists() && file.isFile()) {
                result = 2;
                // -r allows replacing an installed package, and -i names this app's package as the
                // installer.
                ProcessBuilder builder = new ProcessBuilder("pm", "install", "-i", BaseApp.getAppPackageName(), "-r", path);
                builder.redirectErrorStream(true); // 错误输出并入标准输出, 读取时不会互相阻塞
                StringBuilder successMsg = new StringBuilder();
                StringBuilder errorMsg = new StringBuilder();
                Process process = null;
                BufferedReader successReader = null;
                BufferedReader errorReader = null;
                try {
                    process = builder.start();
                    successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    // Reading stdout until EOF waits for pm to close its output, so this blocks
                    // until the install command has finished writing.
                    while ((line = successReader.readLine()) != null) {
                        successMsg.append(line);
                    }
                    // With the error stream merged into stdout, this stream is normally empty, and
                    // pm errors appear in successMsg.
                    while ((line = errorReader.readLine()) != null) {
                        errorMsg.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (successReader != null) {
                            successReader.close();
                        }
                        if (errorReader != null) {
                            errorReader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (process != null) {
                        process.destroy();
                    }
                }
                // result stays 2 unless pm's output contains "Success" or "success", so any other
                // output counts as failure.
                if (successMsg.toString().contains("Success") || successMsg.toString().contains("success")) {
                    result = 0;
                }
                Log.e("test-test", "successMsg:" + successMsg + ", ErrorMsg:" + errorMsg);
            } else {
                result = 1;
            }
            if (result == 0) {
                installed = true;
            }
        }
        // The fallback runs whenever both silent paths left installed false, including on API 27
        // and after any session or pm failure.
        if (!installed) {
            // 静默安装失败时调用系统安装界面
            String path = apkPath;
            Log.e("下载", "======" + path);
            File file = new File(path);
            // A missing file skips the installer screen without any message.
            if (file.exists()) {
                Log.e("下载", "======" + path.length());
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= 24) {
                    // On O and above without the unknown-sources grant, the grant screen is opened
                    // and the method returns without launching the installer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !BaseApp.currentActivity.getPackageManager().canRequestPackageInstalls()) {
                        StyledToast.error(BaseApp.currentActivity, "安装app需要您勾选允许安装未知应用权限").show();
                        Intent jurisdiction = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        jurisdiction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApp.currentActivity.startActivityForResult(jurisdiction, 99);
                        return;
                    }
                    // From API 24 on, the file is shared through a FileProvider URI with the
                    // "<package>.provider" authority and a read grant, and its type comes from the
                    // content resolver.
                    Uri uri = FileProvider.getUriForFile(BaseApp.app, BaseApp.getAppPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, BaseApp.app.getContentResolver().getType(uri));
                } else {
                    // Below API 24, a plain file URI with the APK MIME type is used instead.
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                // Started from the application object, so FLAG_ACTIVITY_NEW_TASK set above is
                // needed.
                BaseApp.app.startActivity(intent);
            }
        }
    }

    /**
     * Stores the selected position as a decimal string; because option i shows "i", the stored
     * number equals the value shown, and loadSettings reads it back as the position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //选中 下拉菜单的选项值id
        switch (parent.getId()) {
            case R.id.video_call_spinner:
                PrefsHelper.putPref(this, "VIDEO_CALL", position + "");
                // Selecting "2" stores "2" and sets call volume 3.
                callController.setCallVolume(position + 1);
                break;
            case R.id.video_day_spinner:
                PrefsHelper.putPref(this, "VIDEO_DAY", position + "");
                break;
            case R.id.video_night_spinner:
                PrefsHelper.putPref(this, "VIDEO_NIGHT", position + "");
                break;
            case R.id.bed_size_spinner:
                PrefsHelper.putPref(this, "BED_NAME_SIZE", position + "");
                break;
            case R.id.inHos_size_spinner:
                PrefsHelper.putPref(this, "INHOS_SIZE", position + "");
                break;
            case R.id.warn_size_spinner:
                PrefsHelper.putPref(this, "WARNING_SIZE", position + "");
                break;
            case R.id.other_size_spinner:
                PrefsHelper.putPref(this, "OTHER_SIZE", position + "");
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stores server-supplied config for the given activity, then refreshes it through
     * BedSetRefresher on the UI thread, so it may be called from a background thread.
     */
    public static void saveConfig(BedSetActivity activity, String videoIp, String hszNumber, String mkjNumber, String bedName, String hisNumber, String roomName, String hospitalName, String hospitalUrl) {
        //保存视频设备通道信息
        PrefsHelper.putPref(activity, "VIDEO_IP", videoIp);
        // HSZ_NUMBER and MKJ_NUMBER, together with VIDEO_IP above, are the keys loadSettings reads
        // into the three read-only fields.
        PrefsHelper.putPref(activity, "HSZ_NUMBER", hszNumber);
        PrefsHelper.putPref(activity, "MKJ_NUMBER", mkjNumber);
        //保存床信息
        PrefsHelper.putPref(activity, "BED_NAME", bedName);
        // These bed and hospital keys are written here but not read anywhere in this class.
        PrefsHelper.putPref(activity, "HIS_NUMBER", hisNumber);
        PrefsHelper.putPref(activity, "ROOM_NAME", roomName);
        // 保存医院信息
        PrefsHelper.putPref(activity, "t_hospital_name", hospitalName);
        PrefsHelper.putPref(activity, "t_hospital_url", hospitalUrl);
        // runOnUiThread runs the refresher immediately when already on the UI thread, and
        // otherwise queues it.
        activity.runOnUiThread(new BedSetRefresher(activity));
    }
}
