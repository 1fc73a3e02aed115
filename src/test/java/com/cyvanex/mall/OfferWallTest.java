/*
 * Tests the offer wall screens: points earned on a wall become coins on the server when the list
 * screen resumes, and a web page can open the score wall. DRSdk.testScore sets the points the wall
 * reports, and the controller's pause and resume stand for the user leaving for the wall and
 * coming back. The server's store is read for the balance and changed to sign the account out
 * there.
 */
package com.cyvanex.mall;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvanex.R;
import com.cyvanex.activity.AdListActivity;
import com.cyvanex.activity.AdListWebActivity;
import com.velletec.hfsdk.ui.ScoreWallActivity;
import com.yql.dr.sdk.DRSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfferWallTest extends MallTestBase {

    @Test
    public void pointsEarnedOnAWallBecomeCoinsWhenTheUserComesBack() throws Exception {
        signIn("13800000001");
        // Built with a controller rather than start, so the test can pause and resume the same
        // activity.
        ActivityController<AdListActivity> controller = Robolectric.buildActivity(AdListActivity.class,
                new Intent().setClassName("com.cyvanex", AdListActivity.class.getName())).setup();
        tap(controller.get().findViewById(R.id.adList_dianru));
        DRSdk.testScore = 30;
        // back twice before the server answers: the points are credited once
        controller.pause().resume().pause().resume();
        waitForToast("任务完成，金币+30");
        // Gives any second award request time to reach the server, so the check would catch a
        // double credit: 300 + 30 = 330.
        Thread.sleep(200);
        Store.Account me = server.store.accounts.get("13800000001");
        assertEquals(330, me.score);

        // an award the server refuses (signed out there) is sent again with the 20 earned since
        me.loggedIn = false;
        // Set to 30 again before the resume whose request the server refuses.
        DRSdk.testScore = 30;
        controller.pause().resume();
        waitForToast("请先登录");
        me.loggedIn = true;
        DRSdk.testScore = 50;
        controller.pause().resume();
        waitForToast("任务完成，金币+50");
        // 330 plus the 50 credited gives 380.
        assertEquals(380, me.score);

        // The second wall button opens the other SDK's score wall activity.
        tap(controller.get().findViewById(R.id.adList_diqiMedia));
        assertEquals(ScoreWallActivity.class.getName(), nextStarted(controller.get()).getComponent().getClassName());
    }

    @Test
    public void wallListPageOpensTheWallItsScriptAsksFor() throws Exception {
        signIn("13800000001");
        AdListWebActivity page = start(AdListWebActivity.class, new Intent().putExtra("adtitle", "")
                .putExtra("adurl", "http://images.shop.example/151201/jifengqiang/index.html"));
        assertEquals("http://images.shop.example/151201/jifengqiang/index.html", shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
        // Calling the method the page's script would call, with wall 7, starts the score wall.
        page.showPointWall(7);
        Intent wall = nextStarted(page);
        assertEquals(ScoreWallActivity.class.getName(), wall.getComponent().getClassName());
        ScoreWallActivity wallScreen = Robolectric.buildActivity(ScoreWallActivity.class, wall).setup().get();
        ViewGroup content = wallScreen.findViewById(android.R.id.content);
        // The wall screen holds its web view as the first child of its first content child.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof WebView);

        WebView wallPage = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // Finishing a page turns image loading back on, and a link the page follows is started as
        // an activity whose data is that link.
        shadowOf(wallPage).getWebViewClient().onPageFinished(wallPage, shadowOf(wallPage).getLastLoadedUrl());
        assertFalse(wallPage.getSettings().getBlockNetworkImage());
        shadowOf(wallPage).getWebViewClient().shouldOverrideUrlLoading(wallPage, "http://other.example/");
        assertEquals("http://other.example/", nextStarted(wallScreen).getDataString());
        // A finished download is reported to the page by calling its setbuttonstate script with
        // the file URL and 1.
        wallScreen.onDownOVER("http://dl.example/a.apk");
        assertEquals("javascript:setbuttonstate('http://dl.example/a.apk',1)", shadowOf(wallPage).getLastLoadedUrl());
    }
}
