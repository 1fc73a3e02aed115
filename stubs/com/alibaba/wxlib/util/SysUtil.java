// Stand-in for the Alibaba wxlib process helper: the stand-ins start no OpenIM service process,
// so the app only ever runs in its main process.
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

public class SysUtil {

    public static void setApplication(Application application) {
    }

    public static boolean isTCMSServiceProcess(Context context) {
        return false;
    }

    public static boolean isMainProcess() {
        return true;
    }
}
