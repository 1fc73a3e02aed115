// Stand-in for the velletec offer-wall SDK entry: opening the wall opens the SDK's own wall screen
// (ScoreWallActivity); nothing is earned; the score is 0, so only spending 0 succeeds.
package com.velletec.hfsdk.ui;

import android.content.Context;
import android.content.Intent;

import com.velletec.hfsdk.dao.util.DevListener;

public class Access {

    private static final Access INSTANCE = new Access();

    public static Access getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String channel, String userId) {
    }

    public void setdefaultSCORE(Context context, int score) {
    }

    public void isShowScore(Context context, boolean show) {
    }

    public void setAppListener(Context context, DevListener listener) {
    }

    public void setPlayerId(Context context, String playerId) {
    }

    public void openWALL(Context context) {
        context.startActivity(new Intent(context, ScoreWallActivity.class));
    }

    public int getSCORE(Context context) {
        return 0;
    }

    public boolean speedSCRORE(Context context, int score) {
        return score == 0;
    }
}
