package app.urlparse;

import renvorio.RenvoRioManager;
import v5.s_2;

/**
 * The implementations here create their caches or delegate there in initialize, so it must be
 * called before parseUrl.
 */
public interface UrlParser {
    void initialize(RenvoRioManager config);
    s_2 parseUrl(s_2 domainUrl, s_2 url);
}
