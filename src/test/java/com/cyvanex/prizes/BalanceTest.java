/*
 * Checks the coin balance screen and its history against the test server for two accounts: one
 * with a balance and history, and one with neither. Values arrive asynchronously, so each check
 * first waits for a label, a row count or a toast.
 */
package com.cyvanex.prizes;

import com.cyvanex.AppTestBase;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.activity.GoldActivity;
import com.cyvanex.activity.Yuanbao2MoneyActivity;
import com.cyvanex.activity.YuanbaoHistoryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BalanceTest extends AppTestBase {

    @Test
    public void showsBalanceAndOpensHistoryAndWithdrawal() throws Exception {
        signIn("13800000001");
        Activity gold = start(GoldActivity.class);
        TextView balance = gold.findViewById(R.id.fragment_mine_txt_balance);
        waitFor(() -> balance.getText().toString().equals("12.50"));
        // Today's and total amounts are read without waiting, so they must already be filled when
        // the balance is.
        assertEquals("0.50", ((TextView) gold.findViewById(R.id.fragment_mine_txt_today)).getText().toString());
        assertEquals("30.00", ((TextView) gold.findViewById(R.id.fragment_mine_txt_total)).getText().toString());
        tap(gold.findViewById(R.id.ll_title_right_more));
        assertEquals(YuanbaoHistoryActivity.class.getName(), nextStarted(gold).getComponent().getClassName());
        tap(gold.findViewById(R.id.activity_gold_layout_withdrawals));
        assertEquals(Yuanbao2MoneyActivity.class.getName(), nextStarted(gold).getComponent().getClassName());
    }

    @Test
    public void emptyBalanceCannotWithdrawAndItsEmptyHistoryAsksAgainOnAPullUp() throws Exception {
        signIn("13900000009");
        Activity gold = start(GoldActivity.class);
        tap(gold.findViewById(R.id.activity_gold_layout_withdrawals));
        // An empty balance refuses withdrawal with a toast.
        waitForToast("余额不足，暂时无法提现!");

        Activity history = start(YuanbaoHistoryActivity.class);
        waitForToast("您没有元宝记录");
        // The toasts are cleared before the pull-up, so the toast awaited next proves the pull-up
        // asked the server again.
        ShadowToast.reset();
        pullUp(history.findViewById(R.id.pull_view));
        waitForToast("您没有元宝记录");
    }

    @Test
    public void historyListsIncomeSpendingAndWithdrawalsNewestFirst() throws Exception {
        signIn("13800000001");
        Activity history = start(YuanbaoHistoryActivity.class);
        ListView list = history.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 5);
        String rows = texts(list);
        // texts joins the rows' texts with newlines, and the newest record must come first.
        assertTrue(rows, rows.startsWith("每日签到\n2026-12-06 08:00\n+0.50元宝\n微信提现\n2026-12-03 12:00\n-10.00元宝\n一元夺宝"));
    }
}
