/*
 * Builds one page of a purchase-history pager: a pull-to-refresh list of purchase records,
 * filtered by status and fetched from the server page by page. A header pull resets the cursor and
 * replaces the list. A footer pull continues from the last loaded record. Both go through
 * getPurchaseHistoryList, whose callback fills the shared record list, updates the tab label with
 * the loaded count and stops the refresh indicator. The owner adds getView() to its ViewPager and
 * calls judgeRefresh or justRefresh to start loading; tapping a record opens its details, and the
 * empty-state button opens the main screen.
 */
package com.cyvanex.customview;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.cyvanex.base.BaseActivity;
import com.cyvanex.constants.UmengEvents;
import com.cyvanex.entity.PurchaseRecord;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryTab {

    private BaseActivity mActivity;
    private int mIndex = 0;//0：所有1：进行中，2：已揭晓
    /**
     * Paging cursor sent with each request. "0" asks for the first page and also tells the success
     * callback to replace the list rather than append to it.
     */
    private String beginId = "0";
    /**
     * Page size kept as a string because it is passed unchanged to the request.
     */
    private String pageSize = "20";
    private TextView txtTab = null;

    private AbPullToRefreshView pullview = null;
    private ListView listview = null;
    private View rootView = null;
    private TextView txtListEnd = null;
    private LinearLayout layoutEmpty = null;
    private TextView txtPurchaseNow = null;

    private ArrayList<PurchaseRecord> mList = null;
    private PurchaseRecordListAdapter mAdapter = null;
    /**
     * Indexed by mIndex, so mIndex must be 0, 1 or 2; the tab label becomes the matching title
     * followed by the loaded count.
     */
    private String[] tabTitleArray = {"全部", "进行中", "已揭晓"};
    public PurchaseHistoryTab(BaseActivity activity, ViewPager vp, int index, TextView txt) {
        mActivity = activity;
        mIndex = index;
        this.txtTab = txt;
        // Inflated with the pager as parent so it gets the right layout params, but not attached;
        // the owner adds getView() to the pager itself.
        rootView = LayoutInflater.from(activity).inflate(R.layout.purchase_tab, vp, false);
        pullview = (AbPullToRefreshView) rootView.findViewById(R.id.purchaseHistory_pullview);
        pullview.setPullRefreshEnable(true);
        pullview.setLoadMoreEnable(true);
        layoutEmpty = (LinearLayout) rootView.findViewById(R.id.purchaseHistory_layout_empty);
        listview = (ListView) rootView.findViewById(R.id.purchaseHistory_listview);
        txtListEnd = (TextView) rootView.findViewById(R.id.purchaseHistory_txt_listBottom);
        txtPurchaseNow = (TextView) rootView.findViewById(R.id.purchaseHistory_empty_txt_purchaseNow);

        mList = new ArrayList<PurchaseRecord>();
        mAdapter = new PurchaseRecordListAdapter(activity, mList);
        listview.setAdapter(mAdapter);

        //初始化刷新
        pullview.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Resetting the cursor to "0" makes the success callback clear the old records
                // before adding the first page.
                beginId = "0";
                getPurchaseHistoryList();
            }
        });

        //初始化加载
        pullview.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Continues after the last loaded record, using that record's sort value as the
                // cursor for the next page.
                beginId = String.valueOf(mList.get(mList.size()-1).getBysort());
                getPurchaseHistoryList();
            }
        });

        //点击条目
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                MobclickAgent.onEvent(mActivity, UmengEvents.PURCHASE_RECORD_PAGE_DETAILS);
                PurchaseRecord record = mList.get(position);
                Intent intent = new Intent(mActivity, LotteryDetailsActivity.class);
                // Every extra is sent as a string; String.valueOf turns a null object into the
                // text "null".
                intent.putExtra("awardId", String.valueOf(record.getAwardId()));
                intent.putExtra("roundId", String.valueOf(record.getRoundId()));
                intent.putExtra("roundName", String.valueOf(record.getRoundName()));
                intent.putExtra("roundStatus", String.valueOf(record.getRoundStatus()));
                mActivity.startActivity(intent);
            }
        });

        //立即夺宝
        txtPurchaseNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mActivity, UmengEvents.PURCHASE_RECORD_PAGE_NOW);
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.putExtra(MainActivity.INDEX, 2);
                mActivity.startActivity(intent);
            }
        });
    }

    private void showEmptyContentLayout() {
        listview.setVisibility(View.GONE);
        txtListEnd.setVisibility(View.GONE);
        layoutEmpty.setVisibility(View.VISIBLE);
    }

    private void showContentLayout() {
        listview.setVisibility(View.VISIBLE);
        txtListEnd.setVisibility(View.VISIBLE);
        layoutEmpty.setVisibility(View.GONE);
    }

    private void getPurchaseHistoryList() {

        MyHttpRequest.getInstance().getPurchaseHistoryList(mActivity, String.valueOf(mIndex), beginId, pageSize, new QGHttpHandler<List<PurchaseRecord>>(mActivity) {
            @Override
            public void onGetDataSuccess(List<PurchaseRecord> purchaseRecord) {

                if (purchaseRecord != null && purchaseRecord.size() > 0) {
                    showContentLayout();

                    // Only a refresh (cursor "0") that finds old data clears it, so a load-more
                    // page is appended. Example: a first page of 20 followed by a footer load
                    // returning 5 leaves 25 records.
                    if ((mList.size() > 0) && ("0".equals(beginId))) {
                        mList.clear();
                    }

                    mList.addAll(purchaseRecord);

                    if (mList.size() > 0) {
                        StringBuffer sb = new StringBuffer();
                        // The label counts loaded records, not a server total: with mIndex 1 and
                        // 25 records it reads 进行中(25).
                        sb.append(tabTitleArray[mIndex]).append("(");
                        sb.append(String.valueOf(mList.size())).append(")");
                        txtTab.setText(sb.toString());
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (mList.size() > 0) {
                    Toast.makeText(mActivity, "已加载全部", Toast.LENGTH_SHORT).show();
                } else {
                    showEmptyContentLayout();
                }
            }

            @Override
            public void onFinish() {
                // Stops the header or footer indicator once the request ends, whichever branch
                // onGetDataSuccess took.
                super.onFinish();
                pullview.freshingFinish();
            }
        });
    }

    public View getView() {
        return rootView;
    }

    public ListView getListView() {
        return listview;
    }

    public AbPullToRefreshView getPullView() {
        return pullview;
    }

    /**
     * Number of loaded records, the same count shown in the tab label.
     */
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Loads only when nothing is loaded yet, so switching back to a filled tab keeps its records
     * without a new request.
     */
    public void judgeRefresh() {
        if (mList.isEmpty()) {
            pullview.headerRefreshing();
        }
    }

    /**
     * Starts a header refresh unconditionally, unlike judgeRefresh, even when records are already
     * loaded.
     */
    public void justRefresh() {
        Log.d("PurchaseHistoryTab", "justRefresh" + mIndex);
        //刷新获取新数据
        pullview.headerRefreshing();
    }
}
