/*
 * Asks the server whether a newer app build exists, offers a forced or an optional update dialog,
 * downloads the package on a background thread and, once its signature matches, hands it to the
 * system installer. UpdateVersionOrNot sends the current versionCode with qgHttpHandler as the
 * callback; its success branch opens a dialog, stores the download URL in static apkurl, and the
 * dialog's positive button calls DownLoadApk. DownloadThread fills the shared DownloadBean through
 * NetworkTool, and progress and results reach Progresshandler, which updates the dialog, retries,
 * installs or opens MainActivity after a failure. Context, URL and the force flag are static and
 * change on every getCheckVersionManager call.
 */
package com.cyvanex.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cyvanex.activity.MainActivity;
import com.cyvanex.activity.WelcomeActivity;
import com.cyvanex.constants.UmengEvents;
import com.cyvanex.customview.CustomUpdateDialog;
import com.cyvanex.entity.DownloadBean;
import com.cyvanex.entity.UpdateVersionBean;
import com.cyvanex.http.MyHttpRequest;
import com.cyvanex.http.QGHttpHandler;
import com.cyvanex.net.NetLooker;
import com.cyvanex.http.NetStateReceiver;
import com.cyvanex.net.NetworkTool;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;

public class CheckVersionManager {
	private static final String TAG = "CheckVersionManager";
	private static CheckVersionManager checkVersionManager = null;
	
	private static Context mcontext;
	private static String apkurl;
	
	/**
	 * Private message code whose handling starts MainActivity.
	 */
	private static final int ENTRYHOME = 3;
	/**
	 * Sent 500 ms after a network switch to start the download again in a new thread.
	 */
	public static final int DOWNLOAD_RETRY = 6;
	
	/**
	 * Message codes for Progresshandler; the values of DownLoading, DownLoad_Success,
	 * DownLoad_Failure and DOWNLOAD_FAILED_ENOSPC equal DownLoadApkTask's, so messages from either
	 * source select the same cases.
	 */
	public static final int DownLoading = 1;
	
	public static final int DownLoad_Failure = 0;
	public static final int DownLoad_Success = 2;

	public static final int DOWNLOAD_FAILED_ENOSPC = 4;
	public static final int DOWNLOAD_FAILED_NONETWORK = 5;

	/**
	 * Download directory on external storage, computed once when the class loads.
	 */
	public static final String  savepath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download";

	/**
	 * Set when the forced dialog's button starts a download; while it is true, the optional
	 * dialog's button does nothing.
	 */
	private static boolean IsforceUpdate = false;
	private CustomUpdateDialog dialog;
	// 哪个网络在使用
	int usefulNetType = -1;

	/**
	 * When true, a finished download is not installed.
	 */
	public boolean isPause = false;

	private OnVerSionNotUpdateListener onVerSionNotUpdateListener;
	private DownloadBean bean;

	public DownLoadApkTask downLoadApkTask;


	/**
	 * Starts true and is set to false before the listener hears that no update is coming, whether
	 * the server said so or the check failed.
	 */
	private static boolean versionnotupdate  = true;


	public void setOnVerSionNotUpdateListener(
			OnVerSionNotUpdateListener onVerSionNotUpdateListener) {
		this.onVerSionNotUpdateListener = onVerSionNotUpdateListener;
	}


	/**
	 * 系统不更新了，没有最新的了，直接调用这个接口
	 */
	public interface OnVerSionNotUpdateListener{
		void versionnotupdate(boolean isversionupdate);
	}

	/**
	 * Not a cached singleton: each call builds a new instance, and its constructor replaces the
	 * static context that every instance reads.
	 */
	public static CheckVersionManager getCheckVersionManager(Context context) {
		checkVersionManager = new CheckVersionManager(context);
		return checkVersionManager;

	}

	private CheckVersionManager( Context context) {
		mcontext = context;
	}


	/**
	 * 强制更新
	 */
	private void showForceUpdateDialog(String des){
		// Unlike the optional dialog, no close button is enabled, and back is swallowed below.
		dialog = new CustomUpdateDialog(mcontext);
		dialog.setMessage(des);
		dialog.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MobclickAgent.onEvent(mcontext, UmengEvents.UPDATE_FORCE_OK);
				// Network is checked first, then memory; a failed check only shows a toast and
				// returns without downloading.
				if (!NetLooker.isNetworkAvailable()) {
					Toast.makeText(mcontext, "网络不可用，请检查",Toast.LENGTH_LONG).show();
					return;
				}
				if (isLowMemory()) {
					Toast.makeText(mcontext, "内存过低,安装失败",Toast.LENGTH_LONG).show();
					return;
				}
				// Set before downloading, so a later tap on an optional dialog's button is
				// ignored.
				IsforceUpdate = true;
				DownLoadApk();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				// Returning true consumes KEYCODE_BACK, so the back key cannot dismiss the dialog.
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					return true;
				} else {
					return false;// 默认返回 false
				}
			}
		});
		dialog.show();
	}
	/**
	 * Returns this package's versionCode, or 0 when the package manager cannot find it; the update
	 * check sends it as a string.
	 */
	public int getCurrentVersion() {  
        int code = 0;  
         PackageManager manager = mcontext.getPackageManager();  
        try {  
             PackageInfo info = manager.getPackageInfo(mcontext.getPackageName(), 0);  
            code=info.versionCode;  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();   
        }  
        return code;  
    }
	
	
	
	private boolean isLowMemory() {
		ActivityManager myManager = (ActivityManager) mcontext.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		// availMem is in bytes, and shifting right by 20 gives whole MiB, e.g. 31,457,280 bytes
		// becomes 30, which is not below 30, so only the system lowMemory flag would make it low.
		myManager.getMemoryInfo(outInfo);

		// 判断剩余内存
		long availMem = (outInfo.availMem >> 20);// 获取剩余内存
		// 如果小于30M的内存或系统处于低内存，就表示当前处于低内存
		return (((availMem < 30) || outInfo.lowMemory) ? true : false);

	}
	
	/**
	 * 弹出系统升级对话框
	 */
	public void showUpdateDialog(String updateinfo) {
		dialog = new CustomUpdateDialog(mcontext);
		dialog.setMessage(updateinfo);
		dialog.setCloseButton(true);
		dialog.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MobclickAgent.onEvent(mcontext, UmengEvents.UPDATE_OK);
				// Ignored once a forced download has begun; here memory is checked before network,
				// the reverse of the forced dialog.
				if (!IsforceUpdate) {

					if (isLowMemory() ) {
						Toast.makeText(mcontext, "内存过低,安装失败",Toast.LENGTH_LONG).show();
					}

					else if (!NetLooker.isNetworkAvailable()) {
						Toast.makeText(mcontext, "网络不可用，请检查",Toast.LENGTH_LONG).show();

					}
					else {
						DownLoadApk();
					}
				}

			}
		});

		//监控系统按键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					return true;
				} else {
					return false;// 默认返回 false
				}
			}
		});
		dialog.show();
	}

	private void DownLoadApk() {
		// Without mounted external storage the click does nothing; apkurl must already have been
		// set by the check callback.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			initBeanDownload();
			bean.setUrl(apkurl);
			doDownload();
		}
	}


	private void InstallApk(File apk) {
		// An archive that fails the signature check is reported as a download failure instead of
		// being installed.
		if (!isSignedAsThisApp(apk)) {
			Progresshandler.obtainMessage(DownLoad_Failure).sendToTarget();
			return;
		}

		Intent intent = new Intent();  
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// A file URI with the package-archive MIME type asks the system installer to open the APK.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		mcontext.startActivity(intent);
		MyActivityManager.getInstance().finishAllActivity();
	}

	private boolean isSignedAsThisApp(File apk) {
		// Accepts the APK only if it is a file, parses with signatures, names this app's package
		// and carries the same signatures as the installed app, in the same order; any failed
		// lookup rejects it.
		if (apk == null || !apk.isFile()) {
			return false;
		}
		PackageManager pm = mcontext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mcontext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(mcontext.getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * 发送检查版本更新请求
	 */
	public void UpdateVersionOrNot(){
		
		// The server's reply comes back through qgHttpHandler.
		MyHttpRequest.getInstance().checkVersionRequest(mcontext,getCurrentVersion()+"",qgHttpHandler);

	}
	
	/**
	 * Passing false means no loading overlay, so onFinish does nothing visible; the anonymous
	 * subclass binds UpdateVersionBean for getType.
	 */
	private QGHttpHandler<UpdateVersionBean> qgHttpHandler=new QGHttpHandler<UpdateVersionBean>(mcontext, false) {

		@Override
		public void onGetDataSuccess(UpdateVersionBean uVersionBean) {
			// Null data, as from missing or empty content, opens no dialog and does not call the
			// listener.
			if (uVersionBean != null) {
				//do update
				if ("1".equals(uVersionBean.getIsForceUpdate()) && "1".equals(uVersionBean.getIsUpdate())) {
					// Forced only when both flags are the string 1; isForceUpdate set while
					// isUpdate is not 1 falls into the no-update branch.
					showForceUpdateDialog(uVersionBean.getVersionInfo());
					apkurl = uVersionBean.getPath();
				} else if ("1".equals(uVersionBean.getIsUpdate())) {
					showUpdateDialog(uVersionBean.getVersionInfo());
					apkurl = uVersionBean.getPath();
				} else {
					versionnotupdate = false;
					if (onVerSionNotUpdateListener != null) {
						onVerSionNotUpdateListener.versionnotupdate(versionnotupdate);
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, String headers, String responseString, Throwable throwable) {
			// super shows the toast and runs onFinish before the listener is told that there will
			// be no update.
			super.onFailure(statusCode, headers, responseString, throwable);
			versionnotupdate  = false;
			if(onVerSionNotUpdateListener!=null){
				onVerSionNotUpdateListener.versionnotupdate(versionnotupdate);
			}
		}
	};


	/**
	 * The no-argument Handler binds to the looper of the thread that builds this manager, so the
	 * dialog and toasts are handled there even when messages come from the download thread.
	 */
	private Handler Progresshandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DownLoad_Failure:
					Toast.makeText(mcontext, "下载失败", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					// Failure paths wait 2 s and then open MainActivity.
					Progresshandler.sendEmptyMessageDelayed(ENTRYHOME, 2000);
					break;

				case DownLoading:
					// msg.obj carries the progress value and is shown through its toString.
					dialog.setProcessDialog(msg.obj.toString());
					break;

				case DOWNLOAD_FAILED_ENOSPC: {
					pauseDownload();
					Toast.makeText(mcontext,
							"下载失败!SD卡存储空间不足，请清理后再试",
							Toast.LENGTH_LONG).show();
					dialog.dismiss();
					Progresshandler.sendEmptyMessageDelayed(ENTRYHOME, 2000);
				}
				break;

				case DOWNLOAD_FAILED_NONETWORK: {
					Toast.makeText(mcontext,
							"下载失败!暂无可用网络，请稍后后再试",
							Toast.LENGTH_LONG).show();
					dialog.dismiss();
					Progresshandler.sendEmptyMessageDelayed(ENTRYHOME, 2000);
				}
				break;

				case DOWNLOAD_RETRY: {
					// A fresh DownloadThread enables the bean again and records the current
					// network type.
					doDownload();
				}
				break;

				case DownLoad_Success: {
					dialog.dismiss();
					// While isPause is true, the file stays downloaded but is not installed.
					if (!isPause)
						InstallApk((File) msg.obj);
				}
					break;
				case ENTRYHOME:

					Intent intent = new Intent();
					intent.setClass(mcontext, MainActivity.class);
					mcontext.startActivity(intent);
					break;
			}
		}
	};


	/**
	 * Runs when a download stopped short while still enabled: without network it reports failure
	 * and marks state 3; if the network type changed since the thread started, it pauses and
	 * retries after 500 ms; otherwise nothing is reported.
	 */
	private void checkDownloadFailed() {
		if (!NetLooker.isNetworkAvailable()) {
			Progresshandler.sendEmptyMessage(DOWNLOAD_FAILED_NONETWORK);
			bean.state = 3;
		} else if (usefulNetType != NetStateReceiver.networkType) {
			pauseDownload();
			Progresshandler.sendEmptyMessageDelayed(DOWNLOAD_RETRY, 500);
		}
	}

	private void initBeanDownload() {

		// A new bean for each download, with a fixed file name under savepath and both sizes
		// starting at 0.
		bean = new DownloadBean();
		bean.name = "LivingJi.apk";
		bean.state = 2;
		bean.loadedSize = bean.size = 0;
		bean.enable = true;
		bean.setFilePath(savepath);
	}

	private void pauseDownload() {
		bean.enable = false;

	}

	private void doDownload() {
		Thread thread = new DownloadThread();
		thread.start();
	}

	class DownloadThread extends Thread {
		public void run() {
			// Records the network type at start so checkDownloadFailed can detect a switch.
			usefulNetType = NetStateReceiver.networkType;
			bean.state = 0;
			bean.enable = true;
			File file = NetworkTool.download2File(mcontext, bean, Progresshandler);

			// Complete only when a positive size is known and every byte was counted, so a size of
			// 0 never counts as success.
			if (bean.size > 0 && bean.loadedSize == bean.size) {
				bean.enable = false;
				bean.state = 1;
				Progresshandler.obtainMessage(DownLoad_Success, file).sendToTarget();
			} else if (!bean.enable) {
				bean.state = 2;
			} else {
				checkDownloadFailed();
			}
		}
	}


}
