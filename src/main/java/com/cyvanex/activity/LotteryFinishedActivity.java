/*
 * Shows the past results of one award as a paged list, with the award id read from the "awardId"
 * extra. Loading works by cursor: pull-down sets beginId to "0" and pull-up sets it to the last
 * item's bysort, then getFinishedList sends awardId and beginId. The handler clears mList on a "0"
 * cursor, appends the returned rows and refreshes the adapter. Tapping a row opens the details
 * screen for that round.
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
import com.cyvanex.entity.LotteryFinished;
import com.cyvanex.entity.ViewHolder;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LotteryFinishedActivity extends BaseActivity {
	private ListView mListView;
	private CommonAdapter<LotteryFinished> mAdapter;
	private List<LotteryFinished> mList;

	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * A value of "0" makes the success handler clear mList before adding, and any other value
	 * appends.
	 */
	private String beginId = "0";// 分页起始ID，"0"表示从头加载
	private String awardId;// 商品ID

	@Override
	public int getChildView() {
		return R.layout.activity_lottery_finished;
	}

	@Override
	protected void findViews() {
		awardId = getIntent().getStringExtra("awardId");

		mAbPullToRefreshView = findAndCastView(R.id.lottery_finished_pull_view);

		mListView = findAndCastView(R.id.lottery_finished_listView);
		
		mTitleBarView.setTitleText("往期揭晓");
	}

	@Override
	public void setViews(Bundle savedInstanceState) {

		// The list is created once and handed to the adapter, which keeps reading from this same
		// instance.
		if (mList == null)
			mList = new ArrayList<>();

		mAdapter = new CommonAdapter<LotteryFinished>(this, mList, R.layout.lottery_finished_item) {

			@Override
			public void convert(ViewHolder helper, LotteryFinished item) {
				helper.setText(R.id.lotteryFinished_item_txt_roundName, "第" + item.getRoundName() + "期");
				helper.setText(R.id.lotteryFinished_item_txt_winTime, "揭晓时间:" + item.getWinTime());
				helper.setImageByUrl(R.id.lotteryFinished_item_txt_winHeadImgUrl, item.getWinHeadImgUrl(), R.drawable.icon_default_user_head);
				helper.setText(R.id.lotteryFinished_item_txt_winPeople, item.getWinNickName());
				// The winner's phone number is passed through StringUtil.mobileEncrypt before it
				// is displayed, so the raw number never reaches the view.
				helper.setText(R.id.lotteryFinished_item_txt_winId, StringUtil.mobileEncrypt(item.getWinPhoneNum()));
				helper.setText(R.id.lotteryFinished_item_txt_winLotteryCode, item.getWinLotteryCode());
				helper.setText(R.id.lotteryFinished_item_txt_buyCount, item.getBuyCount());
			}
		};

		mListView.setAdapter(mAdapter);
	}

	@Override
	public void registerListeners() {

		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// A fresh pull-down restarts from the first page and replaces the current rows.
				beginId = "0";
				getFinishedList();
			}
		});

		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// The cursor is the bysort of the last loaded row. With an empty list it falls
				// back to "0", which then behaves like a refresh.
				beginId = mList.isEmpty() ? "0" : mList.get(mList.size() - 1).getBysort();
				getFinishedList();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LotteryFinishedActivity.this, LotteryDetailsActivity.class);
				LotteryFinished lotteryFinished = mList.get(position);
				// The details screen gets round status "2" plus the round's id and name and this
				// screen's award id, so it can open the finished round directly.
				intent.putExtra("roundStatus", "2");
				intent.putExtra("roundId", lotteryFinished.getRoundId());
				intent.putExtra("awardId", awardId);
				intent.putExtra("roundName", lotteryFinished.getRoundName());
				startActivity(intent);
			}
		});
	}

	@Override
	public void doOtherEvents() {
		mAbPullToRefreshView.headerRefreshing();
	}
	
	/**
	 * 获取往期揭晓列表
	 */
	private void getFinishedList() {
		MyHttpRequest.getInstance().getFinishedListRequest(this, awardId, beginId, new QGHttpHandler<List<LotteryFinished>>(this) {

			@Override
			public void onGetDataSuccess(List<LotteryFinished> data) {
				// Clearing happens only after the response arrives, so the old rows stay visible
				// during a refresh.
				if (beginId.equals("0")) {
					mList.clear();
				}
				// No new rows means either there are no results at all (empty list) or the last
				// page has been passed; only the toast differs.
				if (data == null || data.isEmpty()) {
					if (mList.isEmpty()) {
						showToast("没有揭晓记录");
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
				// Stops the pull view's indicator after the base handler's finish work has run.
				mAbPullToRefreshView.freshingFinish();
			}

		});
	}

}
