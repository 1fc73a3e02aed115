/*
 * Shows exchange history as three swipeable pages (all, goods, tickets) in a ViewPager, with a
 * clickable header above each page. initTabs builds one ExchangeTabPage per position, gives their
 * views to a fixed adapter and hands the first page's pull view to the scroll layout; setViews
 * then loads the first page. A header click only moves the pager. The pager's onPageSelected
 * callback then updates currentTabIndex and calls onTabChanged, which restyles the headers,
 * rebinds the pull view and asks the selected page to load. The views found in findViews must
 * exist before setViews and registerListeners use them.
 */
package com.cyvanex.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.tab.ExchangeTabPage;
import com.cyvanex.ui.CyvanexViewPager;
import com.cyvanex.ui.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import com.cyvanex.constants.UmengEvents;

/**
 * 兑换历史
 */
public class ExchangeHistoryActivity extends BaseActivity {

    private RelativeLayout layoutTabAll, layoutTabGoods, layoutTabTicket;
    private TextView txtTabAll, txtTabGoods, txtTabTicket;    // 全部、商品、礼券 Tab文字显示
    private View hLineAll, hLineGoods, hLineTicket;     // 全部、商品、礼券 Tab下面的指示线条
    private ImageView imgBack;
    /**
     * Shared by the header click handler and onPageSelected. It stays within 0 to 2 because it
     * only takes those constants or a position of the three-page pager, and it indexes tabs.
     */
    private int currentTabIndex = 0;                // 当前是第几个Tab
    private ExchangeTabPage tab0, tab1, tab2;
    private CyvanexViewPager goodsViewPager;  //商品ViewPager
    /**
     * Holds the same three pages as tab0 to tab2, in pager-position order, so onTabChanged can
     * look up a page by currentTabIndex.
     */
    private ExchangeTabPage[] tabs;       // Tab页面数组
    /**
     * Scroll layout whose pull view must follow the page on screen; initTabs sets it and
     * onTabChanged updates it.
     */
    private MyRelativeLayout rl_scoller;

    @Override
    protected int findContentView() {
        return R.layout.activity_exchange_history_all;
    }

    @Override
    protected void findViews() {
        imgBack = findAndCastView(R.id.myExchangeHistory_img_back);
        rl_scoller = findAndCastView(R.id.myExchangeHistory_layout_scrollview);
        hLineAll = findAndCastView(R.id.myExchangeHistory_barall_hLine);
        txtTabAll = findAndCastView(R.id.myExchangeHistory_barall_title);
        layoutTabAll = findAndCastView(R.id.myExchangeHistory_layout_barAll);
        hLineGoods = findAndCastView(R.id.myExchangeHistory_barGoods_hLine);
        txtTabGoods = findAndCastView(R.id.myExchangeHistory_barGoods_title);
        layoutTabGoods = findAndCastView(R.id.myExchangeHistory_layout_barGoods);
        hLineTicket = findAndCastView(R.id.myExchangeHistory_barTicket_hLine);
        txtTabTicket = findAndCastView(R.id.myExchangeHistory_barTicket_title);
        layoutTabTicket = findAndCastView(R.id.myExchangeHistory_layout_barTicket);
        goodsViewPager = findAndCastView(R.id.myExchangeHistory_viewPager_goods);
    }

    @Override
    protected void setViews(Bundle savedInstanceState) {
        // initTabs must come first: it creates tab0, which LoadingAllGoods loads, and it installs
        // the adapter. onTabChanged does not run here, so the first page's only load comes from
        // LoadingAllGoods.
        initTabs();
        LoadingAllGoods();

    }



    private void LoadingAllGoods(){
        tab0.loadData();
    }


    @Override
    protected void registerListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.myExchangeHistory_img_back:
                        finish();
                        break;
                    case R.id.myExchangeHistory_layout_barAll:
                        MobclickAgent.onEvent(ExchangeHistoryActivity.this, UmengEvents.EXCHANGE_HISTORY_PAGE_TAB_ALL);
                        // Only moves the pager; the restyle and load happen in onPageSelected.
                        // Clicking the header of the page already shown fires no onPageSelected,
                        // so nothing is reloaded.
                        currentTabIndex = 0;
                        goodsViewPager.setCurrentItem(currentTabIndex);
                        break;
                    case R.id.myExchangeHistory_layout_barGoods:
                        MobclickAgent.onEvent(ExchangeHistoryActivity.this, UmengEvents.EXCHANGE_HISTORY_PAGE_TAB_GOODS);
                        currentTabIndex = 1;
                        goodsViewPager.setCurrentItem(currentTabIndex);
                        break;
                    case R.id.myExchangeHistory_layout_barTicket:
                        MobclickAgent.onEvent(ExchangeHistoryActivity.this, UmengEvents.EXCHANGE_HISTORY_PAGE_TAB_TICKET);
                        currentTabIndex = 2;
                        goodsViewPager.setCurrentItem(currentTabIndex);
                        break;
                    default:
                        break;
                }
            }
        };
        imgBack.setOnClickListener(listener);
        layoutTabAll.setOnClickListener(listener);
        layoutTabGoods.setOnClickListener(listener);
        layoutTabTicket.setOnClickListener(listener);


        goodsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping also reaches this, so currentTabIndex follows the pager whether the user
                // clicks or swipes.
                currentTabIndex = position;
                onTabChanged();
            }
        });
    }

    /**
     * Tab页面选择之后的效果改变
     */
    private void onTabChanged() {
        // Exactly one indicator line is visible and exactly one title gets the selected colour,
        // matching the page now shown.
        switch (currentTabIndex) {
            case 0:
                hLineAll.setVisibility(View.VISIBLE);
                hLineGoods.setVisibility(View.INVISIBLE);
                hLineTicket.setVisibility(View.INVISIBLE);
                txtTabAll.setTextColor(this.getResources().getColor(R.color.integral_exchange_tab_selected));
                txtTabGoods.setTextColor(this.getResources().getColor(R.color.integral_exchange_tab_normal));
                txtTabTicket.setTextColor(this.getResources().getColor(R.color.integral_exchange_tab_normal));
                break;
            case 1:
                hLineAll.setVisibility(View.INVISIBLE);
                hLineGoods.setVisibility(View.VISIBLE);
                hLineTicket.setVisibility(View.INVISIBLE);
                txtTabAll.setTextColor(this.getResources().getColor(R.color.integral_exchange_tab_normal));
                txtTabGoods.setTextColor(this.getResources().getColor(R.color.integral_exchange_tab_selected));
                txtTabTicket.setTextColor(this.getResources().getColor(R.color.integral_exchange_tab_normal));
                break;
            case 2:
                hLineAll.setVisibility(View.INVISIBLE);
                hLineGoods.setVisibility(View.INVISIBLE);
                hLineTicket.setVisibility(View.VISIBLE);
                txtTabAll.setTextColor(this.getResources().getColor(R.color.integral_exchange_tab_normal));
                txtTabGoods.setTextColor(this.getResources().getColor(R.color.integral_exchange_tab_normal));
                txtTabTicket.setTextColor(this.getResources().getColor(R.color.integral_exchange_tab_selected));
                break;
            default:
                break;
        }
        // The scroll layout follows the pull view of the page shown.
        rl_scoller.setPullView(tabs[currentTabIndex].getPullView());
        // Runs on every selection, so returning to a page calls its loadData again.
        tabs[currentTabIndex].loadData();
    }



    @Override
    protected void doOtherEvents() {

    }

    /**
     * 初始化ViewPager的pageTab
     */
    private void initTabs() {
       // Each page gets the activity, the pager and its own position from 0 to 2.
       tab0 = new ExchangeTabPage(this,goodsViewPager,0);
        tab1 = new ExchangeTabPage(this,goodsViewPager,1);
        tab2 = new ExchangeTabPage(this,goodsViewPager,2);
        tabs = new ExchangeTabPage[]{tab0,tab1,tab2};
        // The views are built once. The adapter adds and removes these same instances and never
        // creates new ones.
        final View[] views = new View[]{tab0.getView(),tab1.getView(),tab2.getView()};

        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the view itself as the page key, so an identity check is
                // the right match.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return views.length;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Only detaches the view. It stays in views, and instantiateItem adds it back
                // later.
                container.removeView(views[position]);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = views[position];
                container.addView(v);
                return v;
            }
        };
        // With three pages, a limit of 2 keeps every page within reach of the current one (from
        // page 0, pages 1 and 2 are at most 2 away). Once created, the pages stay attached, and
        // swiping does not reach destroyItem.
        goodsViewPager.setOffscreenPageLimit(2);
        goodsViewPager.setAdapter(adapter);
        // The first page's pull view is handed to the scroll layout; onTabChanged switches it to
        // the selected page's.
        rl_scoller.setPullView(tab0.getPullView());
    }

}
