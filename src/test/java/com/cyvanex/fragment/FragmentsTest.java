/*
 * Hosts each fragment on its own in a minimal BaseActivity subclass and drives it against the data
 * in server.store. host() builds a resumed activity, adds the fragment synchronously, and keeps
 * the activity's controller in a field that comeBack and recreate then act on, so host() must run
 * first and only its latest result is moved through the lifecycle. Sign-in state is changed
 * between steps with signIn and AlibcLogin.testSession, and several tests call comeBack so the
 * fragment sees the new state on resume. Each test reads the views or the intents the fragment
 * starts, and some also check the server's store or the local database.
 */
package com.cyvanex.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.DiscountGoodsCollActivity;
import com.cyvanex.activity.LoginActivity;
import com.cyvanex.activity.NewWebActivity;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.db.MyDbHelper;
import com.cyvanex.entity.LotteryInfo;
import com.cyvanex.entity.Record;
import com.cyvanex.entity.SyncBundle;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.activity.LotteryGoodsDetailActivity;
import com.cyvanex.activity.LotteryOtherDetailActivity;
import com.cyvanex.activity.QuickLoginActivity;
import com.cyvanex.activity.IntegralExchangeActivity;
import com.cyvanex.activity.IntegralHistoryActivity;
import com.cyvanex.activity.WebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fragments, most of which no screen of the app hosts, each hosted on its own the way Android hosts a fragment. */
public class FragmentsTest extends AppTestBase {

    /** A screen that hosts one fragment. */
    public static class Host extends BaseActivity {
        /**
         * The frame's only job is to carry the fragments_container id that host() adds the
         * fragment to.
         */
        @Override
        protected void setViews(Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.fragments_container);
            setContentView(frame);
        }
    }

    /**
     * Replaced on every host() call, so comeBack and recreate always act on the most recently
     * built host.
     */
    private ActivityController<Host> controller;

    private Host host(Fragment fragment) {
        // setup() takes the activity through create, start and resume before the fragment is
        // added.
        controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        // commitNow runs the transaction at once, so the fragment's views exist when host()
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(R.id.fragments_container, fragment).commitNow();
        return host;
    }

    /** The user leaves the screen and comes back. */
    private void comeBack() {
        // Runs the full leave-and-return sequence so the fragment's resume-time checks run again
        // with whatever state changed meanwhile.
        controller.pause().stop().restart().start().resume();
    }

    @Test
    public void lotteryFragmentShowsWinnersAndItemsAndReloadsBySort() throws Exception {
        Host host = host(new LotteryFragment());
        final ViewFlipper notices = (ViewFlipper) host.findViewById(R.id.fragmentLottery_viewFlipper);
        final GridView grid = (GridView) host.findViewById(R.id.fragmentLottery_gridView);
        // Both the winners flipper and the grid load separately, so the test waits for both.
        waitFor(() -> notices.getChildCount() > 0 && grid.getAdapter().getCount() > 0);
        // With the default category, round 105 comes first.
        assertEquals("105", first(grid));
        RadioGroup categories = (RadioGroup) host.findViewById(R.id.fragmentLottery_radioGroup);
        ((RadioButton) categories.getChildAt(1)).setChecked(true);
        // The second category reloads the grid with round 106 first, the third with 104.
        waitFor(() -> "106".equals(first(grid)));
        ((RadioButton) categories.getChildAt(2)).setChecked(true);
        waitFor(() -> "104".equals(first(grid)));
        // Tapping a round while signed out leads to the login screen.
        grid.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted(host).getComponent().getClassName());
    }

    @Test
    public void lotteryFragmentWithoutOpenRoundsSaysSoAndAPullUpAsksAgain() throws Exception {
        // Dropping every round with status "1" leaves nothing to list.
        server.store.rounds.removeIf(r -> "1".equals(r.roundStatus));
        Host host = host(new LotteryFragment());
        waitForToast("没有夺宝记录");
        // Clearing the toasts makes the second wait prove that the pull-up itself asked again.
        ShadowToast.reset();
        pullUp(host.findViewById(R.id.pull_view));
        waitForToast("没有夺宝记录");
    }

    @Test
    public void lotteryFragmentNewRefreshesItsShownPageAfterTheScreenIsRecreated() throws Exception {
        host(new LotteryFragmentNew());
        advance(100);
        // Recreation builds a new activity, so the grid is looked up again through
        // controller.get().
        controller.recreate();
        GridView grid = (GridView) controller.get().findViewById(R.id.fragmentLottery_gridView);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        // Rounds are removed only after the four are shown; a refresh that drops the count to 0
        // replaces the page instead of appending to it.
        server.store.rounds.removeIf(r -> "1".equals(r.roundStatus));
        ((BGARefreshLayout) controller.get().findViewById(R.id.refreshLayout)).beginRefreshing();
        waitFor(() -> grid.getAdapter().getCount() == 0);
    }

    /** The round shown first: 人气 puts the most shares taken first, 最新 the newest, 进度 the fullest. */
    private static String first(GridView grid) {
        return ((LotteryInfo) grid.getAdapter().getItem(0)).getRoundId();
    }

    @Test
    public void homeFragmentKeepsABrowsedGoodsOnceSignedInAndRecordFragmentListsAndClearsThem() throws Exception {
        Host home = host(new HomeFragment());
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
        // Signed out, opening a goods leads to login first.
        fragment.toGoodDetail("http://item.example/1", "", "保温杯", "19.9", "39.9", "", "tmall", "120", "10");
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        signIn("13800000001");
        // A set test session stands in for the shop login, so the second attempt opens the goods
        // page.
        AlibcLogin.testSession = new Session();
        fragment.toGoodDetail("http://item.example/1", "", "保温杯", "19.9", "39.9", "", "tmall", "120", "10");
        Intent goods = nextStarted(home);
        assertEquals(NewWebActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("http://item.example/1", goods.getStringExtra("url"));
        // a download that no app on the phone can show leaves the tab as it is
        shadowOf(home.getApplication()).checkActivities(true);
        shadowOf((WebView) home.findViewById(R.id.fragment_home_wv)).getDownloadListener().onDownloadStart("http://item.example/1.apk", "", "", "", 0);
        assertTrue(!home.isFinishing());

        // The new host reads the record of the signed-in visit; the count of 1 shows the
        // signed-out attempt left none.
        Host records = host(new RecordFragment());
        ListView list = (ListView) records.findViewById(R.id.fragment_record_lv);
        assertEquals(1, list.getAdapter().getCount());
        // The buy count passed to toGoodDetail ("120") comes back as the row's text.
        assertEquals("120人付款", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_record_txt_buyNum)).getText().toString());
        records.findViewById(R.id.ll_title_right_img).performClick();
        // The title image asks for confirmation; only the dialog's positive button clears the list
        // and the database.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_material_positive).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(MyDbHelper.getInstance().getAllRecord().isEmpty());
    }

    @Test
    public void homeWebFragmentLoadsTheSignedInUsersPageAndOpensItsLinks() throws Exception {
        signIn("13800000001");
        Host host = host(new HomeWebFragment());
        HomeWebFragment page = (HomeWebFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
        WebView web = (WebView) host.findViewById(R.id.fragmentHome_webView);
        // The page URL carries the signed-in phone number as a query parameter.
        assertEquals("http://images.mall.example/h5/index.html?phoneNum=13800000001", shadowOf(web).getLastLoadedUrl());
        page.toInteractiveDetails("http://images.mall.example/h5/act.html", "0", "活动");
        Intent details = nextStarted(host);
        assertEquals(NewWebActivity.class.getName(), details.getComponent().getClassName());
        // Interaction details open in a web screen told to hide its title.
        assertTrue(details.getBooleanExtra("isHideTitle", false));
        page.toIssueCommentVC("", "7", "0");
        // The second argument of toIssueCommentVC reaches the started screen as interactId.
        assertEquals("7", nextStarted(host).getStringExtra("interactId"));
        // An empty URL is refused with a toast instead of a started screen.
        page.toInteractiveDetails("", "0", "活动");
        waitForToast("参数错误");

        // a link to the app's own pages opens in the page, one to another site in the phone's browser
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://images.mall.example/h5/act.html");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/"));
        assertEquals("http://other.example/", nextStarted(host).getDataString());
        assertEquals("http://images.mall.example/h5/act.html", shadowOf(web).getLastLoadedUrl());

        // the page gets the WeChat union id as a text
        PrefersConfig.getInstance().setWechatUnionid("oAbc12");
        // The union id is passed into the page's refresh function as a quoted string.
        page.isBindingWechat();
        assertEquals("javascript:refreshBrowse('oAbc12')", shadowOf(web).getLastLoadedUrl());
        PrefersConfig.getInstance().setWechatUnionid("oXyz34");
        // The sync message re-reads the preference, so the changed id is the one sent.
        page.sync(new SyncBundle(SyncBundle.TYPE_H5_REFRESH));
        assertEquals("javascript:refreshBrowse('oXyz34')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void homeWebFragmentPaysCoinsOnceForAnInteractionSharedBySms() throws Exception {
        signIn("13800000001");
        // Registers Sms as the provider for the "sms" authority that the fragment's change
        // listener reads from.
        Robolectric.setupContentProvider(Sms.class, "sms");
        Host host = host(new HomeWebFragment());
        HomeWebFragment page = (HomeWebFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
        page.shareToWeChatAndMessage("一起来摇", "", "摇一摇赢金币", "http://images.mall.example/h5/act.html", "7");
        advance(100);
        // The share dialog is shown after a delay, hence the clock advance before its SMS option
        // is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_sms).performClick();
        // The SMS body is the title and the link joined by a newline.
        assertEquals("一起来摇\nhttp://images.mall.example/h5/act.html", nextStarted(host).getStringExtra("sms_body"));
        Sms.newest = "一起来摇\nhttp://images.mall.example/h5/act.html";
        host.getContentResolver().notifyChange(Uri.parse("content://sms"), null);
        // The balance goes from 300 to 310, a payout of 10 coins.
        waitFor(() -> server.store.account("13800000001").score == 310);
        comeBack();
        // The success toast shows once the screen is resumed.
        waitForToast("分享成功，金币数+10");
    }

    @Test
    public void lotteryWebFragmentOpensAnItemOrAPageOnceSignedIn() {
        Host host = host(new LotteryWebFragment());
        LotteryWebFragment page = (LotteryWebFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
        WebView web = (WebView) host.findViewById(R.id.fragmentLottery_webView);
        // Signed out, the phone number parameter is left empty.
        assertEquals("http://images.shop.example/151207/OneIndiana/index.html?phoneNum=", shadowOf(web).getLastLoadedUrl());
        page.toLotteryDetails("1", "103", "2");
        // Opening a round while signed out leads to quick login; after signIn the same call opens
        // the round with roundId 103.
        assertEquals(QuickLoginActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        signIn("13800000001");
        page.toLotteryDetails("1", "103", "2");
        Intent item = nextStarted(host);
        assertEquals(LotteryGoodsDetailActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("103", item.getStringExtra("roundId"));
        page.toLotteryOthers("往期揭晓", "http://images.shop.example/151207/OneIndiana/others.html");
        assertEquals(LotteryOtherDetailActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/");
        assertEquals("http://other.example/", nextStarted(host).getDataString());
        // Following an outside link leaves the loaded page unchanged.
        assertEquals("http://images.shop.example/151207/OneIndiana/index.html?phoneNum=", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void myFragmentShowsTheUsersCoinsYuanbaoAndOpensItsEntries() throws Exception {
        Host signedOut = host(new MyFragment());
        tap(signedOut.findViewById(R.id.fragmentMy_layout_coins));
        // Signed out, the coins entry leads to quick login instead of the coin history.
        assertEquals(QuickLoginActivity.class.getName(), nextStarted(signedOut).getComponent().getClassName());

        signIn("13800000001");
        Host host = host(new MyFragment());
        final TextView coins = (TextView) host.findViewById(R.id.tv_account_coin);
        final TextView yuanbao = (TextView) host.findViewById(R.id.tv_account_yuanbao);
        // startsWith allows any further digits after 12.5 in the yuanbao text.
        waitFor(() -> "300".equals(coins.getText().toString()) && yuanbao.getText().toString().startsWith("12.5"));
        tap(host.findViewById(R.id.fragmentMy_layout_coins));
        assertEquals(IntegralHistoryActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        tap(host.findViewById(R.id.myinfo_layout_myCollections));
        assertEquals(DiscountGoodsCollActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        // ads are switched off, so 赚金币 opens the page on earning coins
        tap(host.findViewById(R.id.myinfo_zuanjifen_layout));
        Intent earn = nextStarted(host);
        assertEquals(WebViewActivity.class.getName(), earn.getComponent().getClassName());
        assertEquals("http://images.shop.example/151015/gainic/index.html", earn.getStringExtra("goodurl"));
    }

    @Test
    public void integralNewFragmentShowsTheBalanceAdsAndGoods() throws Exception {
        signIn("13800000001");
        // A disabled goods with a start time years ahead gives the second recommended slot a
        // countdown to show.
        JsonObject soon = server.store.seed.getAsJsonArray("exchangeGoods").get(1).getAsJsonObject();
        soon.addProperty("status", 0);
        soon.addProperty("enabledTimeFrom", "2029-01-01 10:00:00");
        // a whole-number price and a stock the server leaves empty
        JsonObject voucher = server.store.seed.getAsJsonArray("exchangeGoods").get(2).getAsJsonObject();
        voucher.addProperty("price", "5");
        voucher.addProperty("remainCount", "");
        Host host = host(new IntegralNewFragment());
        final TextView coins = (TextView) host.findViewById(R.id.fragmentIntegral_txt_coin);
        final ListView goods = (ListView) host.findViewById(R.id.list_view);
        final ViewPager ads = (ViewPager) host.findViewById(R.id.ads_viewpager);
        // The goods list counts as loaded only when it holds at least one row beyond its header
        // and footer views.
        waitFor(() -> "300".equals(coins.getText().toString()) && ads.getAdapter() != null && ads.getAdapter().getCount() > 0
                && goods.getAdapter().getCount() > goods.getHeaderViewsCount() + goods.getFooterViewsCount());
        TextView startsIn = (TextView) host.findViewById(R.id.recommendedGoods_rightTop_txt_countDownTime);
        // 1.5 s lets the countdown tick at least once.
        advance(1500);
        assertTrue("the second recommended goods counts down to its start", startsIn.getText().length() > 0);
        TextView price = host.findViewById(R.id.recommendedGoods_rightTop_txt_integralNum);
        View cell = host.findViewById(R.id.recommendedGoods_layout_righTop);
        assertTrue("its price and countdown line shows whole",
                price.getHeight() > 0 && price.getBottom() <= cell.getHeight() - cell.getPaddingBottom());
        goods.setSelection(goods.getCount() - 1);
        advance(100);
        // The last goods row is found by skipping the footer views at the end of the list's
        // children.
        View lastRow = goods.getChildAt(goods.getChildCount() - 1 - goods.getFooterViewsCount());
        View earnCoins = (View) host.findViewById(R.id.fragmentIntegral_img_getIntegral).getParent();
        assertTrue("the last goods scrolls clear of the earn-coins button", lastRow.getBottom() <= earnCoins.getTop());
        // A price of "5" shows as 5元 with no decimals, and the empty stock adds no text after it.
        assertTrue(texts(goods), texts(goods).contains("5元购物券\n市场价：\n5元\n"));
        // Position getHeaderViewsCount() is the first goods row, which opens a web page.
        goods.performItemClick(null, goods.getHeaderViewsCount(), 0);
        assertEquals(WebViewActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        // The second goods row's right cell yields an exchange intent, which is started to check
        // that it carries the voucher.
        goods.getAdapter().getView(goods.getHeaderViewsCount() + 1, null, goods).findViewById(R.id.item_exchange_layout_right).performClick();
        Activity exchange = start(IntegralExchangeActivity.class, nextStarted(host));
        assertEquals("5元购物券", ((TextView) exchange.findViewById(R.id.tv_award_name)).getText().toString());
    }

    @Test
    public void shoppingCartAsksForEachLoginInTurnThenShowsTheCart() {
        Host host = host(new ShoppingCartFragment());
        Button login = (Button) host.findViewById(R.id.fragment_shoppingCart_btn_login);
        // Signed out, the button asks for the app login first.
        assertEquals("登录", login.getText().toString());
        signIn("13800000001");
        comeBack();
        // Once signed in to the app, the same button asks for the shop login next.
        assertEquals("登录淘宝", login.getText().toString());
        AlibcLogin.testSession = new Session();
        comeBack();
        // With both logins in place, the cart's web view is shown.
        assertEquals(View.VISIBLE, host.findViewById(R.id.fragment_shoppingCart_wv).getVisibility());
    }
}
