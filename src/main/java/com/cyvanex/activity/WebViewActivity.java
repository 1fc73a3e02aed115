/*
 * Shows a web page in a WebView for one of three cases taken from the launching intent: a
 * redeemable goods item, an article, or a plain link. setViews fills the shared fields goodurl,
 * title, goodsBaseBean and articleId. doOtherEvents configures the WebView and loads goodurl, so
 * it depends on setViews having run first. The bottom action button forwards to an exchange screen
 * or an article detail screen and then closes this page. The share icon opens a dialog that shares
 * title and goodurl.
 */
package com.cyvanex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.GoodsBaseBean;
import com.cyvanex.net.NetLooker;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.ShareDialog;
import com.cyvanex.util.ShareUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

import com.cyvanex.constants.GlobalValue;
import com.cyvanex.constants.UmengEvents;

/**
 * 功能描述：显示网页的activity
 */
public class WebViewActivity extends BaseActivity {
	/**
	 * Hosts the page; the key listener and onBackPressed both check its history before leaving.
	 */
	private WebView webView;
	/**
	 * Load progress bar; ProgressChromeClient hides it when progress reaches the bar's maximum.
	 */
	private ProgressBar pb;
	private ImageView iv_back;
	private TextView tv_title;
	/**
	 * Bottom action button; setViews sets its visibility and label from the mode chosen by the
	 * intent extras.
	 */
	private TextView tv_to_exchange;
	/**
	 * Set only when the intent carries a goodsBaseBean extra; when non-null it selects the
	 * exchange flow over the article flow.
	 */
	private GoodsBaseBean goodsBaseBean;
	private String title;
	/**
	 * Address loaded into the WebView and also passed to the share dialog.
	 */
	private String goodurl;
	private ImageView imgShare;
	/**
	 * Non-null only when no goods item was passed and the intent has an articleId extra.
	 */
	private String articleId;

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
		// 隐藏滚动条
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
	}

	/**
	 * Reads the launch extras and picks the mode: a goods item first, then an article if articleId
	 * is present, otherwise a plain link.
	 */
	@Override
	protected void setViews(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// The share icon is made visible only when the caller passes isShowShare=true.
			boolean issShow = intent.getExtras().getBoolean("isShowShare", false);
			if (issShow)
				imgShare.setVisibility(View.VISIBLE);
			goodsBaseBean = (GoodsBaseBean) intent.getSerializableExtra("goodsBaseBean");
		} else {
			showToast("数据加载失败");
			finish();
		}
		if (goodsBaseBean != null) {
			// The exchange button appears only for status 1 with stock left; a remainCount of "0"
			// keeps it hidden, while a null remainCount passes this check.
			if (goodsBaseBean.getStatus() == 1 && !"0".equals(goodsBaseBean.getRemainCount())) {
				tv_to_exchange.setVisibility(View.VISIBLE);
			}
			tv_title.setText(goodsBaseBean.getName());
			goodurl = goodsBaseBean.getUrl();
		} else {
			// Without a goods item, an articleId relabels the button as a direct-link action; both
			// branches read goodurl and title from the same extras.
			articleId = intent.getStringExtra("articleId");
			if (articleId == null) {
				tv_to_exchange.setVisibility(View.GONE);
				goodurl = intent.getStringExtra("goodurl");
				title = intent.getStringExtra("title");
				tv_title.setText(title);
			} else {
				tv_to_exchange.setVisibility(View.VISIBLE);
				tv_to_exchange.setText(R.string.browse_direct_link);
				goodurl = intent.getStringExtra("goodurl");
				title = intent.getStringExtra("title");
				tv_title.setText(title);
			}
		}
	}

	@Override
	protected void registerListeners() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});
		imgShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(WebViewActivity.this, UmengEvents.WEBVIEW_PAGE_SHARE);
				// Shares whatever the title and goodurl fields hold at click time.
				showShareDialog(title, goodurl);
			}
		});
		tv_to_exchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goods mode requires a stored account phone; if it is empty, the user is sent to
				// login and this page closes without opening the exchange screen.
				if (goodsBaseBean != null) {
					MobclickAgent.onEvent(WebViewActivity.this, UmengEvents.TO_EXCHANGE);
					// 未登录
					if (PrefersConfig.getInstance().getAccountPhone().isEmpty()) {
						showToast("您需要登录");
						startActivity(new Intent(WebViewActivity.this, QuickLoginActivity.class));
						finish();
						return;
					}
					// Copies the item's fields as extras; exchangeType and type are sent as
					// strings by appending an empty string.
					Intent intent = new Intent(WebViewActivity.this, IntegralExchangeActivity.class);
					intent.putExtra("imgUrl", goodsBaseBean.getImgUrl());
					intent.putExtra("exchangeId", goodsBaseBean.getId());
					intent.putExtra("exchangeName", goodsBaseBean.getName());
					intent.putExtra("singleScore", goodsBaseBean.getScore());
					intent.putExtra("remainCount", goodsBaseBean.getRemainCount());
					intent.putExtra("exchangeType", goodsBaseBean.getExchangeType() + "");
					intent.putExtra("type", goodsBaseBean.getType() + "");
					intent.putExtra("limitedNum", goodsBaseBean.getLimitInEnabled());
					intent.putExtra("exchangeMode", goodsBaseBean.getExchangeMode());
					intent.putExtra("scoreType", goodsBaseBean.getScoreType());
					startActivity(intent);
				} else if (articleId != null) {
					Intent intent = new Intent(WebViewActivity.this, TalkDetailActivity.class);
					intent.putExtra("TalkInfoId", articleId);
					intent.putExtra("articleTitle", getIntent().getStringExtra("articleTitle"));
					startActivity(intent);
				}
				// Closes this page after either hand-off, so returning from the next screen skips
				// the web page.
				finish();
			}
		});

	}

	@Override
	protected void doOtherEvents() {
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		// JavaScript, zoom, wide viewport and overview mode are enabled so pages lay out at their
		// own viewport width and are scaled to fit the screen; the cache mode comes from a global
		// constant.
		WebSettings settings = webView.getSettings();
		// 设置js可用
		settings.setJavaScriptEnabled(true);
		// 默认不支持缩放 ,设置支持缩放
		settings.setSupportZoom(true);
		// 支持网页的viewport设置
		settings.setUseWideViewPort(true);
		// 缩放内容以适应屏幕宽度
		settings.setLoadWithOverviewMode(true);
		// 设置缓存
		settings.setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);
		// 设置webView连接下载方法
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Downloads are not handled in-app: the URL is offered to any app that can view
				// it, and if none exists the exception is only logged.
				Uri uri = Uri.parse(url);
				// 隐式意图
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

			}
		});
		// 网页可后退时，返回键后退网页而不是结束当前界面
		webView.setOnKeyListener(new View.OnKeyListener() {

			// Consumes only the back key-down while history exists; key-up and all other keys
			// return false and pass on.
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean goBack = false;/*
										 * return false;表示事件没有完全处理,将会传递给下一级的View来处理, return
										 * true;表示事件已经完全处理 该事件不会继续传递下去
										 */
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					webView.goBack();
					goBack = true;
				}
				return goBack;
			}
		});

		// Attaches the analytics JavaScript interface to this WebView; the object is created only
		// for that side effect and is not kept.
		new MobclickAgentJSInterface(this, webView);
		// With no network, only a toast is shown and nothing is loaded.
		if (!NetLooker.isNetworkAvailable()) {
			showToast(R.string.no_net);
		} else {
			webView.loadUrl(goodurl);
		}

	}

	/**
	 * Dialog positions map to targets: 0 and 1 call shareWebPage with true and false, and 2 shares
	 * the text "title\nurl"; any other position does nothing. The app icon is decoded on each tap
	 * as the thumbnail.
	 */
	private void showShareDialog(final String shareTitle, final String shareUrl) {
		final ShareDialog dialog = new ShareDialog(this);
		dialog.setItemListener(new ShareDialog.ShareItemListener() {

			@Override
			public void onItemClick(int position) {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
				if (position == 0) {
					ShareUtil.shareWebPage(true, shareUrl, shareTitle, bmp, WebViewActivity.this);
				} else if (position == 1) {
					ShareUtil.shareWebPage(false, shareUrl, shareTitle, bmp, WebViewActivity.this);
				} else if (position == 2) {
					StringBuffer sbr = new StringBuffer();
					sbr.append(shareTitle).append("\n").append(shareUrl);
					ShareUtil.shareText(WebViewActivity.this, sbr.toString());
				}
			}
		});
		dialog.show();
	}

	/**
	 * Hides the bar once progress equals its maximum (for example 100 of 100) and shows it again
	 * when a later load reports a lower value.
	 */
	private class ProgressChromeClient extends WebChromeClient {// 更新加载进度条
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
	}

	/**
	 * Back steps through page history first and leaves the activity only when none remains.
	 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Detaches child views and destroys the WebView before the superclass call; the webView field
	 * must not be used after this.
	 */
	@Override
	protected void onDestroy() {
		webView.removeAllViews();
		webView.destroy();
		super.onDestroy();
	}
}
