/*
 * Keeps the open activities in a list, in registration order. Pages add and remove themselves.
 * Readers get copies, and the finish methods loop over copies, so changes to the list during a
 * loop have no effect on it.
 */
package com.cyvanex.manager;

import android.app.Activity;

import com.cyvanex.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** 打开着的页面 */
public class MyActivityManager {
    private static MyActivityManager instance;
    /**
     * Registration order matters: DataSyncManager treats the last entry as the top page.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 打开着的页面（副本） */
    public List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public Activity getActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // Matches the exact class only, so a subclass does not match. If several are open, the
            // first registered one is returned.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public void finishAllActivity() {
        // The loop works on a copy, so removals made while finishing cannot break the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** 关闭除主页外的所有页面 */
    public void finishAllExceptHome() {
        for (Activity activity : new ArrayList<>(activities)) {
            // instanceof keeps subclasses of MainActivity open too.
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }
}
