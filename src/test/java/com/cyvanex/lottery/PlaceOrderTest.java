/*
 * Drives a prize round's order page against the server, checking the count rules, the two ways to
 * pay and what the server's store holds afterwards. Each test signs in, opens the page for an
 * awardId, then edits fields, clicks and waits on toasts, dialogs or started activities. The store
 * is read and changed directly between clicks, so the page can meet account balances that differ
 * from the ones it loaded.
 */
package com.cyvanex.lottery;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.DoPayActivity;
import com.cyvanex.activity.PlaceOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaceOrderTest extends AppTestBase {

    /**
     * Opens the order page for an award and returns only once the coin checkbox reads checked, so
     * every later step starts from that state.
     */
    static PlaceOrderActivity order(String awardId) throws Exception {
        PlaceOrderActivity a = start(PlaceOrderActivity.class, new Intent().putExtra("awardId", awardId));
        CheckBox coins = a.findViewById(R.id.cb_use_coin);
        waitFor(coins::isChecked);
        return a;
    }

    @Test
    public void yuanbaoPayingAllGivesTheCodesAtOnce() throws Exception {
        signIn("13800000001");
        PlaceOrderActivity a = order("2");
        EditText count = a.findViewById(R.id.et_num);
        // Award 2 has two shares left, so asking for five brings a toast and the field is set back
        // to 2.
        count.setText("5");
        waitForToast("不能大于剩余数量");
        assertEquals("2", count.getText().toString());
        // A zero count is not refused while typing, only when the order is submitted.
        count.setText("0");
        a.findViewById(R.id.tv_place_order).performClick();
        waitForToast("请确定购买数量");

        count.setText("2");
        // Ticking 元宝 unticks coins, and with both shares paid in 元宝 no money is left to pay, hence
        // 0.00元.
        a.findViewById(R.id.cb_use_yuanbao).performClick();
        assertFalse(((CheckBox) a.findViewById(R.id.cb_use_coin)).isChecked());
        assertEquals("0.00元", ((TextView) a.findViewById(R.id.placeOrder_txt_sumPrice)).getText().toString());
        // the 元宝 went elsewhere meanwhile: the order is refused and the page stays
        server.store.account("13800000001").dbb = 1;
        a.findViewById(R.id.tv_place_order).performClick();
        waitForToast("元宝不足");
        // 12.5 is enough: after the order the balance drops to 10.5, so the two shares cost 1 元宝
        // each.
        server.store.account("13800000001").dbb = 12.5;
        a.findViewById(R.id.tv_place_order).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog codes = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("夺宝成功！您的夺宝号码：10000019,10000020", shadowOf(codes).getMessage().toString());
        // Paying everything in 元宝 keeps the page open and shows the codes in a dialog instead of
        // moving on to payment.
        assertFalse(a.isFinishing());
        Store store = server.store;
        assertEquals(10.5, store.account("13800000001").dbb, 0);
        // Selling the last two shares sets round 104's status to "4", and award 2's open round
        // becomes a new one named "3" with status "1".
        assertEquals("4", store.round("104").roundStatus);
        assertEquals("1", store.openRound("2").roundStatus);
        assertEquals("3", store.openRound("2").roundName);
    }

    @Test
    public void coinsOffsetPartAndTheRestGoesToPay() throws Exception {
        signIn("13800000001");
        PlaceOrderActivity a = order("1");
        // Award 1 starts with 50 coins offered and 0.50元 left of a total of 1, so 50 coins offset
        // 0.50元.
        assertEquals("50", ((EditText) a.findViewById(R.id.et_use_coin_num)).getText().toString());
        assertEquals("0.50元", ((TextView) a.findViewById(R.id.placeOrder_txt_sumPrice)).getText().toString());
        a.findViewById(R.id.tv_place_order).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = nextStarted(a);
        assertEquals(DoPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(0.5, pay.getDoubleExtra("payedPrice", 0), 0);
        assertEquals(1, pay.getIntExtra("totalPrice", 0));
        // The last purchase in the store is the one just placed: it is unpaid, records the 50
        // coins used, and the account's score reads 300 at this point.
        Store.Purchase placed = server.store.purchases.get(server.store.purchases.size() - 1);
        assertFalse(placed.paid);
        assertEquals(50, placed.scoreUsed);
        assertEquals(300, server.store.account("13800000001").score);
        assertTrue(pay.getStringExtra("title").contains("智能手机"));
    }

    @Test
    public void theUserLimitAndTheShareUnitBoundTheCount() throws Exception {
        signIn("13800000001");
        // Award 4 allows five per user, so five taps on plus reach the limit, bring a toast and
        // leave the count at 5.
        PlaceOrderActivity limited = order("4");
        for (int i = 0; i < 5; i++) {
            limited.findViewById(R.id.iv_plus).performClick();
        }
        waitForToast("您已达最大购买人次限制");
        assertEquals("5", ((EditText) limited.findViewById(R.id.et_num)).getText().toString());

        // Award 3 sells in units of ten: the field starts at 10, 15 is set back to 10, and plus
        // adds a whole unit, taking 10 to 20.
        PlaceOrderActivity tens = start(PlaceOrderActivity.class, new Intent().putExtra("awardId", "3"));
        EditText count = tens.findViewById(R.id.et_num);
        waitFor(() -> "10".equals(count.getText().toString()));
        count.setText("15");
        waitFor(() -> "10".equals(count.getText().toString()));
        tens.findViewById(R.id.iv_plus).performClick();
        assertEquals("20", count.getText().toString());
    }
}
