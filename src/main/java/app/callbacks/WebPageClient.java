/*
 * Controls page loading for WebActivity's WebView. It hides the activity's progress view when a
 * page finishes or fails, and on load errors swaps in a bundled asset page chosen by whether the
 * network is up. Every link navigation stays in the same WebView. For the string-based intercept,
 * a URL that fails to parse or has no host gets an empty response instead of a network load.
 */
package app.callbacks;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.NetworkChecker;
import com.alvatro.ctk.activity.WebActivity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 控制页面行为
 */
public class WebPageClient extends WebViewClient {
    public final WebActivity activity;

    public WebPageClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.progressView.setVisibility(View.GONE);
        Log.e("web", "errorCode=" + errorCode + " \ndescription=" + description + " \nfailingUrl=" + failingUrl);
        try {
            // For timeout or connect errors, error.html is shown when the network is available and
            // index.html when it is not. Any other error code only redirects when offline; online,
            // the failed page stays as it is.
            if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_CONNECT) {
                if (NetworkChecker.isNetworkAvailable(activity)) {
                    view.loadUrl("file:///android_asset/error.html");
                } else {
                    view.loadUrl("file:///android_asset/index.html");
                }
            } else if (!NetworkChecker.isNetworkAvailable(activity)) {
                view.loadUrl("file:///android_asset/index.html");
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        request.getUrl().toString();
        request.getUrl().getHost();
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressView.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Loading the URL here and returning true tells the WebView that the host has handled the
     * navigation, so links open in this view rather than in another app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    /**
     * Older Android versions call this deprecated string form. A URL whose host is present goes
     * through the default handling; a parse failure falls through to the empty response below.
     */
    @Override
    @Deprecated
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            URL _url = new URL(url);
            if (_url.getHost() != null) {
                return super.shouldInterceptRequest(view, url);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // requests without a usable host get an empty response
        return new WebResourceResponse(null, null, null);
    }
}
