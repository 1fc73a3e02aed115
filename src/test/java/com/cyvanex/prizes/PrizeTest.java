/*
 * Drives the prize screens against the test server's store. One test claims a won prize: claiming
 * without an address is refused, then an address returned from the address screen is accepted and
 * saved on the prize, and the prize list then shows it as being prepared. The other test confirms
 * receipt of a shipped prize and checks the stored status. Each test signs in as a different
 * account, so which prize rows appear depends on that account's data in server.store.
 */
package com.cyvanex.prizes;

import com.cyvanex.AppTestBase;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cyvanex.R;
import com.cyvanex.activity.AddressManagementActivity;
import com.cyvanex.activity.EntityAwardActivity;
import com.cyvanex.activity.TakeAwardActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrizeTest extends AppTestBase {

    @Test
    public void claimsAWonPrizeWithAChosenAddress() throws Exception {
        signIn("13800000002");
        Activity prizes = start(EntityAwardActivity.class);
        ListView list = prizes.findViewById(R.id.listview);
        // The list is filled after a request, so the test waits for exactly one row before tapping
        // it; tapping earlier would look up a child view that does not exist yet.
        waitFor(() -> list.getAdapter().getCount() == 1);
        tap(list.getChildAt(0).findViewById(R.id.goodsAwardList_txt_getIt));
        Intent claim = nextStarted(prizes);
        assertEquals(TakeAwardActivity.class.getName(), claim.getComponent().getClassName());

        Activity take = start(TakeAwardActivity.class, claim);
        tap(take.findViewById(R.id.tv_get));
        // With no address chosen, the claim is refused with a toast asking for the address.
        waitForToast("请完善地址信息");
        tap(take.findViewById(R.id.ll_select_address));
        Intent pick = nextStarted(take);
        assertEquals(AddressManagementActivity.class.getName(), pick.getComponent().getClassName());
        // Hands the address screen's result straight back to the claim screen with the extras it
        // reads; the store check below expects receiverAddress to be saved exactly as given here.
        shadowOf(take).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("receiverId", "9").putExtra("receiverName", "小红")
                .putExtra("receiverTel", "13800000002").putExtra("receiverAddress", "北京市北京市东城区长安街1号"));
        tap(take.findViewById(R.id.tv_get));
        waitForToast("领取成功");
        // Prize 101 in the store now carries the chosen address, so the claim reached the server
        // and did more than show a toast.
        assertEquals("北京市北京市东城区长安街1号", server.store.prizes.get("101").recvAddress);

        Activity again = start(EntityAwardActivity.class);
        ListView claimed = again.findViewById(R.id.listview);
        waitFor(() -> texts(claimed).contains("奖品正在备货"));
    }

    @Test
    public void confirmsADeliveredPrizeReceived() throws Exception {
        signIn("13800000001");
        Activity prizes = start(EntityAwardActivity.class);
        ListView list = prizes.findViewById(R.id.listview);
        // A shipped prize shows its carrier and tracking number on two lines; waiting for that
        // text ensures the row is bound before its received button is tapped.
        waitFor(() -> texts(list).contains("顺丰速运\nSF1000000001"));
        tap(list.getChildAt(0).findViewById(R.id.goodsAwardList_txt_received));
        waitForToast("收货成功");
        waitFor(() -> texts(list).contains("奖品已签收"));
        // After receipt is confirmed, the store's prize 102 holds status "2" in its getGoodsStatus
        // field.
        assertEquals("2", server.store.prizes.get("102").getGoodsStatus);
        // && short-circuits, so isFinishing is only checked once the back click has been handled.
        assertTrue(prizes.findViewById(R.id.ll_title_left_back).performClick() && prizes.isFinishing());
    }
}
