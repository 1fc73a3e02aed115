/*
 * Runs a three-step profile setup: the user picks a head picture from the album or the camera
 * (with a crop step), then types a nickname, then picks a gender, and each panel slides in with
 * the shared animations. Finishing uploads the head bitmap as JPEG bytes, then posts the nickname,
 * gender and picture URL through saveMyInfo. On success it caches these values in PrefersConfig
 * and sends a signed coin request, whose success closes the screen. Image paths pass from launch
 * to result through PrefersConfig's take-photo path, and the head URL passes to submithandler
 * through the headUrl field.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.http.HttpManager;
import com.cyvanex.http.ResponseHandler;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.CameraFileHelper;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.PhotoCropper;
import com.cyvanex.util.SignUtil;
import com.cyvanex.util.StringUtils;
import com.cyvanex.constants.UmengEvents;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserInfoNaviActivity extends BaseActivity {
	private ImageView imgBack,imgHead,imgSexMale,imgSexFemale;
	private TextView txtNaviHead,txtNext,btnAlbum,btnCamera,btnFinish;
	private TextView txtSexMale,txtSexFemale;
	private RelativeLayout layoutHead,layoutNickName,layoutSex;
	private EditText etNickName;
	private Animation animLeftOut,animRightIn;
	/**
	 * Gender choice, true until the female icon is tapped; it is sent and cached as "1" when true
	 * and "0" when false.
	 */
	private boolean isMale = true;
	private static final int REQUEST_FOR_HEAD_PIC = 1;
	/**
	 * Set only by an album or crop result; upLoadHeadPic does nothing but prompt while it is null,
	 * so finishing needs a picture.
	 */
	private Bitmap headBitmap;
	private static final int REQUEST_FOR_CAMERA = 3001;
	
	@Override
	protected int findContentView() {
		return R.layout.activity_change_user_info;
	}

	@Override
	protected void findViews() {
		imgBack = findAndCastView(R.id.changeUserInfo_img_back);
		txtNaviHead = findAndCastView(R.id.changeUserInfo_txt_naviHead);
		layoutHead = findAndCastView(R.id.changeUserHead_layout_main);
		layoutNickName = findAndCastView(R.id.changeUserNickName_layout_main);
		layoutSex = findAndCastView(R.id.changeUserSex_layout_main);
		txtNext = findAndCastView(R.id.changeUserInfo_btn_next);
		imgHead = findAndCastView(R.id.changeUserHead_img_headBtn);
		btnAlbum = findAndCastView(R.id.changeUserHead_btn_album);
		btnCamera = findAndCastView(R.id.changeUserHead_btn_camera);
		etNickName = findAndCastView(R.id.changeNickName_et_nickName);
		imgSexMale = findAndCastView(R.id.changeSex_img_male);
		imgSexFemale = findAndCastView(R.id.changeSex_img_female);
		txtSexMale = findAndCastView(R.id.changeSex_txt_male);
		txtSexFemale = findAndCastView(R.id.changeSex_txt_female);
		btnFinish = findAndCastView(R.id.changeSex_txt_finish);
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		// Loaded once here and reused by every step transition.
		animLeftOut = AnimationUtils.loadAnimation(this, R.anim.anim_left_out);
		animRightIn = AnimationUtils.loadAnimation(this, R.anim.anim_right_in);
	}
	
	/**
	 * Runs on the first Next tap; Next stays hidden until the nickname watcher shows it again.
	 */
	private void showChangeNickName(){
		layoutHead.startAnimation(animLeftOut);
		layoutNickName.setVisibility(View.VISIBLE);
		layoutNickName.startAnimation(animRightIn);
	}
	
	private void showChangeSex(){
		layoutNickName.startAnimation(animLeftOut);
		layoutSex.setVisibility(View.VISIBLE);
		layoutSex.startAnimation(animRightIn);
	}

	@Override
	protected void registerListeners() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = null;
				switch (view.getId()) {
				case R.id.changeUserInfo_img_back:
					finish();
					break;
				case R.id.changeUserInfo_btn_next:
					// Hiding Next makes the user act on the new panel before moving on. Whether
					// the nickname panel is shown picks the step: the first tap goes from head to
					// nickname, and any later tap goes from nickname to sex.
					txtNext.setVisibility(View.GONE);
					if(!layoutNickName.isShown()){
						showChangeNickName();
					}else{
						showChangeSex();
					}
					break;
				case R.id.changeUserHead_btn_album:
					// Logs the analytics event, then opens GetPhotoActivity with isGetHead; its
					// result comes back under REQUEST_FOR_HEAD_PIC.
					MobclickAgent.onEvent(ChangeUserInfoNaviActivity.this, UmengEvents.CHANGEINFO_WARDS_PAGE_BTN_GALLERY);
					intent = new Intent(ChangeUserInfoNaviActivity.this, GetPhotoActivity.class);
					intent.putExtra("isGetHead", true);
					startActivityForResult(intent,REQUEST_FOR_HEAD_PIC);
					break;
				case R.id.changeUserHead_btn_camera:
					MobclickAgent.onEvent(ChangeUserInfoNaviActivity.this, UmengEvents.CHANGEINFO_WARDS_PAGE_BTN_CAMERA);
					// The path is saved before launch because the camera writes to the
					// EXTRA_OUTPUT file, and onActivityResult must find that file again.
					String cameraPath = CameraFileHelper.getInstance().createTakePhotoPath();
					PrefersConfig.getInstance().setTakePhotoPath(cameraPath);
					Intent intent2Camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent2Camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
					startActivityForResult(intent2Camera,REQUEST_FOR_CAMERA);
					break;
				case R.id.changeSex_img_male:
					// Redraws only on a real change, so tapping the icon that is already selected
					// does nothing.
					if(!isMale){
						isMale = true;
						sexChanged(isMale);
					}
					break;
				case R.id.changeSex_img_female:
					if(isMale){
						isMale = false;
						sexChanged(isMale);
					}
					break;
				case R.id.changeSex_txt_finish:
					MobclickAgent.onEvent(ChangeUserInfoNaviActivity.this, UmengEvents.CHANGEINFO_WARDS_PAGE_BTN_FINISH);
					upLoadHeadPic();
					break;
				default:
					break;
				}
			}
		};
		imgBack.setOnClickListener(clickListener);
		txtNext.setOnClickListener(clickListener);
		btnAlbum.setOnClickListener(clickListener);
		btnCamera.setOnClickListener(clickListener);
		imgSexMale.setOnClickListener(clickListener);
		imgSexFemale.setOnClickListener(clickListener);
		btnFinish.setOnClickListener(clickListener);
		etNickName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Next appears only while the nickname has non-blank text, so typing just spaces
				// keeps it hidden.
				if(StringUtils.isNotBlank(s.toString())){
					txtNext.setVisibility(View.VISIBLE);
				}else{
					txtNext.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {				
			}
		});
	}
	
	/**
	 * Swaps icons and label colours: the chosen side gets its selected icon and red text, the
	 * other its unselected icon and gray text.
	 */
	private void sexChanged(boolean isMale){
		if(isMale){
			imgSexMale.setImageResource(R.drawable.icon_sex_male_selected);
			txtSexMale.setTextColor(getResources().getColor(R.color.common_red));
			imgSexFemale.setImageResource(R.drawable.icon_sex_female_unselected);
			txtSexFemale.setTextColor(getResources().getColor(R.color.common_gray));
		}else{
			imgSexMale.setImageResource(R.drawable.icon_sex_male_unselected);
			txtSexMale.setTextColor(getResources().getColor(R.color.common_gray));
			imgSexFemale.setImageResource(R.drawable.icon_sex_female_selected);
			txtSexFemale.setTextColor(getResources().getColor(R.color.common_red));
		}
	}

	@Override
	protected void doOtherEvents() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album result: reads the image from the stored take-photo path, loads it with the
		// "head_round" option, shows it and reveals Next.
		if(requestCode == REQUEST_FOR_HEAD_PIC && resultCode == RESULT_OK){
			String imagePath = PrefersConfig.getInstance().getTakePhotoPath();
			headBitmap = ImageLoader.getInstance().loadImage(imagePath, "head_round");
			imgHead.setImageBitmap(headBitmap);
			txtNext.setVisibility(View.VISIBLE);
		}else if(requestCode == REQUEST_FOR_CAMERA && resultCode == RESULT_OK){
			// Camera result: the stored path is replaced by the crop output path before cropping
			// starts, so the crop result loads the cropped file and not the raw photo.
			String imagePath = PrefersConfig.getInstance().getTakePhotoPath();
			String cropOutputPath = CameraFileHelper.getInstance().createCropOutputPath();
			PrefersConfig.getInstance().setTakePhotoPath(cropOutputPath);
			PhotoCropper.cropPhoto(this, Uri.fromFile(new File(imagePath)), Uri.fromFile(new File(cropOutputPath)));
		}else if(requestCode == PhotoCropper.REQUEST_FOR_CLIP && resultCode == RESULT_OK && data != null){
			// result of the crop started above
			String imagePath = PrefersConfig.getInstance().getTakePhotoPath();
			// The crop branch also needs non-null data, but the image itself is read from the crop
			// output path stored above.
			headBitmap = ImageLoader.getInstance().loadImage(imagePath,"head_round");
			imgHead.setImageBitmap(headBitmap);
			txtNext.setVisibility(View.VISIBLE);
		}
	}
	
	/**上传我的头像**/
	private void upLoadHeadPic(){
		// Without a picture only a prompt is shown and nothing is sent.
		if(headBitmap == null){
			showToast("请先拍照或从相册选择头像");
		}else{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 100 at full bitmap size; the whole JPEG is held in memory and posted as the
			// request body.
			headBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] byteArray = baos.toByteArray();
			ResponseHandler headHandler = new ResponseHandler() {
			@Override
			public void onStart(Message msg) {
				showProgressDialog("正在上传头像");
			}
			@Override
			public void onSuccess(Message msg) {
				removeProgressDialog();
				try {
					JSONObject jResult = new JSONObject((String)msg.obj);
					// The uploaded picture's URL is read from the "head.jpg" key of content. Every
					// outcome still calls saveMyInfo, whether a rejection, a parse error or a
					// failure; passing null there keeps the head URL already stored.
					if(jResult.getString("success").equals("true")){
						JSONObject jContent = jResult.getJSONObject("content");
						String headUrl = jContent.getString("head.jpg");
						saveMyInfo(headUrl);
					}else{
						showToast(jResult.getString("content"));
						saveMyInfo(null);
					}
				} catch (JSONException e) {
					showToast(R.string.data_parse_error);
					saveMyInfo(null);
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Message msg) {
				removeProgressDialog();
				showToast("头像上传失败");
				saveMyInfo(null);
			}
		};
		HttpManager.getInstance().postBytes("http://203.0.113.1:80/upload/document", byteArray, headHandler);
		}
	}
	
	/**
	 * Handles the profile save, with the progress dialog covering the request. On code "GOOD" it
	 * asks for the 200-coin reward and caches head URL, nickname and gender; the screen stays open
	 * until the reward request succeeds.
	 */
	ResponseHandler submithandler = new ResponseHandler() {
		@Override
		public void onStart(Message msg) {
			showProgressDialog(R.string.is_submitting);
		}
		@Override
		public void onFinish(Message msg) {
			removeProgressDialog();
		}
		@Override
		public void onNoNetwork(Message msg) {
			showToast(R.string.no_net);
		}
		@Override
		public void onSuccess(Message msg) {
			try {
				JSONObject responseObj = new JSONObject((String)msg.obj);
				if(responseObj.getString("code").equals("GOOD")){
					showToast("修改成功");
					requestAddCoins(200);			
					PrefersConfig prefs = PrefersConfig.getInstance();
					// headUrl was set by saveMyInfo just before this request was posted, so it is
					// the URL that was sent.
					prefs.setAccountHeadUrl(headUrl);
					prefs.setAccountNick(etNickName.getText().toString());
					prefs.setAccountSex(isMale?"1":"0");
				}else{
					showToast(responseObj.getString("content"));
				}
			} catch (JSONException e) {
				showToast(ChangeUserInfoNaviActivity.this.getResources().getString(R.string.data_parse_error));
				e.printStackTrace();
			}
		}
	};
	
	private String headUrl;
	/**
	 * A null url falls back to the cached account head URL, so a failed upload still saves
	 * nickname and gender with the old picture. headUrl is set before posting because
	 * submithandler reads it when the response arrives.
	 */
	private void saveMyInfo(String url){
		if(url == null){
			url = PrefersConfig.getInstance().getAccountHeadUrl();
		}
		headUrl = url;
		JSONObject body = new JSONObject();
		try {
			body.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
			body.put("nickName", etNickName.getText().toString().trim());
			body.put("gender", isMale?"1":"0");
			body.put("imgUrl", url);
			HttpManager.getInstance().postJson("http://203.0.113.2:54321/service/points/user_manage?methods=setUser", body.toString(), submithandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/****完成修改后奖励200金币****/
	public static final String SOURCE_COLUMN = "用户信息修改";
	/**
	 * Preference flag set to true once the reward is granted.
	 */
	private static final String KEY_SHOW_CHANGE_NAVI = "key_show_change_navi";
	
	/**
	 * Builds and signs the reward request. The signed string joins phone, type "0", score, the
	 * empty name, source and timestamp in that order, then SignUtil's secret. For score 200 the
	 * middle reads "0" + "200" + "" + source. Because it repeats the sent values, any change to
	 * these params must be made here too.
	 */
	private void requestAddCoins(final int score) {
		
		try{		
			JSONObject params = new JSONObject();
			params.put("jsonp", "true");
			params.put("phoneNum", PrefersConfig.getInstance().getAccountPhone());
			params.put("score", String.valueOf(score));
			params.put("type", "0");
			params.put("name", "");
			params.put("source", SOURCE_COLUMN);
			// Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.f form; the same string is both
			// sent and signed.
			String timestamp = new Timestamp(System.currentTimeMillis()).toString();
			params.put("timestamp", timestamp);
			StringBuffer sb = new StringBuffer();
			sb.append(PrefersConfig.getInstance().getAccountPhone()).append("0");
			sb.append(String.valueOf(score)).append("").append(SOURCE_COLUMN);
			sb.append(timestamp).append(SignUtil.SIGN_SECRET);
			
			String sign = SignUtil.generateSign(sb.toString());
			params.put("sign", sign);
			HttpManager.getInstance().postJson("http://203.0.113.2:54321/service/points/synch?methods=add", params.toString(), handlerAddCoins);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes the activity only when code is "GOOD" and content passes isValidContent, after
	 * setting KEY_SHOW_CHANGE_NAVI. A "GOOD" reply whose content fails that check shows nothing
	 * and leaves the screen open.
	 */
	ResponseHandler handlerAddCoins = new ResponseHandler() {

		@Override
		public void onNoNetwork(Message msg) {
			showToast(R.string.no_net);
		}

		@Override
		public void onSuccess(Message msg) {
			try{
				JSONObject resultJson = new JSONObject((String)msg.obj);
				Log.d("YoumiPointsReceiver", (String)msg.obj);
				String code = resultJson.getString("code");
				if(code.equals("GOOD")){
					if(StringUtils.isValidContent(resultJson.getString("content"))){
						// The 200 here is fixed text that matches the score submithandler passes
						// to requestAddCoins.
						showToast("个人信息修改成功，金币数+"+String.valueOf(200));
						PrefersConfig.getInstance().saveBoolean(KEY_SHOW_CHANGE_NAVI, true);
						finish();
					}
				}else{
					showToast(resultJson.getString("content"));
				}
			}catch(Exception e){
				showToast(R.string.data_parse_error);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Message msg) {
			showToast(R.string.unknown_error);
		}
	};
}
