/*
 * Drives NewWebActivity with a fixed page URL: after a login the page gets the user's phone
 * through a javascript call, and a page order is either reported as paid or handed to WeChat pay,
 * whose answers are checked on the payment result screen. A fake contacts store checks what a
 * picked contact with no number shows.
 */
package com.cyvanex.account;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.LoginActivity;
import com.cyvanex.activity.NewWebActivity;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 screen and its "TTY" bridge: the user's phone for the page, and WeChat pay of a page order. */
public class NewWebTest extends AppTestBase {
    private static final String PAGE = "http://images.mall.example/flow/index.html";

    /**
     * Returns the controller, not the activity, so a test can pause and resume it later.
     */
    private ActivityController<NewWebActivity> open() {
        return Robolectric.buildActivity(NewWebActivity.class, new Intent().setClassName("com.cyvanex",
                NewWebActivity.class.getName()).putExtra("url", PAGE).putExtra("title", "流量充值")).setup();
    }

    @Test
    public void givesThePageTheUserPhoneAfterLogin() throws Exception {
        ActivityController<NewWebActivity> c = open();
        NewWebActivity a = c.get();
        WebView web = a.findViewById(R.id.mWeb_view);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(a.getWindow().getDecorView()).contains("流量充值"));
        // With no login, the bridge call opens LoginActivity.
        a.myClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        signIn("13800000001");
        // Pause and resume, as on coming back from login; on resume the app passes the phone to
        // the page as a javascript: URL.
        c.pause().resume();
        waitFor(() -> "javascript:myGetUserId(13800000001)".equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void paysAPageOrderWithWeChat() throws Exception {
        signIn("13800000001");
        NewWebActivity a = open().get();
        // The app's request for F1002 ends in the already-paid toast, so no WeChat pay starts.
        a.getRecordId("F1002");
        waitForToast("订单已支付");
        a.getRecordId("F1001");
        // F1001 is unpaid: the app sets wxPay to "2" and keeps the order id, the state set before
        // a WeChat pay answer comes in.
        waitFor(() -> "2".equals(SharedPreferUtil.getInstance().getString("wxPay")));
        assertEquals("F1001", SharedPreferUtil.getInstance().getString("getRecordId"));

        // WeChat's answer: the stand-in server never hears of a payment, so the order stays unpaid
        WXAPIFactory.testResponse = new PayResp();
        start(WXPayEntryActivity.class);
        waitForToast("订单未支付");
        PayResp cancelled = new PayResp();
        // -2 is WeChat's user-cancelled code, and the answer screen just closes.
        cancelled.errCode = -2;
        WXAPIFactory.testResponse = cancelled;
        assertTrue(start(WXPayEntryActivity.class).isFinishing());
    }

    /** The phone's contacts: 阿明, with no number stored. */
    public static class Contacts extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A number lookup for any contact gets an empty cursor, so the picked contact has no
            // number.
            if (uri.getPath().startsWith("/data/phones")) {
                return new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID});
            // Contact id 7 matches the Uri the test returns from the picker.
            cursor.addRow(new Object[]{"阿明", "7"});
            return cursor;
        }
    }

    @Test
    public void aPickedContactWithoutANumberShowsItsName() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        NewWebActivity a = open().get();
        // Answers the contact picker as if contact 7 had been chosen.
        shadowOf(a).callOnActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // With no number, the toast shows the name and then a space.
        waitForToast("阿明 ");
    }
}
