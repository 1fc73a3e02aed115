// Stand-in for the Datouniao offer-wall SDK's spend callback.
package com.datouniao.AdPublisher;

public interface SpendNotifier {

    void GetSpendResponse(String orderID, float amount);

    void GetSpendResponseFailed(String error);
}
