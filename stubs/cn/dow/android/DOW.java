// Stand-in for the Domob (DOW) offer-wall SDK: opening the wall does nothing; the balance is 0
// (checkPoints answers consumed 0.0 and total 0.0), so nothing can be consumed.
package cn.dow.android;

import android.content.Context;

import cn.dow.android.listener.DataListener;

public class DOW {

    private static final DOW INSTANCE = new DOW();

    public static DOW getInstance(Context context) {
        return INSTANCE;
    }

    public void init() {
    }

    public void setUserId(String userId) {
    }

    public void show(Context context) {
    }

    public void checkPoints(DataListener listener) {
        listener.onResponse(0.0, 0.0);
    }

    public void consumePoints(int points, DataListener listener) {
        listener.onError("no points to consume");
    }
}
