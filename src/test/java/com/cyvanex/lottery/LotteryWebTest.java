package com.cyvanex.lottery;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.LotteryGoodsDetailActivity;
import com.cyvanex.activity.LotteryOtherDetailActivity;
import com.cyvanex.activity.PlaceOrderActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LotteryWebTest extends AppTestBase {

    @Test
    public void backKeyGoesBackInThePageBeforeLeavingIt() {
        String url = "http://static.example/151026/BuyingMall/list.html";
        LotteryOtherDetailActivity a = start(LotteryOtherDetailActivity.class, new Intent().putExtra("title", "往期精彩").putExtra("url", url));
        assertTrue(texts(a.getWindow().getDecorView()).contains("往期精彩"));
        WebView wv = a.findViewById(R.id.wv);
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        String link = "http://static.example/151026/BuyingMall/item.html";
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link);
        assertEquals(link, shadowOf(wv).getLastLoadedUrl());
        shadowOf(wv).pushEntryToHistory(url);
        shadowOf(wv).pushEntryToHistory(link);
        // the key listener, as the WebView engine (absent here) hands it the key
        View.OnKeyListener onKey = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(wv, "getListenerInfo"), "mOnKeyListener");
        assertTrue(onKey.onKey(wv, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.toPlaceOrder("3");
        assertEquals("3", nextStarted(a).getStringExtra("awardId"));
    }

    @Test
    public void itemPageShowsTheRoundAndBuys() {
        signIn("13800000001");
        LotteryGoodsDetailActivity a = start(LotteryGoodsDetailActivity.class, new Intent()
                .putExtra("awardId", "1").putExtra("roundId", "103").putExtra("roundName", "2"));
        String loaded = shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("phoneNum=13800000001&awardId=1&roundId=103&roundName=2"));
        a.findViewById(R.id.tv_buy_lottery).performClick();
        Intent order = nextStarted(a);
        assertEquals(PlaceOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("awardId"));
    }
}
