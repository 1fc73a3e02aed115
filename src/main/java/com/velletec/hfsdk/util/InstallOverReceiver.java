/*
 * Handles package-install broadcasts by extracting the installed package name. It reports the
 * install through DownloadRequester when the sourcedown preferences mark that package with the
 * expected value. It then passes the name to InstallHandler whether or not it reported.
 */
package com.velletec.hfsdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velletec.hfsdk.model.AppInfo;

import dy.DownloadRequester;

public class InstallOverReceiver extends BroadcastReceiver {

	private String action = "android.intent.action.PACKAGE_ADDED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if (!intent.getAction().equals(action)) {// 监听安装事件
			return;
		}
		String packageName = intent.getDataString();
		// Strings of 8 characters or fewer hold nothing after the package: prefix, so they are
		// dropped.
		if (packageName == null || packageName.length() <= 8) {// 包名不正确，如：package:com.example.app
			return;
		}
		packageName = packageName.substring(8);// 获取包名 package:com.example.app

		SharedPreferences sharedPreferences = context
				.getSharedPreferences("sourcedown", Context.MODE_PRIVATE);
		// A missing entry yields the default, which never equals the marker, so packages with no
		// stored entry are not reported.
		String safePackage = sharedPreferences.getString(packageName, "123456");

		if ("91hezuo".equals(safePackage)) {
			AppInfo appInfo = (AppInfo) AppState.appInfoMap.get(packageName);
			DownloadRequester.getInstance().requestDownSync(context, appInfo.getDownUrl() + "&downtype=1", new InstallReportCallback(this));
		}
		InstallHandler.onPackageInstalled(context, packageName, false);
	}
}
