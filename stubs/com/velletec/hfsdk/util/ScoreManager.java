// Stand-in for the velletec offer-wall SDK's score keeper: nothing is earned, not even on the
// first visit.
package com.velletec.hfsdk.util;

public class ScoreManager {

    private static final ScoreManager INSTANCE = new ScoreManager();

    public static ScoreManager getInstance() {
        return INSTANCE;
    }

    public void onFirstEntry() {
    }
}
