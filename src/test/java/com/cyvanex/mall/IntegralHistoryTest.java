/*
 * Checks the coin history list: newest first, ten rows per page, and more on pull-up. The test
 * adds eight sign-in entries to the store, and together with what the account already holds the
 * list reaches 12 rows.
 */
package com.cyvanex.mall;

import android.app.Activity;
import android.widget.ListView;

import com.cyvanex.R;
import com.cyvanex.activity.IntegralHistoryActivity;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IntegralHistoryTest extends MallTestBase {

    @Test
    public void listsCoinChangesNewestFirstTenAtATime() throws Exception {
        signIn("13800000001");
        Store.Account me = server.store.accounts.get("13800000001");
        for (int i = 1; i <= 8; i++) {
            // Entry i adds i coins, so the newest entry, 签到8, shows +8 at the top.
            server.store.logScore(me, "0", "签到" + i, "", i);
        }
        Activity a = start(IntegralHistoryActivity.class);
        ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 10);
        String first = texts(list.getAdapter().getView(0, null, list));
        assertTrue(first, first.startsWith("摇一摇|签到8\n") && first.endsWith("+8\n"));

        scrollToTheEndAndPullUp(a.findViewById(R.id.pull_view));
        waitFor(() -> list.getAdapter().getCount() == 12);
        String last = texts(list.getAdapter().getView(11, null, list));
        assertTrue(last, last.startsWith("摇一摇|每日签到\n") && last.endsWith("+20\n"));
        // Row 8 is the 200-coin exchange for the earphones; the regex drops the line between the
        // title and the amount before comparing.
        assertEquals("兑换|蓝牙耳机\n", texts(list.getAdapter().getView(8, null, list)).replaceAll("\n.*\n-200\n", "\n"));

        // A third pull-up finds nothing more and shows the all-loaded toast.
        scrollToTheEndAndPullUp(a.findViewById(R.id.pull_view));
        waitForToast("已经全部加载");
    }
}
