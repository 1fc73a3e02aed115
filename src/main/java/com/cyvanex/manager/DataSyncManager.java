/*
 * Sends a SyncBundle to every open activity registered in MyActivityManager and to every fragment
 * in each activity's support fragment manager. Only BaseActivity and BaseFragment instances
 * receive it; other types are skipped. It also finds the visible fragment of the most recently
 * registered activity.
 */
package com.cyvanex.manager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cyvanex.base.BaseActivity;
import com.cyvanex.base.BaseFragment;
import com.cyvanex.entity.SyncBundle;

import java.util.Collections;
import java.util.List;

/** 数据同步：把SyncBundle（登录、改资料、刷新等）交给打开着的页面和它们的fragment */
public class DataSyncManager {
    private static final DataSyncManager INSTANCE = new DataSyncManager();

    public static DataSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync(SyncBundle bundle) {
        // getActivities returns a copy, so activities that register or unregister during a sync do
        // not disturb this loop.
        for (Activity activity : MyActivityManager.getInstance().getActivities()) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).sync(bundle);
            }
            // Fragments are visited even when the activity itself is not a BaseActivity.
            for (Fragment fragment : fragments(activity)) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).sync(bundle);
                }
            }
        }
    }

    public void notifySync(SyncBundle bundle) {
        sync(bundle);
    }

    /** 最上层页面里正在显示的fragment，没有时为null */
    public Fragment getCurrentFragment() {
        List<Activity> activities = MyActivityManager.getInstance().getActivities();
        if (activities.isEmpty()) {
            return null;
        }
        // The last entry is the most recently registered activity, which is treated as the top
        // page.
        for (Fragment fragment : fragments(activities.get(activities.size() - 1))) {
            // The first visible fragment in fragment-manager order wins. Null entries are skipped.
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private static List<Fragment> fragments(Activity activity) {
        if (activity instanceof FragmentActivity) {
            List<Fragment> list = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
            // A null fragment list is mapped to an empty list, so callers can loop without checks.
            if (list != null) {
                return list;
            }
        }
        return Collections.emptyList();
    }
}
