/*
 * Runs the discount goods flow against the seeded server store: list with ads, goods detail,
 * collecting and un-collecting a favourite, and the buy link. With ads the same seed gives 4 list
 * rows; without ads it gives 3. Goods rows therefore sit one position later when ads are shown.
 * Collecting while signed out leads to QuickLoginActivity. After signIn the same detail screen is
 * tapped again and collects.
 */
package com.cyvanex.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.DiscountGoodsCollActivity;
import com.cyvanex.activity.DiscountGoodsDetailActivity;
import com.cyvanex.activity.DiscountGoodsListActivity;
import com.cyvanex.activity.JustWebActivity;
import com.cyvanex.activity.QuickLoginActivity;
import com.cyvanex.entity.DiscountGoods;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscountTest extends AppTestBase {

    @Test
    public void listWithAdsOpensGoodsWhichIsCollectedIntoMyFavourites() throws Exception {
        // Built through a controller so the screen can be destroyed later while the test still
        // holds its views.
        ActivityController<DiscountGoodsListActivity> screen = Robolectric.buildActivity(DiscountGoodsListActivity.class,
                new Intent().setClassName("com.cyvanex", DiscountGoodsListActivity.class.getName())).setup();
        Activity list = screen.get();
        ListView goods = list.findViewById(R.id.fragmentDiscount_listview);
        waitFor(() -> goods.getAdapter().getCount() == 4);
        ViewPager ads = list.findViewById(R.id.fragmentDiscount_ads_viewpager);
        waitFor(() -> ads.getAdapter().getCount() == 2);
        String rows = texts(goods);
        // The first goods name must appear above the second in the row text.
        assertTrue(rows, rows.indexOf("纯棉毛巾三条装") < rows.indexOf("蓝牙音箱 第二件半价"));
        // Position 1 is the first goods row because the ads take position 0. It opens goods id 3.
        shadowOf(goods).performItemClick(1);
        Intent open = nextStarted(list);
        assertEquals(3, ((DiscountGoods) open.getSerializableExtra("discountGoods")).getId());
        // the ads stop turning once the screen is gone
        screen.destroy();
        // Six seconds after destroy, the pager must still be on page 0, so the ads stopped
        // turning.
        advance(6000);
        assertEquals(0, ads.getCurrentItem());

        Activity detail = start(DiscountGoodsDetailActivity.class, open);
        // Signed out, collecting opens quick login instead of saving.
        tap(detail.findViewById(R.id.discountGoods_details_img_collect));
        assertEquals(QuickLoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        signIn("13800000001");
        tap(detail.findViewById(R.id.discountGoods_details_img_collect));
        waitForToast("收藏成功");
        // The favourite is stored under the phone number and keyed by goods id 3.
        assertTrue(server.store.favourites.get("13800000001").containsKey(3));
        tap(detail.findViewById(R.id.discountGoods_details_btn_url));
        Intent buy = nextStarted(detail);
        assertEquals(JustWebActivity.class.getName(), buy.getComponent().getClassName());
        // The buy link opens in JustWebActivity under the "adurl" extra, and its path carries the
        // goods id.
        assertEquals("http://images.mall.example/discount/3/buy.html", buy.getStringExtra("adurl"));

        Activity mine = start(DiscountGoodsCollActivity.class);
        ListView favourites = mine.findViewById(R.id.collectionDiscount_listview);
        waitFor(() -> favourites.getAdapter().getCount() == 1);
        shadowOf(favourites).performItemClick(0);
        // The favourites list reopens the same goods, so collecting again removes it.
        Activity again = start(DiscountGoodsDetailActivity.class, nextStarted(mine));
        tap(again.findViewById(R.id.discountGoods_details_img_collect));
        waitForToast("取消收藏成功");
        assertTrue(server.store.favourites.get("13800000001").isEmpty());
    }

    @Test
    public void withoutAdsTheFirstRowOpensItsGoods() throws Exception {
        // Dropping "adv" from every seeded goods removes the ads. The list has 3 rows, and row 0
        // is the goods that sat at position 1 before.
        for (JsonElement e : server.store.seed.getAsJsonArray("discountGoods")) {
            e.getAsJsonObject().remove("adv");
        }
        Activity list = start(DiscountGoodsListActivity.class);
        ListView goods = list.findViewById(R.id.fragmentDiscount_listview);
        waitFor(() -> goods.getAdapter().getCount() == 3);
        shadowOf(goods).performItemClick(0);
        assertEquals(3, ((DiscountGoods) nextStarted(list).getSerializableExtra("discountGoods")).getId());
    }
}
