/*
 * Opens the round details screen from an intent built by round() and checks what it shows. Signed
 * in, the screen lists the round's name, the user's codes, the totals and three participant rows,
 * and its buy button starts the order screen for the award. For a round id the server does not
 * have, it shows a toast and the text-and-pictures row starts nothing.
 */
package com.cyvanex.lottery;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.LotteryDetailsActivity;
import com.cyvanex.activity.PlaceOrderActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LotteryDetailsTest extends AppTestBase {

    /**
     * Packs the four extras the details screen reads; shared with the other lottery tests in this
     * package.
     */
    static Intent round(String status, String roundId, String awardId, String roundName) {
        return new Intent().putExtra("roundStatus", status).putExtra("roundId", roundId)
                .putExtra("awardId", awardId).putExtra("roundName", roundName);
    }

    @Test
    public void showsTheRoundMyCodesAndParticipantsAndBuys() throws Exception {
        signIn("13800000001");
        LotteryDetailsActivity a = start(LotteryDetailsActivity.class, round("1", "103", "1", "2"));
        View root = a.getWindow().getDecorView();
        ListView list = a.findViewById(R.id.lottery_details_listView);
        // The user's own codes load separately, so the wait also needs the participation text.
        waitFor(() -> list.getCount() == 3 && texts(root).contains("您参与了"));
        String shown = texts(root);
        assertTrue(shown.contains("[第2期] 智能手机 64G"));
        assertTrue(shown.contains("您参与了17人次\n夺宝号码:10000021,"));
        // 100 needed and 63 left means 37 taken so far.
        assertTrue(shown.contains("总需100人次\n剩余\n63"));
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("小红\n2026-12-06 08:30:00.415 参与了20人次"));
        a.findViewById(R.id.lottery_details_btn_buyNow).performClick();
        Intent next = nextStarted(a);
        assertEquals(PlaceOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("awardId"));
    }

    @Test
    public void theTextAndPicturesRowOpensNothingWhileTheDetailsAreMissing() throws Exception {
        // Round 999 is absent from the store, so the screen reports it and keeps its details
        // empty.
        LotteryDetailsActivity a = start(LotteryDetailsActivity.class, round("1", "999", "1", "2"));
        waitForToast("该期不存在");
        a.findViewById(R.id.lottery_details_layout_txtImg).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
