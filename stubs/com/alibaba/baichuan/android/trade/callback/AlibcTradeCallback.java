// Stand-in for the Alibaba Baichuan trade SDK's page callback (the stand-in only ever fails).
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeCallback {

    void onFailure(int code, String msg);
}
