package com.cyvanex.util;

import android.database.ContentObserver;
import android.net.Uri;

import com.cyvanex.http.ResponseHandler;

/** 监听短信库，把最新一条指定类型（1收件、2已发）短信的内容交给handler（onReceiveSms等） */
public class SmsContentObserver2 extends ContentObserver {
    private static final Uri SMS = Uri.parse("content://sms");
    private final ResponseHandler handler;
    private final int type;

    public SmsContentObserver2(ResponseHandler handler, int type) {
        super(handler);
        this.handler = handler;
        this.type = type;
    }

    @Override
    public void onChange(boolean selfChange) {
        String body = SmsContentObserver.latestBody(SMS, "type=?", new String[]{String.valueOf(type)});
        if (body != null) {
            handler.obtainMessage(ResponseHandler.SMS, body).sendToTarget();
        }
    }
}
