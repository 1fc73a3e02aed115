// Stand-in for the velletec offer-wall SDK: logs whether an install report was sent.
package com.velletec.hfsdk.util;

import android.content.BroadcastReceiver;

import dy.RequestCallback;

public class InstallReportCallback implements RequestCallback {

    public InstallReportCallback(BroadcastReceiver receiver) {
    }

    @Override
    public void onResult(boolean sent) {
        LogUtil.info("InstallReportCallback", "install report sent: " + sent);
    }
}
