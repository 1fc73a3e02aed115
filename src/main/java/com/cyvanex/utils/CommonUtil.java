/*
 * Reads this app's version code and name and detaches a view from its parent. It also routes a URL
 * either into a WebView or to an external app, depending on the host.
 */
package com.cyvanex.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Arrays;

public class CommonUtil {

    public static int getCurrentVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getCurrentVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void removeSelfFromParent(View view) {
        // Null views, and views whose parent is not a ViewGroup, are left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Loads a page on one of the app's own hosts in the view; a link to any other site goes to the phone's browser. */
    public static void loadOwnPage(WebView view, String url, String... hosts) {
        Uri uri = Uri.parse(url);
        // Hosts must match exactly, so "m.example.com" does not match "example.com". A URL without
        // a host, or an empty hosts list, goes to the external branch.
        if (Arrays.asList(hosts).contains(uri.getHost())) {
            view.loadUrl(url);
            return;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
