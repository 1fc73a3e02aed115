/*
 * Shows a paged list of the account's point records, fetched from the points service ten at a time
 * through a pull-to-refresh view. A header pull resets beginId to "0", and a footer pull sets it
 * to the id of the last record already shown. getIntegralHistory sends that cursor, and mHandler
 * either replaces the list (cursor "0") or appends to it, then notifies the adapter. The first
 * load starts in doOtherEvents by triggering a header refresh, so setViews must already have
 * created mList and mAdapter.
 */
package com.cyvanex.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvanex.R;
import com.cyvanex.adapter.IntegralDetailAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.IntegralDetailInfoInner;
import com.cyvanex.entity.IntegralDetailInfoOuter;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralHistoryActivity extends BaseActivity {

	/**
	 * Page size sent as the "count" parameter; kept as a string because it goes straight into the
	 * JSON request.
	 */
	private static final String LOADSIZE = "10";

	private ImageView iv_back;
	private TextView tv_title;
	private AbPullToRefreshView pull_view;
	private ListView listview;
	private IntegralDetailAdapter mAdapter;

	/**
	 * Paging cursor: "0" means load from the first record and tells onSuccess to clear the list;
	 * any other value is the id of the last record already loaded.
	 */
	private String beginId = "0";
	/**
	 * Shared with mAdapter, so it is changed in place and not reassigned after setViews.
	 */
	private ArrayList<IntegralDetailInfoInner> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int findContentView() {
		return R.layout.activity_integra_history;
	}

	@Override
	protected void findViews() {
		this.iv_back = findAndCastView(R.id.iv_back);
		this.tv_title = findAndCastView(R.id.tv_title);
		this.pull_view = findAndCastView(R.id.pull_view);
		this.listview = findAndCastView(R.id.listview);
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		this.tv_title.setText("金币明细");

		this.mList = new ArrayList<IntegralDetailInfoInner>();
		this.mAdapter = new IntegralDetailAdapter(this, this.mList);
		this.listview.setAdapter(this.mAdapter);
	}

	@Override
	protected void registerListeners() {
		this.iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.pull_view.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				beginId = "0";
				getIntegralHistory();
			}
		});

		this.pull_view.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// With nothing loaded yet, a footer pull acts like a fresh load; after one page of
				// ten records, the cursor becomes the tenth record's id.
				if (mList.isEmpty()) {
					beginId = "0";
				} else {
					beginId = mList.get(mList.size() - 1).getId();
				}
				getIntegralHistory();
			}
		});
	}

	@Override
	protected void doOtherEvents() {
		this.pull_view.headerRefreshing();
	}

	private void getIntegralHistory() {
        JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
			jsonParams.put("beginId", beginId);
			jsonParams.put("count", LOADSIZE);
			HttpManager.getInstance().request("http://203.0.113.10:54321/service/points/score?methods=list",
					jsonParams.toString(), mHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles replies to getIntegralHistory; onNoNet and onRequestFinish stop whichever header or
	 * footer animation is running.
	 */
	private ResponseHandler mHandler = new ResponseHandler() {
		@Override
		public void onNoNet(Message msg) {
			if (pull_view.isRefreshing()) {
				pull_view.onHeaderRefreshFinish();
			}
			if (pull_view.isLoading()) {
				pull_view.onFooterLoadFinish();
			}
			showToast(R.string.no_net);
		}

		@Override
		public void onUnknownError(Message msg) {
			showToast(R.string.unknown_error);
		}

		@Override
		public void onSuccess(Message msg) {
			try {
				JSONObject obj = new JSONObject((String)msg.obj);

				// The code is checked on the raw JSON first, so a reply that is not "GOOD" shows
				// its content as a toast and is never parsed by Gson.
				String retCode = obj.getString("code");
				if (!retCode.equals("GOOD")) {
					showToast(obj.getString("content"));
					return;
				}

				IntegralDetailInfoOuter info = new Gson().fromJson((String)msg.obj, IntegralDetailInfoOuter.class);
				if (info == null) {
					return;
				}

				if (info.getCode().equals("GOOD")) {
					List<IntegralDetailInfoInner> dataList = info.getContent();

					// A cursor of "0" marks a fresh load, so old rows are dropped before the new
					// page is added.
					if (beginId.equals("0")) {
						mList.clear();
					}
					// An empty page shows one toast when nothing has been loaded and another when
					// earlier pages exist; it still reaches addAll, which then adds nothing.
					if (dataList.isEmpty()) {
						if (mList.isEmpty()) {
							showToast("您没有积分记录");
						} else {
							showToast("已经全部加载");
						}
					}
					mList.addAll(dataList);
					mAdapter.notifyDataSetChanged();
				} else {
					showToast("请求失败");
				}
			} catch (Exception e) {
				// Any failure while parsing or reading the reply ends here with the generic
				// parse-error toast.
				showToast(R.string.data_parse_error);
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFinish(Message msg) {
			if (pull_view.isRefreshing()) {
				pull_view.onHeaderRefreshFinish();
			}
			if (pull_view.isLoading()) {
				pull_view.onFooterLoadFinish();
			}
		}
	};

}
