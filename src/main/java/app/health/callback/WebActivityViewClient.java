/*
 * WebView client for WebActivity that keeps every link inside the same view and, through the older
 * string-based hook, answers with an empty response any request whose URL cannot be parsed.
 */
package app.health.callback;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvatro.health.activity.WebActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class WebActivityViewClient extends WebViewClient {

    public final WebActivity activity;

    public WebActivityViewClient(WebActivity host) {
        this.activity = host;
    }

    /**
     * The page start and finish hooks only delegate to WebViewClient.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Loading the URL here and returning true keeps navigation in this WebView instead of handing
     * it to another app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    /**
     * The request-based hook used on newer platforms leaves every request to the default handling.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    @Deprecated
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // java.net.URL only accepts known schemes, so a malformed or unsupported URL lands in the
        // catch and gets the empty response below.
        try {
            URL parsed = new URL(url);
            if (parsed.getHost() != null) {
                return super.shouldInterceptRequest(view, url);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // 无法解析主机时返回空响应
        return new WebResourceResponse(null, null, null);
    }
}
