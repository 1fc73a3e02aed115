// Stand-in for the Beiduo offer-wall SDK's spend listener.
package com.bb.dd.listener;

public interface IReduceListener {

    void reduceSuccess(int reduceMoney);

    void reduceFailed(int errorCode);
}
