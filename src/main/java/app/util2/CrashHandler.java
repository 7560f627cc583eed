/*
 * Handles uncaught exceptions for the whole process. On a crash it starts RestartThread to show a
 * notice and schedule a relaunch, then gathers the app version and the Build fields into
 * deviceInfo. It writes these, with the stack traces of the exception and its causes, to a crash
 * file on external storage, then waits and kills the process. The shared instance needs context
 * set before any crash, since both this handler and RestartThread read it.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import app.health.callback.AppContext;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 捕获未处理的异常, 提示并安排重启应用,
 * 同时把设备信息和异常信息保存到外部存储.
 * */
public class CrashHandler 
	implements Thread.UncaughtExceptionHandler {
	public static CrashHandler instance= new CrashHandler();
	/**
	 * Given the exception only when ex is null. For any non-null exception the process is killed
	 * instead.
	 */
	public Thread.UncaughtExceptionHandler defaultHandler;
	public Context context;
	/**
	 * Kept across calls and never cleared. Keys are the version entries plus Build field names,
	 * and each crash overwrites them.
	 */
	public Map<String, String> deviceInfo = new HashMap<String, String>();
	public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	public CrashHandler(){
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		boolean handled = false;
		if(ex != null){
			handled = true;
			ex.printStackTrace();
			// Started first, so the restart is scheduled even if the collection or file writing
			// below fails.
			new RestartThread(this).start();
			Context context = this.context;
			PackageInfo packageInfo;
			try
			{
				packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
				if(packageInfo != null){
					String versionName = packageInfo.versionName;
					if(versionName == null)
						versionName = "null";
					String versionCode = packageInfo.versionCode + "";
					deviceInfo.put("versionName", versionName);
					deviceInfo.put("versionCode", versionCode);
				}
			}
			catch(PackageManager.NameNotFoundException nnfe)
			{
				Log.e("CrashHandler", "an error occured when collect package info", nnfe);
			}
			// Reads Build's static fields such as MODEL. A field whose value is null throws on
			// toString and is logged and skipped.
			Field[] fields = Build.class.getDeclaredFields();
			for(Field field:fields){
				try
				{
					field.setAccessible(true);
					deviceInfo.put(field.getName(), field.get(null).toString());
					Log.d("CrashHandler", field.getName() + " : " + field.get(null));
				}
				catch(Exception e)
				{
					Log.e("CrashHandler", "an error occured when collect crash info", e);
				}
			}
			StringBuffer sb = new StringBuffer();
			// deviceInfo is a HashMap, so the key=value lines come out in no fixed order.
			for(Map.Entry<String, String> entry : deviceInfo.entrySet())
				sb.append(entry.getKey() + "=" + entry.getValue() + "\n");

			StringWriter info = new StringWriter();
			PrintWriter printWriter = new PrintWriter(info);
			ex.printStackTrace(printWriter);
			// Each nested cause is printed again in full after the top-level trace.
			for(Throwable cause = ex.getCause(); cause != null; cause = cause.getCause())
				cause.printStackTrace(printWriter);

			printWriter.close();
			String result = info.toString();
			sb.append(result);
			try
			{
				long timestamp = System.currentTimeMillis();
				String time = dateFormat.format(new Date());
				// The name has the form crash-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.txt. The crash-
				// prefix is what crashFileFilter matches.
				String fileName = (new StringBuilder()).append("crash-").append(time).append("-").append(timestamp).append(".txt").toString();
				// Nothing is written unless external storage is mounted, and any failure while
				// writing is ignored.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					// The directory is <external storage root>/<app name>/crash/.
					String path = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/").append(AppContext.getAppName()).append("/crash/").toString();
					File dir = new File(path);
					if(!dir.exists())
						dir.mkdirs();
					// 只保留最新一次的崩溃记录
					File files[] = dir.listFiles(crashFileFilter);
					if(files != null && files.length > 0)
					{
						for(File crashfile:files)
							crashfile.delete();

					}
					FileOutputStream fos = new FileOutputStream((new StringBuilder(String.valueOf(path))).append(fileName).toString());
					try {
						fos.write(sb.toString().getBytes());
					} finally {
						fos.close();
					}
				}
			}
			catch(Exception e)
			{
			}
		}
		// With a non-null exception, handled is true, so the sleep-and-kill branch runs. The
		// 5-second wait leaves RestartThread time to show its toast and register the alarm before
		// the process dies.
		if(!handled && defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
		else{
			try
			{
				Thread.sleep(5000L);
			}
			catch(InterruptedException e)
			{
				Log.e("CrashHandler", "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	// 只匹配崩溃日志文件
	public FileFilter crashFileFilter=new FileFilter(){

		// Accepts only names starting with crash-, so other files in the crash directory survive
		// the cleanup.
		@Override
		public boolean accept(File pathname) {
			if(pathname.getName().startsWith("crash-"))
				return true;
			return false;
		}
	};
}
