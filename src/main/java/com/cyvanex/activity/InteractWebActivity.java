/*
 * Shows the page from the "url" extra in a WebView with JavaScript on, under the "title" extra,
 * with a progress bar while it loads. Every link the page follows loads in the same WebView, and
 * the Umeng JS bridge is attached so page events reach analytics. The WebView is torn down in
 * onDestroy.
 */
package com.cyvanex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.umeng.analytics.MobclickAgentJSInterface;

import com.cyvanex.constants.GlobalValue;

public class InteractWebActivity extends BaseActivity {
	
	//网页浏览地址
	private String mUrl;
	private String title;
	
	private ImageView iv_back;
	private TextView tv_title;
	private ProgressBar pb;
	private WebView wv;

	@Override
	protected int findContentView() {
		return R.layout.activity_just_web;
	}

	@Override
	protected void findViews() {
		this.iv_back = findAndCastView(R.id.iv_back);
		this.tv_title = (TextView) findViewById(R.id.tv_title);
		this.wv = (WebView) findViewById(R.id.wv);
		this.pb = findAndCastView(R.id.progressbar);
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void setViews(Bundle savedInstanceState) {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		tv_title.setText(title);
		
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);
		// Returning true after loadUrl keeps navigation inside this WebView instead of handing
		// links to another app.
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		wv.setWebChromeClient(
			new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The bar hides once progress reaches its max and shows again when a later
					// page reports lower progress.
					if(newProgress == pb.getMax()){
						pb.setVisibility(View.GONE);
					}else{
						if(pb.getVisibility() == View.GONE){
							pb.setVisibility(View.VISIBLE);
						}
						pb.setProgress(newProgress);
					}
				}
			}
		);
		new MobclickAgentJSInterface(this, wv);
		mUrl = intent.getStringExtra("url");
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
	}

	@Override
	protected void doOtherEvents() {
	}

	@Override
	protected void onDestroy() {
		// The WebView's children are removed and the view destroyed before super.onDestroy,
		// freeing its resources as the activity ends.
		wv.removeAllViews();
		wv.destroy();
		super.onDestroy();
	}
}
