/*
 * Keeps the type of the active network in a static field each time a connectivity broadcast
 * arrives, so any code can read it through getNetworkType without querying ConnectivityManager
 * itself.
 */
package com.cyvanex.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * <p>
 * <b>说明</b>: 网络状态(wifi、2G、3G、4G)接收器
 * </p>
 */
public class NetStateReceiver extends BroadcastReceiver {

	/**
	 * Holds a ConnectivityManager TYPE_ value, or -1 before the first broadcast and whenever no
	 * available network exists.
	 */
	public static int networkType = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = manager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable()) {
			setNetworkType(manager.getActiveNetworkInfo().getType());
		} else {
			setNetworkType(-1);
		}
	}

	public static int getNetworkType() {
		return networkType;
	}

	public static void setNetworkType(int networkType) {
		NetStateReceiver.networkType = networkType;
	}
}
