/*
 * Receives WeChat Pay results. It creates the WeChat API with the app id and routes both the
 * launching intent and any later intent to onResp. A successful payment is confirmed in one of two
 * ways, chosen by the stored wxPay flag: an open DoPayActivity rechecks its result, or the server
 * is told about the stored recharge record and a success page opens. Failures and cancels are only
 * logged, and the activity finishes after handling the response.
 */
package com.cyvanex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyvanex.activity.DoPayActivity;
import com.cyvanex.activity.NewWebActivity;
import com.cyvanex.constants.GlobalValue;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.manager.MyActivityManager;
import com.cyvanex.utils.LogUtils;
import com.cyvanex.utils.SharedPreferUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
    private IWXAPI api;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for a reused instance before the new intent is
		// handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXPayEntryActivity", "onResp");
		PayResp payResp = (PayResp)resp;
		Log.d("WXPayEntryActivity", "transaction="+payResp.transaction);
		if(resp.getType() == 5)
		{//微信支付
			if(resp.errCode == BaseResp.ErrCode.ERR_OK){
				// Only the exact value "1" selects the DoPayActivity path; any other value,
				// including none, takes the recharge path.
				if("1".equals(SharedPreferUtil.getInstance().getString("wxPay"))) {
					//微信支付成功
					Activity act = MyActivityManager.getInstance().getActivity(DoPayActivity.class);
					// If no DoPayActivity is tracked, the success is not forwarded anywhere.
					if (act != null) {
						((DoPayActivity) act).checkPayResult();
					}
				} else {
					//流量充值回调接口
					MyHttpRequest.getInstance().getFlowRecordPayResultRequest(this,
							SharedPreferUtil.getInstance().getString("getRecordId"), new QGHttpHandler<Object>(this) {
						// Opens the recharge success page after the server accepts the callback;
						// no failure handler is overridden here.
						@Override
						public void onGetDataSuccess(Object data) {
							//回调成功，跳转到支付成功页面
							Intent intent = new Intent(WXPayEntryActivity.this, NewWebActivity.class);
							intent.putExtra("url", GlobalValue.URL_CZ_SUCCESS);
							startActivity(intent);
						}
					});
				}
			}else if(resp.errCode == -1){
//				支付错误。支付请求发生错误，或者在使用微信时出现异常。
				LogUtils.e("支付失败");
			}else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
				//用户取消支付
				LogUtils.e("支付取消");
			}
			finish();
		}
		finish();
	}
}
