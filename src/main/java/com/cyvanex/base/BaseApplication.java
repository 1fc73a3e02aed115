/*
 * Sets up the process. It saves the application instance and the main thread's Handler, Thread and
 * thread id in statics so other code can reach them, and creates one Volley request queue. In any
 * process other than the IM SDK's TCMS service process, it then starts the IM SDK (main process
 * only), copies properties into shared preferences, and configures share platforms, push, the
 * trade SDK and the image loader. Last, it binds ChattingOperationCustomSample as the
 * chatting-page hook. The properties step must come before initSharePlatformConfig, which reads
 * those preference keys.
 */
package com.cyvanex.base;

import android.app.Application;
import android.os.Handler;
import android.os.Process;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.wxlib.util.SysUtil;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cyvanex.aliwx.ChattingOperationCustomSample;
import com.cyvanex.utils.LogUtils;
import com.cyvanex.utils.PropertiesUtil;
import com.cyvanex.utils.SharedPreferUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

public class BaseApplication extends Application {

	private static BaseApplication app;
	private static Handler mMainThreadHandler = null;
	private static Thread mMainThead = null;
	private static int mMainTheadId;
	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance and getContext work for the rest of startup; before onCreate
		// runs, both return null.
		app = this;
		//主线程handler
		mMainThreadHandler = new Handler();
		//主线程
		mMainThead = Thread.currentThread();
		//主线程id
		mMainTheadId = Process.myTid();
		// onCreate runs once per process, so the queue is created once and getmRequestQueue hands
		// out the same one each time.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		// Called before the isTCMSServiceProcess and isMainProcess checks below.
		SysUtil.setApplication(this);
		if (!SysUtil.isTCMSServiceProcess(this)) {
			//如果在":TCMSSevice"进程中，无需进行云旺（OpenIM）和app业务的初始化，以节省内存
			if (SysUtil.isMainProcess()) {
				//在主进程初始化
				YWAPI.init(this, "YOUR_OPENIM_APP_KEY");
			}
			/*
	         * 加载配置文件
	         */
			PropertiesUtil.loadAllProperties2SP(this);
			// Reads the keys that loadAllProperties2SP has just stored.
			initSharePlatformConfig();
			//极光推送
			JPushInterface.init(this);
			initTaoBao();
			// Must run before any ImageLoader.getInstance() use of the universal image loader.
			initUniversalImageLoader();
			/*
	          *  注册自定义界面回调
	         */
			AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, ChattingOperationCustomSample.class);
		}
	}

	private void initUniversalImageLoader() {
		ImageLoaderConfiguration build = new ImageLoaderConfiguration.Builder(this).build();
		ImageLoader.getInstance().init(build);
	}

	/**
	 * getInstance and getContext return the same object.
	 */
	public static BaseApplication getInstance(){
		return app;
	}

	public static BaseApplication getContext() {
		return app;
	}

	public RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}

	//获取主线程的handler
	public static Handler getMainHandler() {
		return mMainThreadHandler;
	}

	//获取主线程
	public static Thread getMainThread() {
		return mMainThead;
	}

	//获取主线程id
	public static int getMainThreadId() {
		return mMainTheadId;
	}

	//集成友盟分享: 从配置中读取各平台信息
	private void initSharePlatformConfig() {
		PlatformConfig.setWeixin(SharedPreferUtil.getInstance().getString("share_wx_appid"), SharedPreferUtil.getInstance().getString("share_wx_appsecret"));
		PlatformConfig.setSinaWeibo(SharedPreferUtil.getInstance().getString("share_sina_appkey"),SharedPreferUtil.getInstance().getString("share_sina_appsecret"));
		PlatformConfig.setQQZone(SharedPreferUtil.getInstance().getString("share_qq_appid"), SharedPreferUtil.getInstance().getString("share_qq_appkey"));
		Config.REDIRECT_URL = SharedPreferUtil.getInstance().getString("share_sina_REDIRECT_URL");
	}
	//淘宝SDK
	private void initTaoBao(){
		// Setup runs asynchronously, and its result is only logged; no other step waits for it.
		AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
			@Override
			public void onSuccess() {
				LogUtils.e("初始化成功");
			}
			@Override
			public void onFailure(int code, String msg) {
				LogUtils.e("初始化失败,错误码="+code+"错误消息="+msg);
			}
		});
	}

}
