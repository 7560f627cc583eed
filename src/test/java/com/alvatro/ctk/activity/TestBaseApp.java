package com.alvatro.ctk.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app as tests start it (robolectric.properties): before BaseApp.onCreate, a bedside server address
 * that the user has not set yet points at a closed port on this machine, so no test ever reaches the
 * fixed addresses that the code has as defaults. Tests that need the stand-ins set the prefs themselves.
 */
public class TestBaseApp extends BaseApp {
    static final String NOWHERE = "127.0.0.1:9";

    @Override
    public void onCreate() {
        unset(getSharedPreferences("bedInfo", Context.MODE_PRIVATE), "IP", "http://" + NOWHERE);
        unset(getSharedPreferences("bedInfo", Context.MODE_PRIVATE), "VIDEO_IP", NOWHERE);
        super.onCreate();
    }

    private static void unset(SharedPreferences prefs, String key, String value) {
        if (!prefs.contains(key)) prefs.edit().putString(key, value).commit();
    }
}
