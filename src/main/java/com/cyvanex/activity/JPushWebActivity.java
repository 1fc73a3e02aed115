/*
 * Opens a page named by the "url" and "title" extras in an in-app WebView with JavaScript on and a
 * progress bar. When the intent has no extras, it shows a toast and finishes. Links load in the
 * same view. Downloads are handed, as an ACTION_VIEW intent, to whichever app handles the URL. The
 * Umeng JS bridge is attached before the page loads, and the WebView is destroyed in onDestroy.
 */
package com.cyvanex.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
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
import com.umeng.analytics.MobclickAgentJSInterface;

import com.cyvanex.constants.GlobalValue;

public class JPushWebActivity extends BaseActivity {
	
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
		// Both extras are read only when the intent carries a bundle; otherwise the user is told
		// loading failed and the activity is closed.
		if(intent != null && intent.getExtras() != null){
			title = intent.getStringExtra("title");
			mUrl = intent.getStringExtra("url");
		}else{
			showToast("数据加载失败");
			finish();
		}
		
		tv_title.setText(title);
		
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);
		
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		wv.setWebChromeClient(
			new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Progress equal to the bar's max hides it; any lower value shows the bar
					// again and moves it.
					if(newProgress == pb.getMax()){
						pb.setVisibility(View.GONE);
					}else{
						if(pb.getVisibility() == View.GONE){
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
				// Nothing is saved here; the URL goes to the system so another app can fetch it,
				// and a missing handler is only logged.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		new MobclickAgentJSInterface(this, wv);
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
		// The WebView is cleared and destroyed before super.onDestroy, so it does not outlive the
		// activity.
		wv.removeAllViews();
		wv.destroy();
		super.onDestroy();
	}
	
}
