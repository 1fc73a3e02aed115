/*
 * Hosts a web page in a WebView and lets that page open native screens through methods it calls
 * from JavaScript. StartCreateView looks up the WebView, progress bar and support text, then
 * initWebView sets up the clients, registers this fragment as the bridge object and loads the
 * start page. The phone number is added to the page address only when the user is logged in. The
 * detail and list calls check login first. sync pushes the phone into the loaded page after a
 * login event, and onDestroy tears the WebView down.
 */
package com.cyvanex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.activity.QuickLoginActivity;
import com.cyvanex.activity.LotteryGoodsDetailActivity;
import com.cyvanex.activity.LotteryLatestFinishedActivity;
import com.cyvanex.activity.LotteryOtherDetailActivity;
import com.cyvanex.base.BaseFragment;
import com.cyvanex.entity.SyncBundle;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.AppInitializer;
import com.cyvanex.util.LoginChecker;
import com.cyvanex.util.StringUtils;
import com.cyvanex.utils.CommonUtil;
import com.umeng.analytics.MobclickAgentJSInterface;

import com.cyvanex.constants.GlobalValue;

public class LotteryWebFragment extends BaseFragment {

	private static final String TAG = "LotteryWebFragment";
	private WebView wv;
	private ProgressBar pb;
	private TextView txtSupport;

	@Override
	protected View StartCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_lottery_web, container, false);
		wv = findAndCast(v, R.id.fragmentLottery_webView);
		pb = findAndCast(v, R.id.fragmentLottery_progressbar);
		txtSupport = findAndCast(v, R.id.lotteryFragment_txt_support);

		// This must run after the three fields above are assigned, because initWebView uses all of
		// them.
		initWebView();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initWebView() {
		txtSupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The support text opens customer service with an empty phone number;
				// toCustomerServiceCenter passes whatever number the page supplies.
				AppInitializer.startCustomerService(mActivity, "");
			}
		});
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 当在webView加载某个url的时候启动回调
				// Every navigation inside the page is handed to CommonUtil.loadOwnPage together
				// with the host name. Returning true tells the WebView not to load the URL itself.
				CommonUtil.loadOwnPage(view, url, "images.shop.example");
				return true;
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At full progress the bar is hidden. Any lower value shows it again if needed and
				// updates it. For example, with a maximum of 100, a value of 40 shows the bar at
				// 40 and a value of 100 hides it.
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
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});
		// 注入接口
		wv.addJavascriptInterface(this, "");
		// 统计
		new MobclickAgentJSInterface(getActivity(), wv);
		String url;
		// When logged out, the phoneNum parameter is left empty rather than removed, so the page
		// always receives the key.
		if (LoginChecker.isLoggedIn()) {
			url = "http://images.shop.example/151207/OneIndiana/index.html?phoneNum="
					+ PrefersConfig.getInstance().getAccountPhone();
		} else {
			url = "http://images.shop.example/151207/OneIndiana/index.html?phoneNum=";
		}
		Log.d(TAG, "url=" + url);
		wv.loadUrl(url);
	}

	/* 来自js */
	@JavascriptInterface
	public void gotoLogin() {
		Log.d(TAG, "gotoLogin");
		startActivity(new Intent(getActivity(), QuickLoginActivity.class));
	}

	/* 来自js */
	@JavascriptInterface
	public void toLotteryDetails(String awardId, String periodsId, String number) {
		Log.d(TAG, "toLotteryDetails");
		// checkLogin decides whether to go on. The extras use the keys the detail screen reads:
		// periodsId is sent as roundId and number as roundName.
		if(LoginChecker.checkLogin(this)){
			Intent intent = new Intent(mActivity, LotteryGoodsDetailActivity.class);
			intent.putExtra("awardId", awardId);
			intent.putExtra("roundId", periodsId);
			intent.putExtra("roundName", number);
			startActivity(intent);
		}
		
	}

	/* 来自js */
	@JavascriptInterface
	public void toLotteryOthers(String mtitle, String mUrl) {
		if(LoginChecker.checkLogin(this)){
			Log.d(TAG, "toLotteryOthers");
			Intent intentOthers = new Intent();
			// Any URL containing "test" goes to the latest-finished list; every other URL goes to
			// the generic detail screen. Both receive the same title and url extras.
			if(mUrl.contains("test")){
				intentOthers.setClass(mActivity, LotteryLatestFinishedActivity.class);
			}else{
				intentOthers.setClass(mActivity, LotteryOtherDetailActivity.class);
			}
			intentOthers.putExtra("title", mtitle);
			intentOthers.putExtra("url", mUrl);
			startActivity(intentOthers);
		}
		
	}

	/* 来自js */
	@JavascriptInterface
	public void toCustomerServiceCenter(String phoneNumber) {
		// A value that StringUtils.isEmpty treats as empty is replaced with the empty string, so
		// the same call is used either way.
		if (StringUtils.isEmpty(phoneNumber))
			phoneNumber = "";
		AppInitializer.startCustomerService(mActivity, phoneNumber);
	}

	@Override
	public void sync(SyncBundle syncBundle) {
		Log.d(TAG, "sync");
		// Only a just-logged-in sync reaches the page. It calls the page's sendUserPhone function
		// with the stored phone placed directly into the script text.
		if (syncBundle.getType() == SyncBundle.TYPE_JUST_LOGIN) {
			wv.loadUrl("javascript:sendUserPhone(" + PrefersConfig.getInstance().getAccountPhone() + ")");
		}
	}

	@Override
	public void onDestroy() {
		// Child views are removed before destroy, and both happen before super.onDestroy. The
		// WebView must not be touched after this.
		wv.removeAllViews();
		wv.destroy();
		super.onDestroy();
	}
}
