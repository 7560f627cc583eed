package net.zennora.videosdk;

/**
 * Who logs in to the video server; getName() is the role string sent on login and carried as a
 * caller's profile.
 */
public enum Role {
    NURSE("nurse"), VISITOR("visitor"), SICKBED("sick");

    private final String name;

    Role(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static Role fromName(String name) {
        for (Role role : values()) {
            if (role.name.equals(name)) {
                return role;
            }
        }
        return VISITOR;
    }
}
