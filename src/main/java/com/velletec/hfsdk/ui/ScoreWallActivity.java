/*
 * Hosts a points wall page in a WebView built in code. It loads the remote wall address when the
 * network is up and a bundled asset page otherwise. onCreate records the first entry in the info
 * preferences, registers a receiver for package installs, and stores this activity in static
 * fields of several helpers. Those helpers then call back through the WEBButtonStatc methods,
 * which reach the page by loading javascript: URLs or show dialogs.
 */
package com.velletec.hfsdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cyvanex.utils.CommonUtil;
import com.velletec.hfsdk.business.WEBButtonStatc;
import com.velletec.hfsdk.util.AppState;
import com.velletec.hfsdk.util.ActivityHolder;
import com.velletec.hfsdk.util.DownloadUtil;
import com.velletec.hfsdk.util.HandlerUtil;
import com.velletec.hfsdk.util.InstallOverReceiver;
import com.velletec.hfsdk.util.LogUtil;
import com.velletec.hfsdk.util.NetworkChecker;
import com.velletec.hfsdk.util.PackageDetectThread;
import com.velletec.hfsdk.util.ParamBuilder;
import com.velletec.hfsdk.util.ScoreManager;
import com.velletec.hfsdk.util.UrlConfig;

public class ScoreWallActivity extends Activity implements WEBButtonStatc {

	WebView webView;
	private LinearLayout layout;
	ProgressDialog progressDialog;
	/**
	 * <p>
	 * Description: 初始化WebView设置参数
	 * </p>
	 */
	private void configureWebView() {
		final WebSettings webSettings = webView.getSettings();
		// 不显示放大缩小 controler
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true); // 支持js
		webSettings.setDomStorageEnabled(true);
		webView.requestFocusFromTouch();

		// Cache and history are wiped on every configuration, so each visit fetches the wall fresh
		// and back navigation starts empty.
		webView.clearCache(true);
		webView.clearHistory();
		webSettings.setSupportMultipleWindows(false);
		// not show scrollbar of website
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(false);
		// Network images stay blocked while the page loads and onPageFinished lifts the block, so
		// text appears before pictures.
		webSettings.setBlockNetworkImage(true);
		webSettings.setNeedInitialFocus(false);

		// 这个方法是添加js和android系统交互用的方法
		webView.addJavascriptInterface(new JSinterface(
				this), "dyk");

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
	}
	private InstallOverReceiver installReceiver;
	@SuppressWarnings("unused")
	private void registerInstallReceiver() {
		installReceiver = new InstallOverReceiver();
		IntentFilter filter = new IntentFilter();
		// The package data scheme is needed for PACKAGE_ADDED broadcasts to match, since they
		// carry a package: URI.
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addDataScheme("package");
		this.registerReceiver(installReceiver, filter);
		LogUtil.info("DeviceUtil", "广播注册成功");
		Log.i("aaa", "广播注册成功");
	}

	@Override
	public void deeptast(String url) {
		// Calls the page's setState function with the URL quoted by toJsString, so the text cannot
		// end the string literal.
		webView.loadUrl("javascript:setState(" + toJsString(url) + ")");
	}

	private static String toJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2);
		sb.append('\'');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x20 || c > 0x7e || c == '\'' || c == '"' || c == '\\'
					|| c == '%' || c == '<' || c == '>' || c == '&') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	@Override
	public void getScoreDialog(String num) {

		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle("恭喜恭喜");
		build.setMessage("恭喜您成功获取" + num + "个金币");
		build.setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		AlertDialog dialog = build.create();
		dialog.show();

	}

	@Override
	public void getSelfDialog(String title, String message) {

		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(title);
		build.setMessage(message);
		build.setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		AlertDialog dialog = build.create();
		dialog.show();

	}
	ParamBuilder paramBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The flag in the info preferences reads as 0 when absent. On that first visit
			// ScoreManager.onFirstEntry runs and the flag is committed as 1, so later visits skip
			// it.
			SharedPreferences sp=getSharedPreferences("info", MODE_PRIVATE);
			String result=sp.getString("flag","0");
			
			if("0".equals(result)){
				ScoreManager.getInstance().onFirstEntry();

				Editor edit=sp.edit();
				edit.putString("flag", "1");
				
				edit.commit();
				
				
				Log.i("ScoreWallActivity", "第一次进入积分墙，标记保存成功");
			}else{
				Log.i("ScoreWallActivity", "这不是第一次进入积分墙");
			}
			
				registerInstallReceiver();

		layout = new LinearLayout(this);

		webView = new WebView(this);

		layout.setGravity(Gravity.CENTER);
		DownloadUtil.webButtonStatc = this;
		JSinterface.webButtonStatc = this;
		ImgSubmit.webButtonStatc = this;
		ActivityHolder.activity = this;
		PackageDetectThread.activity = this;
		progressDialog=new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);

		layout.addView(webView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);

			// requestWindowFeature has to come before setContentView, so the title bar is removed
			// after the layout is built but before it is attached.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(layout);
			configureWebView();

			paramBuilder = new ParamBuilder(this);

			// With a connection, the wall URL is the server address plus the wall path plus the
			// query from ParamBuilder. Without one, the bundled index.html asset is shown.
			if(NetworkChecker.getInstance().isConnected(this)){
				webView.loadUrl(UrlConfig.getServerUrl() + UrlConfig.getWallPath() + paramBuilder.buildParams());
				System.out.println(UrlConfig.getServerUrl() + UrlConfig.getWallPath() + paramBuilder.buildParams());
			}else{
				webView.loadUrl("file:///android_asset/index.html");
			}

		} catch (Exception e) {
		
		}
		progressDialog.setOnKeyListener(keyListener);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在玩命加载中...");
	}

	private WebViewClient webViewClient = new WebViewClient() {
			//加载完成
		@Override
		public void onPageFinished(WebView arg0, String arg1) {
			// Dismissing here ends any loading dialog when a page succeeds; onReceivedError does
			// the same on failure.
			progressDialog.dismiss();
			arg0.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(arg0, arg1);
		}
		
		@Override
		public void onReceivedError(WebView arg0, int arg1, String arg2,
				String arg3) {
			progressDialog.dismiss();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// A certificate error cancels the load, so the page is not shown.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links starting with tel open the dialer with the number after tel:. Everything
				// else goes to CommonUtil.loadOwnPage along with the wall server's host. Returning
				// true stops the WebView from handling the link itself.
				if(url.startsWith("tel"))
				{
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:"+ url.replace("tel:", "")));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else{
					CommonUtil.loadOwnPage(view, url, Uri.parse(UrlConfig.getServerUrl()).getHost());
				}
				return true;
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int progress) {

		}

		@Override
		public boolean onJsAlert(WebView view, String url, final String message,
				JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(ScoreWallActivity.this);
			
			
			b
			.setMessage(message)
			.setPositiveButton("确定", new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 dialog.dismiss(); 
				}
				
			}).create().show();
			
			return super.onJsAlert(view, url, message, result);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		layout.removeAllViews();
		webView.destroy();
		Log.i("aaa", "注销广播");
		this.unregisterReceiver(installReceiver);
		progressDialog.dismiss();
	}
	@Override
	protected void onPause() {
		progressDialog.dismiss();
		super.onPause();
	}
	@Override
	public void onDownStart(final String url) {
		
		// Download start is posted to the handler from HandlerUtil, so DownStartRunnable runs on
		// that handler's thread rather than the caller's.
		HandlerUtil.getHandler(this).post(new DownStartRunnable(this, url));
		
	}

	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history unless the current URL contains index; otherwise the
		// screen closes only when AppState.finishOnBack is set. Returning true consumes every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && !webView.getUrl().contains("index")) {
			webView.goBack();
		} else if(AppState.finishOnBack){
			//返回到第三方应用
			this.finish();
		}
		return true;
	}

	@Override
	public void onDownOVER(String downurl) {
		
		// Tells the page that the download at downurl is finished by calling setbuttonstate with
		// the escaped URL and state 1.
		webView.loadUrl("javascript:setbuttonstate("+toJsString(downurl)+",1)");
		
	}


	@Override
	public void restart() {
		// paramBuilder is created here if restart runs before onCreate has set it. The load runs
		// on the UI thread because WebView must be driven from there.
		if(paramBuilder==null){
			paramBuilder=new ParamBuilder(this);
		}
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(UrlConfig.getServerUrl()+UrlConfig.getWallPath()+paramBuilder.buildParams());

			}
		});
	}

	@Override
	public void openImag() {

	}
	OnKeyListener keyListener=new OnKeyListener() {


		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// The search key is swallowed while the progress dialog is showing; other keys keep
			// their normal handling.
			if(keyCode==KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			return false;
		}
	};
}
