// Stand-in for the Datouniao offer-wall SDK's reward callback.
package com.datouniao.AdPublisher;

public interface ReceiveNotifier {

    void GetReceiveResponse(String orderID, float amount, float balance, String wallName, String msg);
}
