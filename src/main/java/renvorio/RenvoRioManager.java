package renvorio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.urlparse.CachingUrlParser;
import app.urlparse.SwitchingUrlParser;
import app.urlparse.UrlParser;
import v5.s_2;
import v5.t_2;
import v5.z_2;

public class RenvoRioManager {
    /**
     * Computed once when the class loads; the constructor refuses to build a manager when this is
     * false.
     */
    public static final boolean okHttpAvailable;
    static {
        boolean check;
        try {
            // probe for the bundled OkHttp client class
            Class.forName("v5.w");
            check = true;
        } catch (ClassNotFoundException ignore) {
            check = false;
        }
        okHttpAvailable = check;
    }
    public final Map<String, s_2> handlers = new HashMap<>();
    public final List<UrlChangeListener> listeners = new ArrayList<>();

    // the passed interceptor is ignored; a default one is always created
    public RenvoRioManager(DefaultUrlInterceptor baseUrlInterceptor) {
        if (RenvoRioManager.okHttpAvailable) {
            SwitchingUrlParser switchingParser = new SwitchingUrlParser();
            switchingParser.manager = this;
            CachingUrlParser cachingParser = new CachingUrlParser();
            switchingParser.cachingParser = cachingParser;
            cachingParser.init(this);
            this.hookDispatcher = switchingParser;
            this.interceptor = new DefaultUrlInterceptor(this);
        } else {
            throw new IllegalStateException("Must be dependency Okhttp");
        }
    }

    /**
     * Calls onUrlChangeBefore on each element in array order. A null array does nothing, and every
     * element must be a UrlChangeListener or the cast throws.
     */
    public final void notifyUrlChange(z_2 request, String urlString, Object[] listenerArray) {
        if (listenerArray == null) {
            return;
        }
        for (int i = 0; i < listenerArray.length; ++i) {
            ((UrlChangeListener) listenerArray[i]).onUrlChangeBefore(request.a,urlString);
        }
    }

    public static class InstanceHolder {
        /**
         * Built on first access of the holder class; if the probe failed, the
         * IllegalStateException surfaces here as an ExceptionInInitializerError.
         */
        public static final RenvoRioManager INSTANCE = new RenvoRioManager(null);
    }

    public UrlParser hookDispatcher;

    public final t_2 interceptor;

}
