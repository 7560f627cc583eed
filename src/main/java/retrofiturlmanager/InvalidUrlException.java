package retrofiturlmanager;

import android.text.TextUtils;

/**
 * A exception which for notifying the library user that there are one or more uri(s) is invalid
 */
public class InvalidUrlException extends RuntimeException {

    public InvalidUrlException(Throwable throwable) {
        super(throwable);
    }

    /**
     * When kind is 1 the given text is the whole message; otherwise it is prefixed, and an empty
     * or null url is shown as a placeholder.
     */
    public InvalidUrlException(String errorUrl,int kind) {
        super(kind == 1 ? errorUrl : "You've configured an invalid url : " +
                (TextUtils.isEmpty(errorUrl) ? "EMPTY_OR_NULL_URL" : errorUrl));
    }
}
