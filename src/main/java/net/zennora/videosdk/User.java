/*
 * Holds a user's name and role, fixed at construction, plus a profile string and a string map of
 * info that stay null until their setters run; getInfo returns the stored map itself.
 */
package net.zennora.videosdk;

import java.util.Map;

public class User {
    private String username;
    private String profile;
    private Role role;

    private Map<String, String> info;
    public User(String username, Role role) {
        this.username = username;
        this.role = role;
    }

    public Map<String, String> getInfo() {
        return info;
    }

    public String getProfile() {
        return profile;
    }

    public Role getRole() {
        return role;
    }

    public String getUsername() {
        return username;
    }

    public void setInfo(Map<String, String> info) {
        this.info = info;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
}
