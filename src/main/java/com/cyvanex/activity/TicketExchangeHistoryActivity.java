/*
 * Shows the signed-in account's points-exchange history as a pull-to-refresh list, ten records per
 * request. Pulling down resets the paging cursor to "0"; pulling up sets it to the id of the last
 * shown record. Both then call getMyExchangeHistory, which posts the cursor with the stored phone
 * number. netHandler either replaces or extends listAll depending on that cursor, and the adapter
 * is refreshed after each change. The cursor is a shared field: the gesture listeners write it,
 * and the response handler reads it later to decide whether to clear the list.
 */
package com.cyvanex.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvanex.R;
import com.cyvanex.adapter.ExchangeHistoryAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.ExchangeInfoInner;
import com.cyvanex.entity.ExchangeInfoOuter;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketExchangeHistoryActivity extends BaseActivity {
	private ImageView iv_back;
	private AbPullToRefreshView pull_view;
	private ListView listview;
	private TextView tv_title;

	/**
	 * Paging cursor sent as beginId. "0" asks for the first page, and the response handler also
	 * treats "0" as the signal to clear listAll before adding the new page.
	 */
	private String beginId = "0";
	/**
	 * Page size sent as the count field. It is kept as a string because it goes straight into the
	 * JSON body.
	 */
	private String LoadSize = "10";
	private ExchangeHistoryAdapter exchangeHistoryAdapter;
    private ArrayList<ExchangeInfoInner> listAll;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int findContentView() {
		return R.layout.activity_exchange;
	}

	@Override
	protected void findViews() {
		iv_back = findAndCastView(R.id.iv_exchange_back);
		pull_view = findAndCastView(R.id.pull_exchange_view);
		listview = findAndCastView(R.id.exchange_listview);
		tv_title = findAndCastView(R.id.tv_exchange_title);
		// listAll is changed only by netHandler, which calls notifyDataSetChanged after each
		// change.
		listAll = new ArrayList<ExchangeInfoInner>();
        exchangeHistoryAdapter = new ExchangeHistoryAdapter(this, listAll);
        listview.setAdapter(exchangeHistoryAdapter);
		
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
	}

	@Override
	protected void registerListeners() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pull_view.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				beginId = "0";
				getMyExchangeHistory();
			}
		});
		pull_view.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// continue after the id of the last loaded record
				beginId = listAll.isEmpty() ? "0" : listAll.get(listAll.size() - 1).getId();
				getMyExchangeHistory();
			}
		});

	}

	@Override
	protected void doOtherEvents() {
		// Puts the list into its header-refreshing state as soon as the screen opens.
		pull_view.headerRefreshing();
	}
	public void getMyExchangeHistory()
	{
		try{
			JSONObject dataJson = new JSONObject();
			dataJson.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
			dataJson.put("beginId", beginId);
			dataJson.put("count", LoadSize);
			// Any exception while building the body is only printed, and no request goes out.
			HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/exchange?methods=list", dataJson.toString(), netHandler);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private ResponseHandler netHandler = new ResponseHandler() {

		@Override
		public void onSuccess(Message msg) {
			
			try {
				JSONObject mainJson = new JSONObject((String) msg.obj);
				Log.d("EschangeHistoryActivity", "我的兑换＝" + mainJson.getString("code"));
				// "GOOD" is checked on the raw JSON to pick the error path. The same text is then
				// parsed again with Gson into ExchangeInfoOuter to get the records.
				if (mainJson.getString("code").equals("GOOD")) {
					Gson gson = new Gson();
					ExchangeInfoOuter info = gson.fromJson(
							(String) msg.obj, ExchangeInfoOuter.class);
					if (info != null && info.getCode().equals("GOOD")) {
						List<ExchangeInfoInner> newItems = info.getContent();
						// A "0" cursor comes from a refresh, or from a load-more on an empty list,
						// so the old records are dropped before the new page is added.
						if(beginId.equals("0"))
						{
						listAll.clear();
						}
						// Clearing happens before this check. So an empty first page shows the
						// no-records toast, while an empty later page shows the all-loaded toast.
						if(newItems.isEmpty())
						{
							if (listAll.isEmpty()) {
								showToast("您没有兑换记录");
							}else{
								showToast("已经全部加载");
							}
						}
						listAll.addAll(newItems);
						exchangeHistoryAdapter.notifyDataSetChanged();
						
					}
				}else{
					showToast(mainJson.getString("content"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				 showToast(R.string.data_parse_error);
			}
		}
		
		@Override
		public void onNetError(Message msg) {
			// Either the header or the footer indicator may be active, depending on which gesture
			// started the request, so each is closed only if it is running.
			if (pull_view.isRefreshing()) {
				pull_view.onHeaderRefreshFinish();
			}
			if (pull_view.isLoading()) {
				pull_view.onFooterLoadFinish();
			}
			showToast(R.string.no_net);
		}
		
		@Override
		public void onFailure(Message msg) {
			// Only a toast is shown here; the indicators are closed in onFinish.
			showToast(R.string.unknown_error);
		}

		@Override
		public void onFinish(Message msg) {
			if (pull_view.isRefreshing()) {
				pull_view.onHeaderRefreshFinish();
			}
			if (pull_view.isLoading()) {
				pull_view.onFooterLoadFinish();
			}
		}
	};
}
