package renvorio;

import v5.s_2;

/**
 * onUrlChangeBefore receives the current handler and the new url; onUrlChanged receives the old
 * and new handlers.
 */
public interface UrlChangeListener {
    void onUrlChangeBefore(s_2 oldHandler,String newUrl);
    void onUrlChanged(s_2 oldHandler,s_2 newHandler);
}
