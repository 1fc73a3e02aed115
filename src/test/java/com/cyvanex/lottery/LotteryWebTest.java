/*
 * Exercises three web-page lottery screens: a general page, a help page and an item page. For the
 * general and help pages, links on the page's own site load in place, links elsewhere start a
 * browser view intent, and the back key goes back inside the page rather than finishing the
 * screen. Back is tested through the web view's key listener, read by reflection, and through
 * onBackPressed. The help and item pages add the signed-in user, and for the item page the round,
 * to the loaded URL, and both the general page's bridge method and the item page's buy button
 * start the order screen.
 */
package com.cyvanex.lottery;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.LotteryGoodsDetailActivity;
import com.cyvanex.activity.LotteryLatestFinishedActivity;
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
        // A link on the page's own site loads in the web view itself.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link);
        assertEquals(link, shadowOf(wv).getLastLoadedUrl());
        // History entries are pushed so going back has somewhere to go.
        shadowOf(wv).pushEntryToHistory(url);
        shadowOf(wv).pushEntryToHistory(link);
        // the key listener, as the WebView engine (absent here) hands it the key
        View.OnKeyListener onKey = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(wv, "getListenerInfo"), "mOnKeyListener");
        // The listener consumes the back key and calls goBack once; the screen stays.
        assertTrue(onKey.onKey(wv, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // the back key reaches the screen itself while the page has no focus
        shadowOf(wv).setCanGoBack(true);
        a.onBackPressed();
        // onBackPressed with canGoBack true makes the second goBack call.
        assertEquals(2, shadowOf(wv).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // The page's bridge call for placing an order passes the award id through.
        a.toPlaceOrder("3");
        assertEquals("3", nextStarted(a).getStringExtra("awardId"));
        assertOtherSitesOpenInTheBrowser(a, wv);
    }

    /** A link to another site goes to the phone's browser; the page stays. */
    private static void assertOtherSitesOpenInTheBrowser(Activity a, WebView wv) {
        // The shown URL is kept so the check after the browser intent proves the page did not
        // follow the outside link.
        String shown = shadowOf(wv).getLastLoadedUrl();
        // true means the web view does not load the URL itself.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://other.example/"));
        Intent browser = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/", browser.getDataString());
        assertEquals(shown, shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void helpPageLoadsForTheUserAndKeepsToItsSite() {
        signIn("13800000001");
        LotteryLatestFinishedActivity a = start(LotteryLatestFinishedActivity.class, new Intent().putExtra("title", "使用攻略")
                .putExtra("url", "http://images.shop.example/151026/BuyingMall/info.html"));
        WebView wv = a.findViewById(R.id.wv);
        // The help page URL gets the signed-in phone number appended as a query.
        assertEquals("http://images.shop.example/151026/BuyingMall/info.html?phoneNum=13800000001", shadowOf(wv).getLastLoadedUrl());
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://images.shop.example/151026/BuyingMall/rule.html");
        assertEquals("http://images.shop.example/151026/BuyingMall/rule.html", shadowOf(wv).getLastLoadedUrl());
        assertOtherSitesOpenInTheBrowser(a, wv);
        shadowOf(wv).setCanGoBack(true);
        a.onBackPressed();
        // Back with history goes back in the page once and keeps the screen.
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertFalse(a.isFinishing());
    }

    @Test
    public void itemPageShowsTheRoundAndBuys() {
        signIn("13800000001");
        LotteryGoodsDetailActivity a = start(LotteryGoodsDetailActivity.class, new Intent()
                .putExtra("awardId", "1").putExtra("roundId", "103").putExtra("roundName", "2"));
        String loaded = shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadedUrl();
        // The query ends with phoneNum, awardId, roundId and roundName in that order, taken from
        // the user and the intent extras.
        assertTrue(loaded, loaded.endsWith("phoneNum=13800000001&awardId=1&roundId=103&roundName=2"));
        a.findViewById(R.id.tv_buy_lottery).performClick();
        Intent order = nextStarted(a);
        assertEquals(PlaceOrderActivity.class.getName(), order.getComponent().getClassName());
        // The buy button passes the award id to the order screen.
        assertEquals("1", order.getStringExtra("awardId"));
    }
}
