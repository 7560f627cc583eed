/*
 * Keeps the health module's process-wide state in static fields and uploads measurements. init
 * takes the Application. It sets the context and database helper, resets the upload history and
 * the activity counter, and hooks lifecycle callbacks that count started minus stopped activities.
 * reportData copies a measurement into string parameters, adds a uuid, patient, type and
 * timestamps, remembers the result per type, and posts it to SUBMIT_URL. If posting throws at
 * once, report writes the attempt to t_data with status 0.
 */
package app.health.callback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import api.Constants;
import app.ble.device.DeviceDataParser;
import app.db.DatabaseHelper;
import app.model.UserInfo;
import app.util.CommonUtils;
import app.util2.AppLog;
import app.util2.JsonUtils;
import app.util2.PrefsUtils;
import measure.MeasureTypes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 健康模块的全局状态: 应用上下文, 当前用户, 本地数据库, 蓝牙解析器; 上传测量数据并记录到 t_data
 */
public class AppContext {
    public static AppContext instance;
    public static Application application;
    public static Context context;
    public static UserInfo userInfo;
    public static DatabaseHelper dbHelper;
    public static DeviceDataParser dataParser;
    // 每种类型最近一次上传的数据 (含 time)
    public static Map<Integer, Map<String, String>> lastUploads = new HashMap<>();
    public static boolean appHidden = false;
    public static int connectCount = 0;
    // 已启动(可见)的界面数
    public static int startedActivities = 0;

    public static AppContext getInstance() {
        if (instance == null) instance = new AppContext();
        return instance;
    }

    /**
     * 由 BaseApp.onCreate 调用 (主线程): 保存上下文, 打开数据库, 创建蓝牙解析器
     */
    public static void init(Application app) {
        getInstance();
        application = app;
        context = app.getApplicationContext();
        dbHelper = new DatabaseHelper(context);
        lastUploads = new HashMap<>();
        startedActivities = 0;
        dataParser = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { startedActivities++; }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { startedActivities--; }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        getDataParser();
    }

    public static Context getContext() {
        return context;
    }

    public static DeviceDataParser getDataParser() {
        // The parser is built from context, so init must have set context first.
        if (dataParser == null) dataParser = new DeviceDataParser(context);
        return dataParser;
    }

    /** 应用是否有界面在前台 */
    public static boolean isForeground() {
        // Moving from one activity to another keeps the count above zero, because the new activity
        // starts before the old one stops.
        return startedActivities > 0;
    }

    public static String getAppName() {
        try {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            // If the label lookup throws, the package name is returned instead.
            return context.getPackageName();
        }
    }

    /**
     * 上传一次测量 (index = 类型序号); continuous 的类型 5 秒内只传一次
     */
    public static void reportData(int index, Map map, boolean continuous) {
        String now = CommonUtils.getNowDateTime();
        // For continuous types, a call within 5000 ms of the stored time is dropped without any
        // notice. With a stored time of 10:00:00, a call at 10:00:04 is skipped. A call at
        // 10:00:05 is sent, because 5000 is not below 5000. Math.abs means a stored time in the
        // future also blocks.
        if (continuous && lastUploads.containsKey(index) && Math.abs(CommonUtils.parseDateTime(now).getTime()
                - CommonUtils.parseDateTime(lastUploads.get(index).get("time")).getTime()) < 5000) {
            return;
        }
        // Without a user, nothing is uploaded and nothing is recorded; only a toast is shown.
        if (userInfo == null || CommonUtils.isBlankText(userInfo.userId)) {
            CommonUtils.showErrorToast("上传失败,用户为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Object k = it.next();
            params.put(String.valueOf(k), String.valueOf(map.get(k)));
        }
        // These fields are written after the copy, so they replace any caller keys with the same
        // names. Only "time" keeps a value the caller supplied.
        params.put("uuid", UUID.randomUUID().toString());
        params.put("patientNo", userInfo.userId);
        params.put("type", "" + index);
        params.put("createTime", now);
        if (!params.containsKey("time")) params.put("time", now);
        // The parameters are stored before posting, so the throttle also counts an attempt whose
        // upload later fails.
        lastUploads.put(index, params);
        try {
            Constants.getInstance().post(Constants.SUBMIT_URL, params, new HealthSubmitCallback(index, params));
        } catch (Exception e) {
            AppLog.logTagged("submitHealthCheck", e.getMessage());
            // Only an exception thrown while queuing is recorded here. The result of the request
            // goes to HealthSubmitCallback, which gets the same index and parameters.
            report(instance, index, params, 0);
        }
    }

    /**
     * 把一次上传记录写入 t_data, status 1 成功 0 失败
     */
    public static void report(AppContext self, int index, Map params, int status) {
        // Nothing is written when init has not run or no user is set.
        if (dbHelper == null || userInfo == null) return;
        StringBuilder content = new StringBuilder();
        Iterator it = params.keySet().iterator();
        while (it.hasNext()) {
            Object k = it.next();
            // Bookkeeping keys are left out, so for {sys:120, dia:80, uuid:…} content becomes
            // "sys:120 dia:80". The order follows the map's iteration order.
            if (Arrays.asList("uuid", "patientNo", "type", "createTime", "time", "report", "status").contains(k)) continue;
            content.append(k).append(":").append(params.get(k)).append(" ");
        }
        // IsHospital defaults to "true". t_app is stored as 0 when it is true and 1 otherwise.
        boolean hospital = Boolean.parseBoolean(PrefsUtils.getPrefOrDefault(context, "IsHospital", "true"));
        try {
            // The row is keyed by the upload's uuid, so reporting the same parameters again
            // replaces that row's status instead of adding a new row.
            dbHelper.execSql("insert or replace into t_data(t_uuid, t_name, t_user, t_type, t_json, t_status, t_date, t_url, t_app, t_content)"
                            + " values(?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{params.get("uuid"), userInfo.name, userInfo.userId, MeasureTypes.nameOf(index),
                            JsonUtils.toJson(params), status, params.get("createTime"), Constants.SUBMIT_URL,
                            hospital ? 0 : 1, content.toString().trim()});
        } catch (Exception e) {
            // Database errors are only logged, so the caller never sees them.
            AppLog.logTagged("t_data", e.getMessage());
        }
    }
}
