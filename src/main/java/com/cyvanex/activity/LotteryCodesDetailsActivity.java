/*
 * Shows the purchase-code records for one round of an award. setViews reads the round number,
 * round id, award id, award name and buy count from the launching Intent, fills the title and
 * count, and sends a request with the account phone, award id and round id. The reply reaches
 * handlerforLotteryDetails, which parses the JSON list with Gson into the list the adapter already
 * holds. The adapter gets this activity as its click listener, so a row's check-my-number view
 * calls onClick, which opens LotteryCodesActivity with that row's numbers. setViews uses the views
 * found in findViews, so findViews has to run first.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyvanex.R;
import com.cyvanex.adapter.LotteryCodeInfoListAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.LotteryCodeInfo;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.umeng.analytics.MobclickAgent;
import com.cyvanex.constants.UmengEvents;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云购详情页
 *
 */
public class LotteryCodesDetailsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgBack;
	private TextView txtTitle;
	private TextView txtBuyCount;
	/**
	 * 列表
	 */
	private ListView listView;
	/**
	 * The adapter holds this same list instance, so later updates clear and refill it in place
	 * rather than replacing it.
	 */
	private List<LotteryCodeInfo> lotteryCodeInfos;
	private LotteryCodeInfoListAdapter adapter;
	/**
	 * The round number as an int, kept so it can be passed on to LotteryCodesActivity.
	 */
	private int roundName;
	private String awardName;


	@Override
	protected int findContentView() {
		return R.layout.activity_lottery_codes_details;
	}

	@Override
	protected void findViews() {
		imgBack = findAndCastView(R.id.lotteryCodesDetails_img_back);
		txtTitle = findAndCastView(R.id.lotteryCodesDetails_txt_title);
		txtBuyCount = findAndCastView(R.id.lotteryCodesDetails_txt_buyCount);
		listView = findAndCastView(R.id.lotteryCodesDetails_list);
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Both ids stay 0 when the Intent lacks these keys, and are sent to the server as 0.
		int roundId = 0;//该期id
		int awardId = 0;//商品id

		String buyCount = "";//购买次数

		//校验数据
		if (intent != null && intent.getExtras() != null) {
			roundName = intent.getIntExtra("roundName", 0);//第几期
			roundId = intent.getIntExtra("roundId", 0);
			awardId = intent.getIntExtra("awardId", 0);
			awardName = intent.getStringExtra("awardName");
			buyCount = intent.getStringExtra("buyCount");
		} else {
			showToast("获取数据失败");
			finish();
			return;
		}

		//设置标题、购买次数
		StringBuffer stringBuffer = new StringBuffer();
		// Example: roundName 12 and awardName "X" give "(第12期)X". A null awardName is appended as
		// the text "null".
		stringBuffer.append("(第").append(roundName).append("期)");
		txtTitle.setText(stringBuffer.append(awardName).toString());
		txtBuyCount.setText(buyCount);

		//购买码
		lotteryCodeInfos = new ArrayList<>();
		// The adapter also receives this activity as its OnClickListener, which is how row views
		// reach onClick.
		adapter = new LotteryCodeInfoListAdapter(this, lotteryCodeInfos, this,txtBuyCount);
		listView.setAdapter(adapter);
		listView.setEnabled(false);

		requestLotteryCodeList(awardId, roundId);
	}

	@Override
	protected void registerListeners() {
		imgBack.setOnClickListener(this);
	}

	@Override
	protected void doOtherEvents() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//返回
			case R.id.lotteryCodesDetails_img_back:
				finish();
				break;
			case R.id.lotteryCodesInfo_txt_checkMyNumber:
				//友盟统计
				MobclickAgent.onEvent(this, UmengEvents.PURCHASE_CODES_LIST_PAGE_CHECK_NUMBERS);
				//查看我的号码
				intentToLotteryCode(v);
				break;
		}
	}

	/**
	 * 查看我的号码
	 * @param v
	 */
	private void intentToLotteryCode(View v) {
		// The view's tag must be an Integer row index within lotteryCodeInfos, or the cast or get
		// fails.
		int position = (int) v.getTag();
		Intent intent = new Intent(this, LotteryCodesActivity.class);
		intent.putExtra("roundName", roundName);//第几期
		intent.putExtra("awardName", awardName);
		intent.putExtra("lotteryCodes", lotteryCodeInfos.get(position).getNumbers());
		intent.putExtra("buyCount", lotteryCodeInfos.get(position).getBuyCount());

		startActivity(intent);
	}


	/**
	 * 网络请求：根据商品id和期id查询购买码列表
	 *
	 * @param awardId
	 * @param roundId
	 */
	private void requestLotteryCodeList(int awardId, int roundId) {
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("phoneNum", PrefersConfig.getInstance().getAccountPhone());
			jsonObject.addProperty("awardId", awardId);
			jsonObject.addProperty("roundId", roundId);
			// The call returns at once and the reply arrives in handlerforLotteryDetails. A
			// failure while building or sending is only printed, so the list stays empty.
			HttpManager.getInstance().sendRequest("http://203.0.113.10:54321/service/points/sold?methods=indidetails", jsonObject.toString(), handlerforLotteryDetails);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取购买码--listview
	 */
	private ResponseHandler handlerforLotteryDetails = new ResponseHandler() {
		@Override
		public void onSuccess(Message msgReq) {

			// A reply with no body is ignored and shows nothing.
			if (msgReq.obj != null) {
				try {
					//解析收到的json串
					JSONObject jsonObject = new JSONObject((String) msgReq.obj);
					// Any code other than "GOOD" means the server handled the request but refused
					// it. In that case "content" holds a message, which is shown as a toast.
					if (jsonObject.getString("code").equals("GOOD")) {
						//根据获取的json串，解析购买码列表
						Type listType = new TypeToken<List<LotteryCodeInfo>>() {
						}.getType();
						Log.d("LotteryCodesDetails", "lotteryCodeInfoList=" + jsonObject.getString("content"));
						// "content" must be a JSON array string. The TypeToken keeps the
						// List<LotteryCodeInfo> element type for Gson.
						List<LotteryCodeInfo> lotteryCodeInfoList = new Gson().fromJson(jsonObject.getString("content"), listType);

						//改变显示list数据
						if (lotteryCodeInfos == null) {
							lotteryCodeInfos = new ArrayList<>();
						}
						//添加
						if (lotteryCodeInfoList != null && lotteryCodeInfoList.size() > 0) {
							lotteryCodeInfos.clear();
							lotteryCodeInfos.addAll(lotteryCodeInfoList);
							adapter.notifyDataSetChanged();
						}
					} else {//连接服务器成功，处理业务失败
						showToast(jsonObject.getString("content"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					//解析数据失败
					showToast(R.string.data_parse_error);
				}
			}
		}
	};


}
