/*
 * Checks connectivity through NetworkUtils with the application context.
 */
package com.cyvanex.net;

import com.cyvanex.base.BaseApplication;

public class NetLooker {

    public static boolean isNetworkAvailable() {
        return NetworkUtils.hasNetWork(BaseApplication.getInstance());
    }
}
