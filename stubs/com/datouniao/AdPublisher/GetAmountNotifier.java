// Stand-in for the Datouniao offer-wall SDK's balance callback.
package com.datouniao.AdPublisher;

public interface GetAmountNotifier {

    void GetAmountResponse(String userID, float amount);

    void GetAmountResponseFailed(String error);
}
