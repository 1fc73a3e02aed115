/*
 * Tests the screens that list the user's coin exchanges: the tabbed history with all, goods and
 * voucher pages, the tab bar that slides away as the user drags, and the plain voucher history
 * list. Tabs are switched with tap, and each page's list is found by its place in the pager. Drags
 * are built from raw touch events fed to the scroll layout, and the bar's position is read from
 * its top margin.
 */
package com.cyvanex.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ListView;

import com.cyvanex.R;
import com.cyvanex.activity.ExchangeHistoryActivity;
import com.cyvanex.activity.TicketExchangeHistoryActivity;
import com.cyvanex.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExchangeHistoryTest extends MallTestBase {

    /**
     * Takes the pager's page at index and returns that page's second child as the list, which
     * relies on the pages being in tab order (all, goods, vouchers) and on each list sitting at
     * child 1.
     */
    private static ListView page(Activity a, int index) {
        ViewPager pager = a.findViewById(R.id.myExchangeHistory_viewPager_goods);
        return (ListView) ((ViewGroup) pager.getChildAt(index)).getChildAt(1);
    }

    @Test
    public void showsAllGoodsAndVoucherExchangesInTheirTabs() throws Exception {
        signIn("13800000001");
        Activity a = start(ExchangeHistoryActivity.class);
        ListView all = page(a, 0);
        waitFor(() -> all.getAdapter().getCount() == 2);
        View newest = all.getAdapter().getView(0, null, all);
        // The newest exchange is the earphones sent by post, so its row shows the receiver's name,
        // phone and address.
        assertTrue(texts(newest), texts(newest).startsWith("蓝牙耳机\n") && texts(newest).contains("阿明\n13800000001\n广东省深圳市南山区科技园1号"));

        tap(a.findViewById(R.id.myExchangeHistory_layout_barGoods));
        ListView goods = page(a, 1);
        waitFor(() -> goods.getAdapter().getCount() == 1);
        assertTrue(texts(goods.getAdapter().getView(0, null, goods)).startsWith("蓝牙耳机\n"));

        tap(a.findViewById(R.id.myExchangeHistory_layout_barTicket));
        ListView tickets = page(a, 2);
        waitFor(() -> tickets.getAdapter().getCount() == 1);
        View voucher = tickets.getAdapter().getView(0, null, tickets);
        // A voucher row opens the voucher's web page, passing its URL and name as extras.
        voucher.findViewById(R.id.rl_award_info).performClick();
        Intent opened = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://images.mall.example/goods/3.html", opened.getStringExtra("goodurl"));
        assertEquals("5元购物券", opened.getStringExtra("title"));
    }

    /** A finger going down at the first height, through the others, and up at the last. */
    private static void drag(View view, int... ys) {
        // Every event shares one down time and event time and keeps x at 100, so only y changes;
        // with a single height only a down event is sent.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, ys[i], 0));
        }
    }

    @Test
    public void tabBarHidesAndComesBackWithTheShownList() throws Exception {
        signIn("13800000001");
        Activity a = start(ExchangeHistoryActivity.class);
        waitFor(() -> page(a, 0).getAdapter().getCount() == 2);
        // Both of the all page's exchanges are already shown, so a pull-up ends with the
        // nothing-more toast.
        pullUp((View) page(a, 0).getParent());
        waitForToast("已经全部加载");
        tap(a.findViewById(R.id.myExchangeHistory_layout_barGoods));
        waitFor(() -> page(a, 1).getAdapter().getCount() == 1);
        advance(1000);
        View scroll = a.findViewById(R.id.myExchangeHistory_layout_scrollview);
        RelativeLayout.LayoutParams bar = (RelativeLayout.LayoutParams) a.findViewById(R.id.myExchangeHistory_layout_bar).getLayoutParams();
        // Dragging up by 200 pixels, from 350 to 150, pushes the bar above the top with a negative
        // margin; dragging down by the same amount brings the margin back to 0.
        drag(scroll, 350, 300, 150, 150);
        assertTrue(bar.topMargin < 0);
        drag(scroll, 150, 200, 350, 350);
        assertEquals(0, bar.topMargin);
    }

    @Test
    public void aDragThatTurnsBackDownLeavesTheTabBarInPlace() throws Exception {
        signIn("13800000001");
        Activity a = start(ExchangeHistoryActivity.class);
        waitFor(() -> page(a, 0).getAdapter().getCount() == 2);
        View layout = a.findViewById(R.id.myExchangeHistory_layout_scrollview);
        // a short pull down that refreshes nothing, then a drag up that turns back down past its start
        drag(layout, 200, 230, 230);
        // This drag goes up by 10 and then down by 60, ending below where it began, so the bar's
        // margin stays at 0.
        drag(layout, 300, 290, 350, 350);
        assertEquals(0, ((RelativeLayout.LayoutParams) a.findViewById(R.id.myExchangeHistory_layout_bar).getLayoutParams()).topMargin);
    }

    @Test
    public void listsEveryExchangeOrSaysThereIsNone() throws Exception {
        signIn("13800000001");
        Activity a = start(TicketExchangeHistoryActivity.class);
        ListView list = a.findViewById(R.id.exchange_listview);
        // This account has two voucher exchanges.
        waitFor(() -> list.getAdapter().getCount() == 2);

        signIn("13800000002");
        Activity none = start(TicketExchangeHistoryActivity.class);
        waitForToast("您没有兑换记录");
        // Clearing the toasts makes the second wait see a toast raised by the pull-up rather than
        // the one left from the first load.
        ShadowToast.reset();
        pullUp(none.findViewById(R.id.pull_exchange_view));
        waitForToast("您没有兑换记录");
    }
}
