/*
 * Covers withdrawing earnings to WeChat. The entry screen lets an account whose WeChat openid the
 * server reports go on to the withdraw screen, and tells an account without one to bind first. The
 * withdraw screen refuses a level above the balance, accepts one within it, and the server lowers
 * the account's dbb and logs the change. The withdraw screen reads its balance and WeChat ids from
 * SharedPreferUtil, so those are set before it starts.
 */
package com.cyvanex.prizes;

import com.cyvanex.AppTestBase;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.activity.Money2WeChatActivity;
import com.cyvanex.activity.Yuanbao2MoneyActivity;
import com.cyvanex.utils.SharedPreferUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawTest extends AppTestBase {

    @Test
    public void boundAccountGoesOnToWithdrawUnboundIsAskedToBind() throws Exception {
        signIn("13800000001");
        Activity bound = start(Yuanbao2MoneyActivity.class);
        // The entry screen loads the openid into SharedPreferUtil; the tap only tests the bound
        // path once that load has finished.
        waitFor(() -> SharedPreferUtil.getInstance().getWeChatOpenid().equals("wx-open-0001"));
        tap(bound.findViewById(R.id.yuanbao2Money_layout_weChat));
        assertEquals(Money2WeChatActivity.class.getName(), nextStarted(bound).getComponent().getClassName());

        // A second account in the same test; waiting for an empty openid shows the screen replaced
        // the first account's stored value.
        signIn("13800000002");
        Activity unbound = start(Yuanbao2MoneyActivity.class);
        waitFor(() -> SharedPreferUtil.getInstance().getWeChatOpenid().isEmpty());
        tap(unbound.findViewById(R.id.yuanbao2Money_layout_weChat));
        waitForToast("请先绑定微信");
        // No activity was started, so the refusal stops navigation as well as showing the toast.
        assertNull(shadowOf(unbound).getNextStartedActivity());
    }

    @Test
    public void withdrawsAChosenAmountWithinTheBalance() throws Exception {
        signIn("13800000001");
        // The balance and both WeChat ids are written to preferences before the screen starts,
        // because it shows 12.50 straight away instead of loading it.
        SharedPreferUtil.getInstance().setString("earningsLeft", "12.50");
        SharedPreferUtil.getInstance().setWeChatUnionid("wx-union-0001");
        SharedPreferUtil.getInstance().setWeChatOpenid("wx-open-0001");
        Activity money = start(Money2WeChatActivity.class);
        assertEquals("12.50", ((TextView) money.findViewById(R.id.money2Wechat_txt_yuanbaoLeft)).getText().toString());

        tap(money.findViewById(R.id.money2Wechat_layout_selectLevel));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_moneyLevel_txt_20));
        // 12.50 is below the 20 level, so that choice is refused and the level dialog must be
        // opened again.
        waitForToast("余额不足!请选择其他提现金额!");
        tap(money.findViewById(R.id.money2Wechat_layout_selectLevel));
        Dialog levels = ShadowDialog.getLatestDialog();
        tap(levels.findViewById(R.id.dialog_moneyLevel_txt_10));
        assertEquals("10元", ((TextView) money.findViewById(R.id.money2Wechat_txt_moneySelected)).getText().toString());

        tap(money.findViewById(R.id.money2Wechat_txt_submit));
        waitForToast("微信提现成功!");
        // 12.50 minus the 10 withdrawn leaves 2.5 on the account's dbb, compared within 0.001.
        assertEquals(2.5, server.store.account("13800000001").dbb, 0.001);
        // Index 5 of dbbLog holds this withdrawal's entry, with the amount written to two
        // decimals.
        assertEquals("10.00", server.store.account("13800000001").dbbLog.get(5).changeCount);
    }
}
