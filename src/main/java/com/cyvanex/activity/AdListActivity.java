/*
 * Lists several ad offer walls as buttons and opens the chosen one through the AdUtils singleton.
 * setViews initialises AdUtils with the account phone from PrefersConfig. One shared click
 * listener maps each button's view id to a zero-based wall index. onResume asks AdUtils to fetch
 * points for whichever wall is current, so coming back from a wall refreshes the balance.
 */
package com.cyvanex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.AdUtils;

/**
 * @ClassName: AdListActivity
 * @Description: 广告列表界面
 */
public class AdListActivity extends BaseActivity {

	private static final String TAG = "AdListActivity";
	/**
	 * Holds the activity itself so the anonymous listener and onResume can reach AdUtils without
	 * qualifying this.
	 */
	private Context context = this;

	private Button btnYoumi; //有米
	private Button btnDianle; //点乐
	private Button btnDuomeng; //多盟
	private Button btnDianru; //点入
	private Button btnDatouniao;
	private Button btnBeiduo; // 贝多
    private Button btnDiqimedia;

	@Override
	protected int findContentView() {
		return R.layout.activity_adlist;
	}

	@Override
	protected void findViews() {
		btnYoumi = findAndCastView(R.id.adList_youmi);
		btnDianle = findAndCastView(R.id.adList_dianle);
		btnDuomeng = findAndCastView(R.id.adList_duomeng);
		btnDianru = findAndCastView(R.id.adList_dianru);
		btnDatouniao = findAndCastView(R.id.adList_datouniao);
		btnBeiduo = findAndCastView(R.id.adList_beiduo);
        btnDiqimedia = findAndCastView(R.id.adList_diqiMedia);
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		// 将广告的Id（手机号）初始化进去
		AdUtils.getInstance(this).init(PrefersConfig.getInstance().getAccountPhone());
	}

	@Override
	protected void registerListeners() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Indexes run from 0 to 6 in button order. A view id outside the list falls back
				// to index 0, the same as the first button.
				switch (v.getId()) {
				case R.id.adList_youmi:// 有米
					AdUtils.getInstance(context).showAd(0);
					break;
				case R.id.adList_dianle:// 点乐
					AdUtils.getInstance(context).showAd(1);
					break;
				case R.id.adList_duomeng:// 多盟
					AdUtils.getInstance(context).showAd(2);
					break;
				case R.id.adList_dianru:// 点入
					AdUtils.getInstance(context).showAd(3);
					break;
				case R.id.adList_datouniao:
					AdUtils.getInstance(context).showAd(4);
					break;
				case R.id.adList_beiduo:// 贝多
					AdUtils.getInstance(context).showAd(5);
					break;
                case R.id.adList_diqiMedia:
                    AdUtils.getInstance(context).showAd(6);
                    break;
				default:// 有米
					AdUtils.getInstance(context).showAd(0);
					break;
				}
			}
		};
		btnYoumi.setOnClickListener(clickListener);
		btnDianle.setOnClickListener(clickListener);
		btnDuomeng.setOnClickListener(clickListener);
		btnDianru.setOnClickListener(clickListener);
		btnDatouniao.setOnClickListener(clickListener);
		btnBeiduo.setOnClickListener(clickListener);
        btnDiqimedia.setOnClickListener(clickListener);
	}

	@Override
	protected void doOtherEvents() {

	}

	@Override
	protected void onResume() {
		// Points are requested before super.onResume, using the id AdUtils reports as current. The
		// query therefore runs each time the screen comes back to the front, including the first
		// start.
		AdUtils.getInstance(context).fetchPoints( AdUtils.getInstance(context).getCurrentAdId());
		super.onResume();
	}
}
