package app.stack;

import android.app.Activity;

import java.util.Stack;

/**
 * The open activities of the app, oldest first. BaseActivity pushes on create and removes on destroy.
 */
public class ActivityStack {
    public static ActivityStack instance;
    public Stack<Activity> activities = new Stack<>();

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        activities.push(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }
}
