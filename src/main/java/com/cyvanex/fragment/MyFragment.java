/*
 * Shows the signed-in user's profile summary and a menu of account entries. StartCreateView finds
 * the views, fills them from PrefersConfig through setViews and attaches one shared click
 * listener. onResume refreshes the profile and posts two HTTP requests. The JSON replies go to
 * handlerforsrore, for points and the unclaimed-prize count, and to handlerforYuanbao. Both
 * requests are sent only while logged in; when logged out, setViews resets the counters to "0".
 * When no head image URL is stored, the points request can also open a one-time full-screen prompt
 * that leads to ChangeUserInfoNaviActivity.
 */
package com.cyvanex.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvanex.R;
import com.cyvanex.activity.AddressManagementActivity;
import com.cyvanex.activity.ChangeUserInfoNaviActivity;
import com.cyvanex.activity.DiscountGoodsCollActivity;
import com.cyvanex.activity.DiscountGoodsListActivity;
import com.cyvanex.activity.EntityAwardActivity;
import com.cyvanex.activity.ExchangeHistoryActivity;
import com.cyvanex.activity.NewWebActivity;
import com.cyvanex.activity.IntegralHistoryActivity;
import com.cyvanex.activity.MoreActivity;
import com.cyvanex.activity.MyInfoActivity;
import com.cyvanex.activity.PurchaseHistoryActivity;
import com.cyvanex.activity.TicketExchangeHistoryActivity;
import com.cyvanex.activity.YuanbaoHistoryActivity;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.base.BaseFragment;
import com.cyvanex.entity.MyIntegralQueryOuter;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.DataSyncManager;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.AdUtils;
import com.cyvanex.util.ClickFilter;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.LoginChecker;
import com.cyvanex.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的模块
 */
public class MyFragment extends BaseFragment {
	/** 用户头像 */
	private ImageView iv_head;
	/** 用户昵称 */
	private TextView tv_nick;
	/** 我的积分 */
	private TextView tv_account_coin;
	/** 我的元宝 */
	private TextView tv_account_yuanbao;
	/** 兑奖中心未领取数量 */
	private TextView tv_unRecvObjectNum;
	/**
	 * Preference key read through PrefersConfig.getBoolean. A true value stops requestUserCoins
	 * from showing the change-info prompt.
	 */
	private final static String KEY_SHOW_CHANGE_NAVI = "key_show_change_navi";
	/** 未领取数量 */
	private static String unRevcNum = "";
	/** 我的兑换点击栏 */
	private LinearLayout layoutExchangeHistory;
	/** 我的积分点击栏 */
	private RelativeLayout layoutMyCoins;
	/** 我的元宝点击栏 */
	private RelativeLayout layoutMyYuanbao;
	/** 赚积分点击栏 */
	private RelativeLayout rl_zuanjifenLayout;
	/** 我的兑换点击栏 */
	private RelativeLayout rl_wodeduihuanLayout;
	/** 我的实物点击栏 */
	private RelativeLayout rl_wodeshiwuLayout;
	/** 地址管理点击栏 */
	private RelativeLayout rl_dizhiguanliLayout;
	/** 我的帖子点击栏 */
	private RelativeLayout rl_myArticleLayout;
	/** 更多点击栏 */
	private RelativeLayout layoutMore;
	/** 折扣商品点击栏 */
	private RelativeLayout layoutDiscount;
	/** 我的收藏点击栏 */
	private RelativeLayout layoutMyCollections;
	/** 我的订单点击栏 */
	private RelativeLayout layoutPurchaseHistory;
	/** 头像点击栏 */
	private RelativeLayout layoutHead;
	/** 引导dialog是否弹出过的标记 */
	private boolean hasChangeDialogShow = false;
	/**
	 * Red dot on the earn-points entry. findViews makes it INVISIBLE, so its layout space is kept,
	 * when the preference says not to show it.
	 */
	private ImageView imgRedPoint;

	@Override
	protected View StartCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		// findViews must run first, because setViews and registerListeners use every field it
		// assigns.
		findViews(view);
		setViews();
		registerListeners();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The profile is read again from PrefersConfig on each resume, so a login or logout done
		// elsewhere shows up. The logged-out reset to "0" happens before the requests, and the
		// requests only run while logged in.
		setViews();
		requestUserCoins();
		requestUserYuanbaos();
	}

	/**
	 * 积分匣子处理handler
	 */
	private ResponseHandler handlerforsrore = new ResponseHandler() {
		@Override
		public void handleResponse(Message msg) {

			// A reply with no body is ignored, so the counters keep their current text.
			if (null != msg.obj) {
				JSONObject json;
				try {
					json = new JSONObject((String) msg.obj);
					// Only a code of "GOOD" is treated as success; otherwise the server's content
					// string is shown as a toast. A missing key throws JSONException, which ends
					// in the parse-error toast.
					if (json.getString("code").equals("GOOD")) {
						MyIntegralQueryOuter scoreInfo = new Gson().fromJson((String) msg.obj, MyIntegralQueryOuter.class);

						// The points text defaults to "0" when the parsed reply has no content. In
						// that case unRevcNum is not assigned, so the count it already held is
						// used below.
						String score = "0";// 默认为0
						if (null != scoreInfo && null != scoreInfo.getContent()) {
							score = scoreInfo.getContent().getScore(); // 积分数量
							unRevcNum = scoreInfo.getContent().getUnRecvObjectCount();
						}

						tv_account_coin.setText(score);
						// For example, a count of "3" shows "(3)", while "0" or an empty value
						// hides the label.
						if (StringUtils.isNotEmpty(unRevcNum) && !unRevcNum.equals("0")) {
							tv_unRecvObjectNum.setVisibility(View.VISIBLE);
							tv_unRecvObjectNum.setText("(" + unRevcNum + ")");
						} else {
							tv_unRecvObjectNum.setVisibility(View.GONE);
						}
					} else {
						ShowToast(json.getString("content"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ShowToast(R.string.data_parse_error);
				}
			}
		}
	};
	/** 元宝处理handler */
	private ResponseHandler handlerforYuanbao = new ResponseHandler() {
		@Override
		public void handleResponse(Message msg) {

			if (null != msg.obj) {
				JSONObject json;
				try {
					json = new JSONObject((String) msg.obj);
					if (json.getString("code").equals("GOOD")) {
						// The yuanbao amount is read as a string from content. An empty value is
						// shown as "0".
						String yuanbao = json.getString("content");
						if (StringUtils.isEmpty(yuanbao)) {
							Log.d("MyFragment", "");
							tv_account_yuanbao.setText("0");
						} else {
							tv_account_yuanbao.setText(yuanbao + "");
						}
					} else {
						ShowToast(json.getString("content"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ShowToast(R.string.data_parse_error);
				}
			}
		}
	};

	/**
	 * 请求用户积分
	 */
	private void requestUserCoins() {
		try {
			if (LoginChecker.isLoggedIn()) {
				JSONObject jp = new JSONObject();
				// The request body is the JSON object {"phoneNum": stored phone}, the same shape
				// the yuanbao request uses.
				jp.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
				HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/index?methods=query",
						jp.toString(), handlerforsrore);

				// The double negation is true only when the stored head URL is empty. The prompt
				// also needs three more things: DataSyncManager reports this fragment as current,
				// the preference flag is false, and this instance has not shown it yet.
				if (!StringUtils.isNotEmpty(PrefersConfig.getInstance().getAccountHeadUrl())) {
					if (DataSyncManager.getInstance().getCurrentFragment() == this
							&& !PrefersConfig.getInstance().getBoolean(KEY_SHOW_CHANGE_NAVI) && !hasChangeDialogShow) {
						// The flag is set before the popup opens, so later resumes of this
						// instance skip it. A new instance starts with false and can show it
						// again.
						hasChangeDialogShow = true;
						showNaviPopupWindow();

					}
				}
			}

		} catch (Exception e) {
			// Any failure while building or sending the request is printed and otherwise ignored,
			// so the screen keeps its previous values.
			e.printStackTrace();
		}
	}

	/**
	 * 请求用户元宝
	 */
	private void requestUserYuanbaos() {
		try {
			if (LoginChecker.isLoggedIn()) {
				JSONObject jp = new JSONObject();
				jp.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
				HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/sold?methods=getDbb",
						jp.toString(), handlerforYuanbao);
			}
		} catch (Exception e) {
			// As in requestUserCoins, failures are only printed.
			e.printStackTrace();
		}
	}

	private void findViews(View mainView) {
		rl_zuanjifenLayout = super.findAndCast(mainView, R.id.myinfo_zuanjifen_layout);
		rl_wodeduihuanLayout = super.findAndCast(mainView, R.id.myinfo_wodeduihuan_layout);
		rl_wodeshiwuLayout = super.findAndCast(mainView, R.id.myinfo_wodeshiwu_layout);
		rl_myArticleLayout = super.findAndCast(mainView, R.id.myinfo_wodetiezi_layout);
		rl_dizhiguanliLayout = super.findAndCast(mainView, R.id.myinfo_dizhiguanli_layout);
		layoutMore = super.findAndCast(mainView, R.id.myinfo_layout_more);
		layoutDiscount = super.findAndCast(mainView, R.id.myinfo_layout_discount);
		layoutMyCollections = super.findAndCast(mainView, R.id.myinfo_layout_myCollections);
		layoutPurchaseHistory = super.findAndCast(mainView, R.id.myinfo_layout_purchaseHistory);
		// The unclaimed-count label is searched inside the prize row, so rl_wodeshiwuLayout must
		// be found first.
		tv_unRecvObjectNum = (TextView) rl_wodeshiwuLayout.findViewById(R.id.tv_unRevcObjectNum);
		iv_head = findAndCast(mainView, R.id.iv_head);
		tv_nick = findAndCast(mainView, R.id.tv_nick);
		layoutExchangeHistory = findAndCast(mainView, R.id.fragmentMy_layout_exchangeHistory);
		layoutMyCoins = findAndCast(mainView, R.id.fragmentMy_layout_coins);
		tv_account_coin = findAndCast(mainView, R.id.tv_account_coin);
		layoutMyYuanbao = findAndCast(mainView, R.id.fragmentMy_layout_yuanbao);
		tv_account_yuanbao = findAndCast(mainView, R.id.tv_account_yuanbao);
		layoutHead = findAndCast(mainView, R.id.fragmentMy_layout_head);
		imgRedPoint = super.findAndCast(mainView, R.id.myinfo_points_redPoint);

		if (!PrefersConfig.getInstance().isShowOffersWallRedPoint()) {
			imgRedPoint.setVisibility(View.INVISIBLE);
		}

	}

	private void setViews() {
		if (LoginChecker.isLoggedIn()) {
			// The cast requires the host activity to be a BaseActivity. Its getKeeper result is
			// passed to the image loader together with the "head_round" style and the default head
			// drawable.
			ImageLoader.getInstance().displayImage(PrefersConfig.getInstance().getAccountHeadUrl(), "head_round", iv_head,
					R.drawable.icon_default_user_head, ((BaseActivity) getActivity()).getKeeper());

			String nickname = PrefersConfig.getInstance().getAccountNick();
			// An empty nickname falls back to the stored phone number.
			tv_nick.setText(StringUtils.isEmpty(nickname) ? PrefersConfig.getInstance().getAccountPhone() : nickname);
		} else {
			// Logged out, the head image is cleared and the nickname, both counters and the
			// unclaimed label return to their defaults.
			iv_head.setImageBitmap(null);
			tv_nick.setText(getString(R.string.txt_fragmentMy_defaultNickname));
			tv_account_coin.setText("0");
			tv_account_yuanbao.setText("0");

			tv_unRecvObjectNum.setVisibility(View.GONE);
		}
	}

	private void registerListeners() {
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rapid repeat clicks that ClickFilter reports are dropped before any case runs,
				// so no event is logged and no screen opens.
				if (ClickFilter.isFastClick())
					return;

				switch (v.getId()) {
				// The head image and the head row share one case, so tapping either opens the same
				// screen.
				case R.id.iv_head:
				case R.id.fragmentMy_layout_head:
					MobclickAgent.onEvent(getActivity(), "my_page_head_click");
					if (LoginChecker.checkLogin(MyFragment.this))
						startActivity(new Intent(getActivity(), MyInfoActivity.class));
					break;
				case R.id.fragmentMy_layout_exchangeHistory:
					MobclickAgent.onEvent(getActivity(), "my_page_exchange_history");
					if (LoginChecker.checkLogin(MyFragment.this))
						startActivity(new Intent(getActivity(), ExchangeHistoryActivity.class));
					break;
				case R.id.fragmentMy_layout_coins:
					MobclickAgent.onEvent(getActivity(), "my_page_exchange_history");
					if (LoginChecker.checkLogin(MyFragment.this))
						startActivity(new Intent(getActivity(), IntegralHistoryActivity.class));
					break;
				case R.id.fragmentMy_layout_yuanbao:
					MobclickAgent.onEvent(getActivity(), "my_page_yuanbao_history");
					if (LoginChecker.checkLogin(MyFragment.this))
						startActivity(new Intent(getActivity(), YuanbaoHistoryActivity.class));
					break;
				// The earn-points row asks AdUtils.fetchAdSwitch to decide what to show, with no
				// login check.
				case R.id.myinfo_zuanjifen_layout:
					MobclickAgent.onEvent(getActivity(), "");
					AdUtils.fetchAdSwitch(getActivity());
					break;
				case R.id.myinfo_wodeduihuan_layout:
					MobclickAgent.onEvent(getActivity(), "my_exchange");
					if (LoginChecker.checkLogin(MyFragment.this))
						startActivity(new Intent(getActivity(), TicketExchangeHistoryActivity.class));
					break;
				case R.id.myinfo_wodeshiwu_layout:
					MobclickAgent.onEvent(getActivity(), "my_award_history");
					if (LoginChecker.checkLogin(MyFragment.this))
						startActivity(new Intent(getActivity(), EntityAwardActivity.class));
					break;
				case R.id.myinfo_dizhiguanli_layout:
					MobclickAgent.onEvent(getActivity(), "address_management");
					if (LoginChecker.checkLogin(MyFragment.this))
						startActivity(new Intent(getActivity(), AddressManagementActivity.class));
					break;

				case R.id.myinfo_wodetiezi_layout:
					MobclickAgent.onEvent(getActivity(), "my_article");
					if (LoginChecker.checkLogin(MyFragment.this)) {
						// The community page opens in NewWebActivity with title, url and
						// isHideTitle extras. It is started through the activity rather than the
						// fragment.
						Intent mintent = new Intent(getActivity(), NewWebActivity.class);
						mintent.putExtra("title", "");
						mintent.putExtra("url", "http://images.shop.example/tty2016/TTY/myCommunity.html");
						mintent.putExtra("isHideTitle", false);
						getActivity().startActivity(mintent);
					}
					break;
				// The more and discount entries open without a login check; every other entry
				// except earn-points requires login.
				case R.id.myinfo_layout_more:
					MobclickAgent.onEvent(getActivity(), "more_operations");
					startActivity(new Intent(getActivity(), MoreActivity.class));
					break;
				case R.id.myinfo_layout_discount:
					MobclickAgent.onEvent(getActivity(), "my_page_discount_goods");
					startActivity(new Intent(getActivity(), DiscountGoodsListActivity.class));
					break;
				case R.id.myinfo_layout_myCollections:
					MobclickAgent.onEvent(getActivity(), "my_collection");
					if (LoginChecker.checkLogin(MyFragment.this))
						startActivity(new Intent(getActivity(), DiscountGoodsCollActivity.class));
					break;
				case R.id.myinfo_layout_purchaseHistory:
					MobclickAgent.onEvent(getActivity(), "my_page_purchase_history");
					if (LoginChecker.checkLogin(MyFragment.this))
						startActivity(new Intent(getActivity(), PurchaseHistoryActivity.class));
					break;
				default:
					break;
				}
			}
		};
		// Each clickable view gets the same listener, which tells them apart by view id in the
		// switch above.
		iv_head.setOnClickListener(l);
		layoutExchangeHistory.setOnClickListener(l);
		layoutMyCoins.setOnClickListener(l);
		layoutMyYuanbao.setOnClickListener(l);
		rl_zuanjifenLayout.setOnClickListener(l);
		rl_wodeduihuanLayout.setOnClickListener(l);
		rl_wodeshiwuLayout.setOnClickListener(l);
		rl_dizhiguanliLayout.setOnClickListener(l);
		rl_myArticleLayout.setOnClickListener(l);
		layoutMore.setOnClickListener(l);
		layoutDiscount.setOnClickListener(l);
		layoutMyCollections.setOnClickListener(l);
		layoutPurchaseHistory.setOnClickListener(l);
		layoutHead.setOnClickListener(l);
	}

	/**
	 * 引导修改用户信息的对话框
	 */
	private void showNaviDialog() {
		MobclickAgent.onEvent(getActivity(), "my_page_changinfo_dialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_userinfo, null);
		final ImageView imgClose = (ImageView) content.findViewById(R.id.dialog_changeUserInfo_img_close);
		final ImageView imgChange = (ImageView) content.findViewById(R.id.dialog_changeUserInfo_img_change);
		builder.setView(content);
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		dialog.show();

		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "changinfo_dialog_btn_quit");
				dialog.dismiss();
			}
		});
		imgChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "changinfo_dialog_btn_now");
				dialog.dismiss();
				Intent intent = new Intent(getActivity(), ChangeUserInfoNaviActivity.class);
				getActivity().startActivity(intent);
			}
		});

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					showQuitChangeDialog();
				}
				return false;
			}
		});
	}

	/**
	 * 引导修改用户信息的全屏弹窗
	 */
	private void showNaviPopupWindow() {
		// The full-screen popup uses MATCH_PARENT for both sizes and is focusable, so it receives
		// touches and the back key while open. layoutHead serves only as the anchor for
		// showAtLocation with a centered position and zero offsets.
		MobclickAgent.onEvent(getActivity(), "my_page_changinfo_dialog");
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_userinfo_new, null);

		final ImageView imgClose = (ImageView) view.findViewById(R.id.dialog_changeUserInfo_img_close);
		final ImageView imgChange = (ImageView) view.findViewById(R.id.dialog_changeUserInfo_img_change);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(layoutHead, Gravity.CENTER, 0, 0);
		// A tap anywhere on the popup's root view counts as accepting the prompt: the popup closes
		// and the change-info screen opens.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("MyFragment", "" + String.valueOf(v.getId()));
				MobclickAgent.onEvent(getActivity(), "changinfo_dialog_btn_now");
				popupWindow.dismiss();
				Intent intent = new Intent(getActivity(), ChangeUserInfoNaviActivity.class);
				getActivity().startActivity(intent);
			}
		});

		// The close image has its own listener, so a tap on it only dismisses the popup and does
		// not reach the root view's accept handler.
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "changinfo_dialog_btn_quit");
				popupWindow.dismiss();

			}
		});
	}

	/**
	 * 提示取消导航登陆的dialog
	 */
	private void showQuitChangeDialog() {
		AlertDialog.Builder quitBuilder = new AlertDialog.Builder(getActivity());
		quitBuilder.setTitle("");
		quitBuilder.setMessage("动动手指，200金币双手奉上，真的不要了么？");
		quitBuilder.setCancelable(false);
		quitBuilder.setNegativeButton("", null);
		quitBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d("MyFragment", "");
			}
		});
		AlertDialog createDialog = quitBuilder.create();
		createDialog.show();
	}

}
