/*
 * Handles JPush broadcasts. A received notification is only logged with its ID, and other actions
 * are only logged. For an opened notification, getUrl pulls a "ttyurl" value from the extras JSON,
 * and if one is found NewWebActivity is launched with it.
 */
package com.cyvanex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cyvanex.activity.NewWebActivity;
import com.cyvanex.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BroadcastReceiver
 *
 *   接收并处理JPush服务器推送过来的消息
 *
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction());

        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            // getUrl returns an empty string rather than null when there is no usable link, so the
            // blank check below alone decides whether anything opens.
            String ttyurl = getUrl(bundle.getString(JPushInterface.EXTRA_EXTRA));
            Log.d(TAG, "ttyurl=" + ttyurl);

            if (StringUtil.isNotBlank(ttyurl)) {
                // open new activity
                intent.setClass(context, NewWebActivity.class);
                intent.putExtra("url", ttyurl);
                // Starting an activity from a receiver's context needs a new task, and setFlags
                // replaces any flags the broadcast carried.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private String getUrl(String extra) {
        Log.d(TAG, "extra=" + extra);
        String url = "";
        // The substring test skips JSON parsing when the key cannot be present. For example,
        // {"ttyurl":"page"} yields "page", while {"id":1}, malformed JSON or a blank extra all end
        // in "".
        if (!StringUtil.isBlank(extra) && extra.contains("ttyurl")) {
            //获取附加字段中的“ttyurl”字段
            try {
                JSONObject jsonObject = new JSONObject(extra);
                if (jsonObject.has("ttyurl")) {
                    url = jsonObject.getString("ttyurl");
                    return url;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return url;
    }
}
