/*
 * Opens a web page of ad offers, taking its title and address from the intent extras adtitle and
 * adurl. The page runs with JavaScript on and gets the activity itself as the object named TTY, so
 * its script can call showPointWall. Every link it follows stays inside the same WebView. AdUtils
 * is initialised with the account phone when views are found, asked for points on each resume and
 * released on destroy, before the WebView is torn down.
 */
package com.cyvanex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.AdUtils;
import com.umeng.analytics.MobclickAgentJSInterface;

import com.cyvanex.constants.GlobalValue;

/**
 * @ClassName: AdListWebActivity
 * @Description: 广告 webview
 */
public class AdListWebActivity extends BaseActivity{

	private Context context = this;
	/** 顶部返回键 */
	private ImageView iv_back;
	/** 界面标题 */
	private TextView tv_title;
    /** 加载进度 */
    private ProgressBar pb;
	private WebView wv;
	private String title;
	/** 传入的url */
	private String mUrl;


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
		AdUtils.getInstance(this).init(PrefersConfig.getInstance().getAccountPhone());
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {

		// 获取intent
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			title = intent.getStringExtra("adtitle");
			mUrl = intent.getStringExtra("adurl");

		} else {
			showToast("数据加载失败");
			finish();
		}
		// 页面标题
		tv_title.setText(title);

		// The cache mode comes from GlobalValue, so changing that constant changes caching for
		// this page.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation in this WebView
				// instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}

		});
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar hides once progress equals its maximum. It reappears with the new value
                // when a later load starts.
                if (progress == pb.getMax()) {
                    pb.setVisibility(View.GONE);
                } else {
                    if (pb.getVisibility() == View.GONE)
                        pb.setVisibility(View.VISIBLE);
                    pb.setProgress(progress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
		wv.addJavascriptInterface(this, "TTY");
		new MobclickAgentJSInterface(this, wv);
		wv.loadUrl(mUrl);
	}


	@Override
	protected void registerListeners() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}


	/**
	 * @Title: showPointWall
	 * @Description: 供页面js调用，打开对应的积分墙（id从1开始）
	 */
	@JavascriptInterface//必须要加这句
	public void showPointWall(int id) {
		// The page counts walls from 1 while AdUtils counts from 0. An id of 3 opens index 2, and
		// 0 or any negative id becomes 1 and opens index 0.
		if (id <= 0) {
			id = 1;
		}
        AdUtils.getInstance(context).showAd(id-1);
	}

	@Override
	protected void doOtherEvents() {
	}

    @Override
    protected void onResume() {
        AdUtils.getInstance(context).fetchPoints( AdUtils.getInstance(context).getCurrentAdId());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // AdUtils is released first, then the WebView is emptied and destroyed before
        // super.onDestroy runs.
        AdUtils.getInstance(context).release();
        wv.removeAllViews();
        wv.destroy();
        super.onDestroy();
    }
}
