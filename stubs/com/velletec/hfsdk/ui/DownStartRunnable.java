// Stand-in for the velletec offer-wall SDK's download start: downloads nothing, only logs.
package com.velletec.hfsdk.ui;

import android.app.Activity;

import com.velletec.hfsdk.util.LogUtil;

public class DownStartRunnable implements Runnable {

    private final String url;

    public DownStartRunnable(Activity activity, String url) {
        this.url = url;
    }

    @Override
    public void run() {
        LogUtil.info("DownStartRunnable", "no download service: " + url);
    }
}
