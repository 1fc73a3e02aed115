package com.cyvanex.util;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.cyvanex.base.BaseApplication;
import com.cyvanex.http.ResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 监听收件箱，收到含验证码的短信时把验证码交给handler（onSmsReceived等） */
public class SmsContentObserver extends ContentObserver {
    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
    private final ResponseHandler handler;

    public SmsContentObserver(ResponseHandler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        String body = latestBody(INBOX, null, null);
        if (body != null) {
            Matcher m = CODE.matcher(body);
            if (m.find()) {
                handler.obtainMessage(ResponseHandler.SMS, m.group(1)).sendToTarget();
            }
        }
    }

    /** 最新一条短信的内容，没有时（或未获读短信权限）为null */
    static String latestBody(Uri uri, String selection, String[] args) {
        Cursor cursor;
        try {
            cursor = BaseApplication.getInstance().getContentResolver()
                    .query(uri, new String[]{"body"}, selection, args, "date desc");
        } catch (SecurityException e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
