/*
 * Tests several web screens: the ad page, the sign-in, push and goods pages, and the start page
 * that shows a cached boot ad. Each is started with the extras it reads and then checked through
 * the URL its web view loaded last, the activity it starts next, or whether it finishes. Pages
 * given no address finish with a load-failure toast.
 */
package com.cyvanex.mall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.activity.DynamicPageActivity;
import com.cyvanex.activity.GoodsInfoWebActivity;
import com.cyvanex.activity.InteractWebActivity;
import com.cyvanex.activity.JPushWebActivity;
import com.cyvanex.activity.JustWebActivity;
import com.cyvanex.activity.QuickLoginActivity;
import com.cyvanex.entity.SyncBundle;
import com.cyvanex.manager.DataSyncManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebScreensTest extends MallTestBase {

    /**
     * Returns the last URL loaded into the web view with the given id, as its shadow recorded it.
     */
    private static String loaded(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void adPageCarriesThePhoneSharesAndAsksForLogin() throws Exception {
        signIn("13800000001");
        Intent ad = new Intent().putExtra("adId", "2").putExtra("adtitle", "兑换节")
                .putExtra("adurl", "http://images.mall.example/ad/2.html?from=app").putExtra("urlType", "0").putExtra("isShowShare", true);
        JustWebActivity page = start(JustWebActivity.class, ad);
        assertEquals("兑换节", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The phone number is added with & because the ad URL already has a query.
        assertEquals("http://images.mall.example/ad/2.html?from=app&phoneNum=13800000001", loaded(page, R.id.wv));

        tap(page.findViewById(R.id.iv_webview_share));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_sms).performClick();
        // The SMS option starts a chooser whose inner text links to a guide page that carries the
        // ad URL, encoded and without the phone number, as otherUrl.
        Intent chooser = nextStarted(page);
        assertEquals("兑换节\nhttp://images.example/151111/guid/index.html?otherUrl=http%3A%2F%2Fimages.mall.example%2Fad%2F2.html%3Ffrom%3Dapp",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // With activity checking on, the download is offered with nothing to open it, and the test
        // goes on to use the page afterwards.
        shadowOf(page.getApplication()).checkActivities(true);
        shadowOf((WebView) page.findViewById(R.id.wv)).getDownloadListener().onDownloadStart("http://images.mall.example/ad/2.apk", "", "", "", 0);

        page.gotoLogin();
        assertEquals(QuickLoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        // A just-logged-in sync makes the page pass the phone number to its script through
        // sendUserPhone.
        DataSyncManager.getInstance().sync(new SyncBundle(SyncBundle.TYPE_JUST_LOGIN));
        assertEquals("javascript:sendUserPhone(13800000001)", loaded(page, R.id.wv));

        // Without an ad URL the page finishes; with only a title it also shows the load-failure
        // toast.
        assertTrue(start(JustWebActivity.class).isFinishing());
        assertTrue(start(JustWebActivity.class, new Intent().putExtra("adtitle", "兑换节")).isFinishing());
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInPushAndGoodsPagesLoadTheirAddresses() throws Exception {
        // The sign-in page loads its URL as given, with the phone number already in the query.
        Activity signInPage = start(InteractWebActivity.class, new Intent().putExtra("title", "每日签到")
                .putExtra("url", "http://images.mall.example/151015/shakesign/index.html?phoneNum=13800000001"));
        assertEquals("每日签到", ((TextView) signInPage.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://images.mall.example/151015/shakesign/index.html?phoneNum=13800000001", loaded(signInPage, R.id.wv));

        Activity push = start(JPushWebActivity.class, new Intent().putExtra("title", "通知").putExtra("url", "http://images.mall.example/push/1.html"));
        assertEquals("http://images.mall.example/push/1.html", loaded(push, R.id.wv));
        // a download that no app on the phone can show leaves the push and goods pages open
        shadowOf(push.getApplication()).checkActivities(true);
        shadowOf((WebView) push.findViewById(R.id.wv)).getDownloadListener().onDownloadStart("http://images.mall.example/push/1.apk", "", "", "", 0);
        // With no extras, the push page finishes at once and shows the load-failure toast.
        Activity empty = start(JPushWebActivity.class);
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        Activity goods = start(GoodsInfoWebActivity.class, new Intent().putExtra("goodsUrl", "http://images.mall.example/goods/3.html"));
        assertEquals("http://images.mall.example/goods/3.html", loaded(goods, R.id.goodsInfo_webView));
        shadowOf((WebView) goods.findViewById(R.id.goodsInfo_webView)).getDownloadListener().onDownloadStart("http://images.mall.example/goods/3.apk", "", "", "", 0);
        // Both pages are still open after downloads that nothing can show.
        assertTrue(!push.isFinishing() && !goods.isFinishing());
    }

    @Test
    public void startPageShowsTheCachedAdThreeSecondsAndOpensItsLink() throws Exception {
        // Serves the app icon's bytes for the boot image path, so the start page has a real image
        // to cache.
        server.store.downloads.put("/boot/1.jpg", Files.readAllBytes(Paths.get("src/main/res/drawable/app_icon.png")));
        Activity first = start(DynamicPageActivity.class);
        // The first start downloads the image into the cache under dynamic_page and then finishes
        // after 3000 ms.
        waitFor(() -> first.getCacheDir().toPath().resolve("dynamic_page/1.jpg").toFile().isFile());
        advance(3000);
        assertTrue(first.isFinishing());

        Activity next = start(DynamicPageActivity.class);
        // The next start reads the image from the cache; its width is 64.
        assertEquals(64, ((BitmapDrawable) ((ImageView) next.findViewById(R.id.iv)).getDrawable()).getBitmap().getWidth());
        // Tapping the image opens its link in the ad page and ends the start page.
        next.findViewById(R.id.iv).performClick();
        Intent link = nextStarted(next);
        assertEquals(JustWebActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://images.mall.example/boot/1.html", link.getStringExtra("adurl"));
        assertTrue(next.isFinishing());
    }
}
