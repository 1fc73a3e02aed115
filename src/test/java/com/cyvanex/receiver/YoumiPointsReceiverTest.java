/*
 * Credits wall points by calling the receiver's a() hook directly, because
 * PointsReceiver.onReceive does nothing here. The test checks that the signed-in account gets both
 * orders' points and that the last log entry names the source.
 */
package com.cyvanex.receiver;

import com.cyvanex.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import aa.oo.pp.os.EarnPointsOrderInfo;
import aa.oo.pp.os.EarnPointsOrderList;
import server.Store;

import static org.junit.Assert.assertEquals;

public class YoumiPointsReceiverTest extends AppTestBase {

    /**
     * Every order built here is for the same account with status 1; only the points differ.
     */
    private static EarnPointsOrderInfo order(final int points) {
        return new EarnPointsOrderInfo() {
            public int getPoints() { return points; }
            public String getMessage() { return ""; }
            public String getCustomUserID() { return "13800000001"; }
            public int getStatus() { return 1; }
        };
    }

    @Test
    public void creditsEveryOrderTheWallReports() throws Exception {
        signIn("13800000001");
        EarnPointsOrderList orders = new EarnPointsOrderList() {
            @Override
            public String getCurrencyName() {
                return "金币";
            }
        };
        orders.add(order(40));
        orders.add(order(25));
        new YoumiPointsReceiver().a(RuntimeEnvironment.getApplication(), orders);
        Store.Account me = server.store.accounts.get("13800000001");
        // 365 is the starting score plus 40 plus 25, so the account must start at 300 for the wait
        // to end.
        waitFor(() -> me.score == 365);
        // The newest scoreLog entry is the one this credit added.
        assertEquals("APP积分墙", me.scoreLog.get(me.scoreLog.size() - 1).source);
    }
}
