/*
 * Tests the coin exchange screen for two kinds of goods: cards whose codes are shown at once, and
 * goods sent to a postal address. The screen gets the goods from extras built by goods and reads
 * the balance from the server; on confirm, the server stores an exchange and takes the coins.
 * Assertions read the account in the server's store, which shows 300 coins available at the start.
 */
package com.cyvanex.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.activity.AddressManagementActivity;
import com.cyvanex.activity.IntegralExchangeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class IntegralExchangeTest extends MallTestBase {

    /** The extras ExchangeGoodsAdapter passes for a goods item of the seed data. */
    private static Intent goods(String id, String name, String score, int type, int exchangeType, int exchangeMode) {
        // Only id, name, price, type, exchangeType and exchangeMode vary; a remaining count of 5,
        // a limit of 3 and scoreType "1" are the same on every call.
        return new Intent().putExtra("imgUrl", "http://images.mall.example/goods/" + id + ".jpg")
                .putExtra("exchangeId", id).putExtra("exchangeName", name).putExtra("singleScore", score)
                .putExtra("remainCount", "5").putExtra("exchangeType", exchangeType + "").putExtra("type", type + "")
                .putExtra("limitedNum", 3).putExtra("exchangeMode", exchangeMode).putExtra("scoreType", "1");
    }

    @Test
    public void exchangesCardsForCoinsAndShowsTheirCodes() throws Exception {
        signIn("13800000001");
        // A card in mode 2, priced at 100 coins each.
        Activity a = start(IntegralExchangeActivity.class, goods("2", "10元话费充值卡", "100", 0, 0, 2));
        TextView available = a.findViewById(R.id.tv_available_integral);
        waitFor(() -> available.getText().toString().equals("可用金币:300"));
        EditText account = a.findViewById(R.id.et_account);
        // The receiving account starts as the signed-in phone number; once cleared, it is refused
        // before any dialog appears.
        assertEquals("13800000001", account.getText().toString());
        account.setText("");
        tap(a.findViewById(R.id.tv_sure));
        assertEquals("请输入对应的领取账号", ShadowToast.getTextOfLatestToast());

        account.setText("13900000009");
        ((EditText) a.findViewById(R.id.et_num)).setText("2");
        // Two cards at 100 coins each show a cost of 200.
        assertEquals("200金币", ((TextView) a.findViewById(R.id.tv_integral)).getText().toString());
        tap(a.findViewById(R.id.tv_sure));
        // Confirming the dialog sends the exchange, after which the server holds 300 - 200 = 100
        // coins.
        confirm();
        Store.Account me = server.store.accounts.get("13800000001");
        waitFor(() -> ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_code) != null);
        assertEquals(100, me.score);
        // Index 2 is the account's third exchange, after the two it already had; its
        // comma-separated codes, one per card, are the dialog's text.
        Store.Exchange e = me.exchanges.get(2);
        assertEquals("13900000009", e.account);
        assertEquals(e.exchangeCodes, ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_code)).getText().toString());
        assertEquals(2, e.exchangeCodes.split(",").length);
    }

    @Test
    public void sendsGoodsToTheChosenAddressAndRefusesTooFewCoins() throws Exception {
        signIn("13800000001");
        Activity a = start(IntegralExchangeActivity.class, goods("1", "蓝牙耳机", "200", 1, 1, 0));
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_available_integral)).getText().length() > 0);
        // Mode 0 needs a receiver, so without one the exchange is refused with a toast.
        tap(a.findViewById(R.id.tv_sure));
        assertEquals("请完善收件人信息", ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.ll_select_address));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddressManagementActivity.class.getName(), pick.getComponent().getClassName());
        // Returns a picked address as the address screen would, with receiver id, name, phone and
        // address.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("receiverId", "7")
                .putExtra("receiverName", "阿明").putExtra("receiverTel", "13800000001").putExtra("receiverAddress", "科技园1号"));
        tap(a.findViewById(R.id.tv_sure));
        confirm();
        waitForToast("兑换成功,可在我的兑换中查看");
        Store.Account me = server.store.accounts.get("13800000001");
        // 300 - 200 leaves 100, and the stored exchange keeps the chosen address.
        assertEquals(100, me.score);
        assertEquals("科技园1号", me.exchanges.get(2).recvAddress);

        Activity again = start(IntegralExchangeActivity.class, goods("1", "蓝牙耳机", "200", 1, 1, 0));
        waitFor(() -> ((TextView) again.findViewById(R.id.tv_available_integral)).getText().toString().equals("可用金币:100"));
        // 100 coins cannot pay for 200, so the exchange is refused on the screen and the store
        // still holds three exchanges.
        tap(again.findViewById(R.id.tv_sure));
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(3, me.exchanges.size());
    }
}
