/*
 * Checks the list of rounds the signed-in user has bought into: tab counts by state, paging on
 * pull-up, the empty state and the screens that show codes. The data comes from the server's
 * store, which one test fills by calling the server's record endpoint over HTTP before the
 * activity starts. Rows are read by asking the list's adapter for views directly, so their text
 * can be compared whether or not they are on screen.
 */
package com.cyvanex.lottery;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.LotteryCodesActivity;
import com.cyvanex.activity.LotteryCodesDetailsActivity;
import com.cyvanex.activity.PurchaseHistoryActivity;
import com.cyvanex.customview.AbPullToRefreshView;

import org.junit.Test;

import java.net.URL;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PurchaseHistoryTest extends AppTestBase {

    @Test
    public void tabsCountMyRoundsByState() throws Exception {
        signIn("13800000001");
        PurchaseHistoryActivity a = start(PurchaseHistoryActivity.class);
        TabLayout tabs = a.findViewById(R.id.purchaseHistory_tabLayout);
        // Waiting on the third tab's text means the counts have arrived; this user has 6 rounds, 4
        // in progress and 2 revealed.
        waitFor(() -> String.valueOf(tabs.getTabAt(2).getText()).equals("已揭晓(2)"));
        assertEquals("全部(6)", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("进行中(4)", String.valueOf(tabs.getTabAt(1).getText()));
    }

    @Test
    public void aPullUpAtTheEndLoadsTheNextPage() throws Exception {
        signIn("13900000009");
        // Raises the balance so that the 21 purchases below can be paid.
        server.store.account("13900000009").dbb = 500;
        // Each pass buys every share left in award 2's open round, which fills it so that
        // openRound returns a new round on the next pass; 21 rounds is one more than the first
        // page of 20.
        for (int i = 0; i < 21; i++) {
            Store.Round open = server.store.openRound("2");
            int left = open.needJoinCount - open.joinedCount;
            // The request goes straight to the server, with buyCount equal to dbbUsed: the whole
            // cost is paid in 元宝 and no score is used.
            new URL("http://127.0.0.1:" + server.getPort() + "/service/points/sold?methods=generateRecord&phoneNum=13900000009&roundId="
                    + open.roundId + "&buyCount=" + left + "&scoreUsed=0&dbbUsed=" + left).openStream().close();
        }
        PurchaseHistoryActivity a = start(PurchaseHistoryActivity.class);
        TabLayout tabs = a.findViewById(R.id.purchaseHistory_tabLayout);
        ListView all = a.findViewById(R.id.purchaseHistory_viewPager_goods).findViewById(R.id.purchaseHistory_listview);
        waitFor(() -> all.getCount() == 20);
        // Selecting the last row and letting 100 ms pass puts the list at its end before the
        // pull-up.
        all.setSelection(19);
        advance(100);
        pullUp((View) all.getParent());
        waitFor(() -> all.getCount() == 21);
        // The all tab counts 21 once the second page, holding one row, has arrived.
        assertEquals("全部(21)", String.valueOf(tabs.getTabAt(0).getText()));
    }

    @Test
    public void withoutRecordsThePageSaysSoAndAPullUpAsksAgain() throws Exception {
        // This account has no records, so the empty view is shown.
        signIn("13900000009");
        PurchaseHistoryActivity a = start(PurchaseHistoryActivity.class);
        View page = a.findViewById(R.id.purchaseHistory_viewPager_goods);
        View empty = page.findViewById(R.id.purchaseHistory_layout_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        AbPullToRefreshView pull = page.findViewById(R.id.purchaseHistory_pullview);
        pullUp(pull);
        // The pull-up starts a load even with nothing shown, and when it ends the empty view is
        // still there.
        assertTrue(pull.isLoading());
        waitFor(() -> !pull.isLoading());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void myCodesOfARoundAndOfEachPurchase() throws Exception {
        signIn("13800000001");
        PurchaseHistoryActivity a = start(PurchaseHistoryActivity.class);
        ListView all = a.findViewById(R.id.purchaseHistory_viewPager_goods).findViewById(R.id.purchaseHistory_listview);
        waitFor(() -> all.getCount() == 6);
        // Row 5 is the revealed round 1 of the smartphone award.
        View round1 = all.getAdapter().getView(5, null, all);
        assertTrue(texts(round1).contains("[第1期]\n智能手机 64G"));
        // the row of that revealed round, used again for a round in progress, shows it as a new row does
        View reused = all.getAdapter().getView(0, all.getAdapter().getView(5, null, all), all);
        assertEquals(texts(all.getAdapter().getView(0, null, all)), texts(reused));
        round1.findViewById(R.id.item_purchaseRecordList_txt_checkMyNumber).performClick();
        Intent intent = nextStarted(a);
        assertEquals(LotteryCodesDetailsActivity.class.getName(), intent.getComponent().getClassName());

        // The started intent is replayed into the details screen, which lists this round's two
        // purchases.
        LotteryCodesDetailsActivity details = start(LotteryCodesDetailsActivity.class, intent);
        ListView purchases = details.findViewById(R.id.lotteryCodesDetails_list);
        waitFor(() -> purchases.getCount() == 2);
        View second = purchases.getAdapter().getView(1, null, purchases);
        assertTrue(texts(second).contains("2026-12-01 19:51:44.207\n参与人次：\n50"));
        // rows bound again are not counted again: 30 + 50
        assertEquals("80", ((TextView) details.findViewById(R.id.lotteryCodesDetails_txt_buyCount)).getText().toString());
        // Opening the second purchase's codes shows the round title, its count of 50 and its codes
        // separated by three spaces.
        second.findViewById(R.id.lotteryCodesInfo_txt_checkMyNumber).performClick();
        LotteryCodesActivity codes = start(LotteryCodesActivity.class, nextStarted(details));
        String shown = texts(codes.getWindow().getDecorView());
        assertTrue(shown, shown.contains("(第1期)智能手机 64G\n参与人次：\n50\n10000051   10000052   "));
    }
}
