/*
 * Hosts a WebView page whose address is the "url" extra with the account phone appended as a
 * phoneNum query parameter. Pull-down is enabled only when the "title" extra equals "最新揭晓", and a
 * pull calls the page's loadDownFn script. The refresh indicator is ended by page load completion,
 * by progress reaching the bar's maximum, or by the page calling webRefreshFinished. The activity
 * is exposed to page scripts as "TTY"; its annotated methods let the page open other screens,
 * reload, go back and send analytics events. The back key walks the web history before it leaves
 * the screen.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.constants.GlobalValue;
import com.cyvanex.customview.AbPullToRefreshView;
import com.cyvanex.utils.CommonUtil;
import com.cyvanex.utils.LogUtils;
import com.cyvanex.utils.SharedPreferUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 最新揭晓或者往期精彩商品页面
 * */
public class LotteryLatestFinishedActivity extends BaseActivity {
	private WebView wv;
	private ProgressBar pb;
	private String title;
	private AbPullToRefreshView pullViewAll;
	private static final String TAG = "LotteryLatestFinishedActivity";

	@Override
	public int getChildView() {
		return R.layout.activity_lottery_last_finished;
	}

	@Override
	protected void findViews() {
		pb = findAndCastView(R.id.progressbar);
		wv = findAndCastView(R.id.wv);
		pullViewAll = findAndCastView(R.id.pull_view);
		// Pulling up never loads more here; only pull-down refresh can be turned on, depending on
		// the title.
		pullViewAll.setLoadMoreEnable(false);

		Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null) {
			title = intent.getExtras().getString("title");
		}

		// This is an exact string match, so a missing or different title leaves pull-down off.
		if ("最新揭晓".equals(title)) {
			pullViewAll.setPullRefreshEnable(true);
		} else {
			pullViewAll.setPullRefreshEnable(false);
		}

	}

	@Override
	public void setViews(Bundle savedInstanceState) {
		mTitleBarView.setTitleText(title);
	}

	@Override
	public void registerListeners() {

		wv.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// It reacts only on ACTION_DOWN, so one press steps back once; returning false
				// when there is no history lets the key reach the activity.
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
	public void doOtherEvents() {
		WebSettings set = wv.getSettings();
		set.setJavaScriptEnabled(true); // 支持JS
		set.setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link the page follows goes through CommonUtil.loadOwnPage, and returning
				// true stops the WebView from also loading it on its own.
				CommonUtil.loadOwnPage(view, url, "images.shop.example", "images.example");
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				if (pullViewAll.isRefreshing()) {
					pullViewAll.onHeaderRefreshFinish();
				}
				super.onPageFinished(view, url);
			};
		});

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Full progress hides the bar and also ends a pending pull refresh, which covers
				// loads where only progress reports completion.
				if (newProgress == pb.getMax()) {
					pb.setVisibility(View.GONE);
					if (pullViewAll.isRefreshing()) {
						pullViewAll.onHeaderRefreshFinish();
					}
				} else {
					// A new load after the bar was hidden makes it visible again before progress
					// is shown.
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

		});
		// Page scripts call the annotated methods below as TTY.name(...).
		wv.addJavascriptInterface(this, "TTY");

		String url = this.getIntent().getStringExtra("url") + "?phoneNum=" + SharedPreferUtil.getInstance().getAccountPhone();
		wv.loadUrl(url);

		pullViewAll.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// The page reloads its own data through this script function. The indicator is
				// stopped later by webRefreshFinished or by the load callbacks above.
				wv.loadUrl("javascript:loadDownFn()");

			}
		});

	}

	@JavascriptInterface
	public void webRefreshFinished() {
		LogUtils.d(TAG, "webRefreshFinished");
		if (pullViewAll.isRefreshing()) {
			LogUtils.d(TAG, "刷新结束");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pullViewAll.onHeaderRefreshFinish();
				}
			});
		}
	}

	@JavascriptInterface
	public void toAnotherWebPage(String title, String url) {
		LogUtils.d(TAG, "toAnotherWebPage:title=" + title);
		Intent intent = new Intent(this, LotteryOtherDetailActivity.class);
		intent.putExtra("title", title);
		// Here the page passes a relative path that is joined to a fixed prefix, whereas toAllUrl
		// passes a full URL on unchanged.
		intent.putExtra("url", "http://images.shop.example/151026/BuyingMall/test/" + url);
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
		intent.putExtra("awardId", awardId);
		startActivity(intent);
	}

	@JavascriptInterface
	public void refresh() {
		LogUtils.d(TAG, "refresh");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The WebView must be driven from the UI thread, hence the post.
				wv.reload();
			}
		});
	}

	@JavascriptInterface
	public void goBack() {
		LogUtils.d(TAG, "goBack");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				wv.goBack();
			}
		});
	}

	@JavascriptInterface
	public void mobClickEvent(String eventId) {
		// Forwards a page-side analytics event id; the variant below also forwards an attribute
		// string.
		MobclickAgent.onEvent(this, eventId);
	}

	@JavascriptInterface
	public void mobClickEventAttributes(String eventId, String attributes) {
		MobclickAgent.onEvent(this, eventId, attributes);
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
		// Child views are removed and the WebView destroyed before super.onDestroy, so it releases
		// its resources while the activity is still being torn down.
		wv.removeAllViews();
		wv.destroy();
		super.onDestroy();
	}

}
