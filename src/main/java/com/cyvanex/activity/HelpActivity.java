/*
 * Lists help topics, and each tap opens NewWebActivity at a topic page. A single shared listener
 * first checks for a network connection. It then fills one Intent with the target class and three
 * extras: the page url from GlobalValue, a title from string resources, and isHideTitle set to
 * false. It starts that Intent after the switch.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.constants.GlobalValue;
import com.cyvanex.customview.TitleBarView;
import com.cyvanex.net.NetworkUtils;

public class HelpActivity extends BaseActivity{
	
	/**
	 * Found in findViews and given its title in setViews, so findViews must run first.
	 */
	private TitleBarView mTitleBarView;

	@Override
	public int getChildView() {
		return R.layout.activity_help;
	}

	@Override
	protected void findViews() {
		mTitleBarView = findAndCastView(R.id.title_bar);
	}

	@Override
	public void setViews(Bundle savedInstanceState) {
		mTitleBarView.setTitleText(R.string.mine_txt_help);
	}

	@Override
	public void registerListeners() {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// With no network only a toast appears, and no Intent is created or started.
				if (!NetworkUtils.hasNetWork(HelpActivity.this)) {
					showToast("请检查网络");
				} else {
					// One Intent is filled per tap. All six cases target the same web screen and
					// differ only in the url and title extras.
					Intent intent = new Intent();
					switch (view.getId()) {
						case R.id.help_layout_how_buy:// 如何购物
							intent.setClass(HelpActivity.this,
									NewWebActivity.class);
							// isHideTitle is passed as false in every case, and the title extra
							// always comes from the matching help string resource.
							intent.putExtra("isHideTitle", false);
							intent.putExtra("url", GlobalValue.URL_HOW_BUY);
							intent.putExtra("title", getResources().getString(R.string.txt_help_how_buy));
							break;
						case R.id.help_layout_how_pay:// 如何返利
							intent.setClass(HelpActivity.this,
							NewWebActivity.class);
							intent.putExtra("isHideTitle", false);
							intent.putExtra("url", GlobalValue.URL_HOW_PAY);
							intent.putExtra("title", getResources().getString(R.string.txt_help_how_pay));
							break;
						case R.id.help_layout_order_question:// 订单疑问
							intent.setClass(HelpActivity.this,
							NewWebActivity.class);
							intent.putExtra("isHideTitle", false);
							intent.putExtra("url", GlobalValue.URL_ORDER_QUESTION);
							intent.putExtra("title", getResources().getString(R.string.txt_help_order_question));
							break;
						case R.id.help_layout_gold_store:// 金币商城
							intent.setClass(HelpActivity.this,
							NewWebActivity.class);
							intent.putExtra("isHideTitle", false);
							intent.putExtra("url", GlobalValue.URL_GOLD_STORE);
							intent.putExtra("title", getResources().getString(R.string.txt_help_gold_store));
							break;
						case R.id.help_layout_order_post:// 订单包邮
							intent.setClass(HelpActivity.this,
							NewWebActivity.class);
							intent.putExtra("isHideTitle", false);
							intent.putExtra("url", GlobalValue.URL_ORDER_POST);
							intent.putExtra("title", getResources().getString(R.string.txt_help_order_post));
							break;
						case R.id.help_layout_customer:// 联系客服
							intent.setClass(HelpActivity.this,
							NewWebActivity.class);
							intent.putExtra("isHideTitle", false);
							intent.putExtra("url", GlobalValue.URL_CUSTOMER);
							intent.putExtra("title", getResources().getString(R.string.txt_help_customer));
							break;
						default:
							break;
					}
					// Starts whatever the switch built; every matched case sets NewWebActivity as
					// the class.
					startActivity(intent);
				}
			}
		};
		// The six help rows share the listener; a new topic needs both a case in the switch and a
		// registration here.
		findAndCastView(R.id.help_layout_how_buy).setOnClickListener(onClickListener);
		findAndCastView(R.id.help_layout_how_pay).setOnClickListener(onClickListener);
		findAndCastView(R.id.help_layout_order_question).setOnClickListener(onClickListener);
		findAndCastView(R.id.help_layout_gold_store).setOnClickListener(onClickListener);
		findAndCastView(R.id.help_layout_order_post).setOnClickListener(onClickListener);
		findAndCastView(R.id.help_layout_customer).setOnClickListener(onClickListener);
	}

	@Override
	public void doOtherEvents() {
	}
}
