/*
 * Shows a record page with three tabs, each backed by one PurchaseHistoryFragment in a view pager.
 * findViews must run before setViews, because setViews builds the fragments with the TabLayout,
 * and initTabs attaches the pager adapter to views looked up there. The TabLayout is bound to the
 * pager, so its tabs take their titles from the adapter. Three separate clickable tab layouts also
 * switch the pager by index and log an analytics event. doOtherEvents posts a pass that reaches
 * into the TabLayout by reflection to give every tab a fixed width and margins.
 */
package com.cyvanex.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.constants.UmengEvents;
import com.cyvanex.customview.CyvanexViewPager;
import com.cyvanex.customview.MyRelativeLayout;
import com.cyvanex.fragment.PurchaseHistoryFragment;
import com.cyvanex.utils.BaseViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

/**
 * 
 * @ClassName: PurchaseHistoryActivity
 * @Description: 夺宝记录页
 *
 */
public class PurchaseHistoryActivity extends BaseActivity {
	private RelativeLayout layoutTabAll, layoutTabProcess, layoutTabEnd;
	private View hLineAll, hLineProcess, hLineEnd;
	private TextView txtTabAll, txtTabProcess, txtTabEnd;
	private MyRelativeLayout rl_scoller;
	private CyvanexViewPager purchaseViewPager;
	/**
	 * Pager index of the selected tab, from 0 to 2. The click listener writes it and onTabChanged
	 * reads it to pick which underline and text colour are highlighted.
	 */
	private int currentTabIndex = 0; // 0：全部，1：进行中，2：已揭晓
	/**
	 * Element i is page i of the pager, and the adapter counts pages from mTitles, so this array
	 * must be at least as long as mTitles.
	 */
	private PurchaseHistoryFragment[] mFragments;
	private String[] mTitles;
	private TabLayout mTabLayout;

	@Override
	public int getChildView() {

		return R.layout.activity_purchase_history;
	}

	@Override
	protected void findViews() {
		mTitleBarView.setTitleText("夺宝记录");

		rl_scoller = findAndCastView(R.id.purchaseHistory_layout_scrollview);
		hLineAll = findAndCastView(R.id.purchaseHistory_barall_hLine);
		txtTabAll = findAndCastView(R.id.purchaseHistory_barall_title);
		layoutTabAll = findAndCastView(R.id.purchaseHistory_layout_barAll);
		hLineProcess = findAndCastView(R.id.purchaseHistory_barProcess_hLine);
		txtTabProcess = findAndCastView(R.id.purchaseHistory_barProcess_title);
		layoutTabProcess = findAndCastView(R.id.purchaseHistory_layout_barProcess);
		hLineEnd = findAndCastView(R.id.purchaseHistory_barFinished_hLine);
		txtTabEnd = findAndCastView(R.id.purchaseHistory_barFinished_title);
		layoutTabEnd = findAndCastView(R.id.purchaseHistory_layout_barFinished);
		purchaseViewPager = findAndCastView(R.id.purchaseHistory_viewPager_goods);

		mTabLayout = findAndCastView(R.id.purchaseHistory_tabLayout);
	}

	@Override
	public void setViews(Bundle savedInstanceState) {
		// The fragments are created once and kept here, so getItem hands out these same instances
		// rather than building new ones.
		mFragments = new PurchaseHistoryFragment[3];

		for (int i = 0; i < mFragments.length; i++) {
			mFragments[i] = new PurchaseHistoryFragment(mTabLayout);
		}

		// The order of the titles is the page order and must match the indexes the click listener
		// sets.
		mTitles = new String[] { "全部", "进行中", "已揭晓" };
		initTabs();
	}

	@Override
	public void registerListeners() {
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The index is stored before setCurrentItem so that currentTabIndex and the pager
				// agree.
				switch (arg0.getId()) {
				case R.id.purchaseHistory_layout_barAll:
					MobclickAgent.onEvent(PurchaseHistoryActivity.this,
							UmengEvents.EXCHANGE_HISTORY_PAGE_TAB_ALL);
					currentTabIndex = 0;
					purchaseViewPager.setCurrentItem(currentTabIndex);
					break;

				case R.id.purchaseHistory_layout_barProcess:
					MobclickAgent.onEvent(PurchaseHistoryActivity.this,
							UmengEvents.EXCHANGE_HISTORY_PAGE_TAB_GOODS);
					currentTabIndex = 1;
					purchaseViewPager.setCurrentItem(currentTabIndex);
					break;

				case R.id.purchaseHistory_layout_barFinished:
					MobclickAgent.onEvent(PurchaseHistoryActivity.this,
							UmengEvents.EXCHANGE_HISTORY_PAGE_TAB_TICKET);
					currentTabIndex = 2;
					purchaseViewPager.setCurrentItem(currentTabIndex);
					break;

				}

			}
		};

		layoutTabAll.setOnClickListener(clickListener);
		layoutTabProcess.setOnClickListener(clickListener);
		layoutTabEnd.setOnClickListener(clickListener);

	}

	/**
	 * Tab切换变换
	 */
	private void onTabChanged() {
		// Exactly one tab gets a visible underline and the selected colour; the other two are made
		// invisible (still taking space) and get the normal colour. An index outside 0 to 2 leaves
		// all views unchanged.
		switch (currentTabIndex) {
		// 全部
		case 0:
			hLineAll.setVisibility(View.VISIBLE);
			hLineProcess.setVisibility(View.INVISIBLE);
			hLineEnd.setVisibility(View.INVISIBLE);
			txtTabAll.setTextColor(getResources().getColor(R.color.integral_exchange_tab_selected));
			txtTabProcess.setTextColor(getResources().getColor(
					R.color.integral_exchange_tab_normal));
			txtTabEnd.setTextColor(getResources().getColor(R.color.integral_exchange_tab_normal));
			break;

		// 进行中
		case 1:
			hLineAll.setVisibility(View.INVISIBLE);
			hLineProcess.setVisibility(View.VISIBLE);
			hLineEnd.setVisibility(View.INVISIBLE);
			txtTabAll.setTextColor(getResources().getColor(R.color.integral_exchange_tab_normal));
			txtTabProcess.setTextColor(getResources().getColor(
					R.color.integral_exchange_tab_selected));
			txtTabEnd.setTextColor(getResources().getColor(R.color.integral_exchange_tab_normal));
			break;

		// 已揭晓
		case 2:
			hLineAll.setVisibility(View.INVISIBLE);
			hLineProcess.setVisibility(View.INVISIBLE);
			hLineEnd.setVisibility(View.VISIBLE);
			txtTabAll.setTextColor(getResources().getColor(R.color.integral_exchange_tab_normal));
			txtTabProcess.setTextColor(getResources().getColor(
					R.color.integral_exchange_tab_normal));
			txtTabEnd.setTextColor(getResources().getColor(R.color.integral_exchange_tab_selected));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void doOtherEvents() {
		initDivider();
	}

	/**
	 * @Description: ViewPager适配器
	 * 
	 */
	class ContentViewPagerAdapter extends FragmentPagerAdapter {

		public ContentViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The position is passed as the "index" argument so each fragment knows which tab it
			// serves.
			PurchaseHistoryFragment fragment = mFragments[position];
			Bundle bundle = new Bundle();
			bundle.putInt("index", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			// Page count follows the titles, so three titles give three pages, indexes 0 to 2.
			return mTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}

	}

	private void initTabs() {
		// A limit of 2 on each side of the current page covers all three pages from any position,
		// so swiping keeps every tab's fragment alive.
		purchaseViewPager.setOffscreenPageLimit(2);
		purchaseViewPager.setAdapter(new ContentViewPagerAdapter(getSupportFragmentManager()));
		// Binding after setAdapter lets the TabLayout create one tab per page, titled by
		// getPageTitle.
		mTabLayout.setupWithViewPager(purchaseViewPager);
	}

	/**
	 * 通过反射设置每个tab的固定宽度和左右间距
	 */
	private void initDivider() {
		// Posting defers the work until the TabLayout has been attached, so its tab strip already
		// holds the tab views when the loop runs.
		mTabLayout.post(new Runnable() {
			@Override
			public void run() {
				try {
					// 拿到tabLayout的mTabStrip属性
					Field mTabStripField = mTabLayout.getClass()
							.getDeclaredField("mTabStrip");
					// mTabStrip is a private field of the support TabLayout, reachable only by
					// reflection. If the field is absent, NoSuchFieldException is caught below and
					// the tabs keep their default layout.
					mTabStripField.setAccessible(true);

					LinearLayout mTabStrip = (LinearLayout) mTabStripField
							.get(mTabLayout);
					// 30dp, used as the left and right margin of each tab.
					int dp30 = BaseViewUtils.dip2px(
							PurchaseHistoryActivity.this, 30);

					for (int i = 0; i < mTabStrip.getChildCount(); i++) {
						View tabView = mTabStrip.getChildAt(i);

						// 拿到tabView的mTextView属性
						Field mTextViewField = tabView.getClass()
								.getDeclaredField("mTextView");
						mTextViewField.setAccessible(true);

						TextView mTextView = (TextView) mTextViewField
								.get(tabView);

						// Padding is cleared so the fixed width set below is not eaten by the
						// tab's default padding.
						tabView.setPadding(0, 0, 0, 0);

						int width = mTextView.getWidth();
						if (width == 0) {
							// A width of 0 means the text has not been laid out yet; measure(0, 0)
							// passes unspecified specs, which yields its natural width.
							mTextView.measure(0, 0);
							width = mTextView.getMeasuredWidth();
						}

						// 设置tab宽度和左右间距
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView
								.getLayoutParams();
						// Each tab gets a fixed 60 dp width plus 30 dp on each side, so one tab
						// takes 120 dp and three tabs take 360 dp.
						params.width = BaseViewUtils.dip2px(
								PurchaseHistoryActivity.this, 60);
						params.leftMargin = dp30;
						params.rightMargin = dp30;
						tabView.setLayoutParams(params);

						tabView.invalidate();
					}

				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
