// Stand-in for the velletec offer-wall SDK's app watcher: watches nothing (no task can be
// credited), so the thread ends at once.
package com.velletec.hfsdk.util;

import android.app.Activity;
import android.content.Context;

public class PackageDetectThread extends Thread {

    public static Activity activity;

    public PackageDetectThread(Context context, String packageName) {
    }

    public void stopDetection() {
        interrupt();
    }
}
