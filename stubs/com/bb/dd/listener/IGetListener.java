// Stand-in for the Beiduo offer-wall SDK's balance listener.
package com.bb.dd.listener;

public interface IGetListener {

    void getSuccess(int totalMoney, String userId);

    void getFailed(int errorCode);
}
