/*
 * Rewrites OkHttp request URLs against configured base URLs. with adds the interceptor to a client
 * builder. For each request, processRequest picks a base URL by the Domain-Name header, or by the
 * global key when there is no header, notifies listeners, lets hookDispatcher merge the base URL
 * with the original one, and strips the header. The handlers map and the listener list are each
 * guarded by locking on the collection itself.
 */
package retrofiturlmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.urlparse.CachingUrlParser;
import app.urlparse.SwitchingUrlParser;
import app.urlparse.UrlParser;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RetrofitUrlManager {
    public static final boolean okHttpAvailable;
    static {
        // Runs once at class load; the constructor refuses to build a manager without OkHttp.
        boolean check;
        try {
            // probe for the bundled OkHttp client class
            Class.forName("okhttp3.OkHttpClient");
            check = true;
        } catch (ClassNotFoundException ignore) {
            check = false;
        }
        okHttpAvailable = check;
    }
    /**
     * Base URLs keyed by domain name; the global one is stored under GLOBAL_DOMAIN_NAME.
     */
    public final Map<String, HttpUrl> handlers = new HashMap<>();
    public final List<UrlChangeListener> listeners = new ArrayList<>();

    // the passed interceptor is ignored; a default one is always created
    public RetrofitUrlManager(DefaultUrlInterceptor baseUrlInterceptor) {
        if (RetrofitUrlManager.okHttpAvailable) {
            // The switching parser keeps a back-reference to this manager and falls back to the
            // caching parser.
            SwitchingUrlParser switchingParser = new SwitchingUrlParser();
            switchingParser.config = this;
            CachingUrlParser cachingParser = new CachingUrlParser();
            switchingParser.fallbackParser = cachingParser;
            cachingParser.initialize(this);
            this.hookDispatcher = switchingParser;
            this.interceptor = new DefaultUrlInterceptor(this);
        } else {
            throw new IllegalStateException("Must be dependency Okhttp");
        }
    }

    public final void notifyUrlChange(Request request, String urlString, Object[] listenerArray) {
        // A null array means no listeners were registered when the snapshot was taken.
        if (listenerArray == null) {
            return;
        }
        for (int i = 0; i < listenerArray.length; ++i) {
            ((UrlChangeListener) listenerArray[i]).onUrlChangeBefore(request.url(),urlString);
        }
    }

    /**
     * The holder class defers creating the singleton until getInstance first touches it.
     */
    public static class InstanceHolder {
        public static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager(null);
    }

    public UrlParser hookDispatcher;

    public final Interceptor interceptor;


    public static final String GLOBAL_DOMAIN_NAME = "retrofiturlmanager.globalDomainName";
    public static final String DOMAIN_NAME_HEADER = "Domain-Name";

    public static RetrofitUrlManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** 把替换 baseUrl 的拦截器加到 OkHttp 的 builder 上 */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }

    /** 全局 baseUrl: 之后每个请求的 scheme、host、port 和路径前缀都换成它 */
    public void setGlobalDomain(String globalDomain) {
        // Blank or unparseable input throws InvalidUrlException; kind 0 selects the message with
        // the invalid-url prefix.
        if (globalDomain == null || globalDomain.trim().length() == 0) throw new InvalidUrlException(globalDomain, 0);
        HttpUrl url = HttpUrl.parse(globalDomain);
        if (url == null) throw new InvalidUrlException(globalDomain, 0);
        synchronized (handlers) {
            handlers.put(GLOBAL_DOMAIN_NAME, url);
        }
    }

    public HttpUrl getGlobalDomain() {
        synchronized (handlers) {
            return handlers.get(GLOBAL_DOMAIN_NAME);
        }
    }

    /** 请求头 Domain-Name 指定的地址, 否则全局地址; 两者都没有时请求原样返回 */
    public Request processRequest(Request request) {
        String domainName = request.header(DOMAIN_NAME_HEADER);
        HttpUrl domain;
        synchronized (handlers) {
            // A header naming an unknown key does not fall back to the global URL: the lookup
            // returns null and the request passes through with the header still set.
            domain = handlers.get(domainName != null ? domainName : GLOBAL_DOMAIN_NAME);
        }
        if (domain == null) return request;
        Object[] array;
        synchronized (listeners) {
            // Listeners are copied under the lock and called outside it.
            array = listeners.isEmpty() ? null : listeners.toArray();
        }
        notifyUrlChange(request, domainName != null ? domainName : GLOBAL_DOMAIN_NAME, array);
        HttpUrl newUrl = hookDispatcher.parseUrl(domain, request.url());
        return request.newBuilder().removeHeader(DOMAIN_NAME_HEADER).url(newUrl).build();
    }
}
