/*
 * Shows an about screen. BaseActivity takes the layout id from findContentView, then findViews
 * binds the back image, version text and group button, setViews fills in the app's version name,
 * and registerListeners wires the clicks. The back image closes the screen, and the group button's
 * listener has an empty body.
 */
package com.cyvanex.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.manager.PrefersConfig;

/**
 * 
 * @ClassName: AboutActivity
 * @Description: 关于页面
 */
public class AboutActivity extends BaseActivity {

	private static final String TAG = "AboutActivity";
	private ImageView iv_back; // 左上角返回按钮
	private TextView tv_version_name; // 版本号
	private Button btnTalkGroup;

	/**
	 * @Title: aMapLocationInit
	 * @Description: 测试获取定位
	 */
	private void aMapLocationInit() {
		// Only writes the cached location fields from PrefersConfig to the debug log; nothing on
		// screen changes.
		Log.d(TAG, "经纬度：" + PrefersConfig.getInstance().getLatitudeLongitude());
		Log.d(TAG, "详细地址信息：" + PrefersConfig.getInstance().getLocationAddress());
		Log.d(TAG, "城市信息：" + PrefersConfig.getInstance().getLocationCity());
	}

	@Override
	protected int findContentView() {
		return R.layout.activity_about;
	}

	@Override
	protected void findViews() {
		iv_back = findAndCastView(R.id.iv_back);
		tv_version_name = findAndCastView(R.id.tv_version);
		btnTalkGroup = findAndCastView(R.id.btn_talkGroup);
	}

	@Override
	protected void setViews(Bundle savedInstanceState) {
		try {
			PackageManager manager = this.getPackageManager();
			// Flag 0 asks the package manager for the basic package info of this same app, and its
			// versionName is shown as is. If the lookup throws NameNotFoundException, the text
			// view keeps whatever the layout gave it.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			tv_version_name.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void registerListeners() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnTalkGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	@Override
	protected void doOtherEvents() {

	}

}
