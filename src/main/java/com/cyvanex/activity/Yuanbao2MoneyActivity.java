/*
 * Withdrawal entry screen that sends the user either to WeChat login or to the WeChat withdrawal
 * screen. setViews registers the WeChat API. doOtherEvents asks the server for the binding and
 * stores the union and open ids in preferences. A tap on the WeChat row reads the stored open id
 * to pick the next step.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.customview.TitleBarView;
import com.cyvanex.entity.BindingWeChat;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.utils.StringUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class Yuanbao2MoneyActivity extends BaseActivity {

	private static final String TAG = "Yuanbao2MoneyActivity";

	private TitleBarView mTitleBarView;

	/**
	 * Created in registerToWx during setViews; the click listener uses it, so it must exist before
	 * any tap.
	 */
	public IWXAPI api;
	private RelativeLayout layoutWeChat;

	@Override
	public int getChildView() {
		return R.layout.activity_yuanbao2money;
	}

	@Override
	protected void findViews() {
		mTitleBarView = findAndCastView(R.id.title_bar);
		layoutWeChat = findAndCastView(R.id.yuanbao2Money_layout_weChat);

	}

	@Override
	public void setViews(Bundle savedInstanceState) {
		mTitleBarView.setTitleText("提现");

		registerToWx();
	}

	@Override
	public void registerListeners() {

		layoutWeChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in order: first WeChat must be installed, then an open id must be
				// stored. A blank id starts WeChat login; otherwise the withdrawal screen opens.
				if (!api.isWXAppInstalled()) {
					showToast("您还没有安装微信");
				} else {
					// 验证是否绑定微信
					String openId = SharedPreferUtil.getInstance().getWeChatOpenid();
					if (StringUtil.isBlank(openId)) {
						showToast("请先绑定微信");
						weChatLogin();
					} else {
						Log.d(TAG, "current openId=" + openId);
						Intent intent = new Intent(Yuanbao2MoneyActivity.this, Money2WeChatActivity.class);
						startActivity(intent);
					}
				}
			}
		});

	}

	/**
	 * 向微信注册app id
	 */
	private void registerToWx() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * 微信登录
	 */
	private void weChatLogin() {
		// send oauth request
		SendAuth.Req req = new SendAuth.Req();
		// The scope asks for user info access, and the state string is sent so the login response
		// can be matched to this request.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_request_login";
		api.sendReq(req);
	}

	/**
	 * 查询绑定信息
	 */
	private void checkWeChatBinding() {
		MyHttpRequest.getInstance().bindingWeChatRequest(this, new QGHttpHandler<BindingWeChat>(this) {
			@Override
			public void onGetDataSuccess(BindingWeChat data) {
				// hasUnionId "0" clears both ids, so the next tap starts login again; any other
				// value stores the ids the server returned.
				if ("0".equals(data.getHasUnionId())) {
					SharedPreferUtil.getInstance().setWeChatUnionid("");
					SharedPreferUtil.getInstance().setWeChatOpenid("");
				} else {
					SharedPreferUtil.getInstance().setWeChatUnionid(data.getUnionId());
					SharedPreferUtil.getInstance().setWeChatOpenid(data.getOpenId());
				}
			}

		});
	}

	@Override
	public void doOtherEvents() {
		// 获取当前是否绑定微信
		checkWeChatBinding();
	}
}
