/*
 * Gives code outside an activity the application context, layout inflation without a parent, and a
 * way to reach the main thread through BaseApplication's main thread and handler.
 */
package com.cyvanex.utils;

import android.content.Context;
import android.view.View;

import com.cyvanex.base.BaseApplication;

/** 界面工具：应用上下文、主线程执行 */
public class UIUtils {

    public static Context getContext() {
        return BaseApplication.getInstance();
    }

    public static void runInMainThread(Runnable runnable) {
        // On the main thread the runnable runs right away, before this returns; on any other
        // thread it is queued and runs later.
        if (Thread.currentThread() == BaseApplication.getMainThread()) {
            runnable.run();
        } else {
            BaseApplication.getMainHandler().post(runnable);
        }
    }

    public static View inflate(int layoutId) {
        return View.inflate(getContext(), layoutId, null);
    }

    public static void showToastSafe(String info) {
        ToastUtil.showToast(info);
    }
}
