/*
 * Follows a round from a filling order through its countdown to its draw, then checks that an item
 * or the whole lottery without results reports so on load and on pull-up. The latest-results grid
 * is built with a controller so it can be destroyed while one of its row views is kept for
 * reading. Moving server.store.clockOffset ten minutes ahead makes the round drawn, after which
 * its list row, its details intent and its calculation screen must agree on the lucky number.
 * Rounds are removed from server.store to produce the empty cases.
 */
package com.cyvanex.lottery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.CompdetailsActivity;
import com.cyvanex.activity.LotteryDetailsActivity;
import com.cyvanex.activity.LotteryFinishedActivity;
import com.cyvanex.activity.LotteryNewFinishedActivity;
import com.cyvanex.activity.PlaceOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DrawTest extends AppTestBase {

    /**
     * Reads the text of a TextView on a screen by its id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aFullRoundCountsDownAndIsDrawnByTheRuleItsCalculationShows() throws Exception {
        signIn("13800000002");
        PlaceOrderActivity order = PlaceOrderTest.order("2");
        ((TextView) order.findViewById(R.id.et_num)).setText("2");
        order.findViewById(R.id.cb_use_yuanbao).performClick();
        order.findViewById(R.id.tv_place_order).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        ActivityController<LotteryNewFinishedActivity> screen = Robolectric.buildActivity(LotteryNewFinishedActivity.class).setup();
        GridView grid = screen.get().findViewById(R.id.new_finished_gridView);
        waitFor(() -> grid.getCount() == 3);
        // The row view is built once and kept, so later reads see the same view that the countdown
        // updates.
        View first = grid.getAdapter().getView(0, null, grid);
        advance(1000);
        // One second on, the first round shows round 2 as about to be drawn, with the countdown
        // starting at 0.
        assertTrue(texts(first).startsWith("[第2期]\n蓝牙耳机\n即将揭晓\n0"));
        assertTrue(texts(grid.getAdapter().getView(2, null, grid)).contains("小红\n参与20次\n幸运号码：\n10000037"));
        // the countdown stops with the screen
        screen.pause().stop().destroy();
        String left = texts(first);
        advance(1000);
        // After destroy, a further second leaves the kept row's text unchanged.
        assertEquals(left, texts(first));

        // Ten minutes ahead on the server clock puts the round past its draw time.
        server.store.clockOffset = 10 * 60 * 1000;
        LotteryFinishedActivity finished = start(LotteryFinishedActivity.class, new Intent().putExtra("awardId", "2"));
        ListView rounds = finished.findViewById(R.id.lottery_finished_listView);
        waitFor(() -> rounds.getCount() == 2);
        // The drawn row's text is kept to compare its lucky number with the calculation screen.
        String drawn = texts(rounds.getAdapter().getView(0, null, rounds));
        rounds.performItemClick(null, 0, 0);
        Intent intent = nextStarted(finished);
        assertEquals(LotteryDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("104", intent.getStringExtra("roundId"));

        CompdetailsActivity calc = start(CompdetailsActivity.class, new Intent().putExtra("awardId", "2").putExtra("roundId", "104"));
        waitFor(() -> text(calc, R.id.compdetails_resultCode).length() > 0);
        String code = text(calc, R.id.compdetails_resultCode);
        // The calculation's result must equal the number shown on the results row.
        assertTrue(drawn, drawn.contains("幸运号码：\n" + code));
        ListView records = calc.findViewById(R.id.compdetails_listView);
        // The calculation lists 13 participation records.
        assertEquals(13, records.getCount());
        String last = texts(records.getAdapter().getView(0, null, records));
        // Row 0 ends with the same participant named in the grid's third row above.
        assertTrue(last.endsWith("小红\n"));
    }

    @Test
    public void anItemOrTheWholeLotteryWithoutResultsSaysSoAndAPullUpAsksAgain() throws Exception {
        LotteryFinishedActivity a = start(LotteryFinishedActivity.class, new Intent().putExtra("awardId", "3"));
        // Award 3 has no drawn rounds, so the first load reports so.
        waitForToast("没有揭晓记录");
        ShadowToast.reset();
        pullUp(a.findViewById(R.id.lottery_finished_pull_view));
        waitForToast("没有揭晓记录");

        // Keeping only rounds with status "1" leaves no results for any item.
        server.store.rounds.removeIf(r -> !"1".equals(r.roundStatus));
        ShadowToast.reset();
        LotteryNewFinishedActivity all = start(LotteryNewFinishedActivity.class);
        waitForToast("没有揭晓记录");
        ShadowToast.reset();
        pullUp(all.findViewById(R.id.new_finished_pull_view));
        waitForToast("没有揭晓记录");
    }
}
