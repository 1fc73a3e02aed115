// Stand-in for the Datouniao offer-wall SDK's settings: holds its values.
package com.datouniao.AdPublisher;

import android.content.Context;

public class AppConfig {

    String appId;
    String secretKey;
    Context ctx;
    String clientUserId;
    ReceiveNotifier receiveNotifier;

    public void setAppID(String appId) {
        this.appId = appId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public void setClientUserID(String clientUserId) {
        this.clientUserId = clientUserId;
    }

    public void setReceiveNotifier(ReceiveNotifier receiveNotifier) {
        this.receiveNotifier = receiveNotifier;
    }
}
