/*
 * Builds a lottery screen made of a scrolling winners ticker, shortcut rows that open other
 * screens, and a three-tab pager of LotteryFragmentGv pages under one shared pull-to-refresh
 * layout. Startup looks up views, asks the server for winner notices, wires the click and refresh
 * listeners, builds the pager and then resizes the tabs once they are laid out. The ticker is
 * filled only when the notice request succeeds with data. The refresh layout belongs to this
 * fragment, but each pull is handed to the page currently shown, and endRefreshing and
 * endLoadingMore let that page stop the shared indicator.
 */
package com.cyvanex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.cyvanex.R;
import com.cyvanex.activity.LoginActivity;
import com.cyvanex.activity.LotteryLatestFinishedActivity;
import com.cyvanex.activity.LotteryNewFinishedActivity;
import com.cyvanex.activity.ShareAreaActivity;
import com.cyvanex.base.BaseFragment;
import com.cyvanex.entity.LotteryNotice;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.AliIMUtils;
import com.cyvanex.utils.BaseViewUtils;
import com.cyvanex.utils.SharedPreferUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LotteryFragmentNew extends BaseFragment {

    private LinearLayout mLayout_lastFinished;
    private LinearLayout mLayout_show;
    private LinearLayout mLayout_help;

    private ViewFlipper mViewFlipper;
    /**
     * Winner notices gathered from every successful notice request; the list is created on the
     * first non-empty result, so it stays null until then.
     */
    private List<LotteryNotice> mList;
    private BGARefreshLayout mRefreshLayout;
    private TabLayout mIndicator;
    private ViewPager mContentVp;
    private String[] mTitles;
    /**
     * One page per tab, indexed by pager position 0 to 2; the refresh delegate reads the entry at
     * the current item, so each entry must be the page the pager actually shows.
     */
    private LotteryFragmentGv[] mFragments;

    @Override
    public int getLayout() {
        return R.layout.fragment_viewpager;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // findView must run first because every later step reads the fields it sets; initDivider
        // comes after processLogic because the tabs only exist once setupWithViewPager has run.
        findView();
        requestNotice();
        registerListeners();
        processLogic();
        initDivider();
    }

    private void findView() {
        mLayout_lastFinished = findAndCast(R.id.fragmentLottery_layout_lastFinished);
        mLayout_show = findAndCast(R.id.fragmentLottery_layout_show);
        mLayout_help = findAndCast(R.id.fragmentLottery_layout_help);

        mViewFlipper = findAndCast(R.id.fragmentLottery_viewFlipper);

        mRefreshLayout = findAndCast(R.id.refreshLayout);
        mIndicator = findAndCast(R.id.fragment_lottery_tabLayout);
        mContentVp = findAndCast(R.id.vp_viewpager_content);
    }

    protected void processLogic() {
        // The refresh layout needs a view holder before it can draw its header, so this is set
        // before any pull can start.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));

        mFragments = new LotteryFragmentGv[3];
        for (int i = 0; i < mFragments.length; i++) {
            mFragments[i] = new LotteryFragmentGv();
        }
        mTitles = new String[3];
        mTitles[0] = "人气";
        mTitles[1] = "最新";
        mTitles[2] = "进度";

        // The child fragment manager keeps the pages owned by this fragment; setupWithViewPager
        // then creates one tab per adapter page, labelled by getPageTitle.
        mContentVp.setAdapter(new ContentViewPagerAdapter(getChildFragmentManager()));
        mIndicator.setupWithViewPager(mContentVp);
    }

    private void initDivider() {
        // Posting defers the work until the TabLayout has been attached and laid out, so the tab
        // views read below already exist.
        mIndicator.post(new Runnable() {
            @Override
            public void run() {
                // The tab container and each tab's text view are private fields read through
                // reflection; if either field name is missing, the exception is printed and the
                // tabs keep their default size.
                try {
                    //拿到tabLayout的mTabStrip属性
                    Field mTabStripField = mIndicator.getClass().getDeclaredField("mTabStrip");
                    mTabStripField.setAccessible(true);

                    //mTabStrip 所有tab的容器
                    LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(mIndicator);
                    // 30dp, used as both the left and right margin, so each tab takes
                    // 60 + 30 + 30 = 120dp, or 360dp for the three tabs.
                    int dp30 = BaseViewUtils.dip2px(getContext(), 30);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is cleared so that the fixed 60dp width set below decides the
                        // tab's size on its own.
                        tabView.setPadding(0, 0, 0, 0);

                        //测量mTextView的宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab宽度为60dp、左右间距为30dp
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();

                        params.width = BaseViewUtils.dip2px(getActivity(), 60);
                        params.leftMargin = dp30;
                        params.rightMargin = dp30;
                        // Reassigning the params makes the tab lay out again with the new width
                        // and margins.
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

    private void requestNotice() {
        MyHttpRequest.getInstance().getNoticeRequest(getActivity(), new QGHttpHandler<List<LotteryNotice>>(getActivity()) {
            @Override
            public void onGetDataSuccess(List<LotteryNotice> data) {
                // An empty or missing result only shows a toast and leaves the ticker untouched.
                if (data == null || data.isEmpty()) {
                    showToast("没有获奖记录");
                } else {
                    if (mList == null) mList = new ArrayList<>();
                    // New notices are appended to those already held, and the ticker is then built
                    // from the whole accumulated list.
                    mList.addAll(data);
                    initViewFlipper();
                }
            }
        });
    }

    /**
     * Adds one child view per notice in list order; the flipper then cycles through them, sliding
     * each line up as it enters and up as it leaves.
     */
    private void initViewFlipper() {
        List<TextView> list = getData();
        int size = list.size();

        for (int i = 0; i < size; i++) {
            mViewFlipper.addView(list.get(i));
        }
        // 设置进入和推出的动画
        mViewFlipper.setInAnimation(getActivity(), R.anim.push_up_in);
        mViewFlipper.setOutAnimation(getActivity(), R.anim.push_up_out);
        // 开始逐条滚动显示文字
        mViewFlipper.startFlipping();
    }

    /**
     * Each line reads 恭喜, then the winner nickname in the common orange color, then 获得, then the
     * award name; for example, a notice with nickname A and award B gives 恭喜A获得B, with only A
     * colored.
     */
    private List<TextView> getData() {
        List<TextView> list = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            LotteryNotice lotteryNotice = mList.get(i);

            TextView tv = new TextView(getActivity());
            tv.setText(TextUtils.concat("恭喜", formatString(lotteryNotice.getWinNickName(), getResources().getColor(R.color.common_orange)), "获得", lotteryNotice.getAwardName()));
            // Kept to a single line that ends in an ellipsis, so a long nickname or award name is
            // cut off instead of wrapping.
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            list.add(tv);
        }
        return list;
    }

    private SpannableString formatString(String txt, int txtColor) {
        SpannableString spanText = new SpannableString(txt);
        // The span covers the whole string; SPAN_INCLUSIVE_EXCLUSIVE would extend the color to
        // text inserted at its start but not to text inserted at its end.
        spanText.setSpan(new ForegroundColorSpan(txtColor), 0, spanText.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    private void registerListeners() {
        // One listener serves all four shortcut rows and tells them apart by view id; every branch
        // except the login redirect records an analytics event before acting.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    case R.id.fragmentLottery_layout_esq:
                        // Customer chat needs a signed-in user, so a logged-out tap shows a toast,
                        // opens the login screen instead and records no event.
                        if (!SharedPreferUtil.getInstance().isLogined()) {
                            showToast("未登录，请先登录");
                            intent.setClass(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            MobclickAgent.onEvent(getActivity(), "LOTTERY_PAGE_ESQ");
                            AliIMUtils.openSupportChartting(getActivity(), "示例客服");
                        }
                        break;
                    case R.id.fragmentLottery_layout_lastFinished:
                        MobclickAgent.onEvent(getActivity(), "LOTTERY_PAGE_LASTFINISHED");
                        intent.setClass(getActivity(), LotteryNewFinishedActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.fragmentLottery_layout_show:
                        MobclickAgent.onEvent(getActivity(), "LOTTERY_PAGE_SHOW");
                        intent.setClass(getActivity(), ShareAreaActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.fragmentLottery_layout_help:
                        MobclickAgent.onEvent(getActivity(), "LOTTERY_PAGE_HELP");
                        intent.setClass(getActivity(), LotteryLatestFinishedActivity.class);
                        // The help screen reuses LotteryLatestFinishedActivity and receives its
                        // page title and address as extras.
                        intent.putExtra("title", "使用攻略");
                        intent.putExtra("url", "http://images.example/help/info.html");
                        startActivity(intent);
                        break;
                }
            }
        };
        mLayout_lastFinished.setOnClickListener(onClickListener);
        mLayout_show.setOnClickListener(onClickListener);
        mLayout_help.setOnClickListener(onClickListener);

        // This row is looked up here rather than in findView because only the click listener uses
        // it.
        findAndCast(R.id.fragmentLottery_layout_esq).setOnClickListener(onClickListener);

        mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Pulls are forwarded to the page shown now, so the data that reloads matches the
                // visible tab.
                mFragments[mContentVp.getCurrentItem()].onBGARefreshLayoutBeginRefreshing(refreshLayout);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // The page's return value is passed back to the layout unchanged, so the page
                // decides whether loading more begins.
                return mFragments[mContentVp.getCurrentItem()].onBGARefreshLayoutBeginLoadingMore(refreshLayout);
            }
        });
    }


    /**
     * Lets a page stop the shared refresh header once its reload ends, since the layout itself
     * belongs to this fragment.
     */
    public void endRefreshing() {
        mRefreshLayout.endRefreshing();
    }

    /**
     * The load-more counterpart of endRefreshing, stopping the shared footer for the page that
     * started it.
     */
    public void endLoadingMore() {
        mRefreshLayout.endLoadingMore();
    }

    class ContentViewPagerAdapter extends FragmentPagerAdapter {

        public ContentViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Three pages, one per title set in processLogic.
            return mTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            LotteryFragmentGv fragment = mFragments[position];
            Bundle bundle = new Bundle();
            // Pages receive a one-based index, so positions 0, 1 and 2 become 1, 2 and 3.
            bundle.putInt(LotteryFragmentGv.INDEX, position + 1);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A recreated screen gets its pages back from the fragment manager without getItem, so
            // mFragments takes the page the pager holds, and the refresh reaches the shown one.
            mFragments[position] = (LotteryFragmentGv) super.instantiateItem(container, position);
            return mFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The TabLayout reads this for each tab's label through setupWithViewPager.
            return mTitles[position];
        }
    }

}
