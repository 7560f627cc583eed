/*
 * Shows the page named by the "url" extra, titled by the "title" extra, in a WebView. JavaScript,
 * DOM storage, file access, multiple windows and autoplay are enabled. Before the layout is
 * inflated, ensureWebViewProvider uses reflection on the hidden android.webkit.WebViewFactory to
 * create and install a WebView provider when none exists yet. Every failure there is swallowed,
 * and the activity goes on with the platform's normal setup.
 */
package com.alvatro.health.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alvatro.health.R;
import com.alvatro.health.activity.fragment.TopToolFragment;

import app.health.callback.WebActivityViewClient;
import app.util2.AppLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebActivity extends BaseActivity implements View.OnClickListener {

	public WebView webView;
	public String url = "";
	public String title = "";

	public static final int UNSET = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because inflating the layout creates the WebView, which
		// looks up the provider.
		ensureWebViewProvider();
		setContentView(R.layout.health_activity_web);

		// A missing extra makes getStringExtra return null, which replaces the "" defaults; the
		// catch only handles a thrown exception.
		try {
			Intent intent = getIntent();
			url = intent.getStringExtra("url");
			title = intent.getStringExtra("title");
		} catch (Exception e) {
		}

		AppLog.logTagged("url", "===>" + url);


		TopToolFragment topToolFragment = (TopToolFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_top);
		if (topToolFragment != null) {
			topToolFragment.setTitle(title);
		}

		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebActivityViewClient(this));
		WebSettings settings = webView.getSettings();
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setNeedInitialFocus(true);
		settings.setSupportMultipleWindows(true);
		settings.setTextZoom(100);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);
		settings.setMediaPlaybackRequiresUserGesture(false);
		// Loaded only after every setting is applied, so the first page already uses them.
		webView.loadUrl(url);
	}

	/**
	 * 若 WebViewFactory 尚未创建 provider，则通过反射创建并设置
	 */
	private void ensureWebViewProvider() {
		try {
			Class<?> WebViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
			Field sProviderInstance = WebViewFactoryClass.getDeclaredField("sProviderInstance");
			sProviderInstance.setAccessible(true);
			Object sProviderInstanceobj = sProviderInstance.get(null);

			// Nothing is done when a provider is already installed.
			if (sProviderInstanceobj == null) {
				Method FactoryProviderClass;
				// The hidden lookup method depends on the API level: getProviderClass above 22 and
				// getFactoryClass at exactly 22. Below 22 the method returns without changing
				// anything.
				if (Build.VERSION.SDK_INT > 22)
					FactoryProviderClass = WebViewFactoryClass.getDeclaredMethod("getProviderClass");
				else if (Build.VERSION.SDK_INT == 22)
					FactoryProviderClass = WebViewFactoryClass.getDeclaredMethod("getFactoryClass");
				else
					return;
				FactoryProviderClass.setAccessible(true);
				// The lookup method is static, so the receiver passed to invoke is ignored.
				Class<?> FactoryProviderClassObj = (Class<?>) FactoryProviderClass.invoke(WebViewFactoryClass);
				Class<?> WebViewDelegateClass = Class.forName("android.webkit.WebViewDelegate");

				// A new delegate from this hidden no-arg constructor is passed to whichever
				// factory path runs below.
				Constructor<?> WebViewDelegateconstructor = WebViewDelegateClass.getDeclaredConstructor();
				WebViewDelegateconstructor.setAccessible(true);

				Constructor<?> FactoryProvider = null;
				Object obj = null;
				// Below API 26 the provider is built by its constructor that takes a delegate.
				// From 26 on, it comes from the static factory method named in
				// CHROMIUM_WEBVIEW_FACTORY_METHOD, or "create" when that field is null.
				if (Build.VERSION.SDK_INT < 26) {
					FactoryProvider = FactoryProviderClassObj.getConstructor(WebViewDelegateClass);
					if (FactoryProvider != null) {
						FactoryProvider.setAccessible(true);
						obj = FactoryProvider.newInstance(WebViewDelegateconstructor.newInstance());
					}
				} else {
					Field CHROMIUM_WEBVIEW_FACTORY_METHOD = WebViewFactoryClass
							.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
					CHROMIUM_WEBVIEW_FACTORY_METHOD.setAccessible(true);
					String CHROMIUM_WEBVIEW_FACTORY_METHODobj = (String) CHROMIUM_WEBVIEW_FACTORY_METHOD.get(null);

					Method method = FactoryProviderClassObj.getMethod(
							(CHROMIUM_WEBVIEW_FACTORY_METHODobj == null) ? "create" : CHROMIUM_WEBVIEW_FACTORY_METHODobj,
							WebViewDelegateClass);

					if (method != null)
						obj = method.invoke(null, WebViewDelegateconstructor.newInstance());
				}

				// The provider is stored only if one was made. Because the field is static, the
				// first argument to set is ignored.
				if (obj != null) {
					sProviderInstance.set("sProviderInstance", obj);
				}
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Uri uri = getIntent().getData();

		if (uri != null) {
			String schema = uri.getAuthority();
			String query = uri.getEncodedQuery();
			String key = uri.getQueryParameter("data");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {
	}

}
