/*
 * Holds the current patient's details as five public strings, set by the constructor and not
 * checked or parsed here.
 */
package app.model;

/**
 * 当前用户(病人)信息
 */
public class UserInfo {
    public String userId;
    public String name;
    public String birthday;
    public String height;
    public String gender;

    public UserInfo(String userId, String name, String birthday, String height, String gender) {
        this.userId = userId;
        this.name = name;
        this.birthday = birthday;
        this.height = height;
        this.gender = gender;
    }
}
