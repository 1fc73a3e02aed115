// Stand-in for the velletec offer-wall SDK's logger: logs through android.util.Log.
package com.velletec.hfsdk.util;

import android.util.Log;

public class LogUtil {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
