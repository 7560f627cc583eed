/*
 * Wraps a login callback so that the call manager's currentUser changes with the outcome. On error
 * it is cleared; on success it is a new User made from the login username. The wrapped callback is
 * called after the manager is updated.
 */
package app.videocall;

import java.util.Map;

import net.zennora.videosdk.Callable;
import net.zennora.videosdk.User;

public class LoginCallbackWrapper implements Callable {
    public final Callable callback;
    public final CallManager manager;
    public final String username;


    public LoginCallbackWrapper(CallManager manager, String username, Callable callback) {
        this.manager = manager;
        this.username = username;
        this.callback = callback;
    }

    @Override
    public void error(String errCode, String errMsg) {
        // Cleared before the callback runs, so the callback already sees no logged-in user.
        manager.currentUser = null;
        CallManager.logger.error("errCode:" + errCode + ", errMsg" + errMsg);
        callback.error(errCode, errMsg);
    }

    /**
     * Throws when vals is empty or its first value is not a Map, and in that case neither
     * currentUser nor the callback is touched.
     */
    @Override
    public void success(Object... vals) {
        // Expects a Map as the first value. The new user is built from username and the manager's
        // current role.
        Map map = (Map) vals[0];
        String category = (String) map.get("category");
        manager.currentUser = new User(username, manager.role);

        // The callback gets the same User object that is now stored on the manager.
        callback.success(manager.currentUser);
    }

}
