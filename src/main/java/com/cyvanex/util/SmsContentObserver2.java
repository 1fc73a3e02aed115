package com.cyvanex.util;

import android.database.ContentObserver;
import android.net.Uri;

import com.cyvanex.http.ResponseHandler;

/** 监听短信库（收件和已发），把最新的count条短信的内容依次交给handler（onReceiveSms等） */
public class SmsContentObserver2 extends ContentObserver {
    private static final Uri SMS = Uri.parse("content://sms");
    private final ResponseHandler handler;
    private final int count;

    public SmsContentObserver2(ResponseHandler handler, int count) {
        super(handler);
        this.handler = handler;
        this.count = count;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Unlike SmsContentObserver, each whole body is sent and no code is extracted.
        for (String body : SmsContentObserver.latestBodies(SMS, count)) {
            handler.obtainMessage(ResponseHandler.SMS, body).sendToTarget();
        }
    }
}
