/*
 * Shows a web page from the "adurl" and "adtitle" extras, with an optional share button. It
 * exposes a JavaScript bridge named "TTY" through which the page can open the login screen. When
 * the user is logged in, the account phone is added to the URL as a phoneNum query parameter
 * before loading. After a login, sync passes the phone into the open page through its
 * sendUserPhone function. Sharing wraps the original "adurl" in a share-page URL and offers the
 * choices of ShareDialog.
 */
package com.cyvanex.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.constants.UmengEvents;
import com.cyvanex.entity.SyncBundle;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.ShareDialog;
import com.cyvanex.util.LoginChecker;
import com.cyvanex.util.ShareUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

import com.cyvanex.constants.GlobalValue;

public class JustWebActivity extends BaseActivity {

    private String urlType;
    private String mUrl;// 网页浏览地址
    private String title;

    private ImageView iv_back;
    private TextView tv_title;
    private ProgressBar pb;
    private WebView wv;
    /**
     * Hidden unless the "isShowShare" extra is true.
     */
    private ImageView imgShare;// 分享图标

    @Override
    protected int findContentView() {
        return R.layout.activity_just_web;
    }

    @Override
    protected void findViews() {
        iv_back = findAndCastView(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        wv = (WebView) findViewById(R.id.wv);
        pb = findAndCastView(R.id.progressbar);
        imgShare = findAndCastView(R.id.iv_webview_share);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // "adurl" is required; without it the activity shows a failure toast, finishes and returns
        // before any URL reaches the WebView.
        if (intent != null && intent.getExtras() != null && intent.getStringExtra("adurl") != null) {
            boolean isShowShare = intent.getExtras().getBoolean("isShowShare", false);
            if (isShowShare) {
                imgShare.setVisibility(View.VISIBLE);
            }
            title = intent.getStringExtra("adtitle");
            mUrl = intent.getStringExtra("adurl");
            urlType = intent.getStringExtra("urlType");
        } else {
            showToast("数据加载失败");
            finish();
            return;
        }

        tv_title.setText(title);

        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        wv.setWebChromeClient(
            new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress == pb.getMax()) {
                        pb.setVisibility(View.GONE);
                    } else {
                        if (pb.getVisibility() == View.GONE) {
                            pb.setVisibility(View.VISIBLE);
                        }
                        pb.setProgress(newProgress);
                    }
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }
            }
        );

        wv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Makes this activity's @JavascriptInterface methods, here gotoLogin, callable from page
        // script as TTY.
        wv.addJavascriptInterface(this, "TTY");

        new MobclickAgentJSInterface(this, wv);

        if (LoginChecker.isLoggedIn()) {
            // The separator depends on whether a query already exists: "a.html?x=1" gets
            // "&phoneNum=" appended, while "a.html" gets "?phoneNum=".
            if (this.mUrl.contains("?")) {
                this.mUrl += "&phoneNum=" + PrefersConfig.getInstance().getAccountPhone();
            } else {
                this.mUrl += "?" + "phoneNum=" + PrefersConfig.getInstance().getAccountPhone();
            }
            wv.loadUrl(this.mUrl);
        } else {
            wv.loadUrl(this.mUrl);
        }

        wv.loadUrl(mUrl);
    }

    @Override
    protected void registerListeners() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(JustWebActivity.this, UmengEvents.WEBVIEW_PAGE_SHARE);

                // Uses the intent's original "adurl", not mUrl, so the phone added for logged-in
                // users is left out of the shared link; Uri.encode lets the whole URL fit inside
                // the otherUrl parameter.
                String shareUrl = "http://images.example/151111/guid/index.html?otherUrl=" + Uri.encode(getIntent().getStringExtra("adurl"));
                showShareDialog(title, shareUrl);
            }
        });
    }

    /**
     * Called from page script through the TTY bridge; it opens the quick login screen, and after
     * login, sync sends the phone back to the page.
     */
    @JavascriptInterface
    public void gotoLogin() {
        startActivity(new Intent(this, QuickLoginActivity.class));
    }

    @Override
    public void sync(SyncBundle bundle) {
        // Only a TYPE_JUST_LOGIN bundle is handled; it calls the page's sendUserPhone with the
        // account phone, so the open page learns of the login without reloading.
        if (bundle.getType() == SyncBundle.TYPE_JUST_LOGIN) {
            wv.loadUrl("javascript:sendUserPhone(" + PrefersConfig.getInstance().getAccountPhone() + ")");
        }
    }

    /**显示分享dialog*/
    private void showShareDialog(final String title, final String url) {
        ShareDialog dialog = new ShareDialog(this);
        dialog.setItemListener(new ShareDialog.ShareItemListener() {
            @Override
            public void onItemClick(int position) {
                // The app icon is decoded on each tap and used as the share thumbnail.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                // Positions 0 and 1 both share a web page and differ only in the first flag passed
                // to ShareUtil; position 2 shares the title and URL as two lines of text; other
                // positions do nothing.
                if (position == 0) {
                    ShareUtil.shareWebPage(true, url, title, bmp, JustWebActivity.this);
                } else if (position == 1) {
                    ShareUtil.shareWebPage(false, url, title, bmp, JustWebActivity.this);
                } else if (position == 2) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(title);
                    sb.append("\n").append(url);
                    ShareUtil.shareText(JustWebActivity.this, sb.toString());
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void doOtherEvents() {}

    @Override
    protected void onDestroy() {
        // The WebView is cleared and destroyed before super.onDestroy, so it is released along
        // with the activity.
        wv.removeAllViews();
        wv.destroy();
        super.onDestroy();
    }

}
