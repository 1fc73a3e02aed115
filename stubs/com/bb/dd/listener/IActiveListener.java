// Stand-in for the Beiduo offer-wall SDK's install-reward listener.
package com.bb.dd.listener;

public interface IActiveListener {

    void activeSuccess(int type, int money, String userId);

    void activeFailed(int errorCode, int money, String userId);
}
