// Stand-in for the Alibaba Baichuan trade SDK's page opener: no Taobao service, so it opens
// nothing and reports failure to the callback.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

public class AlibcTrade {

    public static void show(Activity activity, AlibcBasePage page, AlibcTradeCallback callback) {
        if (callback != null) {
            callback.onFailure(-1, "淘宝服务不可用");
        }
    }

    public static void show(Activity activity, WebView webView, WebViewClient webViewClient,
                            WebChromeClient webChromeClient, AlibcBasePage page, AlibcTradeCallback callback) {
        show(activity, page, callback);
    }
}
