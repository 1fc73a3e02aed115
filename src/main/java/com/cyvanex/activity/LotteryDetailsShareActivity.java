/*
 * Shows a paged list of share posts for one award, whose id comes from the "awardId" intent extra.
 * doOtherEvents puts the pull view into header refreshing. Pull-down resets the beginId cursor to
 * "0", and pull-up sets it to the bysort of the last loaded item; both then call getLuckyList. The
 * response handler clears mList only when the cursor is "0", appends what arrived and notifies the
 * adapter. mList is the one list shared by the adapter, the footer listener and the item click
 * listener.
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

public class LotteryDetailsShareActivity extends BaseActivity {
	private ListView mListView;
	private CommonAdapter<SunShare> mAdapter;
	private List<SunShare> mList;

	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * The success handler compares against this value: "0" replaces the list, and any other value
	 * appends to it.
	 */
	private String beginId = "0";// 分页起始ID，"0"表示从头加载
	private String awardId;// 商品ID

	@Override
	public int getChildView() {
		return R.layout.activity_luckyarea;
	}

	@Override
	protected void findViews() {
		awardId = getIntent().getStringExtra("awardId");

		mAbPullToRefreshView = findAndCastView(R.id.luckyArea_pull_view);

		mListView = findAndCastView(R.id.luckyArea_listView);
		
		mTitleBarView.setTitleText("晒单分享");
	}

	@Override
	public void setViews(Bundle savedInstanceState) {

		// An existing list is kept so that the adapter built below and every listener work on the
		// same instance.
		if (mList == null)
			mList = new ArrayList<>();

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

				// 设置图片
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

				// Only the first three URLs are bound; any further entries are ignored.
				for (int i = 0; i < urls.length; i++) {
					if (i == 0)
						helper.setImageByUrl(R.id.share_item_img1, urls[0]);
					else if (i == 1)
						helper.setImageByUrl(R.id.share_item_img2, urls[1]);
					else if (i == 2)
						helper.setImageByUrl(R.id.share_item_img3, urls[2]);
				}
			}
		};

		mListView.setAdapter(mAdapter);
	}

	@Override
	public void registerListeners() {
		
		//下拉刷新
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Resetting to "0" makes the response replace the list rather than extend it.
				beginId = "0";
				getLuckyList();
			}
		});

		// 上拉加载
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Pages are keyed by the last item's bysort, not by an offset; if the last row's
				// bysort is "57", the next request starts from "57". An empty list falls back to
				// the first page.
				beginId = mList.isEmpty() ? "0" : mList.get(mList.size() - 1).getBysort();
				getLuckyList();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LotteryDetailsShareActivity.this, ShareDetailsActivity.class);
				// The whole item travels in the intent, so SunShare must be a type that putExtra
				// accepts.
				intent.putExtra("SunShare", mList.get(position));
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void doOtherEvents() {
		mAbPullToRefreshView.headerRefreshing();
	}
	
	/**
	 * 获取往期晒单列表
	 */
	private void getLuckyList() {
		MyHttpRequest.getInstance().getLuckyListRequest(this, awardId, beginId, new QGHttpHandler<List<SunShare>>(this) {

			@Override
			public void onGetDataSuccess(List<SunShare> data) {
				if (beginId.equals("0")) {
					mList.clear();
				}
				// An empty result means either no posts at all or that paging has reached the end,
				// and the two toasts tell these apart.
				if (data == null || data.isEmpty()) {
					if (mList.isEmpty()) {
						showToast("没有晒单分享记录");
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
				// Ends the refresh or load indicator once the base handler has done its own finish
				// work.
				mAbPullToRefreshView.freshingFinish();
			}

		});
	}

}
