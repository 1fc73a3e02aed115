/*
 * clean clears the WebView cache through a throwaway WebView. requestShareCoin posts the phone
 * number and interaction id as JSON, and the reply goes to the caller's handler.
 */
package com.cyvanex.util;

import android.webkit.WebView;

import com.cyvanex.base.BaseApplication;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** 清网页缓存；互动分享后领金币 */
public class CacheCleaner {

    /** 清除网页缓存，H5页重新从服务器加载 */
    public static void clean() {
        // true also deletes the cache files on disk. A WebView must be created on the main thread,
        // so clean has to be called from there.
        new WebView(BaseApplication.getInstance()).clearCache(true);
    }

    /** 互动分享成功后请求金币，回复content为所加金币数 */
    public static void requestShareCoin(ResponseHandler handler, String interactId) {
        try {
            JSONObject json = new JSONObject();
            json.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
            json.put("interactId", interactId);
            HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/interaction?methods=shareAct",
                    json.toString(), handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
