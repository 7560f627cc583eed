/*
 * Loads the page named by the "url" intent extra into a WebView and puts the "title" extra in the
 * top bar. The WebView is given a WebPageClient built with this activity.
 */
package com.alvatro.ctk.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

import app.callbacks.WebPageClient;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.fragment.TopFragment;

/**
 * Shows the page at the "url" extra (hospital info, an education page) under the "title" extra.
 */
public class WebActivity extends BaseActivity {
    public WebView webView;
    public View progressView;
    public String url = "";
    public String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        FragmentManager fm = getSupportFragmentManager();
        TopFragment topFragment = (TopFragment) fm.findFragmentById(R.id.top_fragment);
        // With no title extra, the top bar keeps its default text.
        if (topFragment != null && title != null) {
            topFragment.showMessage(title);
        }
        progressView = findViewById(R.id.progressView);
        // The progress view is made visible before the load starts.
        progressView.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebPageClient(this));
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the pages shown here.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Text zoom is fixed at 100 percent, so pages keep their own font sizes.
        settings.setTextZoom(100);
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
