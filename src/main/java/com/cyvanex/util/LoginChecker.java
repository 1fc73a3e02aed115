/*
 * Treats the user as logged in when a stored account phone is non-empty, and opens the quick login
 * page otherwise.
 */
package com.cyvanex.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cyvanex.activity.QuickLoginActivity;
import com.cyvanex.manager.PrefersConfig;

/** 登录检查：未登录时打开登录页 */
public class LoginChecker {

    public static boolean isLoggedIn() {
        return StringUtils.isNotEmpty(PrefersConfig.getInstance().getAccountPhone());
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static boolean isLogin(Context context) {
        // Not a pure query: when the user is logged out, it also opens the login page.
        return checkLogin(context);
    }

    /** 已登录返回true；未登录时打开登录页并返回false */
    public static boolean checkLogin(Context context) {
        if (isLoggedIn()) {
            return true;
        }
        // No new-task flag is set, so context should be an Activity.
        context.startActivity(new Intent(context, QuickLoginActivity.class));
        return false;
    }

    public static boolean checkLogin(Fragment fragment) {
        // The fragment must be attached, since its activity is used as the context.
        return checkLogin(fragment.getActivity());
    }

    public static boolean checkLoginFromActivity(Context context) {
        return checkLogin(context);
    }

    public static boolean checkLoginFromFragment(Fragment fragment) {
        return checkLogin(fragment);
    }
}
