/*
 * Shows one sorted page of lottery items in a grid; the sort comes from the INDEX argument, and
 * pull-to-refresh is driven through BGARefreshLayout's delegate callbacks. OnActCreate reads the
 * sort, builds the adapter and item clicks, and requests the first page. A pull-down resets
 * beginId to "0" so the response replaces mListInfo; load-more sets beginId to the last item's
 * bysort and appends. Both delegate callbacks end their indicator by casting getParentFragment to
 * LotteryFragmentNew, so this fragment must be a child of that fragment.
 */
package com.cyvanex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.cyvanex.R;
import com.cyvanex.activity.LoginActivity;
import com.cyvanex.activity.LotteryDetailsActivity;
import com.cyvanex.adapter.CommonAdapter;
import com.cyvanex.base.BaseFragment;
import com.cyvanex.entity.LotteryInfo;
import com.cyvanex.entity.ViewHolder;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.MoneyDecimalUtil;
import com.cyvanex.utils.SharedPreferUtil;

import java.util.ArrayList;
import java.util.List;

public class LotteryFragmentGv extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Argument key holding the sort sent as mPosition with every list request.
     */
    public static final String INDEX = "index";

    private GridView mGridView; //瀑布流试图
    private CommonAdapter<LotteryInfo> mAdapter;

    private List<LotteryInfo> mListInfo; // 瀑布流列表

    private int mPosition = 0;
    private String beginId = "0"; // 瀑布流刷新


    @Override
    public int getLayout() {
        return R.layout.fragment_lottery_vp;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

        mGridView = findAndCast(R.id.fragmentLottery_gridView);

        // Needs an arguments bundle, since getArguments returns null without one; getInt yields 0
        // when the INDEX key is absent.
        mPosition = getArguments().getInt(INDEX);

        initAdapter();

        //获取商品列表，刷新
        MyHttpRequest.getInstance().getLotteryListRequest(getActivity(), mPosition , beginId, new QGHttpHandler<List<LotteryInfo>>(getActivity()) {
            @Override
            public void onGetDataSuccess(List<LotteryInfo> data) {
                if (beginId.equals("0")) {
                    mListInfo.clear();
                }
                if (data == null || data.isEmpty()) {
                    if(mListInfo.isEmpty()){
                        showToast("没有夺宝记录");
                    }else {
                        showToast("已经全部加载");
                    }
                } else {
                    mListInfo.addAll(data);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initAdapter(){
        if(mListInfo == null){
            mListInfo = new ArrayList<>();
        }
        mAdapter = new CommonAdapter<LotteryInfo>(getActivity(),mListInfo,R.layout.fragment_lottery_bottom_item) {
            @Override
            public void convert(ViewHolder helper, LotteryInfo item) {
                helper.setText(R.id.lottery_bottom_item_details, item.getAwardName());
                helper.setText(R.id.lottery_bottom_item_total, item.getNeedJoinCount());

                // Remaining count is need minus joined: need "100" and joined "35" give 65. Both
                // strings must parse as numbers.
                double surTime = MoneyDecimalUtil.sub(Double.parseDouble(item.getNeedJoinCount()), Double.parseDouble(item.getJoinedCount()));
                helper.setText(R.id.lottery_bottom_item_sur, MoneyDecimalUtil.round(surTime));
                helper.setImageByUrl(R.id.lottery_bottom_item_img, item.getImgUrl());

                ProgressBar progressBar = helper.getView(R.id.lottery_bottom_item_progress);

                // Here the bar uses joined over need, so 35 of 100 gives 35 after the int cast.
                progressBar.setProgress((int) (MoneyDecimalUtil.progressDiv(Double.parseDouble(item.getJoinedCount()), Double.parseDouble(item.getNeedJoinCount())) * 100));


                TextView goldTextView = helper.getView(R.id.lottery_bottom_item_gold);
                if(("0").equals(item.getScoreCanUse())){
                    goldTextView.setVisibility(View.GONE);
                }else {
                    goldTextView.setVisibility(View.GONE);
                }
                // Only the exact unit "10" shows the badge; the constant-first equals also handles
                // a null unit.
                if(("10").equals(item.getBuyCountUnit())){
                    helper.getView(R.id.lottery_bottom_item_ten).setVisibility(View.VISIBLE);
                }else {
                    helper.getView(R.id.lottery_bottom_item_ten).setVisibility(View.GONE);
                }
            }
        };
        //设置瀑布流试图的adapter
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Logged-out users are sent to LoginActivity; otherwise position picks the item
                // from mListInfo for the detail extras.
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
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always restarts at the first page, so the callback below clears the list
        // before adding.
        beginId = "0";
        MyHttpRequest.getInstance().getLotteryListRequest(getActivity(), mPosition , beginId, new QGHttpHandler<List<LotteryInfo>>(getActivity()) {
            @Override
            public void onGetDataSuccess(List<LotteryInfo> data) {
                if (beginId.equals("0")) {
                    mListInfo.clear();
                }
                if (data == null || data.isEmpty()) {
                    if(mListInfo.isEmpty()){
                        showToast("没有夺宝记录");
                    }else {
                        showToast("已经全部加载");
                    }
                } else {
                    mListInfo.addAll(data);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ((LotteryFragmentNew) getParentFragment()).endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Paging continues from the last item's bysort.
        beginId = mListInfo.isEmpty() ? "0" : mListInfo.get(mListInfo.size() - 1).getBysort();
        MyHttpRequest.getInstance().getLotteryListRequest(getActivity(), mPosition , beginId, new QGHttpHandler<List<LotteryInfo>>(getActivity()) {
            @Override
            public void onGetDataSuccess(List<LotteryInfo> data) {
                // On load-more, a clear only happens when the list was empty when loading started,
                // because only then is beginId "0".
                if (beginId.equals("0")) {
                    mListInfo.clear();
                }
                if (data == null || data.isEmpty()) {
                    if(mListInfo.isEmpty()){
                        showToast("没有夺宝记录");
                    }else {
                        showToast("已经全部加载");
                    }
                } else {
                    mListInfo.addAll(data);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ((LotteryFragmentNew) getParentFragment()).endLoadingMore();
            }
        });
        // Returns true on every call, even when the list is empty, so the layout always treats a
        // load as started.
        return true;
    }
}
