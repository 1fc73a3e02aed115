/*
 * Shows one tab of the purchase record list, with pull-to-refresh and paged loading of more
 * records. The INDEX argument picks both the server filter and the title in tabTitleArray. The
 * enclosing TabLayout comes in through the constructor so this tab's title can show the loaded
 * count. Each refresh or page load sets beginId and calls getPurchaseHistoryList, whose callback
 * replaces or extends mList, switches between the list and empty layouts, and ends the pull
 * animation in onFinish.
 */
package com.cyvanex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvanex.R;
import com.cyvanex.activity.LotteryDetailsActivity;
import com.cyvanex.activity.MainActivity;
import com.cyvanex.adapter.PurchaseRecordListAdapter;
import com.cyvanex.base.BaseFragment;
import com.cyvanex.constants.UmengEvents;
import com.cyvanex.customview.AbPullToRefreshView;
import com.cyvanex.entity.PurchaseRecord;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**购买记录Fragment
 */
@SuppressLint("ValidFragment")
public class PurchaseHistoryFragment extends BaseFragment{
    private ListView listview;
    private PurchaseRecordListAdapter mAdapter;
    private AbPullToRefreshView pullview;

    //用于显示listview尾个的提示文字
    private TextView txtListEnd;
    //用于显示无内容的提示文字
    private LinearLayout layoutEmpty;
    private TextView txtPurchaseNow;

    /**
     * Argument key for the tab position; OnActCreate reads it from getArguments, so the arguments
     * must be set before the fragment is created.
     */
    public static final String INDEX = "index";

    /**
     * Tab position, used to index tabTitleArray and tabLayout.getTabAt, so only 0 to 2 are valid;
     * it is also sent to the server as a string.
     */
    private int mIndex = 0;
    private ArrayList<PurchaseRecord> mList;
    /**
     * Paging cursor: "0" requests the first page; otherwise it holds the bysort value of the last
     * loaded record.
     */
    private String beginId = "0";
    private String pageSize = "20";
    private String[] tabTitleArray = new String[]{"全部","进行中","已揭晓"};
    private TabLayout tabLayout;


    /**
     * This constructor is the only way to supply the TabLayout whose tab title is updated after
     * each successful load.
     */
    public PurchaseHistoryFragment(TabLayout mTabLayout){
        tabLayout = mTabLayout;
    }

    @Override
    public int getLayout() {

        return R.layout.purchase_tab;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

        mIndex = getArguments().getInt(INDEX);
        pullview = findAndCast(R.id.purchaseHistory_pullview);
        pullview.setPullRefreshEnable(true);
        pullview.setLoadMoreEnable(true);

        layoutEmpty = findAndCast(R.id.purchaseHistory_layout_empty);
        listview= findAndCast(R.id.purchaseHistory_listview);
        txtListEnd = findAndCast(R.id.purchaseHistory_txt_listBottom);
        txtPurchaseNow = findAndCast(R.id.purchaseHistory_empty_txt_purchaseNow);


        mList = new ArrayList<>();
        // The adapter gets mList itself, so changing mList and then calling notifyDataSetChanged
        // is how the list view is updated.
        mAdapter = new PurchaseRecordListAdapter(getActivity(), mList);
        listview.setAdapter(mAdapter);

        pullview.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                //下拉刷新第一页
                beginId = "0";
                getPurchaseHistoryList();
            }
        });

        pullview.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                //上拉加载更多。加载比最后一条多的内容
                beginId = mList.isEmpty() ? "0" : String.valueOf(mList.get(mList.size()-1).getBysort());
                getPurchaseHistoryList();

            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getActivity(), UmengEvents.PURCHASE_RECORD_PAGE_DETAILS);
                // The click position indexes mList directly, since this class adds no header views
                // to the list.
                PurchaseRecord record = mList.get(position);
                Intent intent = new Intent(getActivity(), LotteryDetailsActivity.class);
                intent.putExtra("awardId", String.valueOf(record.getAwardId()));
                intent.putExtra("roundId", String.valueOf(record.getRoundId()));
                intent.putExtra("roundName", String.valueOf(record.getRoundName()));
                intent.putExtra("roundStatus", String.valueOf(record.getRoundStatus()));
                getActivity().startActivity(intent);
            }
        });

        txtPurchaseNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), UmengEvents.PURCHASE_RECORD_PAGE_NOW);
                Intent intent = new Intent(getActivity(),MainActivity.class);
                // Opens MainActivity with INDEX set to 2, so it shows that tab instead of this
                // purchase history.
                intent.putExtra(MainActivity.INDEX,2);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a header refresh on every resume instead of loading only once, so the records are
        // fetched again whenever the fragment comes back.
        pullview.headerRefreshing();
    }

    private void getPurchaseHistoryList() {
        //请求数据
        MyHttpRequest.getInstance().getPurchaseHistoryList(getActivity(),String.valueOf(mIndex),beginId,pageSize,new QGHttpHandler<List<PurchaseRecord>>(getActivity()) {
            @Override
            public void onGetDataSuccess(List<PurchaseRecord> purchaseRecord) {
                if (purchaseRecord!=null && purchaseRecord.size()>0) {
                    showContentLayout();
                    // Old records are dropped only when beginId is "0", that is on a refresh, and
                    // only once a non-empty reply arrives. A refresh that returns nothing keeps
                    // the old list and shows the all-loaded toast.
                    if (mList.size()>0 && "0".equals(beginId)){
                        mList.clear();
                    }
                    mList.addAll(purchaseRecord);
                    if(mList.size() > 0){
                        StringBuffer sb = new StringBuffer();
                        // The count is the number of records loaded so far, not a server total.
                        // Example: tab 1 after two pages of 20 reads "进行中(40)".
                        sb.append(tabTitleArray[mIndex]).append("(");
                        sb.append(String.valueOf(mList.size())).append(")");
                        tabLayout.getTabAt(mIndex).setText(sb);
                    }
                    mAdapter.notifyDataSetChanged();

                } else {
                    // An empty reply shows the empty layout only when nothing is loaded yet;
                    // otherwise it only reports that all records are loaded.
                    if (mList.size()<=0) {
                        showEmptyContentLayout();
                    }else{
                        Toast.makeText(getActivity(),"已加载全部",Toast.LENGTH_SHORT).show();
                    }


                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so the refresh or load animation always
                // ends.
                pullview.freshingFinish();
            }
        });
    }

    /**
     * 显示无内容提示界面
     */
    private void showEmptyContentLayout() {
        listview.setVisibility(View.GONE);
        txtListEnd.setVisibility(View.GONE);
        layoutEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * 显示列表内容界面
     */
    private void showContentLayout() {
        listview.setVisibility(View.VISIBLE);
        txtListEnd.setVisibility(View.VISIBLE);
        layoutEmpty.setVisibility(View.GONE);
    }
}
