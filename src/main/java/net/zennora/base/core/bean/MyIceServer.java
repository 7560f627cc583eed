package net.zennora.base.core.bean;

/**
 * One STUN/TURN server: url ("stun:host:port" / "turn:host:port"), user name and password.
 */
public class MyIceServer {
    public final String url;
    public final String username;
    public final String password;

    public MyIceServer(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }
}
