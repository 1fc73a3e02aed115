/*
 * Shows one exchangeable item's web page and lets the user share it or start exchanging it.
 * setViews reads the id extra and posts it to the detail service; handlerForGoodsDetails parses
 * the reply into goodsBaseBean and loads that bean's URL into the WebView. goodsBaseBean is the
 * shared state: the share and exchange buttons do nothing until it is set. After checking for a
 * stored account phone, the exchange button copies the bean's fields into extras for
 * IntegralExchangeActivity. doOtherEvents configures the WebView, and the back key walks the page
 * history before closing the activity.
 */
package com.cyvanex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.GoodsBaseBean;
import com.cyvanex.http.HttpManager;
import com.cyvanex.net.NetLooker;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.ShareDialog;
import com.cyvanex.util.ShareUtil;
import com.cyvanex.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

import com.cyvanex.constants.GlobalValue;
import com.cyvanex.constants.UmengEvents;

import org.json.JSONObject;

public class ExchangeWebViewActivity extends BaseActivity {
    private static final String TAG = "ExchangeWebViewActivity";
    private WebView webView;
    private ProgressBar pb;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_to_exchange;

    /**
     * Stays null until a detail reply with code GOOD is parsed. The share and exchange buttons
     * check it before they do anything.
     */
    private GoodsBaseBean goodsBaseBean;
    private String id;


    private ImageView imgShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int findContentView() {
        return R.layout.activity_webview;
    }

    @Override
    protected void findViews() {
        webView = findAndCastView(R.id.webview);
        pb = findAndCastView(R.id.progressbar);
        iv_back = findAndCastView(R.id.iv_webview_back);
        tv_title = findAndCastView(R.id.tv_title);
        tv_to_exchange = findAndCastView(R.id.tv_to_exchange);
        imgShare = findAndCastView(R.id.iv_webview_share);


        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void setViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing intent, missing extras or a blank id all end with the same toast and finish.
        // The two buttons are made visible before the id is checked.
        if (intent != null && intent.getExtras() != null) {
            imgShare.setVisibility(View.VISIBLE);
            tv_to_exchange.setVisibility(View.VISIBLE);
            id = intent.getExtras().getString("id");
            if (StringUtils.isNotBlank(id)) {
                requestExchangeDetails(id);
            } else {
                showToast("数据加载失败");
                finish();
            }
        } else {
            showToast("数据加载失败");
            finish();
        }

    }

    /**
     * 请求商品详情数据
     */
    private void requestExchangeDetails(String id) {

        // The request body is a JSON object that holds only the id. If building or posting it
        // throws, the stack trace is printed and no reply ever arrives, so the page stays blank.
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("id", id);
            HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/discount?methods=detail", object.toString(), handlerForGoodsDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the detail reply. Every failure path ends in a toast, and nothing is retried.
     */
    private ResponseHandler handlerForGoodsDetails = new ResponseHandler() {
        @Override
        public void onSuccess(Message msg) {
            try {
                // msg.obj is expected to be the reply text. A wrong type, malformed JSON, or a
                // missing code or content field all fall to the catch and show the parse-error
                // toast.
                JSONObject object = new JSONObject((String) msg.obj);
                String code = object.getString("code");
                // Only the exact code GOOD counts as success. For any other code, the content
                // field is shown to the user as the message.
                if (code.equals("GOOD")) {
                    Log.d(TAG, "获取兑换商品详情成功");
                    Gson gson = new Gson();
                    // content is read as text and parsed by Gson. If the result is null, the bean
                    // stays null and both buttons stay inert.
                    goodsBaseBean = gson.fromJson(object.getString("content"), GoodsBaseBean.class);
                    if (goodsBaseBean != null) {
                        webView.loadUrl(goodsBaseBean.getUrl());
                    } else {
                        showToast("获取商品信息失败");
                    }
                } else {
                    Log.d(TAG, object.getString("content"));
                    showToast(object.getString("content"));
                }
            } catch (Exception e) {
                Log.d(TAG, getResources().getString(R.string.data_parse_error));
                showToast(getResources().getString(R.string.data_parse_error));
            }
        }

        @Override
        public void onStart(Message msg) {

        }

        @Override
        public void onFailure(Message msg) {
            // A transport failure is reported as no network, while onError shows the generic
            // unknown-error text.
            showToast(R.string.no_net);
        }

        @Override
        public void onError(Message msg) {
            showToast(getResources().getString(R.string.unknown_error));
        }
    };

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
                MobclickAgent.onEvent(ExchangeWebViewActivity.this, UmengEvents.WEBVIEW_PAGE_SHARE);
                // The share event is logged before this check, so it is counted even when there is
                // nothing to share yet.
                if (goodsBaseBean == null) {
                    return;
                }
                showShareDialog(goodsBaseBean.getName(),goodsBaseBean.getUrl());
            }
        });
        tv_to_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike sharing, the exchange event is logged only after the details have loaded.
                if (goodsBaseBean != null) {
                    MobclickAgent.onEvent(ExchangeWebViewActivity.this, UmengEvents.TO_EXCHANGE);
                    // An empty stored phone counts as not signed in. The user is sent to
                    // QuickLoginActivity and this page is finished, so it is not left waiting
                    // underneath.
                    if(PrefersConfig.getInstance().getAccountPhone().isEmpty()){
                        showToast("您需要登录");
                        startActivity(new Intent(ExchangeWebViewActivity.this,QuickLoginActivity.class));
                        finish();
                        return;
                    }
                    Intent intent = new Intent(ExchangeWebViewActivity.this,IntegralExchangeActivity.class);
                    intent.putExtra("imgUrl",goodsBaseBean.getImgUrl());
                    intent.putExtra("exchangeId",goodsBaseBean.getId());
                    intent.putExtra("exchangeName",goodsBaseBean.getName());
                    intent.putExtra("singleScore",goodsBaseBean.getScore());
                    intent.putExtra("remainCount",goodsBaseBean.getRemainCount());
                    // exchangeType and type are turned into strings with +"", so
                    // IntegralExchangeActivity must read them as String extras; the other values
                    // keep their own types.
                    intent.putExtra("exchangeType",goodsBaseBean.getExchangeType()+"");
                    intent.putExtra("type",goodsBaseBean.getType()+"");
                    intent.putExtra("limitedNum",goodsBaseBean.getLimitInEnabled());
                    intent.putExtra("exchangeMode",goodsBaseBean.getExchangeMode());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void doOtherEvents() {
        // A plain WebViewClient makes links open inside this WebView instead of in an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new ExchangeWebViewProgressClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 开启JS支持
        webSettings.setSupportZoom(true);// 设置支持缩放
        webSettings.setUseWideViewPort(true);// 图片自适应屏幕
        webSettings.setLoadWithOverviewMode(true);// 缩放屏幕
        webSettings.setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);

        // 对于webView点击下载连接没有反映问题的处理
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whichever app handles ACTION_VIEW for the URL;
                // when none does, nothing happens.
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
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the back key-down, and only while there is page history; the
                // key-up and all other keys return false and pass on. When the WebView lacks
                // focus, onBackPressed below makes the same history check.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // 网页统计
        new MobclickAgentJSInterface(this, webView);

        // 判断网络是否可用
        if (!NetLooker.isNetworkAvailable()){
            // This is only a warning. The detail request and the page load are not blocked or
            // retried here.
            showToast(R.string.no_net);
        }

    }

    /**
     * Drives the bar from the WebView's progress. Below the bar's maximum the bar is shown and set
     * (e.g. 35 shows it at 35); reaching the maximum hides it, and the next load below the maximum
     * shows it again.
     */
    private class ExchangeWebViewProgressClient extends WebChromeClient {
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

    /**
     * Positions 0 and 1 both call shareWeb with the URL, title and app icon, and differ only in
     * the boolean flag. Position 2 copies the title and URL, joined by a newline, to the
     * clipboard. Any other position does nothing. The icon is decoded on every click, even for the
     * copy case.
     */
    private void showShareDialog(final String title, final String url){
        final ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setItemListener(new ShareDialog.ShareItemListener() {
            @Override
            public void onItemClick(int position) {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                if(position == 0){
                    ShareUtil.shareWeb(true, url, title, bmp,ExchangeWebViewActivity.this);
                }else if(position == 1){
                    ShareUtil.shareWeb(false, url, title, bmp,ExchangeWebViewActivity.this);
                }else if (position == 2){//复制链接
                    StringBuffer sb = new StringBuffer();
                    sb.append(title).append("\n").append(url);
                    ShareUtil.copyToClipboard(ExchangeWebViewActivity.this, sb.toString());
                }
            }
        });
        shareDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history; the activity closes only when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Child views are removed and the WebView is destroyed before super.onDestroy, so webView
        // must not be used after this point.
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

}
