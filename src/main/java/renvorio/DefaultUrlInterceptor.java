package renvorio;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 每个请求发出前交给 RenvoRioManager 换成当前的 baseUrl
 */
public class DefaultUrlInterceptor implements Interceptor {
    public final RenvoRioManager manager;

    public DefaultUrlInterceptor(RenvoRioManager manager) {
        this.manager = manager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(manager.processRequest(chain.request()));
    }
}
