/*
 * Lets the user edit their avatar, nickname and gender, then saves them to the server and to local
 * preferences. New avatar and nickname values come back through onActivityResult from two child
 * screens, and gender toggles in place between "1" and "0". Saving runs firstChangeCheck, which
 * may ask the user to also change the other of avatar or nickname. submitChange then uploads a
 * newly picked avatar, if there is one, and passes the returned URL to saveMyInfo, which posts the
 * profile. submithandler writes the confirmed values to PrefersConfig, and when isFirstChange is
 * true it also asks for a 200-coin reward through a signed request.
 */
package com.cyvanex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.SignUtil;
import com.cyvanex.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import com.cyvanex.constants.UmengEvents;

import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity {

	/**
	 * Request codes matched in onActivityResult to tell the avatar result from the nickname
	 * result.
	 */
	private static final int REQUEST_FOR_HEAD_PIC = 1;
	private static final int REQUEST_FOR_NICK = 3;
	
	private View view_back;
	private TextView tv_nick,tv_save;
	private RelativeLayout rl_head,rl_nick,rl_sex;
	private ImageView iv_head,iv_man,iv_woman;
	
	/**
	 * Avatar bitmap picked in this session. null means the avatar is unchanged, and that decides
	 * whether submitChange uploads anything.
	 */
	private Bitmap mBm;
	/**
	 * "1" is shown as male; any other value is shown as female and toggles to "1".
	 */
	private String mSex;
	/**
	 * Set by saveMyInfo and read by submithandler after the server confirms, so preferences store
	 * the URL that was actually sent.
	 */
	private String headUrl;//服务器更新头像后返回的图片url
	
	/**
	 * Holds the return value of firstChangeCheck from the latest save tap; only true makes
	 * submithandler request coins.
	 */
	private boolean isFirstChange=false;		//是否为第一次修改头像昵称
	/**
	 * Sent as the reward source and also part of the signed string, so both places must use this
	 * same constant.
	 */
	public static final String SOURCE_COLUMN="首次修改头像昵称";

	@Override
	protected int findContentView() {
		return R.layout.activity_my_info;
	}

	@Override
	protected void findViews() {
		view_back=findViewById(R.id.rl_back);
		tv_save=(TextView) findViewById(R.id.tv_save);
		rl_head=(RelativeLayout) findViewById(R.id.rl_head);
		rl_nick=(RelativeLayout) findViewById(R.id.rl_nick);
		rl_sex=(RelativeLayout) findViewById(R.id.rl_sex);
		iv_head=(ImageView) findViewById(R.id.iv_head);
		tv_nick=(TextView) findViewById(R.id.et_nick);
		iv_man=(ImageView) findViewById(R.id.iv_man);
		iv_woman=(ImageView) findViewById(R.id.iv_woman);
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		String headUrl=PrefersConfig.getInstance().getAccountHeadUrl();
		ImageLoader.getInstance().display(headUrl, "head_round", iv_head, R.drawable.icon_default_user_head, this.getKeeper());
		tv_nick.setText(PrefersConfig.getInstance().getAccountNick());
		mSex=PrefersConfig.getInstance().getAccountSex();
		if(mSex.equals("1")){		//设置初始性别显示
			iv_man.setVisibility(View.VISIBLE);
			iv_woman.setVisibility(View.INVISIBLE);
		}else{
			iv_man.setVisibility(View.INVISIBLE);
			iv_woman.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 首次修改头像、昵称检测
	 * @return		是否为第一次修改
	 */
	private boolean firstChangeCheck(){
		// Returns true only when both avatar and nickname changed together; every other path
		// either submits without a reward or shows a hint dialog.
		boolean result=false;
		if(StringUtils.isEmpty(PrefersConfig.getInstance().getAccountHeadUrl())){
			submitChange();
		}else{
			String hintString;
			String originNick=PrefersConfig.getInstance().getAccountNick();
			String originPhone=PrefersConfig.getInstance().getAccountPhone();
			// With no stored avatar URL, or a stored nickname that is not a suffix of the phone
			// number, no reward hint applies and the change is submitted directly.
			if(StringUtils.isEmpty(originNick)||!originPhone.endsWith(originNick)){
				submitChange();
			}else{
				String tempNick=tv_nick.getText().toString();
				// Example: phone ending "1234" with nickname "1234": a new avatar while the
				// nickname is still "1234" prompts the user to change the nickname too.
				if(null!=mBm&&originPhone.endsWith(tempNick)){
					hintString="昵称";
					showChangeHintDialog(hintString);
				}else if(null==mBm&&!originPhone.endsWith(tempNick)){
					hintString="头像";
					showChangeHintDialog(hintString);
				}else if(null!=mBm&&!originPhone.endsWith(tempNick)){
					// This is the only branch that makes the save eligible for the coin reward.
					submitChange();
					result=true;
				}else{
					// Neither value changed, so submitChange decides, and it may report that
					// nothing changed.
					submitChange();
				}
			}
		}
		return result;
	}
	
	/**
	 * 头像、昵称修改提醒
	 * @param hint
	 */
	private void showChangeHintDialog(String hint){
		StringBuffer temp=new StringBuffer();
		temp.append("再修改下").append(hint).append("即可获取金币奖励哦");
		//设置提醒字段突出显示
		ForegroundColorSpan fcs=new ForegroundColorSpan(Color.RED);
		SpannableStringBuilder sbudilder=new SpannableStringBuilder(temp.toString());
		// "再修改下" is four characters, so characters 4 to 6 are the two-character hint ("昵称" or
		// "头像") that is painted red.
		sbudilder.setSpan(fcs, 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		AlertDialog.Builder alters=new AlertDialog.Builder(this);
		alters.setTitle("系统提示").setMessage(sbudilder);
		// Confirming submits without the reward, because firstChangeCheck already returned false.
		// "继续修改" only closes the dialog.
		alters.setNegativeButton("确认提交", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				submitChange();
			}
		});
		alters.setPositiveButton("继续修改", null);
		alters.create().show();
	}
	
	@Override
	protected void registerListeners() {
		View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.rl_back:
					finish();
					break;
				case R.id.tv_save:
					MobclickAgent.onEvent(MyInfoActivity.this, UmengEvents.MY_INFO_UPDATE_SAVE);
					// Stored before any reply arrives, because submithandler reads it once the
					// save succeeds.
					isFirstChange=firstChangeCheck();
					break;
				case R.id.rl_head:
					MobclickAgent.onEvent(MyInfoActivity.this, UmengEvents.MY_INFO_UPDATE_HEAD);
					Intent intent_getPic=new Intent(MyInfoActivity.this,GetPhotoActivity.class);
					intent_getPic.putExtra("isGetHead", true);
					startActivityForResult(intent_getPic, REQUEST_FOR_HEAD_PIC);
					break;
				case R.id.rl_nick:
					MobclickAgent.onEvent(MyInfoActivity.this, UmengEvents.MY_INFO_UPDATE_NICKNAME);
					Intent intent_changeNick=new Intent(MyInfoActivity.this,ChangeNickActivity.class);
					startActivityForResult(intent_changeNick, REQUEST_FOR_NICK);
					break;
				case R.id.rl_sex:
					MobclickAgent.onEvent(MyInfoActivity.this, UmengEvents.MY_INFO_UPDATE_SEX);
					//切换性别
					if(mSex.equals("1")){
						mSex="0";
						iv_man.setVisibility(View.INVISIBLE);
						iv_woman.setVisibility(View.VISIBLE);
					}else{
						mSex="1";
						iv_man.setVisibility(View.VISIBLE);
						iv_woman.setVisibility(View.INVISIBLE);
					}
					break;
				}
			}
		};
		view_back.setOnClickListener(listener);
		tv_save.setOnClickListener(listener);
		rl_head.setOnClickListener(listener);
		rl_nick.setOnClickListener(listener);
		rl_sex.setOnClickListener(listener);
	}

	@Override
	protected void doOtherEvents() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==REQUEST_FOR_HEAD_PIC&&resultCode==Activity.RESULT_OK){
			// The picked image's path is read from preferences, not from the result intent.
			String path=PrefersConfig.getInstance().getTakePhotoPath();
			mBm=ImageLoader.getInstance().loadBitmap(path, "head_round");
			iv_head.setImageBitmap(mBm);
		}else if(requestCode==REQUEST_FOR_NICK&&resultCode==Activity.RESULT_OK&&data!=null){
			// A nickname result without data is ignored, which leaves the current text in place.
			tv_nick.setText(data.getStringExtra("nick"));
		}
	}
	
	
	/**
	 * 上传用户头像
	 */
	private void upLoadHeadPic(){
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		// The bitmap is re-encoded as JPEG at quality 100 before upload.
		mBm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] chunkData=baos.toByteArray();
		
		ResponseHandler picsHandler=new ResponseHandler() {

			@Override
			public void onStart(Message msg) {
				showProgressDialog("正在上传头像");
			}
			
			@Override
			public void onSuccess(Message msg) {
				removeProgressDialog();
				try {
					JSONObject json=new JSONObject((String)msg.obj);

					if(json.getString("success").equals("true")){
						JSONObject cont=json.getJSONObject("content");
						// The URL under the "head.jpg" key of content becomes the new avatar URL.
						saveMyInfo(cont.getString("head.jpg"));
					}else{
						showToast(json.getString("content"));
						// When the upload fails, the profile is still saved with the stored avatar
						// URL, so nickname and gender changes still go through.
						saveMyInfo(null);
					}
					
				} catch (JSONException e) {
					showToast(R.string.data_parse_error);
					saveMyInfo(null);
					e.printStackTrace();
				}
				
			}

			@Override
			public void onError(Message msg) {
				removeProgressDialog();
				showToast("头像上传失败");
				saveMyInfo(null);
			}
			
		};
		HttpManager.getInstance().upload("http://203.0.113.11:80/upload/document", chunkData, picsHandler);
	}
	
	/**
	 * 提交修改ResponseHandler
	 */
	ResponseHandler submithandler=new ResponseHandler() {
		
		@Override
		public void onStart(Message msg) {
			showProgressDialog(R.string.is_submitting);
		}
		
		@Override
		public void onSuccess(Message msg) {
			try {
				JSONObject json=new JSONObject((String)msg.obj);
				if(json.getString("code").equals("GOOD")){
					showToast("修改成功");
					if(isFirstChange){
						// The reward request is sent before finish; handlerAddCoins reports its
						// result on its own.
						requestAddCoins(200);
					}
					PrefersConfig config=PrefersConfig.getInstance();
					// This is the field set by saveMyInfo: the new URL, or the old one when no
					// avatar was uploaded.
					config.setAccountHeadUrl(headUrl);
					config.setAccountNick(tv_nick.getText().toString());
					config.setAccountSex(mSex);
					finish();
				}else{
					showToast(json.getString("content"));
				}
			} catch (JSONException e) {
				showToast(getResources().getString(R.string.data_parse_error));
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFinish(Message msg) {
			removeProgressDialog();
		}
		
		@Override
		public void onFailure(Message msg) {
			showToast(R.string.no_net);
		}
	};
	
	/**
	 * 保存用户信息
	 * @param headUrl
	 */
	private void saveMyInfo(String headUrl){
		// null means keep the avatar URL that is already stored.
		if(null==headUrl){
			this.headUrl=PrefersConfig.getInstance().getAccountHeadUrl();
		}else{
			this.headUrl=headUrl;
		}
		JSONObject object=new JSONObject();
		try {			
			object.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
			// The nickname is trimmed before sending.
			object.put("nickName", tv_nick.getText().toString().trim());
			object.put("gender", mSex);
			object.put("imgUrl", this.headUrl);
			HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/user_manage?methods=setUser", object.toString(), submithandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交修改
	 */
	private void submitChange(){
		//检测是否更新图像
		if(null==mBm){
			// Compares the trimmed nickname with the stored one, so " Tom " counts as unchanged
			// from "Tom".
			if(mSex.equals(PrefersConfig.getInstance().getAccountSex())&&tv_nick.getText().toString().trim().equals(PrefersConfig.getInstance().getAccountNick())){
				showToast("您尚未改变任何信息");
			}else{
				saveMyInfo(null);
			}
		}else{
			// The upload goes first; its handler calls saveMyInfo in every outcome, so the profile
			// post always follows it.
			upLoadHeadPic();
		}
	}
	
	/**
	 * 用户头像昵称第一次修改服务器端返回标识
	 */
	ResponseHandler handlerAddCoins=new ResponseHandler() {
		
		@Override
		public void onSuccess(Message msg) {
			try {
				JSONObject jsb=new JSONObject((String)msg.obj);
				Log.d("YoumiPointsReceiver", (String)msg.obj);
				if(jsb.getString("code").equals("GOOD")){
					// On "GOOD", content is handed to notifyCoinsReward; any other code shows
					// content as a message.
					StringUtils.notifyCoinsReward(jsb.getString("content"));
				}else{
					showToast(jsb.getString("content"));
				}
			} catch (Exception e) {
				showToast(R.string.data_parse_error);
				e.printStackTrace();
			}
		}
		
		@Override
		public void onError(Message msg) {
			showToast(R.string.unknown_error);
		}
		
		@Override
		public void onFailure(Message msg) {
			showToast(R.string.no_net);
		}
	};
	
	/**
	 * 用户头像昵称第一次修改请求发送
	 * @param score
	 */
	private void requestAddCoins(int score){
		try {
			JSONObject json=new JSONObject();
			json.put("jsonp", "true");
			json.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
			// score is sent as a string, for example "200".
			json.put("score", String.valueOf(score));
			json.put("type", "0");
			json.put("name", "");
			json.put("source", SOURCE_COLUMN);
			
			// One timestamp string, in Timestamp.toString format, is used both as the field value
			// and inside the signature, so it is computed only once.
			Timestamp timeStamp=new Timestamp(System.currentTimeMillis());
			String timeStampStr=timeStamp.toString();
			json.put("timestamp", timeStampStr);
			
			// Signature input concatenates phone, type "0", score, the empty name, source and
			// timestamp, which are the same values put in the JSON, followed by SIGN_SALT.
			StringBuffer basicStr=new StringBuffer();		//签名
			basicStr.append(PrefersConfig.getInstance().getAccountPhone());
			basicStr.append("0");
			basicStr.append(String.valueOf(score));
			basicStr.append("");
			basicStr.append(SOURCE_COLUMN);
			basicStr.append(timeStampStr);
			basicStr.append(SignUtil.SIGN_SALT);
			json.put("sign", SignUtil.sign(basicStr.toString()));
			
			HttpManager.getInstance().post("http://203.0.113.10:54321/service/points/synch?methods=add", json.toString(), handlerAddCoins);			
		} catch (Exception e) {
			// Errors are only logged, so a reward request that fails to build shows no message.
			e.printStackTrace();
		}
	}

}
