/*
 * Drives the main screen's four tabs. Two web tabs load page urls kept in preferences, and the
 * lottery tab lists winners and open rounds, sending a tap to login when signed out or to the
 * round's details once signed in. The home web view sends WeChat article links to a web screen,
 * and two back presses close the app. Tabs are switched by sending a new intent with the index
 * extra through the controller kept by startMain, so startMain must run before selectTab.
 */
package com.cyvanex.start;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.LoginActivity;
import com.cyvanex.activity.LotteryDetailsActivity;
import com.cyvanex.activity.MainActivity;
import com.cyvanex.activity.NewWebActivity;
import com.cyvanex.base.MyBaseFragment;
import com.cyvanex.entity.LotteryInfo;
import com.cyvanex.fragment.LotteryFragmentNew;
import com.cyvanex.fragment.MineFragment;
import com.cyvanex.utils.SharedPreferUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Before
    public void tabPages() {
        // The web tabs read these urls from preferences, so they are set before each test starts
        // the screen.
        SharedPreferUtil.getInstance().setString("homeUrl", "http://images.mall.example/h5/index.html");
        SharedPreferUtil.getInstance().setString("ticketURL", "http://images.mall.example/h5/ticket.html");
    }

    /**
     * The first added, visible fragment is taken as the current tab; if none is found, the test
     * fails.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    /**
     * Kept so selectTab can deliver a new intent to the running activity.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** The "index" extra of a new intent selects a tab. */
    private MainActivity selectTab(MainActivity main, int index) {
        controller.newIntent(new Intent().putExtra(MainActivity.INDEX, index));
        // Advancing 100 ms lets work queued by the new intent run before the caller looks at the
        // tab.
        advance(100);
        return main;
    }

    @Test
    public void fourTabsSwitchTheirPagesAndTheTitle() {
        MainActivity main = startMain();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_radiogroup);
        // Four radio buttons, one for each tab index from 0 to 3.
        assertEquals(4, tabs.getChildCount());
        TextView title = (TextView) main.findViewById(R.id.title_bar_txt_title);

        WebView home = (WebView) shown(main).getView().findViewById(R.id.fragment_home_wv);
        assertEquals("http://images.mall.example/h5/index.html", shadowOf(home).getLastLoadedUrl());
        assertEquals("首页", title.getText().toString());

        // Tab 1 uses the same web view id as home but loads the ticket url.
        WebView ticket = (WebView) shown(selectTab(main, 1)).getView().findViewById(R.id.fragment_home_wv);
        assertEquals("http://images.mall.example/h5/ticket.html", shadowOf(ticket).getLastLoadedUrl());
        assertTrue(shown(selectTab(main, 2)) instanceof LotteryFragmentNew);
        assertTrue(shown(selectTab(main, 3)) instanceof MineFragment);
        assertEquals("我的", title.getText().toString());
        // the tabs are no pages to go back from: no "返回" that would close the app
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_title_left_back).getVisibility());
    }

    @Test
    public void aWeChatArticleLinkOpensTheWebScreen() {
        MainActivity main = startMain();
        WebView home = (WebView) shown(main).getView().findViewById(R.id.fragment_home_wv);
        // The client returns true for a WeChat article link, so the web view does not load it
        // itself and the web screen gets the url extra instead.
        assertTrue(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, "http://mp.weixin.qq.com/s/abc"));
        Intent web = nextStarted(main);
        assertEquals(NewWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://mp.weixin.qq.com/s/abc", web.getStringExtra("url"));
        // a download that no app on the phone can show leaves the tab as it is
        shadowOf(main.getApplication()).checkActivities(true);
        // Empty user agent, content disposition and mime type, with length 0, are enough to reach
        // the download hand-off.
        shadowOf(home).getDownloadListener().onDownloadStart("http://images.mall.example/h5/app.apk", "", "", "", 0);
        assertFalse(main.isFinishing());
    }

    @Test
    public void lotteryTabShowsWinnersAndItemsAndOpensAnItemOnceLoggedIn() throws Exception {
        final MainActivity main = selectTab(startMain(), 2);
        final ViewFlipper notices = (ViewFlipper) main.findViewById(R.id.fragmentLottery_viewFlipper);
        // Two winner notices come from the seed; the first names the winner and the item.
        waitFor(() -> notices.getChildCount() == 2);
        assertEquals("恭喜阿明获得蓝牙耳机", ((TextView) notices.getChildAt(0)).getText().toString());

        final GridView grid = (GridView) main.findViewById(R.id.fragmentLottery_gridView);
        // The adapter may still be null while loading, so it is checked before the count of four
        // items.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // performItemClick with a null view and id 0 taps the first item; when signed out, this
        // shows a toast and opens login.
        grid.performItemClick(null, 0, 0);
        waitForToast("未登录，请先登录");
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // Signing in partway through is enough; the same grid now opens the details screen.
        signIn("13800000001");
        grid.performItemClick(null, 0, 0);
        Intent details = nextStarted(main);
        assertEquals(LotteryDetailsActivity.class.getName(), details.getComponent().getClassName());
        LotteryInfo first = (LotteryInfo) grid.getAdapter().getItem(0);
        // The details intent carries the tapped item's round id and status "1", the open status
        // the next test removes.
        assertEquals(first.getRoundId(), details.getStringExtra("roundId"));
        assertEquals("1", details.getStringExtra("roundStatus"));
    }

    @Test
    public void lotteryTabWithoutOpenRoundsSaysSoAndAPullUpAsksAgain() throws Exception {
        // Removes every round with status "1", so the lottery tab has no open rounds to list.
        server.store.rounds.removeIf(r -> "1".equals(r.roundStatus));
        MainActivity main = selectTab(startMain(), 2);
        waitForToast("没有夺宝记录");
        // Toasts are reset so the second wait only passes on a new toast from the load-more
        // request.
        ShadowToast.reset();
        ((BGARefreshLayout) main.findViewById(R.id.refreshLayout)).beginLoadingMore();
        waitForToast("没有夺宝记录");
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws Exception {
        MainActivity main = startMain();
        // The first back press only warns; the second, within two seconds, finishes the screen.
        main.onBackPressed();
        waitForToast("再按一次退出程序");
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
