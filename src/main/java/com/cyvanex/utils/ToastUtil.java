/*
 * Posts each toast to the main looper through one shared Handler, so it may be called from any
 * thread; it uses the application context, so no activity has to be alive.
 */
package com.cyvanex.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyvanex.base.BaseApplication;

/** Toast，任何线程都可调用 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(final String info) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // It runs later on the main thread, so the text is whatever was passed when the
                // call was made.
                Toast.makeText(BaseApplication.getInstance(), info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toast(String info) {
        showToast(info);
    }
}
