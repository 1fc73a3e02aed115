/*
 * Shows the user's yuanbao records with pull-down refresh and pull-up paging. beginId is the
 * paging cursor: the header refresh resets it to "0", and the footer load sets it to the last
 * item's bysort. getYuanbaoHistory sends that cursor and adds the returned page to the list. A "0"
 * cursor clears the list first, so a refresh replaces the rows while later pages extend them.
 */
package com.cyvanex.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.adapter.CommonAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.customview.AbPullToRefreshView;
import com.cyvanex.customview.TitleBarView;
import com.cyvanex.entity.ViewHolder;
import com.cyvanex.entity.YuanbaoInfo;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.DateUtils;
import com.cyvanex.utils.MoneyDecimalUtil;
import com.cyvanex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class YuanbaoHistoryActivity extends BaseActivity {

	private TitleBarView mTitleBarView;

	private AbPullToRefreshView pull_view;
	private ListView listview;
	private ArrayList<YuanbaoInfo> mList;
	private CommonAdapter<YuanbaoInfo> mAdapter;
	/**
	 * Paging cursor. "0" means the first page and also tells the success callback to clear the
	 * list.
	 */
	private String beginId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getChildView() {
		return R.layout.activity_yuanbao_history;
	}

	@Override
	protected void findViews() {
		mTitleBarView = findAndCastView(R.id.title_bar);
		pull_view = findAndCastView(R.id.pull_view);
		listview = findAndCastView(R.id.listview);
	}

	@Override
	public void setViews(Bundle savedInstanceState) {
		mTitleBarView.setTitleText("元宝明细");
		initAdapter();
	}

	private void initAdapter() {
		mList = new ArrayList<YuanbaoInfo>();


		// The adapter is built on mList itself, so adding to mList and calling
		// notifyDataSetChanged updates the rows.
		mAdapter = new CommonAdapter<YuanbaoInfo>(this, mList, R.layout.item_yuanbao_detail) {
			@Override
			public void convert(ViewHolder helper, YuanbaoInfo item) {
				String type = item.getType();
				TextView tv_change_integral = helper.getView(R.id.tv_change_integral);					
				ImageView imgType=helper.getView(R.id.item_yuanbaoDetail_img);
				// Type "1" is income: plus sign, red text, add icon. Every other type is spending,
				// shown with a minus in yellow; "2" gets the purchase icon, and any other type,
				// such as "3", gets the withdrawal icon. changeCount must parse as a double, since
				// Double.valueOf throws NumberFormatException otherwise.
				if("1".equals(type)){
					//收入元宝
					tv_change_integral.setText("+" + MoneyDecimalUtil.format(Double.valueOf(item.getChangeCount())) + "元宝");
					tv_change_integral.setTextColor(ContextCompat.getColor(YuanbaoHistoryActivity.this, R.color.common_red));
					imgType.setImageResource(R.drawable.icon_yuanbao_add);
				}else{
					//支出
					tv_change_integral.setText("-" + MoneyDecimalUtil.format(Double.valueOf(item.getChangeCount())) + "元宝");
					tv_change_integral.setTextColor(ContextCompat.getColor(YuanbaoHistoryActivity.this, R.color.common_yellow));
					if("2".equals(type)){
						//消费
						imgType.setImageResource(R.drawable.icon_yuanbao_purchase);
					}else{
						//提现
						imgType.setImageResource(R.drawable.icon_yuanbao_2money);
					}
				}
				helper.setText(R.id.tv_change_src, item.getActName());
				String time = DateUtils.format(item.getCreateTime());
				// If DateUtils.format returns blank, the raw createTime text is shown instead.
				if (!StringUtil.isNotBlank(time)) {
					time = item.getCreateTime();
				}
				helper.setText(R.id.tv_change_time, time);

			}
		};
		listview.setAdapter(mAdapter);

	}

	@Override
	public void registerListeners() {
		 pull_view.setOnHeaderRefreshListener(new
				 AbPullToRefreshView.OnHeaderRefreshListener() {
		 
				 @Override
				 public void onHeaderRefresh(AbPullToRefreshView view) {
					 beginId="0";
					 getYuanbaoHistory();
				 }
		 
		 });
		 pull_view.setOnFooterLoadListener(new
		 AbPullToRefreshView.OnFooterLoadListener(){
				 @Override
				 public void onFooterLoad(AbPullToRefreshView view) {
					 // The last loaded item's bysort becomes the cursor for the next page; an
					 // empty list falls back to "0", which reloads the first page.
					 beginId = mList.isEmpty() ? "0" : mList.get(mList.size()-1).getBysort();
					 getYuanbaoHistory();
				 }
		 });

	}

	@Override
	public void doOtherEvents() {

		pull_view.headerRefreshing();

	}

	private void getYuanbaoHistory() {
		MyHttpRequest.getInstance().listDbbRequest(this, beginId, new QGHttpHandler<List<YuanbaoInfo>>(this) {
			@Override
			public void onGetDataSuccess(List<YuanbaoInfo> data) {
				// The list is cleared only when the response arrives, so the old rows stay visible
				// while a refresh is in flight.
				if (beginId.equals("0")) {
					mList.clear();
				}
				// An empty page with an empty list shows the empty layout. An empty page after
				// earlier pages only reports that everything is loaded; for example, two full
				// pages followed by an empty one gives the "all loaded" toast.
				if (data.isEmpty()) {
					if (mList.isEmpty()) {
						showToast("您没有元宝记录");
						findAndCastView(R.id.layout_empty).setVisibility(View.VISIBLE);
					} else {
						showToast("已经全部加载");
					}

				}
				mList.addAll(data);

				mAdapter.notifyDataSetChanged();

			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull view's refresh or load-more state once the request finishes.
				pull_view.freshingFinish();
			}

		});
	}

}
