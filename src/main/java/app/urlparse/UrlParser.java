/*
 * Contract for rewriting a request URL onto a base URL. initialize comes first.
 */
package app.urlparse;

import retrofiturlmanager.RetrofitUrlManager;
import okhttp3.HttpUrl;

public interface UrlParser {
    void initialize(RetrofitUrlManager config);
    HttpUrl parseUrl(HttpUrl domainUrl, HttpUrl url);
}
