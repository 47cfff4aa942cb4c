package net.quatenex.netstudy.tool.uitls;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the app's open activities (BaseActivity adds and removes itself).
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * The activity on top of the stack, or null.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes the top count activities (the current page and the ones under it).
     */
    public void removeActivity(int count) {
        for (int i = 0; i < count && !activityStack.isEmpty(); i++) {
            activityStack.pop().finish();
        }
    }

    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }
}
