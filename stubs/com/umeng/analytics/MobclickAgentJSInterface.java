// Stand-in for the Umeng analytics SDK's WebView bridge: adds nothing to the page.
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

    public MobclickAgentJSInterface(Context context, WebView webView) {
    }
}
