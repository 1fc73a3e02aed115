/*
 * Shows an HTML award-detail page in a WebView and links it to native screens. setViews enables
 * JavaScript, sets the cache mode, stops links in the page from navigating, and shows load
 * progress on a bar. doOtherEvents registers this activity to scripts under the name "TTY" and
 * loads the page. The query carries the account phone and the awardId, roundId and roundName
 * extras, all read as strings. The page's scripts call the three @JavascriptInterface methods to
 * open another detail page or the order screen.
 */
package com.cyvanex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.manager.PrefersConfig;
import com.umeng.analytics.MobclickAgentJSInterface;

import com.cyvanex.constants.GlobalValue;

@SuppressLint("SetJavaScriptEnabled")
public class LotteryGoodsDetailActivity extends BaseActivity {
	
	private static final String TAG = "LotteryGoodsDetailActivity";
	private ImageView iv_back;
	private ProgressBar pb;
	private WebView wv;
	
	@Override
	protected int findContentView() {
		return R.layout.activity_lottery_goods_detail;
	}

	@Override
	protected void findViews() {
		
		iv_back = findAndCastView(R.id.iv_back);
		pb = findAndCastView(R.id.progressbar);
		wv = findAndCastView(R.id.wv);
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		
		// 设置WebView属性，能够执行JavaScript脚本
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);
		//设置Web视图，页面内的链接不跳转
        wv.setWebViewClient(new WebViewClient(){   

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView loads nothing itself, so tapping a link does
                // nothing. The page moves only through the bridge methods.
                return true;   
            }   
        });  
        
        wv.setWebChromeClient(new WebChromeClient(){
        	
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		// WebView progress runs from 0 to 100. Reaching the bar's max hides the bar, and
        		// any lower value shows it again, so a later load brings it back.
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
        	public boolean onJsAlert(WebView view, String url, String message,
        			JsResult result) {
        		return super.onJsAlert(view, url, message, result);
        	}
        	
        	
        });
		// 友盟统计的JS接口
		new MobclickAgentJSInterface(this,wv);
	}

	@SuppressLint("JavascriptInterface") 
	@Override
	protected void registerListeners() {
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_back:
					//返回
					finish();
					break;
				case R.id.tv_buy_lottery:
					//购买码
					Intent intent = new Intent(LotteryGoodsDetailActivity.this,PlaceOrderActivity.class);
					// The extra is read with getStringExtra, so a caller that put awardId as an
					// int gets null here.
					intent.putExtra("awardId",getIntent().getStringExtra("awardId"));
					startActivity(intent);
					break;
				default:
					break;
				}
				
			}
		};
		iv_back.setOnClickListener(listener);
		findAndCastView(R.id.tv_buy_lottery).setOnClickListener(listener);
		
		wv.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//表示按返回键时的操作
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
					if (wv.canGoBack()) {
						wv.goBack();
						return true;
					}
				}
				return false;
			}

		});
		
	}

	@Override
	protected void doOtherEvents() {
		
	    //添加js调用java的桥梁，使得js可以调用java代码
		wv.addJavascriptInterface(this, "TTY");  

		// The values are joined into the query unchanged; a missing extra becomes the text "null".
		String url = "http://images.shop.example/151026/BuyingMall/index.html?roundStatus=1&phoneNum="+PrefersConfig.getInstance().getAccountPhone()+"&awardId="+getIntent().getStringExtra("awardId")+"&roundId="+getIntent().getStringExtra("roundId")+"&roundName="+getIntent().getStringExtra("roundName");
		wv.loadUrl(url);
	}
	
	@JavascriptInterface
	public void toAnotherWebPage(String title ,String url){
		Log.d(TAG, "toAnotherWebPage:"+"title="+title);
		Intent intent = new Intent(this,LotteryOtherDetailActivity.class);
		intent.putExtra("title", title);
		// url is a path relative to the main page's directory. For example "a.html" opens the file
		// next to index.html.
		intent.putExtra("url", "http://images.shop.example/151026/BuyingMall/"+url);
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void toAllUrl(String title ,String url){
		Log.d(TAG, "toAllUrl:"+"title="+title);
		Intent intent = new Intent(this,LotteryOtherDetailActivity.class);
		intent.putExtra("title", title);
		// Unlike toAnotherWebPage, the url is passed on exactly as given, for full addresses.
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	@JavascriptInterface
	public void toPlaceOrder(String awardId){
		Intent intent = new Intent(this,PlaceOrderActivity.class);
		intent.putExtra("awardId", awardId);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		// The WebView's children are removed and the view destroyed before super.onDestroy, which
		// frees its resources with the activity.
		wv.removeAllViews();
		wv.destroy();
		super.onDestroy();
	}

}
