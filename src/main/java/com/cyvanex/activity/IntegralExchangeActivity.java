/*
 * Lets the user redeem a reward for coins. The reward's details come from the launching Intent,
 * and the user's coin balance comes from a server query started in doOtherEvents. The user picks a
 * quantity with the plus and minus buttons or by typing. That quantity is held in exchangeCount
 * and is bounded by the per-user limit, the coins the user can afford and the remaining stock. The
 * confirm button runs checkAndAlert, which shows a confirmation dialog; on approval innerExchange
 * posts the order. The server reply then opens a web page, shows a code dialog or closes the
 * screen, depending on type and exchangeMode. When scoreType is "0" the exchange adds coins, so
 * every balance check is skipped.
 */
package com.cyvanex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.ClickFilter;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.StatLogger;
import com.cyvanex.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import com.cyvanex.constants.UmengEvents;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reward-exchange screen; a physical reward (type "1") needs a receiver address, and a card-code
 * reward (exchangeType "0") needs an account field.
 */
public class IntegralExchangeActivity extends BaseActivity {
	private ImageView iv_back;
	private ImageView iv_award_pic;
	private TextView tv_award_name;
	private TextView tv_award_integral;
	private TextView tv_available_integral;
	private ImageView iv_plus;
	private ImageView iv_minus;
	private EditText et_num;
	private TextView tv_integral;
	/*卡密样式*/
	private View view_line_2;
	private TextView tv_account_label;
	private EditText et_account;
	/*实体类型样式*/
	private RelativeLayout rl_receiver_info;
	private LinearLayout ll_select_address;
	private View view_line_3;
	private TextView tv_receiver_name;
	private TextView tv_receiver_tel;
	private View view_line_4;
	private TextView tv_receiver_address;
	private TextView tv_sure;
	private TextView txtScoreTypeHint;
	private TextView tv_limit_count;//限兑总数

	/**
	 * Coin balance from the server; it stays 0 until the balance query succeeds.
	 */
	private int availableIntegral;
	private int singleScore;
	/**
	 * Number of units the balance can pay for, computed after the balance query. Until then it is
	 * 1, so the plus button allows one unit.
	 */
	private int availableCount = 1;
	/**
	 * Stock left; 0 when the Intent carries no or empty "remainCount".
	 */
	private int remainCount;//剩余库存
	/**
	 * Per-user exchange limit; -1 when the Intent lacks "limitedNum".
	 */
	private int limitednum;//限兑次数
	/**
	 * Current quantity, shared by the buttons, the text watcher, checkAndAlert and the request
	 * body.
	 */
	private int exchangeCount = 1;
	private String exchangeId;
	private String exchangeName;
	private String exchangeType;
	/**
	 * Text form of an int extra, so it is "-3" when the extra is absent, and that value matches no
	 * branch in innerExchange.
	 */
	private String exchangeMode;
	private String receiverId;
	private String type;
	private String scoreType;//积分类型，0表示增加，1表示减少

	private static final int REQUEST_CODE_FOR_ADDRESS = 2000;
	@Override
	protected int findContentView() {
		return R.layout.activity_integral_exchange;
	}

	@Override
	protected void findViews() {
		iv_back = findAndCastView(R.id.iv_back);
		iv_award_pic = findAndCastView(R.id.iv_award_pic);
		tv_award_name = findAndCastView(R.id.tv_award_name);
		tv_award_integral = findAndCastView(R.id.tv_award_integral);
		tv_available_integral = findAndCastView(R.id.tv_available_integral);
		iv_plus = findAndCastView(R.id.iv_plus);
		iv_minus = findAndCastView(R.id.iv_minus);
		et_num = findAndCastView(R.id.et_num);
		tv_integral = findAndCastView(R.id.tv_integral);
		view_line_2 = findAndCastView(R.id.view_line_2);
		tv_account_label = findAndCastView(R.id.tv_account_label);
		et_account = findAndCastView(R.id.et_account);
		rl_receiver_info = findAndCastView(R.id.rl_receiver_info);
		ll_select_address = findAndCastView(R.id.ll_select_address);
		view_line_3 = findAndCastView(R.id.view_line_3);
		tv_receiver_name = findAndCastView(R.id.tv_receiver_name);
		tv_receiver_tel = findAndCastView(R.id.tv_receiver_tel);
		view_line_4 = findAndCastView(R.id.view_line_4);
		tv_receiver_address = findAndCastView(R.id.tv_receiver_address);
		tv_sure = findAndCastView(R.id.tv_sure);
		// These two views are found with plain findViewById and an explicit cast instead of
		// findAndCastView.
		tv_limit_count = (TextView) this.findViewById(R.id.tv_limitedcount);
		txtScoreTypeHint = (TextView) this.findViewById(R.id.tv_integral_label);
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		Intent intent = getIntent();

		Bundle extras = intent.getExtras();
		// With no "scoreType" extra the screen assumes spending ("1") and labels the total as a
		// cost.
		scoreType = extras.getString("scoreType", "1");
		if("0".equals(scoreType)) {
			txtScoreTypeHint.setText("应加金币");
		} else {
			txtScoreTypeHint.setText("应付金币");
		}

		String imgUrl = intent.getStringExtra("imgUrl");
		exchangeId = intent.getStringExtra("exchangeId");
		exchangeName = intent.getStringExtra("exchangeName");
		tv_award_name.setText(exchangeName);
		// "singleScore" must be present and numeric; parseInt throws on null or non-numeric text.
		singleScore = Integer.parseInt(intent.getStringExtra("singleScore"));
		remainCount = StringUtils.isEmpty(intent.getStringExtra("remainCount")) ? 0 : Integer.parseInt(intent.getStringExtra("remainCount"));
		tv_award_integral.setText(singleScore + "金币");
		tv_integral.setText(singleScore + "金币");
		exchangeType = intent.getStringExtra("exchangeType");
		type = intent.getStringExtra("type");
		exchangeMode = String.valueOf(intent.getIntExtra("exchangeMode", -3));
		limitednum = intent.getIntExtra("limitedNum", -1);
		tv_limit_count.setText(limitednum+"次");

		// The image is requested under a cache key derived from its URL, with the app icon as the
		// fallback drawable.
		String key = StringUtils.getCacheKey(imgUrl);
		iv_award_pic.setTag(imgUrl);
		ImageLoader.getInstance().loadImage(imgUrl, key, iv_award_pic,
				R.drawable.app_icon);

		// Physical reward: show the receiver block prefilled from the saved default receiver. With
		// no default id only the address selector remains visible.
		if ("1".equals(type)) {//实体
			rl_receiver_info.setVisibility(View.VISIBLE);
			PrefersConfig prefersConfig = PrefersConfig.getInstance();
			receiverId = prefersConfig.getDefaultReceiverId();
			if (receiverId.isEmpty()) {//无默认地址
				view_line_3.setVisibility(View.GONE);
				tv_receiver_name.setVisibility(View.GONE);
				tv_receiver_tel.setVisibility(View.GONE);
				view_line_4.setVisibility(View.GONE);
				tv_receiver_address.setVisibility(View.GONE);
			} else {
				tv_receiver_name.setText(prefersConfig.getDefaultReceiverName());
				tv_receiver_tel.setText(prefersConfig.getDefaultReceiverTel());
				tv_receiver_address.setText(prefersConfig.getDefaultReceiverAddress());
			}
		} else if ("0".equals(exchangeType)) {//虚拟卡密
			view_line_2.setVisibility(View.VISIBLE);
			tv_account_label.setVisibility(View.VISIBLE);
			et_account.setVisibility(View.VISIBLE);
			PrefersConfig prefersConfig = PrefersConfig.getInstance();
			et_account.setText(prefersConfig.getAccountPhone());
			iv_plus.setVisibility(View.GONE);
			iv_minus.setVisibility(View.GONE);
			et_num.setEnabled(false);
		}
	}

	@Override
	protected void registerListeners() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One shared throttle drops rapid repeat taps on every button below.
				if (ClickFilter.isRepeatClick()) {
					// 过滤重复事件
					return;
				}
				switch (v.getId()) {
				case R.id.iv_back:
					MobclickAgent.onEvent(IntegralExchangeActivity.this, UmengEvents.INTEGRAL_EXCHANGE_BACK);
					finish();
					break;
				case R.id.iv_plus:
					MobclickAgent.onEvent(IntegralExchangeActivity.this, UmengEvents.NUM_PLUS);
					// Plus is tried first, then checked in order against the limit, the affordable
					// count (only when spending) and the stock. For example, with limitednum 3 and
					// count 3, the count becomes 4, fails the limit and rolls back to 3 with a
					// toast.
					exchangeCount += 1;
					StatLogger.log("count", exchangeCount+"#"+availableCount+"#"+remainCount);
					if(exchangeCount > limitednum){
						exchangeCount -= 1;
						showToast("限兑"+String.valueOf(limitednum)+"次");
					} else if(!"0".equals(scoreType) && exchangeCount > availableCount) {
						exchangeCount -= 1;
						showToast("金币不足");
					} else if(exchangeCount > remainCount) {
						showToast("库存不足");
						exchangeCount = remainCount;
					} else {
						et_num.setText(exchangeCount + "");
						tv_integral.setText((singleScore * exchangeCount) + "金币");
					}
					break;
				case R.id.iv_minus:
					MobclickAgent.onEvent(IntegralExchangeActivity.this, UmengEvents.NUM_MINUS);
					// Minus never goes below 1: from 1 it drops to 0 and is reset to 1.
					exchangeCount -= 1;
					if(exchangeCount == 0){
						exchangeCount = 1;
					}
					et_num.setText(exchangeCount + "");
					tv_integral.setText((singleScore * exchangeCount) + "金币");
					break;
				case R.id.ll_select_address:
					MobclickAgent.onEvent(IntegralExchangeActivity.this, UmengEvents.SELECT_ADDRESS_1);
					// The current receiver id is passed along, and the chosen receiver comes back
					// through onActivityResult.
					Intent intent = new Intent(IntegralExchangeActivity.this, AddressManagementActivity.class);
					intent.putExtra("selectedId", receiverId);
					startActivityForResult(intent, REQUEST_CODE_FOR_ADDRESS);
					break;
				case R.id.tv_sure:
					MobclickAgent.onEvent(IntegralExchangeActivity.this, UmengEvents.INTEGRAL_EXCHANGE_OK);
					checkAndAlert();
					break;
				default:
					break;
				}
			}
		};
		iv_back.setOnClickListener(listener);
		iv_plus.setOnClickListener(listener);
		iv_minus.setOnClickListener(listener);
		ll_select_address.setOnClickListener(listener);
		tv_sure.setOnClickListener(listener);
		et_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is ignored, so exchangeCount keeps its last value while the field is
				// cleared.
				if (s.length() == 0) {
					return;
				}
				exchangeCount = Integer.parseInt(s.toString());
				// When spending, exceeding the affordable count only warns here. The real balance
				// check is in checkAndAlert.
				if(!"0".equals(scoreType)) {
					if(exchangeCount > availableCount) {
						showToast("金币不足");
					}
				}
				
				// An over-stock value is clamped and written back, and that setText re-enters this
				// watcher with the clamped text. For example, with remainCount 5, typing 8 becomes
				// 5.
				if(exchangeCount > remainCount) {
					showToast("库存不足");
					exchangeCount = remainCount;
					et_num.setText(exchangeCount + "");
				} else {
					if(exchangeCount == 0){
						exchangeCount = 1;
						et_num.setText("1");
					}
				}
				// Total shown is unit price times count, e.g. 100 × 3 = 300.
				tv_integral.setText((singleScore * exchangeCount) + "金币");
			}
		});
	}

	@Override
	protected void doOtherEvents() {
		// Starts the balance query that fills availableIntegral and availableCount.
		getAvailableIntegral();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful pick replaces the receiver and reveals the detail rows if setViews had
		// hidden them for lack of a default.
		if(requestCode == REQUEST_CODE_FOR_ADDRESS && resultCode == RESULT_OK && data != null) {
			receiverId = data.getStringExtra("receiverId");
			tv_receiver_name.setText(data.getStringExtra("receiverName"));
			tv_receiver_tel.setText(data.getStringExtra("receiverTel"));
			tv_receiver_address.setText(data.getStringExtra("receiverAddress"));
			if (tv_receiver_name.getVisibility() == View.GONE) {
				view_line_3.setVisibility(View.VISIBLE);
				tv_receiver_name.setVisibility(View.VISIBLE);
				tv_receiver_tel.setVisibility(View.VISIBLE);
				view_line_4.setVisibility(View.VISIBLE);
				tv_receiver_address.setVisibility(View.VISIBLE);
			}
		}
		// The address list's NoData result hides the detail rows again; it requires non-null data
		// just like the success case.
		if (requestCode == REQUEST_CODE_FOR_ADDRESS && resultCode == AddressManagementActivity.NoData && data != null) {
			view_line_3.setVisibility(View.GONE);
			tv_receiver_name.setVisibility(View.GONE);
			tv_receiver_tel.setVisibility(View.GONE);
			view_line_4.setVisibility(View.GONE);
			tv_receiver_address.setVisibility(View.GONE);
		}
	}
	
	private void getAvailableIntegral() {
		ResponseHandler handler = new ResponseHandler() {

			// The screen cannot set quantity limits without the balance, so failure, an error code
			// or a parse error all close it. A missing network only shows a toast.
			@Override
			public void onFailure(Message msg) {
				showToast(R.string.unknown_error);
				finish();
			}

			@Override
			public void onFinish(Message msg) {
				removeProgressDialog();
			}

			@Override
			public void onSuccess(Message msg) {
				try {
					JSONObject rootJsonObject = new JSONObject((String) msg.obj);
					String code = rootJsonObject.getString("code");
					if (code.equals("GOOD")) {
						JSONObject contentJsonObject = rootJsonObject.getJSONObject("content");
						availableIntegral = contentJsonObject.getInt("score");
						tv_available_integral.setText("可用金币:" + availableIntegral);
						// Integer division rounds down, e.g. a balance of 250 at 100 per unit
						// gives 2.
						availableCount = availableIntegral / singleScore;
						// The value is discarded, but getInt throws if the key is missing or not
						// numeric, which closes the screen through the catch below.
						contentJsonObject.getInt("unRecvObjectCount");//未领实体奖品数
					} else {
						showToast(rootJsonObject.getString("content"));
						finish();
					}
				} catch (JSONException e) {
					showToast(R.string.data_parse_error);
					e.printStackTrace();
					finish();
				}
			}

			@Override
			public void onStart(Message msg) {
				showProgressDialog(R.string.is_loading);
			}

			@Override
			public void onNoNetwork(Message msg) {
				showToast(R.string.no_net);
			}
		};
		JSONObject jsonObject = new JSONObject();
		try {
			// The balance query is keyed only by the account phone saved in PrefersConfig.
			jsonObject.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
			HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/index?methods=query", jsonObject.toString(), handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void checkAndAlert() {
		// The field is parsed again here, so a typed value the watcher only warned about is still
		// checked.
		if (et_num.length() == 0) {
			showToast("请确定兑换数量");
			return;
		} else {
			exchangeCount = Integer.parseInt(et_num.getText().toString());
			if(!"0".equals(scoreType)) {
				// Compares the total cost with the raw balance, e.g. 3 × 100 = 300 against 250 is
				// rejected.
				if(exchangeCount * singleScore > availableIntegral) {
					showToast("金币不足");
					return;
				}
			}
		}
		
		// A card-code reward needs a non-blank account, and a physical reward needs a selected
		// receiver id.
		if ("0".equals(type)) {
			if ("0".equals(exchangeType) && et_account.getText().toString().trim().isEmpty()) {
				showToast("请输入对应的领取账号");
				return;
			}
		} else if ("1".equals(type)) {
			if (receiverId.isEmpty()) {
				showToast("请完善收件人信息");
				return;
			}
		}

		// The dialog states the total coins added or spent; only its positive button submits the
		// exchange.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		StringBuffer sb = new StringBuffer();
		sb.append("您确定要兑换么?");
		if("0".equals(scoreType)) {
			sb.append("本此兑换将为您加");
		} else {
			sb.append("这将花费您");
		}
		sb.append(exchangeCount * singleScore).append("金币");
		dialogBuilder.setMessage(sb.toString());
		dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				innerExchange();
			}
		});
		dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.create().show();
	}
	
	private void innerExchange() {
		ResponseHandler handler = new ResponseHandler() {

			// Failure keeps the screen open so the user can confirm again.
			@Override
			public void onFailure(Message msg) {
				showToast(R.string.unknown_error);
			}

			@Override
			public void onFinish(Message msg) {
				removeProgressDialog();
			}

			@Override
			public void onSuccess(Message msg) {
				try {
					JSONObject rootJsonObject = new JSONObject((String) msg.obj);
					String code = rootJsonObject.getString("code");
					if (code.equals("GOOD")) {
						// Sets the shared refresh flag in PrefersConfig before acting on the
						// result.
						PrefersConfig.getInstance().setNeedRefresh(true);
						// A non-physical reward branches on exchangeMode. "0" opens the returned
						// content as a URL in a web view and closes this screen; "2" shows the
						// content as a code in a dialog; "1" only shows a toast. Any other mode
						// does nothing.
						if ("0".equals(type)) {
							if ("0".equals(exchangeMode)) {
								Intent intent = new Intent(IntegralExchangeActivity.this, WebViewActivity.class);
								intent.putExtra("title", "兑换结果");
								intent.putExtra("goodurl", rootJsonObject.getString("content"));
								startActivity(intent);
								finish();
							} else if ("2".equals(exchangeMode)) {
								showIntegralCode(rootJsonObject.getString("content"));
							} else if ("1".equals(exchangeMode)) {
								showToast("暂未开放");
							}
						} else if ("1".equals(type)) {
							showToast("兑换成功,可在我的兑换中查看");
							finish();
						}
					} else if (code.equals("BUSI-509")){
						showToast("亲，您可能已经兑换过喔");
					} else {
						showToast(rootJsonObject.getString("content"));
					}
				} catch (Exception e) {
					showToast(R.string.data_parse_error);
					e.printStackTrace();
				}
			}

			@Override
			public void onStart(Message msg) {
				showProgressDialog(R.string.is_submitting);
			}

			@Override
			public void onNoNetwork(Message msg) {
				showToast(R.string.no_net);
			}
		};
		// Every field is sent regardless of reward type; hidden views contribute whatever text
		// they hold, often empty.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", exchangeId);
			jsonObject.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
			jsonObject.put("exchangeCount", exchangeCount);
			jsonObject.put("account", et_account.getText().toString().trim());
			jsonObject.put("recvPersonName", tv_receiver_name.getText().toString().trim());
			jsonObject.put("recvPhoneNum", tv_receiver_tel.getText().toString().trim());
			jsonObject.put("recvAddress", tv_receiver_address.getText().toString().trim());
			HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/exchange?methods=exchange",
					jsonObject.toString(), handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The code dialog cannot be cancelled by back or an outside touch, and its only button closes
	 * this screen as well.
	 */
	private void showIntegralCode(String code) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_for_integral_code, null);
		TextView tv_code = (TextView) view.findViewById(R.id.tv_code);
		tv_code.setText(code);
		new AlertDialog.Builder(this)
		.setView(view).setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setCancelable(false).create().show();
	}
}
