// Stand-in for the Domob (DOW) offer-wall SDK's callback.
package cn.dow.android.listener;

public interface DataListener {

    void onResponse(Object... data);

    void onError(String error);
}
