/*
 * An OkHttp interceptor that passes each outgoing request to RetrofitUrlManager.processRequest and
 * sends on the request it returns.
 */
package retrofiturlmanager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 每个请求发出前交给 RetrofitUrlManager 换成当前的 baseUrl
 */
public class DefaultUrlInterceptor implements Interceptor {
    public final RetrofitUrlManager manager;

    public DefaultUrlInterceptor(RetrofitUrlManager manager) {
        this.manager = manager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // When no base URL matches, the manager returns the request unchanged.
        return chain.proceed(manager.processRequest(chain.request()));
    }
}
