/*
 * Cashes out the stored yuanbao balance to WeChat. It reads the balance saved under "earningsLeft"
 * and lets the user pick one of five fixed amounts in a dialog. It then sends the chosen amount,
 * together with the stored WeChat unionid and openid, through dbbCashRequest. The balance and the
 * selected index each keep a companion digest from MD5Util.parseU32, which this code recomputes
 * whenever it changes either value. md5CheckAll recomputes both digests on resume and before each
 * click, and closes the screen on any mismatch.
 */
package com.cyvanex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.customview.MoneySelectDialog;
import com.cyvanex.customview.TitleBarView;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.MD5Util;
import com.cyvanex.utils.MoneyDecimalUtil;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.utils.StringUtil;

public class Money2WeChatActivity extends BaseActivity {

	private static final String TAG = Money2WeChatActivity.class.getSimpleName();
	private TitleBarView mTitleBarView;
	private LinearLayout layoutSelectLevel;// 用于弹出面板
	private TextView txtYuanbaoLeft;//总元宝
	private TextView txtYuanbaoSelected;//提现金额
	private TextView txtSubmit;

	/**
	 * Stays 0 when no balance is stored, so both the submit check and the picker then refuse,
	 * since 0 < 5.
	 */
	private double yuanbaoLeft = 0;// 当前元宝余额
	/**
	 * An index into moneyLevel, not an amount; it defaults to 0, so submitting without picking
	 * requests 5.
	 */
	private int selectedIndex = 0;
	/**
	 * Kept in ascending order because moneyLevel[0] serves as the minimum amount that can be
	 * withdrawn.
	 */
	private int[] moneyLevel = new int[]{5,10,20,50,100};

	/**
	 * Each digest must be refreshed every time this code changes its value, or the next
	 * md5CheckAll finishes the activity.
	 */
	private String yuanbaoLeftMd5;
	private String selectedIndexMd5;

	@Override
	public int getChildView() {
		return R.layout.activity_money2wechat;
	}

	@Override
	protected void findViews() {
		mTitleBarView = findAndCastView(R.id.title_bar);
		layoutSelectLevel = findAndCastView(R.id.money2Wechat_layout_selectLevel);
		txtYuanbaoLeft = findAndCastView(R.id.money2Wechat_txt_yuanbaoLeft);
		txtYuanbaoSelected = findAndCastView(R.id.money2Wechat_txt_moneySelected);
		txtSubmit = findAndCastView(R.id.money2Wechat_txt_submit);
	}

	@Override
	public void setViews(Bundle savedInstanceState) {
		mTitleBarView.setTitleText("微信提现");
		// Runs while yuanbaoLeft is still 0, so the balance digest is recomputed below once the
		// stored balance has been read.
		initMd5();

		String earningsLeft = SharedPreferUtil.getInstance().getString("earningsLeft");
		if (StringUtil.isNotBlank(earningsLeft)) {
			// Double.valueOf throws NumberFormatException if the stored text is not numeric.
			yuanbaoLeft = Double.valueOf(earningsLeft);
		}
		yuanbaoLeftMd5 = MD5Util.parseU32(yuanbaoLeft);

		txtYuanbaoLeft.setText(MoneyDecimalUtil.format(yuanbaoLeft));
	}

	@Override
	public void registerListeners() {
		layoutSelectLevel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				md5CheckAll();
				showMoneyLevelDialog();
			}
		});
		txtSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				md5CheckAll();
				submitMoney2Wechat();
			}
		});
	}

	@Override
	protected void onResume() {
		// Re-verifies both digests each time the screen returns to the foreground.
		md5CheckAll();
		super.onResume();
	}

	private void submitMoney2Wechat() {
		// Repeats the picker's floor check for the case where the user submits without ever
		// opening the dialog.
		if (yuanbaoLeft < moneyLevel[0]) {
			showToast("余额不足，暂时无法提现");
		} else {
			requestYuanbao2Money();
		}
	}

	/** 选择转出的元宝数目列表 */
	private void showMoneyLevelDialog() {
		MoneySelectDialog moneyLevelD = new MoneySelectDialog(this);
		moneyLevelD.setItemListener(new MoneySelectDialog.ShareItemListener() {
			@Override
			public void onItemClick(int position) {
				// Example: with a balance of 30, position 3 (50) gives the second toast, while
				// position 2 (20) is accepted and shows "20元".
				if (yuanbaoLeft < moneyLevel[0]) {
					showToast("余额不足，暂时无法提现");
				} else 
					if (yuanbaoLeft < moneyLevel[position]) {
					showToast("余额不足!请选择其他提现金额!");
				} else {
					selectedIndex = position;
					// The digest is updated together with the index so that later checks still
					// match.
					selectedIndexMd5 = MD5Util.parseU32(selectedIndex);
					txtYuanbaoSelected.setText(String.valueOf(moneyLevel[selectedIndex])+"元");
				}
			}
		});
		moneyLevelD.show();
	}

	private void requestYuanbao2Money() {
		showProgressDialog();
		// The amount is sent as the level's text, for example "10" for index 1.
		MyHttpRequest.getInstance().dbbCashRequest(this, SharedPreferUtil.getInstance().getWeChatUnionid(), SharedPreferUtil.getInstance().getWeChatOpenid(), String.valueOf(moneyLevel[selectedIndex]), new QGHttpHandler<Object>(this) {
			@Override
			public void onGetDataSuccess(Object data) {
				showToast("微信提现成功!");
				// The screen closes only on success; onFinish dismisses the progress dialog shown
				// before the request.
				finish();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				disMissDialog();
			}
		});
	}

	@Override
	public void doOtherEvents() {}

	/***********************防止第三方软件恶意修改应用数据************************/
	private void initMd5(){
		yuanbaoLeftMd5= MD5Util.parseU32(yuanbaoLeft);
		selectedIndexMd5= MD5Util.parseU32(selectedIndex);
	}
	private void md5CheckAll(){
		md5Check(yuanbaoLeftMd5, yuanbaoLeft);
		md5Check(selectedIndexMd5, selectedIndex);
	}
	/**
	 * There are two overloads so the int index and the double balance each go through their own
	 * parseU32 variant; a mismatch shows a warning and finishes the activity.
	 */
	private void md5Check(String md5Value, int value){
		if(!MD5Util.parseU32(value).equals(md5Value)){
			showToast("请勿使用第三方软件恶意修改应用数据");
			finish();
		}
	}
	private void md5Check(String md5Value, double value){
		if(!MD5Util.parseU32(value).equals(md5Value)){
			showToast("请勿使用第三方软件恶意修改应用数据");
			finish();
		}
	}
}
