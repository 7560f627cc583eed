package com.alvatro.ctk.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvatro.ctk.service.ComPhoneService;
import com.alvatro.ctk.service.MyAccessibilityService;

import floatwindow.FloatWindow;
import hospital.HospitalServer;
import usbserial.SerialLine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app the way a bedside terminal does, with Robolectric as the device: the hospital and
 * video signaling stand-ins up on 127.0.0.1, the prefs a user sets on the settings screen, then the
 * MAIN/LAUNCHER activity. Prints the screen as a view tree and writes target/run/screen.png.
 * Not a test (its name matches no Surefire include); run it with
 *   mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false   [-Dbed=2]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
@Config(application = BaseApp.class, qualifiers = "zh-rCN-w1280dp-h800dp-land-mdpi") // the app itself, not TestBaseApp
public class RunApp {

    @Test
    public void run() throws Exception {
        // the stand-ins up, the prefs the settings screen saves (server, bed number, video server, and the bed
        // config it fetches) in place, then the app process starts (BaseApp.onCreate)
        String bed = System.getProperty("bed", "1");
        AppStart start = new AppStart(bed);
        HospitalServer hospital = start.hospital;
        System.out.println("Hospital stand-in: " + hospital.baseUrl() + "  signaling stand-in: ws://127.0.0.1:" + start.video.port());
        Context context = start.app;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Starting " + launch.getComponent().flattenToShortString()
                + " (application " + context.getClass().getName() + ")");
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        // a CH340 USB handset on the bus (usb-serial stand-in) and the accessibility service the user enabled; then the
        // services that the app's start asked for run, as the system runs them
        UsbDevice handset = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(handset, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(handset, "mVendorId", 0x1a86);
        ReflectionHelpers.setField(handset, "mProductId", 0x7523);
        shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(handset, true);
        MyAccessibilityService accessibility = Robolectric.setupService(MyAccessibilityService.class);
        for (Intent service : shadowOf((Application) context).getAllStartedServices()) {
            Service started = Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(Service.class), service).create().startCommand(0, 1).get();
            System.out.println("Started service " + service.getComponent().flattenToShortString());
            if (started instanceof ComPhoneService) {
                SerialLine port = (SerialLine) ((ComPhoneService) started).serialPort;
                System.out.println("  USB handset: " + (port == null || !port.opened ? "no port open" : port.driver.getClass().getSimpleName()
                        + " port open: " + port.baudRate + " baud, data " + port.dataBits + ", parity " + port.parity + ", stop " + port.stopBits));
            }
        }
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(WindowManager.class));
        if (FloatWindow.instance != null && windows.getViews().contains(FloatWindow.instance.view)) {
            FloatWindow.instance.view.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("Floating button shown; its tap -> accessibility global actions "
                    + shadowOf(accessibility).getGlobalActionsPerformed() + " (1 = back)");
        }

        // the patient, the notices and the video login arrive; then the refresh button (the licence check)
        waitFor(() -> BaseApp.bedInfo != null && bed.equals(BaseApp.bedInfo.bedName));
        waitFor(() -> !hospital.received("/android/getNotice").isEmpty());
        waitFor(() -> BaseApp.loggedIn);
        activity.topFragment.refreshButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> activity.authorLayout.getVisibility() == View.VISIBLE && activity.bannerLayout.getVisibility() != View.VISIBLE);
        System.out.println("video login: " + BaseApp.loggedIn + "  licence check sent: "
                + hospital.received("/android/getAuthorTime").size());

        View root = activity.getWindow().getDecorView();
        dump(root, "");
        File png = save(capture(root), "target/run/screen.png");
        System.out.println("Screen: " + png.getAbsolutePath());
        start.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) System.out.println("(still waiting after 10 s; showing the screen as it is)");
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) { }
        }
        if (view instanceof TextView) line.append(" \"").append(((TextView) view).getText()).append('"');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }

    /** Draws the whole window (decor view) into a bitmap. */
    private static Bitmap capture(View root) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static File save(Bitmap bitmap, String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }
}
