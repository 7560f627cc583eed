/*
 * Static helpers used across the app. They store the logged-in user from JSON into Constants,
 * preferences and AppContext and announce it on EventBus. Others convert dp to pixels, choose a
 * locale, hide and show the system bars, restart the app, set window brightness and set the device
 * clock and time zone. The rest open WebActivity and append lines to files on external storage.
 * Most helpers reach the app through BaseApp statics (app, currentActivity, resources), so those
 * must be set before any call.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import api.Constants;
import app.health.callback.AppContext;
import app.model.UserInfo;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.WebActivity;
import com.alvatro.health.service.AppEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SystemHelper {

    public final static int DEFAULT_VALUE = 0;

    static {
        new Date().getTime();
    }

    public static void saveUserInfo(JSONObject user) {
        Application application= AppContext.application;
        try {
            // Missing keys fall back to the defaults given here for birthday, sex and height; the
            // other fields fall back through optString.
            String uid =app.util2.JsonUtils.optString(user,"id");
            String uname = app.util2.JsonUtils.optString(user,"name");
            String bir = app.util2.JsonUtils.optStringWithDefault(user,"t_birthday","1990-01-01");
            String sex = app.util2.JsonUtils.optStringWithDefault(user,"sex","男");
            String height = app.util2.JsonUtils.optStringWithDefault(user,"height","165");
            String open = app.util2.JsonUtils.optString(user,"open");
            String http = app.util2.JsonUtils.optString(user,"http");
            String token = app.util2.JsonUtils.optString(user,"token");
            // The token is kept both in memory and in preferences. The base URL changes only when
            // a non-blank http value arrives.
            Constants.getInstance().token = token;
            app.util2.PrefsUtils.putPref(application, "token", token);
            if (!CommonUtils.isBlankText(http)) Constants.getInstance().setBaseUrl(http);
            // The raw JSON is saved under USER, even when it has no id.
            app.util2.PrefsUtils.putPref(application, "USER", user.toString());
            // A non-blank id builds a new UserInfo; otherwise the current user is cleared to null.
            if (!CommonUtils.isBlankText(uid))
                AppContext.userInfo=new UserInfo(uid, uname, bir, height, sex);
            else AppContext.userInfo=null;
            // UpdateInfo is posted only after all state is updated, so listeners read the new
            // values. An exception at any earlier step is logged and skips the rest, including
            // this post.
            EventBus.getDefault().post(AppEvent.UpdateInfo);
        }catch (Exception e){
            app.util2.AppLog.logHealth(e.getMessage());
        }


    }

    public static int dpToPx(float dpValue) {
        final float scale = BaseApp.obtainResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: with density 2.0, 10.3 dp gives 20.6 + 0.5 =
        // 21.1, which becomes 21.
        return (int) (dpValue * scale + 0.5f);
    }

    public static Locale getLocale() {

        Locale defaultLocale = Locale.SIMPLIFIED_CHINESE;
        Configuration configuration = BaseApp.obtainResources().getConfiguration();

        Locale scLocale = configuration.locale;
        // Any Chinese configuration maps to plain Locale.CHINESE with no region; every other
        // locale is returned unchanged.
        if (scLocale.getLanguage().equals("zh")) return Locale.CHINESE;

        return scLocale;
    }

    public static void hideSystemUiCompat(Activity activity) {
        try {
            View v = activity.getWindow().getDecorView();
            // The method is looked up by reflection. Any failure, including a missing method, is
            // printed and ignored.
            Method method = View.class.getMethod("setSystemUiVisibility", new Class[]{int.class});
            method.invoke(v, 5894);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void hideSystemUi(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Sticky immersive mode lets a swipe show the bars for a moment, after which they hide
        // again without the app reacting.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                |View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public static void showSystemUi(Activity activity) {
        View decorView = activity.getWindow().getDecorView();

        // Uses non-sticky IMMERSIVE and adds light status-bar icons. Like hideSystemUi, it still
        // sets the hide-navigation and fullscreen flags.
        int uiOptions =
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);
    }


    /**
     * Relaunches the launch activity after 400 ms and ends this process. It does nothing if the
     * package has no launch intent. It needs a non-null currentActivity; any thread may call it
     * (the home screen's timer does), the relaunch runs on the main thread.
     */
    public static void restartApp() {
        //重新启动一次应用程序
        Intent intent = BaseApp.currentActivity.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BaseApp.currentActivity.getPackageName());

        if (intent != null) {
            final Intent i = intent;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // CLEAR_TASK together with NEW_TASK starts the launch activity in a fresh task
                    // instead of on top of the old stack.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    BaseApp.currentActivity.startActivity(i);
                    BaseApp.currentActivity.overridePendingTransition(0, 0);
                    ActivityManager am = (ActivityManager) BaseApp.currentActivity
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    am.killBackgroundProcesses(BaseApp.currentActivity.getPackageName());

                    // The own process is killed right after the launch request, so the app comes
                    // back up in a new process.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                    BaseApp.currentActivity.finish();
                }
            }, 400);
        }
    }

    public static void setScreenBrightness(int value) {
        try {
            Window win = BaseApp.currentActivity.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            // -1 selects a fixed 0.9. Other values are read on a 0–255 scale, so 128 gives about
            // 0.502, and anything at or below 0 gives 0. Only this window changes, not the system
            // setting.
            if (value == -1) lp.screenBrightness = 0.9f;
            else lp.screenBrightness = (float) (value <= 0 ? 0 : value) / 255f;
            win.setAttributes(lp);


            // The system setting is read only for the log line; it stays 0 if the setting is
            // missing.
            int current_value = 0;
            try {
                current_value = Settings.System.getInt(BaseApp.app.getContentResolver(), "screen_brightness");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            DebugLog.logDebug("亮度设置：" + lp.screenBrightness + "=======" + current_value);
        } catch (Exception e) {
            DebugLog.logDebug(e.getMessage());
        }
    }

    //同步时间
    public static void syncSystemTime(Date date) {
        try {
            ((AlarmManager) BaseApp.app.getSystemService(Context.ALARM_SERVICE)).setTimeZone("Asia/Shanghai");
            DebugLog.logDebug("设置时区");
            Calendar c = Calendar.getInstance();
            //设置时间
            c.setTime(date);
            //同步时间
            SystemClock.setCurrentTimeMillis(c.getTimeInMillis());

            DebugLog.logLong("时间", "同步时间成功");
        } catch (Exception e) {
            DebugLog.logLong("时间", e.getMessage());
        }
    }


    public static void openWebPage(String url, String title) {
        Intent intent = new Intent();
        intent.setClass(BaseApp.app, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // NEW_TASK is required because the activity starts from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.app.startActivity(intent);
    }

    public static void writeLogFile(String fileName, String line) {

        // Files live under the app's data folder on external storage, and the folder is created on
        // first use.
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + BaseApp.packageId() + "/data/";
        try {
            // 创建文件夹
            File file_folder=new File(file_path);
            if (!file_folder.exists()) {
                file_folder.mkdirs();// 创建文件夹
            }
            // Append mode adds text to the end of an existing file. The line is written exactly as
            // given, with no newline added.
            FileWriter writer = new FileWriter(file_path+fileName, true);
            try {
                writer.write(line);
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
