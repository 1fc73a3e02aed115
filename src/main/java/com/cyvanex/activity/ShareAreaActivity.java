/*
 * Lists shared winning posts (SunShare items) in a pull-to-refresh list and pages through them
 * from the server. beginId is the paging cursor shared by both pull listeners and the reply
 * handler: a header pull resets it to 0, a footer pull sets it to the bysort value of the last
 * loaded item, and getLuckyList sends it with the request. A reply for cursor 0 replaces the list,
 * any other reply is appended, and tapping a row opens ShareDetailsActivity with that item.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvanex.R;
import com.cyvanex.adapter.CommonAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.customview.AbPullToRefreshView;
import com.cyvanex.entity.SunShare;
import com.cyvanex.entity.ViewHolder;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;

import java.util.ArrayList;
import java.util.List;

public class ShareAreaActivity extends BaseActivity {

    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView mListView;
    private List<SunShare> mList;
    private CommonAdapter<SunShare> mAdapter;
    /**
     * Paging cursor; 0 means the first page and makes the next reply replace the list instead of
     * appending to it.
     */
    private String beginId = "0";

    @Override
    public int getChildView() {
        return R.layout.activity_luckyarea;
    }

    @Override
    protected void findViews() {
        mAbPullToRefreshView = findAndCastView(R.id.luckyArea_pull_view);
        mListView = findAndCastView(R.id.luckyArea_listView);
        // mTitleBarView is not declared in this class, so this is the inherited field.
        mTitleBarView.setTitleText("晒单");
    }

    @Override
    public void setViews(Bundle savedInstanceState) {
        // The list is created only once; onGetDataSuccess changes mList and then calls
        // notifyDataSetChanged on the adapter built over it.
        if (mList == null) mList = new ArrayList<>();
        mAdapter = new CommonAdapter<SunShare>(this, mList, R.layout.share_list_item) {
            @Override
            public void convert(ViewHolder helper, SunShare item) {
                helper.setImageByUrl(R.id.share_item_roundImg, item.getHeaderUrl(), R.drawable.icon_default_user_head);
                helper.setText(R.id.share_item_txt_nickName, item.getNickName());
                helper.setText(R.id.share_item_txt_time, item.getTime());
                helper.setText(R.id.share_item_txt_title, item.getTitle());
                helper.setText(R.id.share_item_txt_round, "[第" + item.getRoundName() + "期]");
                helper.setText(R.id.share_item_txt_award, item.getAwardName());
                helper.setText(R.id.share_item_txt_content, item.getContent());

                // The comma-separated image list shapes the row: for example a,b splits into two
                // URLs, so img2 is shown and img3 is made INVISIBLE, which keeps its space. Each
                // branch sets both views, so a reused row does not keep an earlier item's state.
                // The first image view is never hidden here.
                String[] urls = item.getImgUrls().split(",");
                if (urls.length >= 3) {
                    helper.getView(R.id.share_item_img2).setVisibility(View.VISIBLE);
                    helper.getView(R.id.share_item_img3).setVisibility(View.VISIBLE);
                } else if (urls.length == 2) {
                    helper.getView(R.id.share_item_img2).setVisibility(View.VISIBLE);
                    helper.getView(R.id.share_item_img3).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.share_item_img2).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.share_item_img3).setVisibility(View.INVISIBLE);
                }
                // Only the first three URLs are drawn; any further ones are skipped.
                for (int i = 0; i < urls.length; i++) {
                    if (i == 0) {
                        helper.setImageByUrl(R.id.share_item_img1, urls[0]);
                    } else if (i == 1) {
                        helper.setImageByUrl(R.id.share_item_img2, urls[1]);
                    } else if (i == 2) {
                        helper.setImageByUrl(R.id.share_item_img3, urls[2]);
                    }
                }
            }
        };

        mListView.setAdapter(mAdapter);
    }

    @Override
    public void registerListeners() {
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
                beginId = "0";
                getLuckyList();
            }
        });
        // For a later page the cursor is the last item's bysort, e.g. after ten items it is the
        // tenth item's bysort, and the reply is appended.
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
                // Nothing loaded yet: start from the first page
                beginId = mList.isEmpty() ? "0" : mList.get(mList.size() - 1).getBysort();
                getLuckyList();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailsIntent = new Intent(ShareAreaActivity.this, ShareDetailsActivity.class);
                // position indexes mList directly; the item travels as a Serializable extra under
                // SunShare, the key ShareDetailsActivity reads.
                detailsIntent.putExtra("SunShare", mList.get(position));
                startActivity(detailsIntent);
            }
        });
    }

    @Override
    public void doOtherEvents() {
        // Starts the screen in the header-refreshing state; beginId is still 0 here, so the first
        // reply fills an empty list.
        mAbPullToRefreshView.headerRefreshing();
    }

    private void getLuckyList() {
        MyHttpRequest.getInstance().getShareListRequest(this, beginId, new QGHttpHandler<List<SunShare>>(this) {
            @Override
            public void onGetDataSuccess(List<SunShare> data) {
                // beginId is read when the reply arrives: for cursor 0 the old rows are dropped
                // first. An empty reply then shows no records if the list ends up empty, or all
                // loaded if rows remain, as after a footer load past the last item.
                if (beginId.equals("0")) {
                    mList.clear();
                }
                if (data == null || data.isEmpty()) {
                    if (mList.isEmpty()) {
                        showToast("没有晒单记录");
                    } else {
                        showToast("已经全部加载");
                    }
                } else {
                    mList.addAll(data);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Refreshing ends here rather than in onGetDataSuccess, so it is not tied to a
                // successful reply.
                mAbPullToRefreshView.freshingFinish();
            }
        });
    }

}
