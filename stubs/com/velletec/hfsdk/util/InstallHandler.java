// Stand-in for the velletec offer-wall SDK's install handling: no task is credited; it only logs.
package com.velletec.hfsdk.util;

import android.content.Context;

public class InstallHandler {

    public static void onPackageInstalled(Context context, String packageName, boolean fromWall) {
        LogUtil.info("InstallHandler", "installed: " + packageName);
    }
}
