/*
 * Shows a web page in a WebView under a title bar, keeping page titles on a stack so that back
 * navigation can restore them. It also exposes itself to page scripts as "TTY". A script calling
 * myClick gets the account phone pushed back through javascript:myGetUserId. If the user is not
 * logged in, myClick first opens LoginActivity and sets isClick, and onResume replays the push
 * after login. A script calling getRecordId triggers a pay-record request and then a WeChat
 * payment. The phone injection and the record handling are posted to the WebView's thread and run
 * only while the current page shares the host of the starting url.
 */
package com.cyvanex.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.base.BaseApplication;
import com.cyvanex.constants.GlobalValue;
import com.cyvanex.entity.PayRecord;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.net.NetworkUtils;
import com.cyvanex.utils.LogUtils;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.utils.StringUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class NewWebActivity extends BaseActivity {

	private String url;
	private WebView mWeb;
	/**
	 * Titles are held in the order pages reported them; back navigation removes the last one and
	 * shows the new last one.
	 */
	private List<String> mListTitle;
	private IWXAPI mIwxApi;
	/**
	 * Set when myClick had to send the user to login; onResume consumes it once the user is logged
	 * in.
	 */
	private boolean isClick = false;


	@Override
	public int getChildView() {
		return R.layout.activity_new_web;
	}

	@Override
	protected void findViews() {
		// Read here because initView loads this url and isStartHost compares page hosts against
		// it.
		url = getIntent().getStringExtra("url");

		mTitleBarView = findAndCastView(R.id.title_bar);
		mWeb = findAndCastView(R.id.mWeb_view);

		mListTitle = new ArrayList<>();
		// Created with a null app id; registerApp is called with the pay record's app id just
		// before each payment.
		mIwxApi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), null);
	}

	@Override
	public void setViews(Bundle savedInstanceState) {
		mTitleBarView.setLayoutLeftShow(View.VISIBLE);
		mTitleBarView.setTitleText(getIntent().getStringExtra("title"));
		initView();
	}

	@Override
	public void registerListeners() {

	}

	@Override
	public void doOtherEvents() {

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled, as a picked contact; a null result intent returns early
		// without reaching super.
		switch (requestCode) {
			case 0:
				if (data!=null){
					Uri uri = data.getData();
					//调用方法,获取选择的联系人信息,以String数组的形式返回,0是姓名,1是电话
					String[] contacts = getPhoneContacts(uri);
					if (contacts != null) {
						showToast(contacts[0] + " " + contacts[1]);
					}
				}else {
					return;
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//联系人获取
	private String[] getPhoneContacts(Uri uri){
		String[] contact = new String[2];

		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(uri,null,null,null,null);
		if(cursor !=null){
			cursor.moveToFirst();
			// 取得联系人姓名
			int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
			contact[0] = cursor.getString(nameFieldColumnIndex);

			// 取得电话号码
			String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			// Looks up phone rows whose CONTACT_ID equals the _ID read from the first contact row.
			Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId,
					null,
					null);
			if(phone!=null){
				contact[1] = phone.moveToFirst() ? phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) : "";
				phone.close();
			}
			cursor.close();
		} else {
			return null;
		}
		return contact;
	}


	@SuppressLint("AddJavascriptInterface")
	private void initView() {
		mWeb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.e("newWeb:"+url);
				if(!NetworkUtils.hasNetWork(NewWebActivity.this)){
					showToast("请检查网络");
				}else if(url.startsWith("http://images.mall.example")){
					Intent intent = new Intent(NewWebActivity.this, NewWebActivity.class);
					intent.putExtra("url",url);
					startActivity(intent);
				}else if(url.startsWith("http:") || url.startsWith("https:") ) {
					return false;
				}
				return true;
			}
		});
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				LogUtils.e("title"+title);
				// A title is recorded only for http(s) pages with a nonblank title that does not
				// contain "店铺首页". Pages under the detail host prefix get the fixed title "商品详情"
				// instead.
				if (!StringUtil.isBlank(view.getUrl())&&view.getUrl().startsWith("http")) {
					if (!StringUtil.isBlank(title)) {
						if (!title.contains("店铺首页")) {
							if(view.getUrl().startsWith("https://detail.m.tmall.com")){
								title = "商品详情";
							}
							mTitleBarView.setTitleText(title);
							mListTitle.add(title);
						}
					}
				}
			}
		};
		mWeb.setWebChromeClient(wvcc);
		// Page scripts reach myClick and getRecordId under the name "TTY"; only methods marked
		// @JavascriptInterface are exposed.
		mWeb.addJavascriptInterface(this,"TTY");
		webViewSetting(mWeb.getSettings());
		mWeb.loadUrl(url);

		// Same back behaviour as onBackPressed.
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mWeb.canGoBack()) {
					mWeb.goBack();
					// Example: with titles [A,B,C], back removes C and shows B; with only [A], the
					// list empties and the title is left unchanged.
					if (mListTitle.size() > 0) {
						mListTitle.remove(mListTitle.size() - 1);
						if (mListTitle.size() > 0) {
							mTitleBarView.setTitleText(mListTitle.get(mListTitle.size() - 1));
						}
					}
				} else {
					finish();
				}
			}
		});
	}

	/** 当前页面是否与启动时加载的页面同一主机 */
	private boolean isStartHost(String pageUrl) {
		if (StringUtil.isBlank(pageUrl) || StringUtil.isBlank(url)) {
			return false;
		}
		String startHost = Uri.parse(url).getHost();
		return startHost != null && startHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void webViewSetting(WebSettings webSettings) {
		webSettings.setJavaScriptEnabled(true);// 支持js脚本
		webSettings.setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);// 加载缓存
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAllowFileAccess(true);// 允此WebView具有访问文件的功能是否存在

		webSettings.setDomStorageEnabled(true);// 设置启或禁用本地DOM存储API
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设定视窗是否可以由Js打开
		webSettings.setUseWideViewPort(true);// 启用支持关于JavaScript的“viewport”HTML元标记suppot
		webSettings.setLoadWithOverviewMode(true);// 设置是否加载到默认占窗口大小进屏幕

		webSettings.setDisplayZoomControls(false);// 设置是否显示缩放控制
		webSettings.setBuiltInZoomControls(true);// 设置是否启用内置缩放功能
		webSettings.setSupportZoom(true);// 支持缩放

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 适应页面大小
	}

	@Override
	public void onBackPressed() {
		if (mWeb.canGoBack()) {
			mWeb.goBack();
			if (mListTitle.size() > 0) {
				mListTitle.remove(mListTitle.size() - 1);
				if (mListTitle.size() > 0) {
					mTitleBarView.setTitleText(mListTitle.get(mListTitle.size() - 1));
				}
			}
		} else {
			finish();
		}
	}

	/** 调起微信支付 */
	private void doWxPay(PayRecord.WxPayInfo payRecord){
		PayReq pReq = new PayReq();
		pReq.appId = payRecord.getAppId();
		pReq.partnerId = payRecord.getPartnerId();
		pReq.prepayId = payRecord.getPrepayId();
		pReq.packageValue = payRecord.getPackageValue();
		pReq.nonceStr = payRecord.getNonceStr();
		pReq.timeStamp = payRecord.getTimeStamp();
		pReq.sign = payRecord.getSign();
		// The "wxPay" flag is written right after sendReq, whatever sendReq returns.
		mIwxApi.registerApp(payRecord.getAppId());
		mIwxApi.sendReq(pReq);
		// 标记已调起过微信支付
		SharedPreferUtil.getInstance().setString("wxPay", "2");
	}

	/** 登录返回后把用户手机号回传给网页 */
	@Override
	protected void onResume() {
		super.onResume();
		// Acts only when myClick left a pending request and the user is now logged in. The flag is
		// cleared right after posting, so later resumes don't resend the phone.
		if (SharedPreferUtil.getInstance().isLogined()&&isClick) {
			mWeb.post(new Runnable() {
				@Override
				public void run() {
					if (!isStartHost(mWeb.getUrl())) {
						return;
					}
					// 把用户手机号传给网页
					String url = "javascript:myGetUserId(" + SharedPreferUtil.getInstance().getAccountPhone() + ")";
					mWeb.loadUrl(url);
				}

			});
			isClick = false;
		}
	}

	/** 网页中点击时调用 */
	@JavascriptInterface
	public void myClick() {
		LogUtils.e("myClick");
		// Methods marked @JavascriptInterface run on a WebView background thread, hence the post
		// before touching mWeb.
		if (SharedPreferUtil.getInstance().isLogined()) {
			// 带有参数的传值
			mWeb.post(new Runnable() {
				@Override
				public void run() {
					if (!isStartHost(mWeb.getUrl())) {
						return;
					}
					// 把用户手机号传给网页
					String url = "javascript:myGetUserId(" + SharedPreferUtil.getInstance().getAccountPhone() + ")";
					mWeb.loadUrl(url);
				}

			});
		}else {
			//没有登录先跳转至登录
			startActivity(new Intent(this,LoginActivity.class));
			//标记一下，登录返回后在onResume中回传
			isClick = true;
		}
	}

	@JavascriptInterface
	public void getRecordId(final String recordId) {
		LogUtils.e("getRecordId:"+recordId);
		mWeb.post(new Runnable() {
			@Override
			public void run() {
				if (isStartHost(mWeb.getUrl())) {
					handleRecordId(recordId);
				}
			}
		});
	}

	private void handleRecordId(String recordId) {
		//将支付记录id保存本地
		SharedPreferUtil.getInstance().setString("getRecordId", recordId);
		if (!mIwxApi.isWXAppInstalled()) {
			showToast("暂仅支持微信支付，请安装微信");
		} else {
			showProgressDialog();
			MyHttpRequest.getInstance().payRecordRequest(this, recordId, new QGHttpHandler<PayRecord>(this) {
				@Override
				public void onGetDataSuccess(PayRecord data) {
					// doWxPay copies the returned WxPayInfo fields into a PayReq and sends it to
					// WeChat.
					doWxPay(data.getWxPayInfo());
				}

				@Override
				public void onFinish() {
					super.onFinish();
					disMissDialog();
				}
			});
		}
	}
}
