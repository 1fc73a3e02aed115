// Stand-in for the Dianru offer-wall SDK: opening the wall does nothing; the wall's balance is
// testScore, 0 unless a test's own call sets it (points a user earned on the wall); spending takes
// it down and fails past it.
package com.yql.dr.sdk;

import android.content.Context;

public class DRSdk {

    public static int testScore;

    public static void initialize(Context context, boolean debug, String userId) {
    }

    public static void showOfferWall(Context context, int type) {
    }

    public static void getScore(Context context, DRScoreInterface callback) {
        callback.scoreResultCallback(testScore);
    }

    public static void spendScore(int score, Context context, DRScoreInterface callback) {
        boolean enough = score <= testScore;
        if (enough) {
            testScore -= score;
        }
        callback.spendScoreCallback(enough);
    }
}
