/*
 * Robolectric tests of the settings screen and the web page screen. The settings test checks the
 * saved server address and the type label. It then checks that each switch saves "true" under its
 * preference key, and that reopening the screen applies portrait orientation. The web test checks
 * that the "url" extra is loaded into the WebView and that the "title" extra is shown in the top
 * fragment.
 */
package com.alvatro.health.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.alvatro.health.R;
import com.alvatro.health.activity.fragment.TopToolFragment;

import app.util2.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Test
    public void settingsShowServerAndSaveSwitches() {
        // setUp saves this address, and the settings screen must show it unchanged.
        HealthTesting.setUp("http://127.0.0.1:8081");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("http://127.0.0.1:8081", set.ipText.getText().toString());
        assertEquals("医院", set.typeText.getText().toString());
        // Each switch is clicked once from its default, and the new value is stored as the string
        // "true".
        set.singleModeSwitch.performClick();
        assertEquals("true", PrefsUtils.getPref(set, "SINGLEMODEL"));
        set.screenSwitch.performClick();
        assertEquals("true", PrefsUtils.getPref(set, "SCREEN_MODEL"));
        // With SCREEN_MODEL set to "true", the orientation requested when the screen opens must be
        // portrait.
        SetActivity reopened = Robolectric.buildActivity(SetActivity.class).setup().get(); // the saved orientation applies on open
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reopened.getRequestedOrientation());
    }

    @Test
    public void webPageLoadsItsUrl() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:8081/android/getHosInfo").putExtra("title", "医院");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // getLastLoadedUrl on the shadow WebView returns the address that the screen passed to
        // loadUrl.
        assertEquals("http://127.0.0.1:8081/android/getHosInfo", shadowOf(web.webView).getLastLoadedUrl());
        // The title view belongs to the fragment in the fragment_top container, so it is looked up
        // through the fragment manager.
        TopToolFragment top = (TopToolFragment) web.getSupportFragmentManager().findFragmentById(R.id.fragment_top);
        assertEquals("医院", top.titleView.getText().toString());
    }
}
