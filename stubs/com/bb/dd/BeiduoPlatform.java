// Stand-in for the Beiduo offer-wall SDK: opening the wall does nothing and nothing is earned;
// the balance is 0, so only spending 0 succeeds.
package com.bb.dd;

import android.content.Context;

import com.bb.dd.listener.IActiveListener;
import com.bb.dd.listener.IGetListener;
import com.bb.dd.listener.IReduceListener;

public class BeiduoPlatform {

    private static String userId;

    public static void setAppId(Context context, String appId, String appSecret) {
    }

    public static void setUserId(String userId) {
        BeiduoPlatform.userId = userId;
    }

    public static void setActiveAppListener(IActiveListener listener) {
    }

    public static void showOfferWall(Context context) {
    }

    public static void getMoney(IGetListener listener) {
        listener.getSuccess(0, userId);
    }

    public static void reduceMoney(int money, IReduceListener listener) {
        if (money > 0) {
            listener.reduceFailed(1);
        } else {
            listener.reduceSuccess(0);
        }
    }
}
