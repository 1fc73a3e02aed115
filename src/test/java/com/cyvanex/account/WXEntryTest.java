/*
 * Feeds WeChat sign-in and share answers into WXEntryActivity. server.weChat.authorize issues a
 * code for a union id, a name and a sex value, and the code goes to answerWeChatSignIn. The
 * outcome depends on binding. A union id already set on an account signs that phone in. An unknown
 * one asks for a phone login. With a phone already signed in, the union id is written onto that
 * account. Share answers come in through the static WXAPIFactory.testResponse set before the
 * activity starts.
 */
package com.cyvanex.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvanex.AppTestBase;
import com.cyvanex.activity.WeChatBindingLoginActivity;
import com.cyvanex.utils.SharedPreferUtil;
import com.cyvanex.wxapi.WBShareActivity;
import com.cyvanex.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WeChat's answers to the app: sign-in (against the WeChat sign-in stand-in) and share. */
public class WXEntryTest extends AppTestBase {

    @Test
    public void weChatBoundToAPhoneSignsThatAccountIn() throws Exception {
        // The union id is attached to account 13800000002 before the code is issued.
        server.store.account("13800000002").unionId = "union-2";
        String code = server.weChat.authorize("union-2", "红", 2);
        WXEntryActivity a = answerWeChatSignIn(code);
        waitFor(a::isFinishing);
        assertEquals("13800000002", SharedPreferUtil.getInstance().getAccountPhone());
        // The kept nick differs from the name given to authorize.
        assertEquals("小红", SharedPreferUtil.getInstance().getAccountNick());
        assertEquals("union-2", SharedPreferUtil.getInstance().getWeChatUnionid());
        // a code is good once
        WXEntryActivity again = answerWeChatSignIn(code);
        // Reusing the same code fails with a toast and still finishes the activity.
        waitForToast("微信登录失败");
        assertTrue(again.isFinishing());
    }

    @Test
    public void unboundWeChatAsksForAPhoneLogin() throws Exception {
        WXEntryActivity a = answerWeChatSignIn(server.weChat.authorize("union-9", "微信用户", 1));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "微信用户".equals(SharedPreferUtil.getInstance().getAccountNick()));
        // The sex value 1 given to authorize is kept as "0".
        assertEquals("0", SharedPreferUtil.getInstance().getAccountSex());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
        Intent next = nextStarted(a);
        assertEquals(WeChatBindingLoginActivity.class.getName(), next.getComponent().getClassName());
        // The binding screen is told through isFromWeChatLogin that it came from a WeChat sign-in.
        assertTrue(next.getBooleanExtra("isFromWeChatLogin", false));
    }

    @Test
    public void unboundWeChatIsBoundToTheSignedInPhone() throws Exception {
        signIn("13800000001");
        WXEntryActivity a = answerWeChatSignIn(server.weChat.authorize("union-1", "阿明", 1));
        waitFor(a::isFinishing);
        // The union id lands on the account of the phone that is signed in.
        assertEquals("union-1", server.store.accounts.get("13800000001").unionId);
    }

    @Test
    public void shareResultsAreTaken() throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // A default Resp is set as the static test response before the activity starts, and it
        // counts as a successful share.
        WXAPIFactory.testResponse = resp;
        WXEntryActivity a = start(WXEntryActivity.class);
        waitForToast("分享成功");
        assertTrue(a.isFinishing());
        // WBShareActivity finishes as soon as it is started.
        assertTrue(start(WBShareActivity.class).isFinishing());
    }
}
