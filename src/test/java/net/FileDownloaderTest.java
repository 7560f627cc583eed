package net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.callbacks.BedSetProgressListener;
import app.util.PrefsHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.BedSetActivity;

import hospital.HospitalServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Test
    public void downloadStoresApkWithServedSize() throws Exception {
        HospitalServer server = HospitalServer.start(0);
        try {
            final BedSetActivity activity = Robolectric.buildActivity(BedSetActivity.class).setup().get();
            final File apk = new File(activity.getCacheDir(), "update/ctk.apk");
            final String url = server.baseUrl() + "/files/app.apk";
            // the app downloads on a worker thread (TaskRunnable); progress is posted to the UI thread
            Thread worker = new Thread(() -> {
                try {
                    FileDownloader.downloadFile(url, apk.getPath(), new BedSetProgressListener(activity));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            worker.start();
            worker.join(10000);
            shadowOf(Looper.getMainLooper()).idle();

            long served = new File("stubs/server/hospital/app.apk").length();
            assertEquals(served, apk.length());
            assertEquals(apk.getAbsolutePath(), activity.apkPath);
            JSONObject download = JSON.parseObject(PrefsHelper.getPref(BaseApp.app, "DOWNLOAD"));
            assertEquals(served, download.getLongValue("size"));
        } finally {
            server.stop();
        }
    }
}
