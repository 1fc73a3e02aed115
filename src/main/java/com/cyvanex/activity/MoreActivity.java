/*
 * A "more" menu screen: it builds a fixed list of rows from AppConstants icon ids and titles. Each
 * row tap is matched by position to another screen, the share dialog or cache clearing, and each
 * is logged as an analytics event. setViews registers with the WeChat API, creates the list and
 * adapter and fills the rows; registerListeners then wires the row and button clicks. Logout asks
 * for confirmation, sends a logout request, and on success clears the stored account and hides the
 * button.
 */
package com.cyvanex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvanex.R;
import com.cyvanex.adapter.MoreFragmentLvAdapter;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.InfoBaseBean;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.ui.ShareDialog;
import com.cyvanex.util.BitmapUtil;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.LoginChecker;
import com.cyvanex.util.ShareUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import com.cyvanex.constants.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MoreActivity extends BaseActivity {
	
	private ListView fragment_more_lv;
	private ImageView iv_back;
	private Button btn_loginout;
	
	private MoreFragmentLvAdapter moreFragmentLvAdapter;
	private List<InfoBaseBean> moreinfos;
	/**
	 * Static and set in setViews from the BitmapUtil singleton; loadData reads it, so it must be
	 * set before loadData runs.
	 */
	private static BitmapUtil bitMapUtil;
	
	public IWXAPI api;//微信api
	
	/**
	 * Creates the WeChat API handle with signature checking on, then registers the same app id so
	 * shares can be sent.
	 */
	private void registerToWx(){
		api  =  WXAPIFactory.createWXAPI(this , "YOUR_WECHAT_APP_ID",  true );
		//通过微信APP_ID注册Id
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	/**
	 * Clears the list and then rebuilds it, so calling it again does not add the rows twice.
	 * MORE_TITLES is read at the same index as MORE_ICON_IDS, so it must be at least as long.
	 * Every row uses the same arrow bitmap.
	 */
	private void loadData() {
		if (!moreinfos.isEmpty()) {
			moreinfos.clear();
		}

		InfoBaseBean photoBean;
		for (int i = 0; i < AppConstants.MORE_ICON_IDS.length; i++) {
			photoBean = new InfoBaseBean(bitMapUtil.getBitmap(AppConstants.MORE_ICON_IDS[i]), AppConstants.MORE_TITLES[i],bitMapUtil.getBitmap(R.drawable.icon_arrow_back));
			moreinfos.add(photoBean);
		}
		moreFragmentLvAdapter.notifyDataSetChanged();

	}
	
	@Override
	protected int findContentView() {
		return R.layout.fragment_more;
	}

	@Override
	protected void findViews() {
		fragment_more_lv = findAndCastView(R.id.fragment_more_lv);
		iv_back = findAndCastView(R.id.iv_back);
		btn_loginout = findAndCastView(R.id.btn_exit_login);
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		
		//微信注册
		registerToWx();
		
		bitMapUtil = BitmapUtil.getInstance();
		moreinfos = new ArrayList<InfoBaseBean>();
		
		moreFragmentLvAdapter = new MoreFragmentLvAdapter(this, moreinfos);

		fragment_more_lv.setAdapter(moreFragmentLvAdapter);
		fragment_more_lv.setClickable(true);
		fragment_more_lv.setEnabled(true);
		loadData();
		
		// The button is only ever made visible here; a user who is not logged in keeps the
		// visibility the layout gives it.
		if(LoginChecker.isLoggedIn()){
			btn_loginout.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void registerListeners() {
		
		fragment_more_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions follow the row order of AppConstants.MORE_ICON_IDS: 0 clears
						// the cache, 1 shares, 2 feedback, 3 about, 4 app list, 5 earning guide, 6
						// favourites, 7 addresses. Reordering those constants needs these branches
						// updated too. Any other position does nothing.
						if (position == 7) {//收货地址管理
							MobclickAgent.onEvent(MoreActivity.this, "address_management");
							// The address and favourites screens open only when checkLogin returns
							// true.
							if (LoginChecker.checkLogin(MoreActivity.this)) {
								startActivity(new Intent(MoreActivity.this,AddressManagementActivity.class));
							}
						} else if (position == 6) {//我的收藏
							MobclickAgent.onEvent(MoreActivity.this, "my_collection");
							if (LoginChecker.checkLogin(MoreActivity.this)) {
								startActivity(new Intent(MoreActivity.this,DiscountGoodsCollActivity.class));
							}	
						} else if (position == 5) {//如何赚金币
							MobclickAgent.onEvent(MoreActivity.this, "how_to_earn_integral");
							Intent intent = new Intent(MoreActivity.this,WebViewActivity.class);
							intent.putExtra("goodurl", "http://images.shop.example/151015/gainic/index.html");
							intent.putExtra("title", "怎么赚金币");
							MoreActivity.this.startActivity(intent);
						}else if (position == 4) {//应用推荐
							MobclickAgent.onEvent(MoreActivity.this, "app_recommend");
							Intent intent = new Intent(MoreActivity.this,RecommandAppActivity.class);
							MoreActivity.this.startActivity(intent);
						} else if (position == 3) {//关于
							MobclickAgent.onEvent(MoreActivity.this, "about");
							startActivity(new Intent(MoreActivity.this,AboutActivity.class));
						}else if (position == 2) {//意见反馈
							MobclickAgent.onEvent(MoreActivity.this, "feedback");
							startActivity(new Intent(MoreActivity.this,FeedBackActivity.class));
						}else if (position == 1) {// 推荐给好友
							MobclickAgent.onEvent(MoreActivity.this, "recommend_to_friend");
							ShareDialog shareDialog = new ShareDialog(MoreActivity.this);
							shareDialog.setItemListener(new ShareDialog.ShareItemListener() {
								
								@Override
								public void onItemClick(int id) {
									// Dialog ids 0 and 1 call the same WeChat share with the same
									// texts and icon; only the boolean differs, true for a friend
									// and false for the timeline. Id 2 sends an SMS instead.
									if (id == 0) {// 分享给微信好友
										MobclickAgent.onEvent(MoreActivity.this, "share_to_friend");
										ShareUtil.shareToWechat(MoreActivity.this, true, getString(R.string.txt_shareTo_url),getString(R.string.txt_shareTo_wechat_friends), getString(R.string.txt_shareTo_wechat_description),
												BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
									} else if (id == 1) {// 分享到微信朋友圈
										MobclickAgent.onEvent(MoreActivity.this, "share_to_crcle");
										ShareUtil.shareToWechat(MoreActivity.this, false, getString(R.string.txt_shareTo_url),getString(R.string.txt_shareTo_wechat_friends), getString(R.string.txt_shareTo_wechat_description),BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
									} else if (id == 2) {// 分享到短信
										MobclickAgent.onEvent(MoreActivity.this, "share_by_sms");
										ShareUtil.shareBySms(MoreActivity.this, getResources().getString(R.string.txt_shareTo_message));
									}
								}
							});
							shareDialog.show();
						} else if (position == 0) {//清除缓存
							MobclickAgent.onEvent(MoreActivity.this, "clear_cache");
							ImageLoader.getInstance().clearCache();
						}
					}
				});
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_back:
					//返回
					finish();
					break;
				case R.id.btn_exit_login:
					//退出登录
					MobclickAgent.onEvent(MoreActivity.this, "login_out");
					// Checked again so a click while logged out shows no dialog.
					if(LoginChecker.isLoggedIn()){
						ShowExitDialog();
					}
					break;
				default:
					break;
				}
				
			}
		};
		iv_back.setOnClickListener(listener);
		btn_loginout.setOnClickListener(listener);
		
	}

	@Override
	protected void doOtherEvents() {
		
	}
	
	/**
	 *  消息框的实现
	 */
	public void ShowExitDialog() {
		//网络请求回调
		ResponseHandler exitHandler = new ResponseHandler() {
			@Override
			public void onNetError(Message msgReq) {
				showToast(R.string.no_net);
			}

			@Override
			public void onSuccess(Message msgReq) {
				// Runs on a successful reply: it sets the flag, clears the stored data only when
				// an account phone is stored, and hides the logout button.
				PrefersConfig.getInstance().setFlag(true);
				showToast("已退出");
				if(!PrefersConfig.getInstance().getAccountPhone().equals("")){
					//清除所有标记
					PrefersConfig.getInstance().clearAll();
				}
				btn_loginout.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Message msgReq) {
				showToast("请求失败");
			}
			
		};
		//退出确认
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setMessage("您真的要退出么?");//主题内容  
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {  
               
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
            	try {
    				JSONObject jsonObject = new JSONObject();
    				jsonObject.put("phoneNum",PrefersConfig.getInstance().getAccountPhone());
    				// The request is asynchronous and its result goes to exitHandler. An exception
    				// while building or sending is dropped, so the dialog closes without any
    				// message.
    				HttpManager.getInstance().sendRequest("http://203.0.113.10:54321/service/points/user_manage?methods=logout", jsonObject.toString(),exitHandler);
    			} catch (Exception e) {
    			}
            }  
        });  
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
               
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                // Cancel only closes the dialog; no request is sent.
                dialog.dismiss();  
            }  
        });  
        builder.create().show();  
	}
	
}
