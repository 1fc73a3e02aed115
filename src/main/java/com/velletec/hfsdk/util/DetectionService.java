/*
 * Runs a PackageDetectThread for the package named in the start intent's packagename extra. Each
 * start creates and launches a new maximum-priority thread. The field keeps only the latest one,
 * which onDestroy stops.
 */
package com.velletec.hfsdk.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class DetectionService extends Service {
	PackageDetectThread worker =null;
	String packageName="";
	@Override
	public IBinder onBind(Intent arg0) {
		// Binding returns no interface, so the service is reached only through start intents.
		return null;
	}

	// 服务创建时调用
	@Override
	public void onCreate() {
		super.onCreate();
	}

	// 服务销毁时调用，需要释放之前开辟的资源
	@Override
	public void onDestroy() {
		if (worker != null) {
			worker.stopDetection();
		}
		LogUtil.debug("DevJiFenService", "注销服务");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			LogUtil.debug("DevJiFenService", "线程5.0");
			Log.i("aaa", "服务开启");
			worker = new PackageDetectThread(this,
					intent.getStringExtra("packagename"));
			LogUtil.debug("DevJiFenService", intent.getStringExtra("packagename"));
			worker.setPriority(Thread.MAX_PRIORITY);
			worker.start();
		} catch (Exception e) {
		}
		return super.onStartCommand(intent, flags, startId);
	}

	
}
