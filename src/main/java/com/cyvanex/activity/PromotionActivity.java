/*
 * Shows a list of promotional activities in a pull-to-refresh view with load-more turned off. Each
 * header refresh posts an empty JSON body and replaces the whole list with the reply's content.
 * Tapping an item opens WebViewActivity with that item's url, related interaction id and title,
 * plus a fixed page title.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.cyvanex.R;
import com.cyvanex.adapter.PromotionAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.PromotionInfo;
import com.cyvanex.http.GsonUtils;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.ui.AbPullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_title;
	private AbPullToRefreshView pullview;
	private ListView listview;
	private PromotionAdapter mAdapter;

	private ArrayList<PromotionInfo> mList;

	@Override
	protected int findContentView() {
		return R.layout.activity_just_list;
	}

	@Override
	protected void findViews() {
		iv_back = findAndCastView(R.id.iv_back);
		tv_title = findAndCastView(R.id.tv_title);
		pullview = findAndCastView(R.id.pull_view);
		listview = findAndCastView(R.id.listview);
		// The list and adapter are created here, so the adapter is attached before setViews and
		// the listeners run.
		mList = new ArrayList<PromotionInfo>();
		mAdapter = new PromotionAdapter(mList, this);
		listview.setAdapter(mAdapter);
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		tv_title.setText("活动");
		// Only header refresh is used; there is no paging, so the footer is disabled.
		pullview.setLoadMoreEnable(false);
		// setDividerHeight takes pixels, so the gap between items depends on screen density.
		listview.setDividerHeight(20);
	}

	@Override
	protected void registerListeners() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pullview.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				getPromotionList();
			}
		});

		// position indexes mList directly, since no header view is added.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PromotionActivity.this,
						WebViewActivity.class);
				intent.putExtra("goodurl", mList.get(position).getUrl());
				intent.putExtra("title", "详情");
				intent.putExtra("articleId", mList.get(position)
						.getRelaInteractId());
				intent.putExtra("articleTitle", mList.get(position).getTitle());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void doOtherEvents() {
		pullview.headerRefreshing();
	}

	private void getPromotionList() {
		JSONObject object = new JSONObject();
		// The body is an empty JSON object "{}", so the request carries no filters.
		HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/activities?methods=list", object.toString(),
				mHandler);
	}

	private ResponseHandler mHandler = new ResponseHandler() {

		@Override
		public void onSuccess(Message msg) {
			try {
				JSONObject object = new JSONObject((String) msg.obj);
				if (object.getString("code").equals("GOOD")) {
					Type listType = new TypeToken<List<PromotionInfo>>() {
					}.getType();
					// An empty result shows the no-activities toast but still clears the list, so
					// items left from an earlier refresh are removed.
					List<PromotionInfo> tempList = (List<PromotionInfo>) GsonUtils
							.fromJson(object.getString("content"), listType);
					if (tempList.isEmpty()) {
						showToast("暂无优惠活动");
					}
					mList.clear();
					mList.addAll(tempList);
					mAdapter.notifyDataSetChanged();;
				} else {
					showToast(object.getString("content"));
				}
			} catch (JSONException e) {
				showToast(R.string.data_parse_error);
				e.printStackTrace();
			}
		}
		@Override
		public void onFinish(Message msg) {
			// Both onFinish and onFailure stop the refresh indicator, but only when it is still
			// refreshing.
			if (pullview.isRefreshing())
				pullview.onHeaderRefreshFinish();
		}
		@Override
		public void onFailure(Message msg) {
			if (pullview.isRefreshing())
				pullview.onHeaderRefreshFinish();
			showToast(R.string.no_net);
		}

		// onError only shows a toast and does not stop the refresh indicator itself.
		@Override
		public void onError(Message msg) {
			showToast(R.string.unknown_error);
		}

	};
}
