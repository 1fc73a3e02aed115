/*
 * Tests the two web pages that show a coin-mall goods item: one built from a goods object parsed
 * from the server's seed data, and one loaded by id from the server. Each page is checked to load
 * its address, to stay open through a download no app can open and through a back press with
 * history, and to start the exchange screen with the goods' id. The first also checks the login
 * prompt shown before sign-in; the second checks sharing to SMS and an unknown id.
 */
package com.cyvanex.mall;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cyvanex.R;
import com.cyvanex.activity.ExchangeWebViewActivity;
import com.cyvanex.activity.IntegralExchangeActivity;
import com.cyvanex.activity.QuickLoginActivity;
import com.cyvanex.activity.WebViewActivity;
import com.cyvanex.entity.GoodsBaseBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class GoodsPageTest extends MallTestBase {

    /** A download that no app can show leaves the page open; so does a back press while it has history. */
    private static void keepsThePageOnADownloadAndOnBack(Activity page) {
        WebView web = page.findViewById(R.id.webview);
        // With activity checking on, starting an activity that nothing resolves throws as it would
        // on a device, so the download runs the page's path for that case.
        shadowOf(page.getApplication()).checkActivities(true);
        shadowOf(web).getDownloadListener().onDownloadStart("http://images.mall.example/goods/card.apk", "", "", "application/vnd.android.package-archive", 0);
        // The web view is told it has history, so back must call goBack once instead of closing
        // the page.
        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void goodsPageAsksToLogInThenOpensTheExchange() throws Exception {
        // Takes the first exchangeGoods entry of the seed and parses it with Gson into the bean
        // the page expects as an extra.
        GoodsBaseBean goods = new Gson().fromJson(server.store.seed.getAsJsonArray("exchangeGoods").get(0), GoodsBaseBean.class);
        Intent intent = new Intent().putExtra("goodsBaseBean", goods);
        Activity page = start(WebViewActivity.class, intent);
        assertEquals("http://images.mall.example/goods/1.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        keepsThePageOnADownloadAndOnBack(page);
        View toExchange = page.findViewById(R.id.tv_to_exchange);
        assertEquals(View.VISIBLE, toExchange.getVisibility());
        // Before sign-in, the exchange button only shows a toast and opens the quick login screen.
        tap(toExchange);
        assertEquals("您需要登录", ShadowToast.getTextOfLatestToast());
        assertEquals(QuickLoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());

        signIn("13800000001");
        // The same intent after sign-in leads to the exchange screen, carrying the seed's id 1,
        // price 200 and type 1.
        page = start(WebViewActivity.class, intent);
        tap(page.findViewById(R.id.tv_to_exchange));
        Intent exchange = nextStarted(page);
        assertEquals(IntegralExchangeActivity.class.getName(), exchange.getComponent().getClassName());
        assertEquals("1", exchange.getStringExtra("exchangeId"));
        assertEquals("200", exchange.getStringExtra("singleScore"));
        assertEquals("1", exchange.getStringExtra("type"));
    }

    @Test
    public void exchangeGoodsPageLoadsByIdSharesItsLinkAndExchanges() throws Exception {
        signIn("13800000001");
        // Id 99 is not in the store, so the page only shows a toast saying the goods do not exist.
        start(ExchangeWebViewActivity.class, new Intent().putExtra("id", "99"));
        waitForToast("商品不存在");

        Activity page = start(ExchangeWebViewActivity.class, new Intent().putExtra("id", "2"));
        WebView web = page.findViewById(R.id.webview);
        waitFor(() -> "http://images.mall.example/goods/2.html".equals(shadowOf(web).getLastLoadedUrl()));
        keepsThePageOnADownloadAndOnBack(page);
        tap(page.findViewById(R.id.iv_webview_share));
        // The SMS option of the share dialog puts the goods name and the page link, one per line,
        // on the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_sms).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10元话费充值卡\nhttp://images.mall.example/goods/2.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(page.findViewById(R.id.tv_to_exchange));
        Intent exchange = nextStarted(page);
        assertEquals(IntegralExchangeActivity.class.getName(), exchange.getComponent().getClassName());
        assertEquals("2", exchange.getStringExtra("exchangeId"));
        assertEquals(2, exchange.getIntExtra("exchangeMode", -1));
    }
}
