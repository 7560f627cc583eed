/*
 * Callbacks for base URL rewrites; RetrofitUrlManager calls onUrlChangeBefore before each rewrite.
 */
package retrofiturlmanager;

import okhttp3.HttpUrl;

public interface UrlChangeListener {
    void onUrlChangeBefore(HttpUrl oldHandler,String newUrl);
    void onUrlChanged(HttpUrl oldHandler,HttpUrl newHandler);
}
