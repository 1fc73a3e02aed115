/*
 * Handles WeChat callbacks. A share result only shows a toast. A login result trades its one-time
 * code for an access token, openid and unionid, then asks the app server whether that unionid is
 * linked to a phone number. Depending on the answer and on whether a phone is stored locally, it
 * binds the current phone, loads the app profile, or fetches the WeChat profile and prompts a
 * phone login. The token and openId fields carry values from the token exchange to the later
 * profile requests, so the exchange must succeed before those requests are useful.
 */
package com.cyvanex.wxapi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cyvanex.activity.WeChatBindingLoginActivity;
import com.cyvanex.entity.BindingWeChatStatus;
import com.cyvanex.entity.User;
import com.cyvanex.http.MyClient;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.DialogHelper;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.utils.StringUtil;
import com.cyvanex.utils.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler{

    private IWXAPI api;
    private static final String TAG="WXEntryActivity";
    /**
     * Empty until requestUnionId fills it from the token response; read by requestWechatInfo later
     * in the flow.
     */
    private String token = "";
    private String openId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onReq:transaction="+req.transaction);
	}

	/**
	 * Responses of type 5 are not passed to the Umeng parent; every other type is.
	 */
	@Override
	public void onResp(BaseResp baseResp) {
		Log.d(TAG, "onResp:transaction="+baseResp.transaction);
		if(baseResp.getType() == 5)
		{// 支付类型的回调不交给父类处理
			
			switch (baseResp.errCode) {
				default:
					break;
			}
		}else {
			super.onResp(baseResp);
		}
		try {
			// At most one cast succeeds. A login response leaves sResp null, which is how the
			// ERR_OK branch tells a login from a share.
			SendAuth.Resp resp = null;
			SendMessageToWX.Resp sResp = null;
			if(baseResp instanceof SendAuth.Resp)
			{
				resp = (SendAuth.Resp) baseResp;
			}
			if(baseResp instanceof SendMessageToWX.Resp)
			{
				sResp = (SendMessageToWX.Resp) baseResp;
			}
			// Serializes the whole response only for the debug log.
			String jsonString = new Gson().toJson(baseResp);
			Log.d(TAG, jsonString);
			switch (baseResp.errCode) {
				case BaseResp.ErrCode.ERR_OK:// 发送成功
					// A share only toasts and leaves the activity open; otherwise the response is
					// read as a login result, and its code starts the token exchange.
					if(sResp != null)
					{
						ToastUtil.showToast("分享成功");
					}else
					{
						String code = resp.code;
						requestUnionId(code);//获取unionid
					}
					break;
				// Cancel, denial and every other error code close the activity without a message.
				case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
					Log.d(TAG, "用户取消ERR_USER_CANCEL");
					this.finish();
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户未授权
					Log.d(TAG, "用户未授权ERR_AUTH_DENIED");
					this.finish();
					break;
				default:
					this.finish();
					break;
			}
		} catch (Exception e) {
				// Any exception while handling the response is logged and closes the activity.
				Log.e(TAG, "处理微信返回结果错误");
			e.printStackTrace();
			this.finish();
		}

	}

	/**
	 * Builds the token request as prefix plus query string, e.g.
	 * ...access_token?appid=A&secret=S&code=C&grant_type=authorization_code, and sends it as a
	 * GET.
	 */
	private void requestUnionId(String code){
		StringBuffer urlSB = new StringBuffer();
		urlSB.append(WXConstants.GET_ACCESS_TOKEN_URL);
		urlSB.append("appid=").append(WXConstants.APP_ID);
		urlSB.append("&secret=").append(WXConstants.APP_SECRET);
		urlSB.append("&code=").append(code);
		urlSB.append("&grant_type=").append(WXConstants.GRANT_TYPE);
		MyClient.getInstance().get(this, urlSB.toString(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				// WeChat reports failure through an errcode field inside a normal response body,
				// so the body is checked before any key is read.
				if(jsonObject.has("errcode")){
					try{
						Log.e(TAG, jsonObject.getString("errmsg"));
					}catch (JSONException e){
						e.printStackTrace();
					}
					showToast("微信登录失败");
					finish();
				}else {
					String unionId = null;
					// Reading stops at the first missing key: without unionid, unionId stays null
					// and token and openId keep their old values, and that null is still stored
					// and sent to the binding check.
					try {
						unionId = jsonObject.getString("unionid");
						token = jsonObject.getString("access_token");
						openId = jsonObject.getString("openid");
					}catch (JSONException e){
						e.printStackTrace();
					}
					// Both ids are stored before the server check, whatever its outcome.
					SharedPreferUtil.getInstance().setWeChatUnionid(unionId);
					SharedPreferUtil.getInstance().setWeChatOpenid(openId);
					checkWeChatBindingStatus(unionId);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A network failure also ends the login, with the same message as an errcode
				// reply.
				showToast("微信登录失败");
				finish();
			}
		});
	}

	/**
	 * The dialog has only one button, and it has no negative button. That button opens
	 * WeChatBindingLoginActivity, marks it as coming from WeChat login, and closes this activity.
	 */
	private void showIdentifyLoginDialog () {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统提示");
		builder.setMessage("请使用手机号登录以绑定当前微信账号");
		builder.setPositiveButton("前往绑定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent intent=new Intent(WXEntryActivity.this, WeChatBindingLoginActivity.class);
				intent.putExtra("isFromWeChatLogin", true);
				startActivity(intent);
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Fetches the WeChat profile with the token and openid from the token exchange, and stores the
	 * nickname (under two keys), the avatar and the sex; errcode replies are only logged.
	 */
	private void requestWechatInfo(String token,String openid){
		StringBuffer urlSB = new StringBuffer();
		urlSB.append(WXConstants.GET_USER_INFO_URL);
		urlSB.append("access_token=").append(token);
		urlSB.append("&openid=").append(openid);
		MyClient.getInstance().get(this, urlSB.toString(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				if(jsonObject.has("errcode")){
					try{
						Log.e(TAG, "获取用户基本信息失败="+jsonObject.getString("errmsg"));
					}catch (JSONException e){
						e.printStackTrace();
					}
				}else{
					int sex = 0;
					try{
						SharedPreferUtil.getInstance().setNickName(jsonObject.getString("nickname"));
						SharedPreferUtil.getInstance().setAccountNick(jsonObject.getString("nickname"));
						SharedPreferUtil.getInstance().setAccountHeadUrl(jsonObject.getString("headimgurl"));

						sex = jsonObject.getInt("sex");
					}catch (JSONException e){
						e.printStackTrace();
					}
					// WeChat sends 1 for male, 2 for female and 0 for unknown. The value is
					// shifted down by one, so 1 becomes 0 and 2 becomes 1. A 0, or a value that
					// failed to parse, is stored as 0.
					if(sex > 0){
						sex -= 1;
					}else{
						sex = 0;
					}
					SharedPreferUtil.getInstance().setAccountSex(String.valueOf(sex));
	//				1: 男性，2: 女性，0: 未知
				}

			}
		}, new Response.ErrorListener() {
			// Network failures are ignored and nothing is stored.
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		});
	}

	/**
	 * An unbound unionid with a stored local phone binds that account; without a local phone, the
	 * WeChat profile is fetched and the phone-login dialog is shown. A bound unionid is bound
	 * again if the local phone differs; otherwise the server's phone is saved and its app profile
	 * loaded.
	 */
	private void checkWeChatBindingStatus(final String unionId) {
		Log.e(TAG, "checkWeChatBindingStatus");
		MyHttpRequest.getInstance().bindingWeChatStatusRequest(this, unionId, new QGHttpHandler<BindingWeChatStatus>(this) {
			@Override
			public void onGetDataSuccess(BindingWeChatStatus data) {
				String isBinding = data.getHasPhone();
				String phoneNumber = data.getPhoneNum();
				Log.d(TAG,"isBinding="+isBinding+";=phoneNumber"+phoneNumber);

				// Any hasPhone value other than "0", including null, is treated as bound.
				if("0".equals(isBinding)){
					//查询未绑定
					if(StringUtil.isNotBlank(SharedPreferUtil.getInstance().getAccountPhone())){
					    Log.d(TAG,"针对从提现微信登录绑定的操作，采用默认绑定当前登录手机号");
                        weChatBinding2();
                    }else{
					    //若未登录，则需要登录
                        requestWechatInfo(token,openId);
                        Log.d(TAG,"未绑定，提醒用户使用手机号登录");
                        showIdentifyLoginDialog();
                    }
				}
				else{//已绑定
					String localPhoneNum = SharedPreferUtil.getInstance().getAccountPhone();
					if(StringUtil.isNotBlank(localPhoneNum)){
						if(!localPhoneNum.equals(phoneNumber)){//本地有登录手机号，且和查询的绑定手机号不一致，则需要请求绑定,绑定当前保持登录手机号
							weChatBinding2();

						}else{//本地登录手机号和查询的绑定手机号一致，直接获取用户信息。
							SharedPreferUtil.getInstance().setAccountPhone(phoneNumber);
							getUserInfo(phoneNumber);
						}

					}else{
						//若未登录，则直接获取手机号登录。
						SharedPreferUtil.getInstance().setAccountPhone(phoneNumber);
						// E.g. server phone P with no local phone: P becomes the stored account
						// phone and its profile is requested.
						getUserInfo(phoneNumber);
					}
				}
			}
		});
	}

	/**
	 * 显示Toast提示信息
	 */
	public void showToast(String msg) {
		// Logs only a fixed tag, not the message text.
		Log.d(TAG, "showToast:msg");
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}



	/**
	 * 显示Toast提示信息
	 */
	public void showToast(int resId) {
		Log.d(TAG, "showToast:resId");
		// Resolves the string resource and reuses the text overload.
		showToast(getString(resId));
	}

	/**
	 * 显示进度框
	 */
	public Dialog mDialog;
	/**
	 * Each call replaces mDialog with a new loading dialog, so removeProgressDialog cancels only
	 * the latest one.
	 */
	public void showProgressDialog(int showMsg) {
		mDialog = DialogHelper.getDialogHelper().createLoadingDialog(this,
				getResources().getString(showMsg));
		mDialog.show();
	}

	/**
	 * 移除进度框
	 */
	public void removeProgressDialog() {
		// mDialog is null until showProgressDialog has run.
		DialogHelper.getDialogHelper().CancelLoadingDialog(mDialog);
	}

	/**
	 * On success it copies the app account's nickname, avatar and gender into preferences, then
	 * finishes with a toast. On failure it falls back to the WeChat profile, using the token and
	 * openId from the token exchange.
	 */
	private void getUserInfo(final String phoneNum){
		MyHttpRequest.getInstance().getUserRequest(this, phoneNum, new QGHttpHandler<User>(this) {
			@Override
			public void onGetDataSuccess(User data) {
				SharedPreferUtil.getInstance().setAccountNick(data.getNickName());
				SharedPreferUtil.getInstance().setAccountHeadUrl(data.getImgUrl());
				SharedPreferUtil.getInstance().setAccountSex(data.getGender());
				showToast("微信登录成功");
				finish();
			}

			@Override
			public void onFailure(int statusCode, String Message, String responseString, Throwable throwable) {
				super.onFailure(statusCode, Message, responseString, throwable);
				requestWechatInfo(token,openId);
				Log.e(TAG, "获取用户个人信息失败"+":"+"获取用户的微信个人信息");
			}
		});
	}

	/**
	 * Asks the server to bind WeChat to the logged-in account; no ids are passed from here.
	 * Success toasts and finishes, while failure only toasts.
	 */
	private void weChatBinding2(){
		Log.e(TAG, "weChatBinding2");
		MyHttpRequest.getInstance().bindingUnionIdRequest(this, new QGHttpHandler<Object>(this) {
			@Override
			public void onGetDataSuccess(Object data) {
				showToast("微信登录成功");
				finish();
			}
			@Override
			public void onFailure(int statusCode, String message, String responseString, Throwable throwable) {
				super.onFailure(statusCode, message, responseString, throwable);
				showToast("微信登录失败");
			}
		});
	}

}
