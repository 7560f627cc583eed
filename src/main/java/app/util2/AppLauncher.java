/*
 * Static launcher helpers for the app's screens. They pick portrait or landscape from the stored
 * SCREEN_MODEL preference, inject a throttled Back key press from a worker thread, and start
 * another installed package's launcher activity after checking that it is installed. The class
 * also holds the shared text-to-speech engine and a speaking flag, which TtsInitListener
 * configures and updates from its callbacks.
 */
package app.util2;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import app.ble.device.TimeUtils;
import app.health.callback.AppContext;

import java.util.List;

public class AppLauncher {
    // 防止快速连续多次调用返回键
    public static long lastKeyTime = TimeUtils.now();

    // 设置屏幕朝向
    public static void applyOrientation(Activity activity) {
        // Only the stored string "true" (in any case) gives portrait. A missing, blank or any
        // other value gives landscape, because the default passed in is "false".
        if (Boolean.parseBoolean(PrefsUtils.getPrefOrDefault(activity, "SCREEN_MODEL", "false")))
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    // 发送返回键
    public static void sendBackKey() {
       long currentTime = TimeUtils.now();
        // Throttle: a press less than 500 units after the last accepted one is ignored. For
        // example, with the last accepted press at 1000, a call at 1400 returns early and a call
        // at 1600 is accepted.
        if (currentTime - lastKeyTime < 500) {
            return;
        } else {
            lastKeyTime = currentTime;
        }

        // 在后台线程中发送按键事件
        new Thread() {
            @Override
            public void run() {
                // Instrumentation injects the key synchronously and may not be used on the main
                // thread, so it runs on this worker thread. The down and up events go to the app's
                // own focused window.
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            }
        }.start();
    }

    // TTS 是否正在朗读
    public static boolean speaking = false;
    /**
     * Created outside this class. TtsInitListener configures it and sets it back to null when
     * Chinese speech data is missing or unsupported, so readers must check for null.
     */
    public static TextToSpeech tts = null;

    // 打开 io.dcloud.HBuilder 应用
    public static void openHBuilderApp(Context context){

        boolean isInstall=false;
        // 通过 io.dcloud.HBuilder 包名查找该应用是否已安装
        try{
            String packageName1 = "io.dcloud.HBuilder";

            if (TextUtils.isEmpty(packageName1) == false) {
                // Throws NameNotFoundException when the package is absent, which the catch turns
                // into isInstall false. The returned info itself is not used.
                AppContext.context.getPackageManager().getApplicationInfo(packageName1, PackageManager.GET_UNINSTALLED_PACKAGES);
                isInstall = true;
                AppLog.logTagged("isApkInstalled", "isApkInstalled=====");
            }
        }catch (PackageManager.NameNotFoundException e1)
        {
            e1.printStackTrace();
            AppLog.logTagged("isApkInstalled", "isApkInstalled===printStackTrace=");
            isInstall=false;
        }

        String package_name = "io.dcloud.HBuilder";
        if(isInstall==true)
        {
            Context pkg = null;
            /*
             * 如果目标包就是本应用, 直接使用当前上下文;
             * 否则创建目标应用的上下文对象.
             */
            if (context.getPackageName().equals(package_name))
                pkg = context;
            else
            {
                try {
                    // Builds a context for the other package. If this throws, pkg stays null, and
                    // the getPackageManager call below fails into the catch that shows the
                    // open-failure toast.
                    pkg = context.createPackageContext(package_name,
                            Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            try {
                String className = "";
                PackageManager packageManager = pkg.getPackageManager();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 获得该应用程序的启动Activity的name
                List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent,
                        PackageManager.GET_ACTIVITIES);
                // Scans every launcher activity on the device and keeps the first one that belongs
                // to the target package. If the package has several, the later ones are ignored.
                for (int i = 0; i < resolveInfoList.size(); i++) {
                    ResolveInfo reInfo = resolveInfoList.get(i);
                    String pkgName = reInfo.activityInfo.packageName;
                    if (pkgName.equals(package_name)) {
                        // 将入口Activity的类名赋值给className
                        className = reInfo.activityInfo.name;
                        break;
                    }
                }
                /** 万一没有读到内容*/
                if (TextUtils.isEmpty(className)) {
                    Toast.makeText(pkg, "没有找到界面", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    intent.setComponent(new ComponentName(package_name, className));
                    // The FLAG_ACTIVITY_NEW_TASK set above is what lets the start go through
                    // AppContext.context, which is not an Activity.
                    AppContext.context.startActivity(intent );
                    AppLog.logTagged("打开程序",package_name+"===="+className);
                }
            }catch (Exception E)
            {
                E.printStackTrace();
                Toast.makeText(context, "打开应用失败", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(context, "没有安装应用", Toast.LENGTH_LONG).show();
        }
    }
}
