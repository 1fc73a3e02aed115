/*
 * Shows one web page in a WebView, taking the title and URL from the intent extras "title" and
 * "url". Link taps are handed to CommonUtil.loadOwnPage with two host names instead of being
 * loaded by the WebView itself. A progress bar follows the loading progress. The activity
 * registers itself with page JavaScript as "TTY", so scripts can open another instance of this
 * screen, open the order screen, or record analytics events. Back presses walk the WebView history
 * before leaving the screen.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.constants.GlobalValue;
import com.cyvanex.utils.CommonUtil;
import com.cyvanex.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页详情页
 */
public class LotteryOtherDetailActivity extends BaseActivity {

    private static final String TAG = "LotteryOtherDetailActivity";
    private ProgressBar pb;
    private WebView wv;
    private String pageUrl;

    @Override
    public int getChildView() {
        return R.layout.activity_lottery_other_detail;
    }

    @Override
    protected void findViews() {
        pb = findAndCastView(R.id.progressbar);
        wv = findAndCastView(R.id.wv);
    }

    @Override
    public void setViews(Bundle savedInstanceState) {
        mTitleBarView.setTitleText(getIntent().getStringExtra("title"));
    }

    @Override
    public void registerListeners() {
        //返回事件拦截
        wv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only ACTION_DOWN is handled, so one back press goes back one page. With no
                // history false is returned, and the key falls through to onBackPressed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
                    wv.goBack();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void doOtherEvents() {
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);//设置缓存模式
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CommonUtil.loadOwnPage(view, url, "static.example", "images.shop.example");
                // Returning true tells the WebView the navigation was handled, so only loadOwnPage
                // decides what loads.
                return true;
            }

        });

        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reaching the bar's max hides it. Any lower progress shows it again, because it
                // stays GONE after the previous page finished.
                if (newProgress == pb.getMax()) {
                    pb.setVisibility(View.GONE);
                } else {
                    if (pb.getVisibility() == View.GONE)
                        pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
        });

        // Methods marked @JavascriptInterface on this activity become callable from page scripts
        // under the name "TTY". WebView calls them on its own background thread.
        wv.addJavascriptInterface(this, "TTY");//添加js监听 这样html就能调用客户端
        pageUrl = getIntent().getStringExtra("url");
        wv.loadUrl(pageUrl);

    }

    @JavascriptInterface
    public void toAnotherWebPage(String title, String url) {
        LogUtils.d(TAG, "toAnotherWebPage:title=" + title);
        Intent intent = new Intent(this, LotteryOtherDetailActivity.class);
        intent.putExtra("title", title);
        // The url given here is treated as relative and appended to a fixed base address; toAllUrl
        // uses its url unchanged.
        String newUrl = "http://static.example/151026/BuyingMall/";
        newUrl = newUrl + url;
        intent.putExtra("url", newUrl);
        startActivity(intent);
    }

    @JavascriptInterface
    public void toAllUrl(String title, String url) {
        LogUtils.d(TAG, "toAllUrl:title=" + title);
        Intent intent = new Intent(this, LotteryOtherDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @JavascriptInterface
    public void toPlaceOrder(String awardId) {
        Intent intent = new Intent(this, PlaceOrderActivity.class);
        intent.putExtra("awardId",awardId);
        startActivity(intent);
    }

    @JavascriptInterface
    public void mobClickEvent(String eventId){
        // Logs an analytics event named by the page; the next method also passes an attributes
        // string.
        MobclickAgent.onEvent(this,eventId);
    }
    @JavascriptInterface
    public void mobClickEventAttributes(String eventId,String attributes){
        MobclickAgent.onEvent(this,eventId,attributes);
    }

    @Override
    public void onBackPressed() {
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {

        // Removes the WebView's child views and destroys it before the activity itself is
        // destroyed.
        wv.removeAllViews();
        wv.destroy();
        super.onDestroy();
    }
}
