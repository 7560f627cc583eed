package com.alvatro.ctk.activity;

import android.content.Context;

import hospital.HospitalServer;
import net.ApiClient;
import videoserver.SignalingServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * A configured bedside terminal starting up (for classes run with @LazyApplication(LazyLoad.ON)): the
 * hospital and video signaling stand-ins on 127.0.0.1, the prefs the settings screen saves written to
 * the app's data dir, then the app process (BaseApp) created.
 */
public final class AppStart {
    public final HospitalServer hospital;
    public final SignalingServer video;
    public final Context app;

    /** keyValues: more "bedInfo" prefs (key, value, ...) */
    public AppStart(String bed, String... keyValues) throws Exception {
        hospital = HospitalServer.start(0);
        video = SignalingServer.start(0);
        Map<String, String> prefs = new LinkedHashMap<>();
        prefs.put("IP", hospital.baseUrl());
        prefs.put("devNumber", bed);
        prefs.put("VIDEO_IP", "127.0.0.1:" + video.port());
        prefs.put("BED_NAME", bed); // the bed config the settings screen fetches
        prefs.put("t_hospital_name", "Riverside General Hospital");
        for (int i = 0; i + 1 < keyValues.length; i += 2) prefs.put(keyValues[i], keyValues[i + 1]);
        writePrefs("bedInfo", prefs);
        BaseApp.bedInfo = null; // statics of an earlier run in this JVM
        BaseApp.user = null;
        BaseApp.loggedIn = false;
        BaseApp.videoOnline = false;
        ApiClient.instance = null;
        ApiClient.retrofit = null;
        app = RuntimeEnvironment.getApplication(); // BaseApp.onCreate
        ApiClient.getInstance().setBaseUrl(hospital.baseUrl()); // the URL manager's domain outlives a run
    }

    /** The app process ends: its gateway socket closes for good (no reconnect, no late offline event). */
    public void stop() throws InterruptedException {
        app.localstream.SignalingClient engine = BaseApp.videoSdk.manager.engine;
        engine.closing = true;
        engine.socket.closeBlocking();
        video.stop();
        hospital.stop();
    }

    /** A prefs file where the app reads it, written before the app is created. */
    public static void writePrefs(String name, Map<String, String> values) throws Exception {
        File dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.alvatro.ctk-dataDir")
                .resolve("shared_prefs").toFile();
        dir.mkdirs();
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
        for (Map.Entry<String, String> e : values.entrySet()) {
            xml.append("    <string name=\"").append(e.getKey()).append("\">").append(e.getValue()).append("</string>\n");
        }
        Files.write(new File(dir, name + ".xml").toPath(), xml.append("</map>\n").toString().getBytes(StandardCharsets.UTF_8));
    }
}
