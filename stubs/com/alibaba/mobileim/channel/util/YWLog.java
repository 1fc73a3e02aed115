// Stand-in for the Alibaba OpenIM SDK's logger: logs through android.util.Log.
package com.alibaba.mobileim.channel.util;

import android.util.Log;

public class YWLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
