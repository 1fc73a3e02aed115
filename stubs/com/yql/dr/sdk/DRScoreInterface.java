// Stand-in for the Dianru offer-wall SDK's callback.
package com.yql.dr.sdk;

public interface DRScoreInterface {

    void spendScoreCallback(boolean success);

    void scoreResultCallback(int score);
}
