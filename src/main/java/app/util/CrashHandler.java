/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it builds one
 * text report from the app version, every Build field and the stack trace. It writes that report
 * under the app's crash folder on external storage and passes the path to CrashService. init must
 * run first, because handleException reads the stored context. While the report is built, a
 * RestartThread shows a notice and schedules MainActivity to reopen. uncaughtException then waits
 * and kills the process, and defers to the previous handler only when handleException returns
 * false.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.service.CrashService;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The handler that was installed before init ran; it is used only when handleException returns
     * false.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;
    /**
     * This class never clears the map, so keys from an earlier report stay until they are
     * overwritten.
     */
    public Map<String, String> deviceInfo = new HashMap<String, String>();
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Matches earlier reports by their name prefix so they can be deleted before a new one is
     * written.
     */
    public FileFilter crashFileFilter = new FileFilter() {
        @Override
        public boolean accept(File pathName) {
            return pathName.getName().startsWith("ctk-crash-");
        }
    };
    public static CrashHandler INSTANCE = new CrashHandler();

    public void init(Context context) {
        this.context = context;
        // The current handler is saved before it is replaced, so that a null throwable can still
        // be passed on.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        boolean flag = handleException(e);
        // Only a null throwable makes handleException return false, so every real crash goes to
        // the else branch. If there is no previous handler, even a null throwable ends there.
        if (!flag && defaultHandler != null) {
            //如果用户没有处理，则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(t, e);
        } else {
            //Quit the application
            try {
                // The five-second wait gives RestartThread time to show its notice and register
                // the restart alarm before the process is killed.
                Thread.sleep(5000);
            } catch (InterruptedException e1) {
                Log.e("CrashHandler", "error : ", e1);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Starts RestartThread, writes the report and passes its path to CrashService. Returns false
     * only for a null throwable.
     */
    public boolean handleException(Throwable e) {
        boolean flag = true;
        if (e == null) {
            flag = false;
        } else {
            e.printStackTrace();
            DebugLog.logDebug("====>" + e.getMessage());
            RestartThread restartThread = new RestartThread(this);
            restartThread.start();

            Context context = this.context;
            PackageManager pm = context.getPackageManager();
            try {
                // A lookup failure is only logged, and the report is then written without version
                // keys.
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    String versionName = info.versionName == null ? "null" : info.versionName;
                    String versionCode = info.versionCode + "";
                    deviceInfo.put("versionName", versionName);
                    deviceInfo.put("versionCode", versionCode);
                }
            } catch (PackageManager.NameNotFoundException e1) {
                Log.e("CrashHandler", "an error occured when collect package info", e1);
            }
            // Build's fields are read statically with get(null). A null value throws on toString;
            // that exception is logged and the key is left out, and the loop continues with the
            // next field.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    deviceInfo.put(field.getName(), field.get(null).toString());
                    Log.d("CrashHandler", field.getName() + " : " + field.get(null));
                } catch (Exception e2) {
                    Log.e("CrashHandler", "an error occured when collect crash info", e2);
                }
            }
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key + "=" + value + "\n");
            }
            // The trace goes into a string, so the device info comes first and the stack traces
            // follow.
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String result = writer.toString();
            sb.append(result);

            try {
                long timestamp = System.currentTimeMillis();
                String time = dateFormat.format(new Date());
                // The name is the local time as yyyy-MM-dd-HH-mm-ss followed by the millisecond
                // timestamp, which keeps two reports in the same second apart.
                String fileName = "ctk-crash-" + time + "-" + timestamp + ".txt";
                String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + BaseApp.packageId() + "/crash/";
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dir = new File(file_path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // Every earlier report is deleted first, so the folder keeps only the newest
                    // one.
                    File[] fileArr = dir.listFiles(crashFileFilter);
                    if (fileArr != null && fileArr.length > 0) {
                        for (int i = 0; i < fileArr.length; i++) {
                            fileArr[i].delete();
                        }
                    }

                    FileOutputStream fos = new FileOutputStream(file_path + fileName);
                    fos.write(sb.toString().getBytes());
                    fos.close();
                }
                // The path is sent even when storage was not mounted and no file was written. Any
                // failure in this block is only logged, and the method still returns true.
                Intent intent = new Intent(context, CrashService.class);
                intent.putExtra("data", file_path + fileName);
                context.startService(intent);
            } catch (Exception e2) {
                Log.e("CrashHandler", "an error occured while writing file...", e2);
            }
        }
        return flag;
    }
}
