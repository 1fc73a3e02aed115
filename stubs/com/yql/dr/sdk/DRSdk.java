// Stand-in for the Dianru offer-wall SDK: opening the wall does nothing; the score is 0, so
// spending fails.
package com.yql.dr.sdk;

import android.content.Context;

public class DRSdk {

    public static void initialize(Context context, boolean debug, String userId) {
    }

    public static void showOfferWall(Context context, int type) {
    }

    public static void getScore(Context context, DRScoreInterface callback) {
        callback.scoreResultCallback(0);
    }

    public static void spendScore(int score, Context context, DRScoreInterface callback) {
        callback.spendScoreCallback(false);
    }
}
