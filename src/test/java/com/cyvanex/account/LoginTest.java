/*
 * Covers three ways into LoginActivity: phone plus the SMS code the server stored, Taobao sign-in
 * that asks to link a phone until the server knows the Taobao id and then signs in directly, and
 * WeChat sign-in, which hands over and closes the screen.
 */
package com.cyvanex.account;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.LoginActivity;
import com.cyvanex.activity.WeChatBindingLoginActivity;
import com.cyvanex.utils.SharedPreferUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void logsInWithPhoneAndSmsCode() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        EditText phone = a.findViewById(R.id.et_input_phone);
        EditText code = a.findViewById(R.id.et_input_identifycode);
        Button send = a.findViewById(R.id.btn_get_code);
        // 12 at the start breaks the 1[3-9] rule, so the app shows a toast and keeps the send
        // button disabled.
        phone.setText("12345678901");
        waitForToast("请输入正确的手机号");
        assertFalse(send.isEnabled());
        phone.setText("13800000001");
        send.performClick();
        waitForToast("验证码发送成功，请注意查收");
        String sent = server.store.smsCodes.get("13800000001");
        // The code is sure to be wrong: 4321 if the server sent 1234, otherwise 1234.
        code.setText(sent.equals("1234") ? "4321" : "1234");
        a.findViewById(R.id.btn_identify_login).performClick();
        waitForToast("验证码错误");
        // A wrong code must leave no local login behind.
        assertFalse(SharedPreferUtil.getInstance().isLogined());
        code.setText(sent);
        a.findViewById(R.id.btn_identify_login).performClick();
        waitFor(a::isFinishing);
        assertEquals("13800000001", SharedPreferUtil.getInstance().getAccountPhone());
        assertEquals("阿明", SharedPreferUtil.getInstance().getAccountNick());
        // A login also sets the push alias to the phone number.
        assertEquals("13800000001", JPushInterface.alias);
        assertTrue(server.store.accounts.get("13800000001").loggedIn);
    }

    @Test
    public void taobaoLoginLinksAPhone() throws Exception {
        // The Taobao session the app sees at sign-in; AppTestBase clears it after each test.
        AlibcLogin.testSession = new Session();
        AlibcLogin.testSession.openId = "tb-1";
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(R.id.login_btn_taobao).performClick();
        // An id the server does not know brings up a dialog, and its positive button leads to
        // linking a phone.
        clickDialogButton(R.id.dialog_material_positive);
        Intent next = nextStarted(a);
        assertEquals(WeChatBindingLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromTaoBaoLogin", false));

        // Linking tb-1 to an account on the server lets the same Taobao sign-in log that account
        // in.
        server.store.account("13800000002").taobaoId = "tb-1";
        LoginActivity again = start(LoginActivity.class);
        again.findViewById(R.id.login_btn_taobao).performClick();
        waitFor(again::isFinishing);
        assertEquals("13800000002", SharedPreferUtil.getInstance().getAccountPhone());
    }

    @Test
    public void weChatLoginAsksWeChatAndCloses() {
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(R.id.login_btn_weChat).performClick();
        assertTrue(a.isFinishing());
    }

    /** Clicks a button of the dialog that shows it, once it shows. */
    static void clickDialogButton(int id) throws Exception {
        // The dialog may show only after the click has returned, so this waits until a showing
        // dialog has the button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }
}
