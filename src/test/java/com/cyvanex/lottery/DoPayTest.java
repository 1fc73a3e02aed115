/*
 * Places an order, opens the pay screen with the intent the order screen starts, and checks that
 * neither payment path marks the order paid. The zfb option fails outright with a toast. The wx
 * option sets the wxPay preference, and a reply with errCode 0 delivered through
 * WXPayEntryActivity still ends in the see-later message and a finished screen. The purchase's
 * paid flag in server.store is checked after each attempt.
 */
package com.cyvanex.lottery;

import android.content.Intent;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.DoPayActivity;
import com.cyvanex.activity.PlaceOrderActivity;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoPayTest extends AppTestBase {

    @Test
    public void unpaidAnswersLeaveTheOrderUnpaid() throws Exception {
        signIn("13800000001");
        PlaceOrderActivity order = PlaceOrderTest.order("1");
        order.findViewById(R.id.tv_place_order).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent intent = nextStarted(order);
        DoPayActivity pay = start(DoPayActivity.class, intent);
        String shown = texts(pay.getWindow().getDecorView());
        // Both the full price and the lower confirm amount must be shown.
        assertTrue(shown, shown.contains("￥1.00") && shown.contains("确认支付￥0.50"));
        // The newest purchase in the store is the one this order just created.
        Store.Purchase placed = server.store.purchases.get(server.store.purchases.size() - 1);

        pay.findViewById(R.id.ll_zfb_pay).performClick();
        pay.findViewById(R.id.doPay_txt_payConfirm).performClick();
        waitForToast("支付失败");
        assertFalse(placed.paid);

        pay.findViewById(R.id.ll_wx_pay).performClick();
        pay.findViewById(R.id.doPay_txt_payConfirm).performClick();
        // The preference flag must be set before the entry screen starts, so the reply can be
        // matched to this payment.
        waitFor(() -> "1".equals(SharedPreferUtil.getInstance().getString("wxPay")));
        PayResp paid = new PayResp();
        paid.errCode = 0;
        // errCode 0 reports success, yet the order must stay unpaid.
        WXAPIFactory.testResponse = paid;
        start(WXPayEntryActivity.class);
        // The 2 s advance runs the delayed follow-up that shows the toast and finishes the pay
        // screen.
        advance(2000);
        waitForToast(pay.getString(R.string.pay_failure_later_see));
        assertFalse(placed.paid);
        assertTrue(pay.isFinishing());
    }
}
