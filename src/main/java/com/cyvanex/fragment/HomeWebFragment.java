/*
 * Hosts the mall's home H5 page in a WebView and exposes this fragment to page script as TTY, so
 * the page can open native screens, start sharing, request login, log analytics events and check
 * WeChat binding. The start URL carries the logged-in phone number or an empty phoneNum. SMS
 * sharing is a chain: the share dialog saves the sent text and registers an SMS observer,
 * netHandler matches new messages against that text and requests a coin reward through
 * shareHandler, and the next onResume shows the reward and unregisters the observer. sync pushes
 * login and refresh events into page script.
 */
package com.cyvanex.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvanex.R;
import com.cyvanex.activity.CommentActivity;
import com.cyvanex.activity.NewWebActivity;
import com.cyvanex.activity.QuickLoginActivity;
import com.cyvanex.activity.InteractScoringActivity;
import com.cyvanex.base.BaseFragment;
import com.cyvanex.entity.SyncBundle;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.ShareDialog;
import com.cyvanex.util.CacheCleaner;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.LoginChecker;
import com.cyvanex.util.ShareUtil;
import com.cyvanex.util.SmsContentObserver2;
import com.cyvanex.util.StringUtils;
import com.cyvanex.utils.CommonUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

import com.cyvanex.constants.GlobalValue;

import org.json.JSONObject;

public class HomeWebFragment extends BaseFragment {
	private static final String TAG = "HomeWebFragment";

	private WebView wv;
	private ProgressBar pb;

	public IWXAPI api;
	private SmsContentObserver2 smsObserver;
	/**
	 * Set by shareHandler only when the server grants a non-empty, non-zero coin amount; the next
	 * onResume clears it and shows smsShareAddCoin in a toast.
	 */
	private boolean isSmsShareSuccess=false;
	private String smsShareAddCoin="0";

	
	/**
	 * Receives the newest SMS text from the observer; only when it equals the saved share text
	 * exactly and an interact id is stored does it stop observing and request the coin reward.
	 */
	private ResponseHandler netHandler = new ResponseHandler() {
		@Override
		public void onReceiveSms(Message msg) {
			Log.d(TAG, "接收短信的内容:nonNet");
			String content = (String) msg.obj;
			if (StringUtils.isNotEmpty(content)) {
				Log.d(TAG, "最新一条短信内容：" + content);
				String smsShareInfo=PrefersConfig.getInstance().getString("smsShareInfo");
				Log.d(TAG, "原短信内容：" + smsShareInfo);
				String interactId=PrefersConfig.getInstance().getInteractId();
				if(StringUtils.isNotEmpty(smsShareInfo)&&smsShareInfo.equals(content)&&StringUtils.isNotEmpty(interactId)){
					unregisterSmsObserver();
					Log.d(TAG, "互动分享成功,请求应加金币数量");
					CacheCleaner.requestShareCoin(shareHandler,interactId);
				}
			}

		}

	};
	
	
	private ResponseHandler shareHandler = new ResponseHandler() {
		@Override
		public void onStart(Message msg) {
			showProgressDialog(R.string.is_submitting);
		}

		@Override
		public void onFinish(Message msg) {
			removeProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				// Code GOOD means content holds the added coin count, and an empty or "0" count is
				// ignored so no toast follows; any other code shows content as a message, and JSON
				// errors are only logged.
				if (json.getString("code").equals("GOOD")) {
					String addCoin = json.getString("content");
					if(StringUtils.isNotEmpty(addCoin)&&!"0".equals(addCoin)){
						isSmsShareSuccess=true;
						smsShareAddCoin=addCoin;
					}
				} else {
					ShowToast(json.getString("content"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPrepare(Message msg) {
		}

		@Override
		public void onCancel(Message msg) {
		}

	};
	
	/**
	 * Clearing the field lets onResume and onDestroy skip a second unregister; if getActivity() is
	 * null after detach, the exception is caught and only logged.
	 */
	private void unregisterSmsObserver(){
		Log.d(TAG, "unregisterSmsObserver");
		try {
			getActivity().getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected View StartCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_web, container, false);
		wv = findAndCast(v, R.id.fragmentHome_webView);
		pb = findAndCast(v, R.id.fragmentHome_progressbar);
		initWebView();
		return v;
	}
	
	private void initSmsObserver(){
		Log.d(TAG, "注册短信监听");
		try {
			smsObserver=new SmsContentObserver2(netHandler, 1);
			Uri SMS_INBOX = Uri.parse("content://sms");
			getActivity().getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		// The shared flag asks for a reload with the current phone number; it is cleared first, so
		// each set triggers one reload.
		if (PrefersConfig.getInstance().isFlag()) {
			PrefersConfig.getInstance().setFlag(false);
			String url = "";
			if (LoginChecker.isLogin()) {
				url = "http://images.mall.example/h5/index.html?phoneNum=" + PrefersConfig.getInstance().getAccountPhone();
			} else {
				url = "http://images.mall.example/h5/index.html?phoneNum=";
			}
			 Log.d(TAG, "url="+url);
			wv.loadUrl(url);
		}
		if(isSmsShareSuccess){
			isSmsShareSuccess=false;
			ShowToast("分享成功，金币数+"+smsShareAddCoin);
		}
		// Coming back to the fragment ends SMS watching whether or not a matching message arrived.
		if(smsObserver!=null){
			unregisterSmsObserver();
		}
	}

	private void initWebView() {
		wv.getSettings().setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE configured, the existing WebView cache, disk files included, is also
		// wiped.
		wv.getSettings().setCacheMode(GlobalValue.WEBVIEW_CACHE_MODEL);
		if (WebSettings.LOAD_NO_CACHE == GlobalValue.WEBVIEW_CACHE_MODEL) {
			wv.clearCache(true);
		}
		wv.getSettings().setDomStorageEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is handed to CommonUtil.loadOwnPage with the mall host, and
				// returning true stops the WebView from loading the URL itself.
				CommonUtil.loadOwnPage(view, url, "images.mall.example");
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (pb != null) {
					pb.setVisibility(View.GONE);
				}
				super.onPageFinished(view, url);
			}

		});
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// At the bar's maximum it hides; any lower value shows it again and updates
				// progress, so a new page load brings the bar back.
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
		// Makes the @JavascriptInterface methods below callable from page script as window.TTY;
		// unannotated public methods stay hidden on API 17 and above.
		wv.addJavascriptInterface(this, "TTY");
		new MobclickAgentJSInterface(getActivity(), wv);
		String url = "";
		if (LoginChecker.isLogin()) {
			url = "http://images.mall.example/h5/index.html?phoneNum=" + PrefersConfig.getInstance().getAccountPhone();
		} else {
			url = "http://images.mall.example/h5/index.html?phoneNum=";
		}
		 Log.d(TAG, "url="+url);
		wv.loadUrl(url);
	}

	/**
	 * Opens NewWebActivity with the given URL and title; isHaveNav "0" hides its title bar and any
	 * other non-empty value keeps it, while an empty url or isHaveNav only shows a toast.
	 */
	@JavascriptInterface
	public void toInteractiveDetails(String url, String isHaveNav, String title) {
		Log.d(TAG, "toInteractiveDetails:页面跳转native方法isHaveNav＝" + isHaveNav);
		if (StringUtils.isEmpty(url) || StringUtils.isEmpty(isHaveNav)) {
			ShowToast("参数错误");
		} else {
			Intent intent = new Intent(getActivity(), NewWebActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			intent.putExtra("isHideTitle", "0".equals(isHaveNav));
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Requires login, stores the interact id for the later SMS reward check, then shows the share
	 * dialog on the UI thread because bridge calls arrive on a WebView background thread; imgurl
	 * is passed as the dialog's image URL.
	 */
	@JavascriptInterface
	public void shareToWeChatAndMessage(final String title, final String imgurl, final String txt, final String url, String ineractId) {
		Log.d(TAG, "shareToWeiChatAndMessage");
		if(LoginChecker.checkLogin(getActivity())){
			if(StringUtils.isEmpty(ineractId)){
				String.valueOf(System.currentTimeMillis());
			}
			PrefersConfig.getInstance().setInteractId(ineractId);
			
			getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShareDialog(title, txt, imgurl,url,"");
                }
            });
		}
	}

	@JavascriptInterface
	public void toRefresh() {
		Log.d(TAG, "toRefresh");
	}

	/**
	 * isComplainState "0" opens InteractScoringActivity with destId as interactId; "1" needs a
	 * non-empty tag and opens CommentActivity with tag as type; any other non-empty value also
	 * reaches CommentActivity, with a possibly empty tag.
	 */
	@JavascriptInterface
	public void toIssueCommentVC(String tag, String destId, String isComplainState) {
		Log.d(TAG, "toIssueCommentVC:发评论/评分native方法");
		if (StringUtils.isEmpty(destId) || StringUtils.isEmpty(isComplainState)) {
			ShowToast("参数错误");
		} else {
			if ("1".equals(isComplainState) && StringUtils.isEmpty(tag)) {
				ShowToast("参数错误");
			} else {
				Intent intent = new Intent(getActivity(), CommentActivity.class);
				// 0表示评分；1表示评论
				if ("0".equals(isComplainState)) {
					intent.setClass(getActivity(), InteractScoringActivity.class); // 评分
					intent.putExtra("interactId", destId);
				} else {
					intent.setClass(getActivity(), CommentActivity.class); // 评论
					intent.putExtra("type", tag);
					intent.putExtra("destId", destId);
				}
				getActivity().startActivity(intent);
			}
		}
	}

	@JavascriptInterface
	public void gotoLogin() {
		Log.d(TAG, "gotoLogin");
		startActivity(new Intent(getActivity(), QuickLoginActivity.class));
	}

	@JavascriptInterface
	public void mobClickEvent(final String eventId) {
		MobclickAgent.onEvent(getActivity(), eventId);
	}

	/**
	 * With a stored WeChat unionid, calls the page's refreshBrowse with it on the UI thread;
	 * without one, starts WeChat authorization instead.
	 */
	@JavascriptInterface
	public void isBindingWechat() {
		Log.d(TAG, "isBindingWechat");
		final String unionid = PrefersConfig.getInstance().getWechatUnionid();
		if (StringUtils.isNotEmpty(unionid)) {
			getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wv.loadUrl("javascript:refreshBrowse('" + unionid + "')");
                }
            });
		} else {
			weChatLogin();
		}

	}

	/**
	 * Registers a fresh API instance first, because registerToWx is the only place api is
	 * assigned; the request asks for the user-info scope.
	 */
	private void weChatLogin() {
		registerToWx();
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
	}

	private void registerToWx() {
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * A login event passes the phone number to the page's sendUserPhone, and an H5 refresh passes
	 * the stored unionid to refreshBrowse as a quoted string.
	 */
	@Override
	public void sync(SyncBundle bundle) {
		Log.d(TAG, "sync");
		if (bundle.getType() == SyncBundle.TYPE_JUST_LOGIN) {
			wv.loadUrl("javascript:sendUserPhone(" + PrefersConfig.getInstance().getAccountPhone() + ")");
		} else if (bundle.getType() == SyncBundle.TYPE_H5_REFRESH) {
			wv.loadUrl("javascript:refreshBrowse('" + PrefersConfig.getInstance().getWechatUnionid() + "')");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// SMS watching stops before the WebView is torn down; after destroy, no bridge or sync
		// call may touch wv.
		if(smsObserver!=null){
			unregisterSmsObserver();
		}
		wv.removeAllViews();
		wv.destroy();
		super.onDestroy();
	}
	
	 private void showShareDialog(final String title,final String message,final String imgUrl,final String shareUrl, String img) {  
		 ShareDialog shareDialog=new  ShareDialog(getActivity()); 
		 shareDialog.setItemListener(new ShareDialog.ShareItemListener() {
				@Override
				public void onItemClick(int pos) {
					// The share image is loaded by a path derived from imgUrl, falling back to the
					// app icon when the loader returns null.
					String path=StringUtils.getImagePath(imgUrl);

					Bitmap bitmap =ImageLoader.getInstance().loadBitmap(path);
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
					}  
					// Positions 0 and 1 share to WeChat with the flag true and false; position 2
					// sends title and URL on two lines by SMS and saves that exact text, which
					// netHandler later compares against incoming messages.
					switch (pos) {
					case 0:
						ShareUtil.shareToWeChat(getActivity(), true,shareUrl,title, message,  bitmap);
						break;
					case 1:
						ShareUtil.shareToWeChat(getActivity(), false,shareUrl, title, message, bitmap);
						break;
					case 2:
						StringBuffer sb=new StringBuffer();
						sb.append(title);
						sb.append("\n").append(shareUrl);
						PrefersConfig.getInstance().saveString("smsShareInfo", sb.toString());
						ShareUtil.shareBySms(getActivity(), sb.toString());
				    	initSmsObserver();
						break;
					default:
					  break;
					}  
					shareDialog.dismiss();
				}
			});
		 shareDialog.show();
		} 
}
