/*
 * Reacts to inbox changes by reading the newest message. When that message contains a standalone 4
 * to 6 digit code, it posts the code to the handler as an SMS message. latestBodies is also used
 * by SmsContentObserver2, and it returns an empty list when reading is not permitted.
 */
package com.cyvanex.util;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.cyvanex.base.BaseApplication;
import com.cyvanex.http.ResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 监听收件箱，收到含验证码的短信时把验证码交给handler（onSmsReceived等） */
public class SmsContentObserver extends ContentObserver {
    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    /**
     * The lookarounds reject digits inside longer numbers: "code 123456." yields 123456, but
     * "12345678" yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
    private final ResponseHandler handler;

    public SmsContentObserver(ResponseHandler handler) {
        // The handler also becomes the thread that onChange is delivered on.
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        for (String body : latestBodies(INBOX, 1)) {
            Matcher m = CODE.matcher(body);
            if (m.find()) {
                handler.obtainMessage(ResponseHandler.SMS, m.group(1)).sendToTarget();
            }
        }
    }

    /** 最新的count条短信的内容（未获读短信权限时没有） */
    static List<String> latestBodies(Uri uri, int count) {
        List<String> bodies = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = BaseApplication.getInstance().getContentResolver()
                    .query(uri, new String[]{"body"}, null, null, "date desc");
        } catch (SecurityException e) {
            return bodies;
        }
        if (cursor == null) {
            return bodies;
        }
        try {
            // A count of 0 or less returns nothing, and the cursor is still closed in finally.
            while (bodies.size() < count && cursor.moveToNext()) {
                bodies.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return bodies;
    }
}
