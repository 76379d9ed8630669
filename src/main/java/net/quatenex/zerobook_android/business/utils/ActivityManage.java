package net.quatenex.zerobook_android.business.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the created business screens in creation order, so the application can name the one on
 * top.
 */
public class ActivityManage {

    private static final List<Activity> activities = new ArrayList<>();

    /**
     * Called from onCreate; an activity already held is moved to the top.
     */
    public static synchronized void handleCreate(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    /**
     * Called from onDestroy.
     */
    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * @return the last created screen still alive, or null when none is held
     */
    public static synchronized Activity getTopActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }
}
