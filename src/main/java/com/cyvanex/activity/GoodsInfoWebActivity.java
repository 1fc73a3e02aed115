/*
 * Shows a web page whose address comes in the goodsUrl extra. findViews reads that extra into
 * goodsUrl, and doOtherEvents configures the WebView and loads goodsUrl only when a network is
 * available. The back image closes the activity. While the WebView has focus, the back key steps
 * through the page history first.
 */
package com.cyvanex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.net.NetLooker;
import com.umeng.analytics.MobclickAgentJSInterface;

import com.cyvanex.constants.GlobalValue;

/**
 * 商品详情Web页面
 */
public class GoodsInfoWebActivity extends BaseActivity {
    private ImageView imgBack;
    private ImageView imgShare;

    private WebView mWebView;
    private ProgressBar pb;

    /**
     * Stays null when the intent or its extras are missing, and is empty when the extras lack the
     * key. doOtherEvents loads it as it is.
     */
    private String goodsUrl;



    @Override
    protected int findContentView() {
        return R.layout.activity_goods_info;
    }

    @Override
    protected void findViews() {
        imgBack = findAndCastView(R.id.goodsInfo_img_back);
        imgShare = findAndCastView(R.id.goodsInfo_img_share);

        mWebView = findAndCastView(R.id.goodsInfo_webView);
        pb = findAndCastView(R.id.goodsInfo_progressbar);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null){
            goodsUrl = intent.getExtras().getString("goodsUrl","");
        }
    }

    @Override
    protected void setViews(Bundle savedInstanceState) {

    }

    @Override
    protected void registerListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share image uses this listener too but matches no case, so its clicks do
                // nothing.
                switch (v.getId()) {
                    case R.id.goodsInfo_img_back:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        imgBack.setOnClickListener(listener);
        imgShare.setOnClickListener(listener);
    }

    @Override
    protected void doOtherEvents() {
        // A plain WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new GoodsInfoProgressClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 开启JS支持
        webSettings.setSupportZoom(true);// 设置支持缩放
        webSettings.setUseWideViewPort(true);// 图片自适应屏幕
        webSettings.setLoadWithOverviewMode(true);// 缩放屏幕
        webSettings.setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);

        // 对于webView点击下载连接没有反映问题的处理
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // A download URL is opened by whichever app handles ACTION_VIEW for it. If no app
                // does, the exception is printed and nothing else happens.
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // 解决webview点击返回物理按键不能返回上一个网页的问题
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the back key-down, and only while there is page history. With no
                // history, back passes on to the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // 网页统计
        new MobclickAgentJSInterface(this, mWebView);

        // 判断网络是否可用
        if (!NetLooker.isNetworkAvailable()){
            // Without a network only the toast is shown, and the page is never loaded, even if the
            // network comes back later.
            showToast(R.string.no_net);
        }else {
            mWebView.loadUrl(goodsUrl);
        }

    }

    /**
     * While progress is below the bar's maximum, the bar is shown and advanced (e.g. 40 sets it to
     * 40); once progress reaches the maximum, the bar is hidden.
     */
    private class GoodsInfoProgressClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 网页加载完成
            if (newProgress == pb.getMax()) {
                pb.setVisibility(View.GONE);
            } else { // 网页加载进度
                if (pb.getVisibility() == View.GONE) {
                    pb.setVisibility(View.VISIBLE);
                }
                pb.setProgress(newProgress);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is emptied and destroyed before super.onDestroy, so mWebView must not be
        // used after this.
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }
}
