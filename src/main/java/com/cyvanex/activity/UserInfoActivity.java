/*
 * Lets the user edit their avatar, nickname and sex, then saves them to the server and to local
 * preferences. The avatar goes from the camera or the gallery to the system crop screen, and the
 * cropped 150 by 150 bitmap is saved to a local file whose path is kept in the path field. When
 * path is set, infoCommit uploads that file first, reads the new image URL back from preferences
 * and then calls setUser. Otherwise it calls setUser with the stored URL. The sex toggle shows one
 * of two labels, and saving reads the sex from whichever label is visible.
 */
package com.cyvanex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.base.BaseDialog;
import com.cyvanex.constants.UmengEvents;
import com.cyvanex.customview.RoundImageView;
import com.cyvanex.customview.TitleBarView;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.utils.FileHelper;
import com.cyvanex.utils.ImageUtils;
import com.cyvanex.utils.LogUtils;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.utils.StringUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;

public class UserInfoActivity extends BaseActivity {

	/**
	 * Request code for the nickname screen; onActivityResult handles its result.
	 */
	private final static int REQUEST_FOR_NICK = 3;

	/**
	 * Request codes for the camera, gallery and crop results; each starts one step of the avatar
	 * flow that onActivityResult continues.
	 */
	private final static int BLANK_REQUEST_FOR_CAMERA = 9000;
	private final static int BLANK_REQUEST_GALLERY = 9001;
	private final static int PHOTO_REQUEST_CUT = 9003;
	/**
	 * Local file of the cropped avatar. It is set only when a crop result arrives, and a non-blank
	 * value makes infoCommit upload a new image before saving.
	 */
	private String path;
	/**
	 * Avatar chooser view. It is inflated on first use and reused each later time the dialog is
	 * shown.
	 */
	private View avatorView;
	private BaseDialog dialog;
	private TitleBarView mTitleBarView;
	private RoundImageView mImgHead;
	private TextView mTvNick;
	private ToggleButton mBtnSex;
	private TextView mTvMale;
	private TextView mTvFemale;

	@Override
	public int getChildView() {
		return R.layout.activity_user_info;
	}

	@Override
	protected void findViews() {
		mTitleBarView = findAndCastView(R.id.title_bar);
		mImgHead = findAndCastView(R.id.iv_head);
		mTvNick = findAndCastView(R.id.et_nick);
		mBtnSex = findAndCastView(R.id.user_info_btn_sex);
		mTvFemale = findAndCastView(R.id.user_info_tv_female);
		mTvMale = findAndCastView(R.id.user_info_tv_male);
	}

	@Override
	public void setViews(Bundle savedInstanceState) {
		mTitleBarView.setTitleText("个人信息");
		mTitleBarView.setRightText("保存");

		dialog = new BaseDialog(this);

	}

	@Override
	public void registerListeners() {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// rl_head opens the avatar chooser, rl_nick opens the nickname screen, and the
				// title bar's right button saves.
				case R.id.rl_head:
					MobclickAgent.onEvent(UserInfoActivity.this, UmengEvents.MY_INFO_UPDATE_HEAD);
					showAvatarDialog();
					break;

				case R.id.rl_nick:
					MobclickAgent.onEvent(UserInfoActivity.this, UmengEvents.MY_INFO_UPDATE_NICKNAME);
					Intent intentNick=new Intent(UserInfoActivity.this,
							ChangeNickActivity.class);
					startActivityForResult(intentNick,
							REQUEST_FOR_NICK);
					break;

				case R.id.ll_title_right_img:
					MobclickAgent.onEvent(UserInfoActivity.this, UmengEvents.MY_INFO_UPDATE_SAVE);
					infoCommit();
					break;
				default:
					break;
				}
			}
		};

		mTitleBarView.setBtnRightOnclickListener(onClickListener);
		findViewById(R.id.rl_head).setOnClickListener(onClickListener);
		findViewById(R.id.rl_nick).setOnClickListener(onClickListener);

		mBtnSex.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// On means male: the male label shows and the female one hides, and infoCommit
				// later turns a visible male label into "0".
				if(on){
					mTvMale.setVisibility(View.VISIBLE);
					mTvFemale.setVisibility(View.GONE);
				}else{			
					mTvFemale.setVisibility(View.VISIBLE);
					mTvMale.setVisibility(View.GONE);
				}
			}

		});

	}

	@Override
	public void doOtherEvents() {
		// The head image loads only when a stored URL is non-blank; the default head drawable
		// covers both loading and load errors.
		if (StringUtil.isNotBlank(SharedPreferUtil.getInstance().getAccountHeadUrl())) {
			Picasso.with(this).load(SharedPreferUtil.getInstance().getAccountHeadUrl())
					.placeholder(R.drawable.icon_default_white_head).error(R.drawable.icon_default_white_head).into(mImgHead);
		}
		mTvNick.setText(SharedPreferUtil.getInstance().getAccountNick());
		// Stored sex "0" turns the toggle on and shows the male label; any other value, including
		// null, turns it off and shows the female label.
		if ("0".equals(SharedPreferUtil.getInstance().getAccountSex())) {
			mBtnSex.setToggleOn();
			mTvMale.setVisibility(View.VISIBLE);
		} else {
			mBtnSex.setToggleOff();
			mTvFemale.setVisibility(View.VISIBLE);
		}
	}

	private void showAvatarDialog() {
		// Listeners are wired once, when the view is first built; each option dismisses the dialog
		// before starting its action.
		if (avatorView == null) {
			View.OnClickListener popOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					switch (v.getId()) {
					case R.id.photo_pop_tv_capture:// 拍照获取
						dialog.dismiss();
						takePhoto();
						break;
					case R.id.photo_pop_tv_album:// 相册获取
						dialog.dismiss();
						startImageCaptrue();
						break;
					case R.id.photo_pop_tv_cancel:// 取消
						dialog.dismiss();
						break;
					default:
						break;
					}

				}
			};

			// A throwaway LinearLayout is passed as the parent so the root's layout params are
			// resolved, and false keeps the view detached until the dialog shows it.
			avatorView = getLayoutInflater().inflate(R.layout.dialog_modify_avator, new LinearLayout(this), false);
			avatorView.findViewById(R.id.photo_pop_tv_capture).setOnClickListener(popOnClickListener);
			avatorView.findViewById(R.id.photo_pop_tv_album).setOnClickListener(popOnClickListener);
			avatorView.findViewById(R.id.photo_pop_tv_cancel).setOnClickListener(popOnClickListener);

		}

		dialog.setGravity(Gravity.BOTTOM);
		dialog.show(avatorView);

	}

	private void takePhoto() {

		// This local path hides the field of the same name, so taking a photo leaves the field
		// unchanged until the crop result sets it.
		String path = FileHelper.getInstance().getCurrentPhotoPath();
		LogUtils.d("图片暂存路径:" + path);
		// 保存路径
		SharedPreferUtil.getInstance().setString("CurrentPhotoPath", path);
		// 跳转到拍照页面
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image into this file. The path was saved to preferences first
		// so onActivityResult can read it back, which a field could not do if the activity were
		// recreated meanwhile.
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		startActivityForResult(intentCamera, BLANK_REQUEST_FOR_CAMERA);
	}

	private void startImageCaptrue() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, BLANK_REQUEST_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the avatar and nickname stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Both camera and gallery results go to the crop screen at size 150, so the saved
			// avatar is a 150 by 150 square.
			case BLANK_REQUEST_FOR_CAMERA:
				// 从暂存文件取出路径
				String coverImgPath = SharedPreferUtil.getInstance().getString("CurrentPhotoPath");
				// 裁剪
				startPhotoZoom(Uri.fromFile(new File(coverImgPath)), 150);
				break;
			case BLANK_REQUEST_GALLERY:
				if (data != null) {
					// 图片裁剪
					startPhotoZoom(data.getData(), 150);
				}
				break;
			case PHOTO_REQUEST_CUT:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						Bitmap header = bundle.getParcelable("data");
						// The cropped bitmap arrives in the "data" extra because startPhotoZoom
						// asks for return-data. It is written to the current photo path, which
						// becomes the upload source.
						path = FileHelper.getInstance().getCurrentPhotoPath();
						File headFile = new File(path);
						FileHelper.saveBitmap(header, headFile);
						Picasso.with(this).load(headFile)
								.placeholder(R.drawable.icon_default_white_head).error(R.drawable.icon_default_white_head)
								.into(mImgHead);

					}
				}
				break;
			case REQUEST_FOR_NICK:
				// The nickname screen returns the new name in the "nick" extra. Here it only
				// updates the label; it is stored when the user taps save.
				mTvNick.setText(data.getStringExtra("nick"));
			default:
				break;
			}
		}
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to size by size pixels, returned in the
	 * result intent as a bitmap.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void infoCommit() {

		// Current stored head URL, sent unchanged when no new avatar was cropped.
		final String headUrl = SharedPreferUtil.getInstance().getAccountHeadUrl();

		final String nickNameNew = mTvNick.getText().toString();

		final String sexNew;
		// Sex comes from the visible label: a visible male label gives "0", anything else gives
		// "1".
		if (mTvMale.getVisibility() == View.VISIBLE) {
			sexNew = "0";
		} else {
			sexNew = "1";
		}
		// The progress dialog stays up until the upload fails or setUser's request finishes.
		showProgressDialog();
		if (StringUtil.isNotBlank(path)) {			
			MyHttpRequest.getInstance().uploadImage(this, ImageUtils.img2Bytes(path, this),
					new QGHttpHandler<Object>(this) {
						@Override
						public void onGetDataSuccess(Object data) {
							// 上传图片成功，调用更新昵称接口
							final String headUrlNew = SharedPreferUtil.getInstance().getString("IMG_URL");
							setUser(nickNameNew, sexNew, headUrlNew);
						}
						@Override
						public void onFailure(int statusCode, String message, String responseString, Throwable throwable) {
							super.onFailure(statusCode, message, responseString, throwable);
							// If the upload fails, the dialog is dismissed and setUser is never
							// called, so nothing is saved.
							disMissDialog();
						}

					});
		} else {
			// 图片未改动
			setUser(nickNameNew, sexNew, headUrl);
		}

	}

	private void setUser(final String nickName, final String gender, final String imgUrl) {
		// On success the three values are copied into preferences so later visits show them, and
		// the screen closes; onFinish dismisses the progress dialog once the request finishes.
		MyHttpRequest.getInstance().setUserRequest(this, nickName, gender, imgUrl, new QGHttpHandler<Object>(this) {
			@Override
			public void onGetDataSuccess(Object data) {
				// 设置sp本地蓄存
				SharedPreferUtil.getInstance().setAccountNick(nickName);
				SharedPreferUtil.getInstance().setAccountSex(gender);
				SharedPreferUtil.getInstance().setAccountHeadUrl(imgUrl);
				showToast("保存成功");
				finish();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				disMissDialog();
			}
		});
	}

}
