/*
 * Builds and caches a Retrofit client for the health server and sends form POSTs through it. The
 * base URL comes from the "IP" preference. setBaseUrl stores a new URL and drops the cached api.
 * api() also rebuilds whenever the preference no longer matches baseUrl. post turns every
 * parameter into a string, adds token when it is not blank, and queues the request asynchronously.
 * request is only an alias for post.
 */
package api;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.health.callback.AppContext;
import app.util.CommonUtils;
import app.util2.PrefsUtils;
import converter.JsonConverterFactory;
import okhttp3.OkHttpClient;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * 健康模块的服务器接口: 地址取自 HEALTH 配置的 IP (或 saveUserInfo 给出的 http), 表单 POST 经 api.UrlApi
 */
public class Constants {
    // 健康数据上传 (日志标签 submitHealthCheck)
    public static final String SUBMIT_URL = "/android/submitHealthCheck";
    // 历史数据 (日志标签 getHealthCheck)
    public static final String HISTORY_URL = "/android/getHealthCheck";
    public static final String ERROR_SUFFIX = "";

    public static Constants instance;
    public String token = "";
    public String baseUrl;
    public UrlApi api;

    public static Constants getInstance() {
        if (instance == null) instance = new Constants();
        return instance;
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
        PrefsUtils.putPref(AppContext.context, "IP", url);
        api = null;
    }

    public UrlApi api() {
        String url = PrefsUtils.getPref(AppContext.context, "IP");
        // The client is rebuilt when none is cached, or when the "IP" preference was changed
        // somewhere else after the last build.
        if (api == null || !url.equals(baseUrl)) {
            baseUrl = url;
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
            api = new Retrofit.Builder().baseUrl(url.endsWith("/") ? url : url + "/").client(client)
                    .addConverterFactory(new JsonConverterFactory()).build().create(UrlApi.class);
        }
        return api;
    }

    public void post(String path, Map params, Callback<JSONObject> callback) {
        Map<String, String> body = new HashMap<>();
        Iterator it = params.keySet().iterator();
        while (it.hasNext()) {
            Object k = it.next();
            // Keys and values go through String.valueOf, so a null value is sent as the text
            // "null".
            body.put(String.valueOf(k), String.valueOf(params.get(k)));
        }
        if (!CommonUtils.isBlankText(token)) body.put("token", token);
        // The leading slash is stripped so the path stays relative to the base URL:
        // "/android/submitHealthCheck" is sent as "android/submitHealthCheck". The callback runs
        // later, when the queued call completes.
        api().post(path.startsWith("/") ? path.substring(1) : path, body).enqueue(callback);
    }

    public void request(String path, Map params, Callback<JSONObject> callback) {
        post(path, params, callback);
    }
}
