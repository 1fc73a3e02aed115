/*
 * Shows a lottery page: a flipping ticker of recent winner notices, four shortcut entries, and a
 * paged grid of lottery items inside a pull-to-refresh view. OnActCreate finds the views, starts
 * the notice request, wires every listener, builds the adapter over mListInfo, and then starts a
 * header refresh. Grid requests share two fields: mPosition, the sort taken from the radio group,
 * and beginId, which is "0" for a first page or the last item's bysort for the next page. The
 * response handler clears the list only when beginId is "0" and appends otherwise. A scroll
 * listener moves the second-level nav between its in-page header and a floating container once the
 * top block scrolls past.
 */
package com.cyvanex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvanex.R;
import com.cyvanex.activity.LoginActivity;
import com.cyvanex.activity.LotteryDetailsActivity;
import com.cyvanex.activity.LotteryLatestFinishedActivity;
import com.cyvanex.activity.LotteryNewFinishedActivity;
import com.cyvanex.activity.ShareAreaActivity;
import com.cyvanex.adapter.CommonAdapter;
import com.cyvanex.base.BaseFragment;
import com.cyvanex.customview.AbPullToRefreshView;
import com.cyvanex.customview.MallGridView;
import com.cyvanex.customview.MyScrollView;
import com.cyvanex.entity.LotteryInfo;
import com.cyvanex.entity.LotteryNotice;
import com.cyvanex.entity.ViewHolder;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.AliIMUtils;
import com.cyvanex.utils.MoneyDecimalUtil;
import com.cyvanex.utils.SharedPreferUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LotteryFragment extends BaseFragment {
    private LinearLayout mLayout_lastFinished , mLayout_show , mLayout_help;
    private ViewFlipper mViewFlipper;

    private RelativeLayout mLayoutTop; // 包裹一、二级导航
    private AbPullToRefreshView mAbPullToRefreshView; //瀑布流试图
    private MyScrollView myScrollView;
    private MallGridView mGridView; //瀑布流试图
    private CommonAdapter<LotteryInfo> mAdapter;
    private RadioGroup mRadioGroup; // 一级导航
    private RelativeLayout mLayoutHead, mLayoutMove, mLayoutFloat; // 悬浮二级导航


    /**
     * Created in initAdapter and handed to the adapter; the refresh, load-more and item-click code
     * all index into it.
     */
    private List<LotteryInfo> mListInfo; // 瀑布流列表
    /**
     * Created lazily on the first non-empty notice response; getData turns every entry in it into
     * one ticker line.
     */
    private List<LotteryNotice> mList;

    /**
     * Sort sent with every list request: 1 人气, 2 最新, 3 进度, set from the checked tab.
     */
    private int mPosition = 1;
    /**
     * "0" makes the next response replace the list; any other value is a bysort cursor, and the
     * response is appended.
     */
    private String beginId = "0"; // 瀑布流刷新


    @Override
    public int getLayout() {
        return R.layout.fragment_lottery;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

        // findView must run first because requestNotice's callback, the listeners and the adapter
        // all use the fields it fills.
        findView();
        requestNotice();
        registerListeners();
        // getLotteryList's callback clears mListInfo and notifies mAdapter, so the adapter must
        // exist before the header refresh below is started.
        initAdapter();
        //获取商品列表，刷新
        mAbPullToRefreshView.headerRefreshing();
    }



    /** 初始化View*/
    private void findView() {
        mLayout_lastFinished = findAndCast(R.id.fragmentLottery_layout_lastFinished);
        mLayout_show = findAndCast(R.id.fragmentLottery_layout_show);
        mLayout_help = findAndCast(R.id.fragmentLottery_layout_help);
        mViewFlipper = findAndCast(R.id.fragmentLottery_viewFlipper);

        mLayoutTop = findAndCast(R.id.fragmentLottery_layout_nav);
        mAbPullToRefreshView = findAndCast(R.id.pull_view);

        myScrollView = findAndCast(R.id.fragmentLottery_scrollView);

        mGridView = findAndCast(R.id.fragmentLottery_gridView);
        mLayoutFloat = findAndCast(R.id.fragmentLottery_layout_float);
        mRadioGroup = findAndCast(R.id.fragmentLottery_radioGroup);
        mLayoutHead = findAndCast(R.id.fragmentLottery_layout_head);
        mLayoutMove = findAndCast(R.id.fragmentLottery_layout_move);

    }

    private void initAdapter(){
        // Reuses a list that already exists, so items loaded earlier are not dropped when the
        // adapter is rebuilt.
        if(mListInfo == null){
            mListInfo = new ArrayList<>();
        }
        mAdapter = new CommonAdapter<LotteryInfo>(getActivity(),mListInfo,R.layout.fragment_lottery_bottom_item) {
            @Override
            public void convert(ViewHolder helper, LotteryInfo item) {
                helper.setText(R.id.lottery_bottom_item_details, item.getAwardName());
                helper.setText(R.id.lottery_bottom_item_total, item.getNeedJoinCount());

                // Remaining count is need minus joined, both parsed from strings: need "100" and
                // joined "35" give 65. Double.parseDouble throws on null or non-numeric text.
                double surTime = MoneyDecimalUtil.sub(Double.parseDouble(item.getNeedJoinCount()), Double.parseDouble(item.getJoinedCount()));
                helper.setText(R.id.lottery_bottom_item_sur, MoneyDecimalUtil.round(surTime));
                helper.setImageByUrl(R.id.lottery_bottom_item_img, item.getImgUrl());

                ProgressBar progressBar = helper.getView(R.id.lottery_bottom_item_progress);

                // Takes progressDiv of the remaining count and the total, multiplies it by 100,
                // and truncates with the int cast, so 0.657 becomes 65.
                progressBar.setProgress((int) (MoneyDecimalUtil.progressDiv(surTime, Double.parseDouble(item.getNeedJoinCount())) * 100));


                TextView goldTextView = helper.getView(R.id.lottery_bottom_item_gold);
                if(("0").equals(item.getScoreCanUse())){
                    goldTextView.setVisibility(View.GONE);
                }else {
                    goldTextView.setVisibility(View.GONE);
                }
                // The constant sits on the left of equals, so a null unit hides the "ten" badge
                // instead of throwing; only the exact string "10" shows it.
                if(("10").equals(item.getBuyCountUnit())){
                    helper.getView(R.id.lottery_bottom_item_ten).setVisibility(View.VISIBLE);
                }else {
                    helper.getView(R.id.lottery_bottom_item_ten).setVisibility(View.GONE);
                }
            }
        };
        //设置瀑布流试图的adapter
        mGridView.setAdapter(mAdapter);
    }

    //获取最新公告列表
    private void requestNotice() {
        MyHttpRequest.getInstance().getNoticeRequest(getActivity(), new QGHttpHandler<List<LotteryNotice>>(getActivity()) {
            @Override
            public void onGetDataSuccess(List<LotteryNotice> data) {
                // A null or empty response only shows a toast, and the flipper keeps whatever it
                // already has.
                if (data == null || data.isEmpty()) {
                    showToast("没有获奖记录");
                } else {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    // Appends instead of replacing, and initViewFlipper then builds a view for
                    // every entry now held in mList.
                    mList.addAll(data);
                    //viewFlipper移动
                    initViewFlipper();
                }
            }
        });
    }

    /**
     * Adds one TextView per notice to the flipper, then sets the slide-up in and out animations
     * before starting automatic flipping.
     */
    private void initViewFlipper() {
        List<TextView> list = getData();
        int size = list.size();
        for(int i = 0; i < size; i++){
            mViewFlipper.addView(list.get(i));
        }

        //向上滚动效果动画
        mViewFlipper.setInAnimation(getActivity(), R.anim.push_up_in);
        mViewFlipper.setOutAnimation(getActivity(), R.anim.push_up_out);
        //滚动
        mViewFlipper.startFlipping();
    }

    private List<TextView> getData(){

        List<TextView> list = new ArrayList<TextView>();

        for(int i = 0 ; i < mList.size() ; i++){

            LotteryNotice lotteryNotice = mList.get(i);
            TextView tv = new TextView(getActivity());

            // The line reads 恭喜, then the nickname in the common blue color, then 获得 and the award
            // name; TextUtils.concat keeps the nickname's color span in the joined text.
            tv.setText(TextUtils.concat("恭喜", formatString(lotteryNotice.getWinNickName(), getResources().getColor(R.color.common_blue)), "获得", lotteryNotice.getAwardName()));
            // A single line with an end ellipsis keeps long award names from wrapping inside the
            // flipper.
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            list.add(tv);
        }
        return list;
    }


    private SpannableString formatString(String txt , int txtColor) {
        SpannableString spanText = new SpannableString(txt);
        // One foreground span covers the text from index 0 to its length, so the whole string
        // takes the color.
        spanText.setSpan(new ForegroundColorSpan(txtColor), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanText;
    }


    /** 监听事件 */
    private void registerListeners() {

        // One listener serves all four entry views and switches on the clicked view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                switch (v.getId()) {
                    //最新开奖
                    case R.id.fragmentLottery_layout_lastFinished:
                        MobclickAgent.onEvent(getActivity(), "LOTTERY_PAGE_LASTFINISHED");
                        intent.setClass(getActivity(), LotteryNewFinishedActivity.class);
                        startActivity(intent);
                        break;

                    //晒单
                    case R.id.fragmentLottery_layout_show:
                        MobclickAgent.onEvent(getActivity(), "LOTTERY_PAGE_SHOW");
                        intent.setClass(getActivity(), ShareAreaActivity.class);
                        startActivity(intent);
                        break;

                    //使用攻略
                    case R.id.fragmentLottery_layout_help:
                        MobclickAgent.onEvent(getActivity(), "LOTTERY_PAGE_HELP");
                        intent.setClass(getActivity(), LotteryLatestFinishedActivity.class);
                        // The help entry opens LotteryLatestFinishedActivity and passes a page
                        // title and a page address as extras.
                        intent.putExtra("title","使用攻略");
                        intent.putExtra("url","http://images.shop.example/151026/BuyingMall/info.html");
                        startActivity(intent);
                        break;
                    //客服
                    case R.id.fragmentLottery_layout_esq:
                        // The support entry requires login: a logged-out user gets a toast and
                        // LoginActivity, and the return skips the analytics event and the chat
                        // call.
                        if(!SharedPreferUtil.getInstance().isLogined()){
                            showToast("未登录，请先登录");
                            intent.setClass(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            return;
                        }
                        MobclickAgent.onEvent(getActivity(), "LOTTERY_PAGE_ESQ");
                        AliIMUtils.openSupportChartting(getActivity(), "示例客服");
                        break;
                    default:
                        break;
                }
            }
        };
        mLayout_lastFinished.setOnClickListener(onClickListener);
        mLayout_show.setOnClickListener(onClickListener);
        mLayout_help.setOnClickListener(onClickListener);
        findAndCast(R.id.fragmentLottery_layout_esq).setOnClickListener(onClickListener);



        /** PullToRefreshView */
        //Header刷新时触发
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // A pull-down always starts again from the first page, so the response replaces
                // the grid contents.
                beginId = "0";
                getLotteryList();
            }
        });
        //Footer加载时触发
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // The next page starts after the bysort of the last shown item.
                beginId = mListInfo.isEmpty() ? "0" : mListInfo.get(mListInfo.size() - 1).getBysort();
                getLotteryList();
            }
        });

        /** 瀑布流条目点击 */
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Opening a detail page requires login, the same check the support entry uses;
                // position indexes mListInfo directly.
                if (!SharedPreferUtil.getInstance().isLogined()) {
                    showToast("未登录，请先登录");
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    LotteryInfo lotteryInfo = mListInfo.get(position);
                    intent.setClass(getActivity(),LotteryDetailsActivity.class);
                    intent.putExtra("roundStatus", lotteryInfo.getRoundStatus());
                    intent.putExtra("roundId", lotteryInfo.getRoundId());
                    intent.putExtra("awardId", lotteryInfo.getAwardId());
                    intent.putExtra("roundName", lotteryInfo.getRoundName());
                    startActivity(intent);
                }
            }
        });

        /** 悬浮二级导航 */
        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Once scrollY reaches the top block's height, the nav moves into the float
                // container, and it moves back into the head below that height. For a 300px top
                // block, scrollY 320 floats it and 299 returns it.
                if (scrollY >= mLayoutTop.getHeight()) {
                    // The parent checks keep the nav from being moved again on every scroll event,
                    // and removing it before addView matters because addView throws for a view
                    // that still has a parent.
                    if (mLayoutMove.getParent() != mLayoutFloat) {
                        mLayoutHead.removeView(mLayoutMove);
                        mLayoutFloat.addView(mLayoutMove);
                    }
                } else {
                    if (mLayoutMove.getParent() != mLayoutHead) {
                        mLayoutFloat.removeView(mLayoutMove);
                        mLayoutHead.addView(mLayoutMove);
                    }
                }
            }
        });
        //导航栏点击事件监听
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Closes any running header or footer indicator before the sort changes, so the
                // new request does not start under a stale spinner.
                if (mAbPullToRefreshView.isRefreshing()) {
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                }
                if (mAbPullToRefreshView.isLoading()) {
                    mAbPullToRefreshView.onFooterLoadFinish();
                }
                // The checked button's index plus one is used as the sort, so the first button
                // gives 1 and the third gives 3.
                mPosition = group.indexOfChild(group.findViewById(checkedId)) + 1;
                beginId = "0";
                getLotteryList();
            }
        });
    }

    /**刷新和加载 - 获取瀑布流 */
    private void getLotteryList() {
        // mPosition and beginId are read when the request is sent, and the callback below reads
        // beginId again when the response arrives.
        MyHttpRequest.getInstance().getLotteryListRequest(getActivity(), mPosition , beginId, new QGHttpHandler<List<LotteryInfo>>(getActivity()) {
            @Override
            public void onGetDataSuccess(List<LotteryInfo> data) {
                // A first-page response clears the old items before the new ones are added, so
                // switching tabs or pulling down replaces the grid.
                if (beginId.equals("0")) {
                    mListInfo.clear();
                }
                // After a first page is cleared and nothing comes back, the toast is "没有夺宝记录";
                // past the last page with items still shown, it is "已经全部加载".
                if (data == null || data.isEmpty()) {
                    if(mListInfo.isEmpty()){
                        showToast("没有夺宝记录");
                    }else {
                        showToast("已经全部加载");
                    }
                } else {
                    mListInfo.addAll(data);
                }
                // Notifies the adapter even for an empty response, so a cleared list is drawn
                // empty.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull view's indicator through freshingFinish after the base handler's
                // own onFinish has run.
                mAbPullToRefreshView.freshingFinish();
            }
        });
    }



}
