// Stand-in for the Umeng analytics SDK (obfuscated WebView bridge): adds nothing to the page.
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebView;

public class d_2 {

    public d_2(Context context, WebView webView) {
    }
}
