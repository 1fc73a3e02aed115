/*
 * Shows a password login screen that checks the account and password fields, posts them as JSON to
 * the login endpoint and, when the reply's code is "GOOD", saves the returned profile to
 * PrefersConfig and closes. One shared click listener routes taps by view id to closing, to the
 * forgot-password, registration or quick-login screens, to the password login request, or to a
 * WeChat authorization request. The WeChat request goes through the IWXAPI client that setViews
 * creates. handlerforlogin reads etAccount again when the reply arrives, so the saved phone is
 * whatever the field holds at that moment.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.StringUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordLoginActivity extends BaseActivity{

	private ImageView imgBack;
	private TextView btnForgetPass;
	private EditText etAccount,etPassword;
	private Button btnLogin;
	private TextView btnRegiste;
	private TextView btnQuickLogin;
	private ImageView imgSinaMircoblog,imgQQ,imgWeChat,imgBaidu;

	/**
	 * WeChat client created in registerToWeChat from setViews; weChatLoginOpt calls it directly,
	 * so it must be set before the WeChat image is tapped.
	 */
	public IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected int findContentView() {
		return R.layout.activity_password_login;
	}

	@Override
	protected void findViews() {
		imgBack = findAndCastView(R.id.passLogin_img_back);
		btnForgetPass = findAndCastView(R.id.passwordLogin_btn_forget);
		etAccount = findAndCastView(R.id.passLogin_et_account);
		etPassword = findAndCastView(R.id.passLogin_et_password);
		btnLogin = findAndCastView(R.id.passLogin_btn_login);
		btnRegiste = findAndCastView(R.id.passLogin_txt_registeNow);
		btnQuickLogin = findAndCastView(R.id.passLogin_txt_quickLogin);
		imgSinaMircoblog = findAndCastView(R.id.passLogin_img_sinaMicroblog);
		imgQQ = findAndCastView(R.id.passLogin_img_qq);
		imgWeChat = findAndCastView(R.id.passLogin_img_weChat);
		imgBaidu = findAndCastView(R.id.passLogin_img_baidu);
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		registerToWeChat();
	}
	
	/**
	 * Creates the WeChat API client with signature checking on and registers the app id with it,
	 * so later sendReq calls are accepted by the WeChat SDK.
	 */
	private void registerToWeChat(){
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	protected void registerListeners() {
		// A single listener serves every clickable view and switches on the id. The Sina, QQ and
		// Baidu images also get it but fall to default, so tapping them does nothing.
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.passLogin_img_back:
					finish();
					break;
				case R.id.passwordLogin_btn_forget:
					forgetPassOpt();
					break;
				case R.id.passLogin_btn_login:
					requestLogin();
					break;
				case R.id.passLogin_txt_registeNow:
					registeOpt();
					break;
				case R.id.passLogin_txt_quickLogin:
					quickLoginOpt();
					break;
				case R.id.passLogin_img_weChat:
					weChatLoginOpt();
					break;
				default:
					break;
				}
			}
		};
		imgBack.setOnClickListener(listener);
		btnForgetPass.setOnClickListener(listener);
		btnLogin.setOnClickListener(listener);
		btnRegiste.setOnClickListener(listener);
		btnQuickLogin.setOnClickListener(listener);
		imgSinaMircoblog.setOnClickListener(listener);
		imgQQ.setOnClickListener(listener);
		imgWeChat.setOnClickListener(listener);
		imgBaidu.setOnClickListener(listener);
	}

	/**
	 * Asks WeChat for authorization with the snsapi_userinfo scope. The fixed state string is sent
	 * along so the authorization reply can be matched to this request.
	 */
	private void weChatLoginOpt(){
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "com.cyvanex_login_request";
		api.sendReq(req);
	}
	private void forgetPassOpt(){
		startActivity(new Intent(this,ForgetPasswordActivity.class));
	}
	
	private void registeOpt(){
		startActivity(new Intent(this,RegisteActivity.class));
	}
	
	private void quickLoginOpt(){
		startActivity(new Intent(this,QuickLoginActivity.class));
	}
	
	@Override
	protected void doOtherEvents() {

	}

	/**
	 * The account is checked before the password, so when both are empty only the account message
	 * shows. Neither value is trimmed, so a field holding only spaces passes the check.
	 */
	private void requestLogin(){
		String phoneNun = etAccount.getText().toString();
		String password = etPassword.getText().toString();
		if(StringUtils.isEmpty(phoneNun)){
			showToast("用户名不能为空");
			return;
		}else if(StringUtils.isEmpty(password)){
			showToast("密码不能为空");
			return;
		}else {
			JSONObject object = new JSONObject();
			try {
				object.put("phoneNum", phoneNun);
				object.put("verifyCode", password);
				HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/user_manage?methods=login", object.toString(), handlerforlogin);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Handles the login reply, whose body arrives as a String in msg.obj. A missing code, content
	 * or profile field throws JSONException and shows the parse-error toast. Fields are saved one
	 * after another, so a missing nickName leaves the phone already saved while the later fields
	 * are not.
	 */
	private ResponseHandler handlerforlogin = new ResponseHandler() {
		
		@Override
		public void onSuccess(Message msg) {
			try {
				JSONObject object = new JSONObject((String)msg.obj);
				if(object.getString("code").equals("GOOD")){
					JSONObject contentObj = object.getJSONObject("content");
					PrefersConfig.getInstance().setAccountPhone(etAccount.getText().toString());
					// The same nickName value is stored through both setNickName and
					// setAccountNick.
					PrefersConfig.getInstance().setNickName(contentObj.getString("nickName"));
					PrefersConfig.getInstance().setAccountNick(contentObj.getString("nickName"));
					PrefersConfig.getInstance().setAccountHeadUrl(contentObj.getString("imgUrl"));
					PrefersConfig.getInstance().setAccountSex(contentObj.getString("gender"));
					// Marks cached account data as needing refresh, for other screens that read
					// this flag.
					PrefersConfig.getInstance().setNeedRefresh(true);//是否需要刷新
					showToast("登录成功");
					finish();
				}else {
					showToast("登录失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast(R.string.data_parse_error);
			}
		}
		
		@Override
		public void onStart(Message msg) {
			
		}
		
		// Called when the request does not complete; shows only the no-network message and leaves
		// the screen open for another try.
		@Override
		public void onFailure(Message msg) {
			showToast(R.string.no_net);
		}
	};
}
