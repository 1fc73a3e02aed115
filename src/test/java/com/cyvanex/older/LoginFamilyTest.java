/*
 * Drives the login-family screens (password login, SMS quick login, the WeChat and Taobao binding
 * screen, and registration) under Robolectric against the test server that AppTestBase exposes as
 * server. Each test starts a screen, types into its fields and clicks, then waits for a toast or
 * for the activity to finish before checking the server's store and the two preference singletons.
 * An SMS arrival is simulated by registering Sms as the "sms" provider, setting its newest body
 * and notifying the inbox URI. Network loss is simulated by setting the shadow
 * ConnectivityManager's active network to null and later restoring the saved NetworkInfo.
 */
package com.cyvanex.older;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.cyvanex.AppTestBase;
import com.cyvanex.R;
import com.cyvanex.activity.ForgetPasswordActivity;
import com.cyvanex.activity.PasswordLoginActivity;
import com.cyvanex.activity.QuickLoginActivity;
import com.cyvanex.activity.RegisteActivity;
import com.cyvanex.activity.WeChatBindingLoginActivity;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.utils.SharedPreferUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginFamilyTest extends AppTestBase {

    @Test
    public void logsInWithPasswordAndLinksOn() throws Exception {
        // The password is seeded before the screen starts. The first attempt below uses a
        // different password and must be refused; the retry uses this one and must succeed.
        server.store.account("13800000001").password = "secret1";
        PasswordLoginActivity a = start(PasswordLoginActivity.class);
        // Both links are checked before any typing, each by reading the next intent the activity
        // started. ForgetPasswordActivity is also started directly to show it does not finish
        // itself on creation.
        a.findViewById(R.id.passwordLogin_btn_forget).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertFalse(start(ForgetPasswordActivity.class).isFinishing());
        a.findViewById(R.id.passLogin_txt_quickLogin).performClick();
        assertEquals(QuickLoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        type(a, R.id.passLogin_et_account, "13800000001");
        type(a, R.id.passLogin_et_password, "secret2");
        a.findViewById(R.id.passLogin_btn_login).performClick();
        // A refused login shows the failure toast and leaves this same activity open, which is
        // what lets the retry below reuse it.
        waitForToast("登录失败");
        type(a, R.id.passLogin_et_password, "secret1");
        a.findViewById(R.id.passLogin_btn_login).performClick();
        // Finishing the activity is the only success signal, so the preference checks come after
        // it.
        waitFor(a::isFinishing);
        // one login, seen by both generations
        assertEquals("13800000001", SharedPreferUtil.getInstance().getAccountPhone());
        assertEquals("阿明", PrefersConfig.getInstance().getAccountNick());
    }

    @Test
    public void quickLoginTakesTheCodeFromTheSms() throws Exception {
        // Registers Sms as the content provider for the "sms" authority before the screen starts,
        // so that the arrival in smsArrives has data behind it.
        Robolectric.setupContentProvider(Sms.class, "sms");
        QuickLoginActivity a = start(QuickLoginActivity.class);
        // No button is clicked before this toast is awaited, so the screen rejects the malformed
        // number from the typed text alone.
        type(a, R.id.quickLogin_et_phoneNumber, "12345678901");
        waitForToast("请输入正确的手机号");
        type(a, R.id.quickLogin_et_phoneNumber, "13800000002");
        a.findViewById(R.id.quickLogin_btn_requestIdentifyCode).performClick();
        waitForToast("短信已发送，请注意查收");
        // The SMS carries exactly the code the server recorded for this phone. The screen must
        // therefore log in without the code ever being typed.
        smsArrives(server.store.smsCodes.get("13800000002"));
        waitFor(a::isFinishing);
        assertEquals("13800000002", PrefersConfig.getInstance().getAccountPhone());
    }

    private static void smsArrives(String code) {
        // The code sits between fixed wording, so a screen must extract it from the message text.
        Sms.newest = "【积分】您的验证码是" + code + "，两分钟内有效";
        // Setting newest signals nothing by itself. The notification on the inbox URI is what
        // makes an observing screen react.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
    }

    /** Switches the phone's network off, or back on with the one it had. */
    private static void network(NetworkInfo info) {
        // Passing null makes the shadow report no active network, and passing a saved NetworkInfo
        // restores it.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static NetworkInfo network() {
        return ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** A code asked for without network can be asked again; an SMS with another code fails the login it starts, which takes its progress away. */
    private void codeScreen(Activity a, int phone, int send) throws Exception {
        TextView button = a.findViewById(send);
        // The current network is saved before it is cut, so exactly the same one can be put back.
        NetworkInfo on = network();
        type(a, phone, "13800000002");
        network(null);
        button.performClick();
        waitForToast("网络不可用，请检查网络设置");
        // The button is still enabled after the no-network toast, so no countdown was started and
        // the second click can request a code.
        assertTrue(button.isEnabled());
        network(on);
        button.performClick();
        waitForToast("短信已发送，请注意查收");
        // This always sends a code other than the stored one. If the server sent "1234", the SMS
        // says "4321"; for any other code it says "1234".
        smsArrives(server.store.smsCodes.get("13800000002").equals("1234") ? "4321" : "1234");
        waitForToast("登录失败");
        // The login started by the wrong SMS shows a progress dialog, and this wait checks that
        // the failure dismisses it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(button.isEnabled());
        // The button is enabled again with its request-code label, so a new code can be asked for
        // at once.
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void smsLoginScreensRecoverFromNoNetworkAndAnSmsWithAnotherCode() throws Exception {
        Robolectric.setupContentProvider(Sms.class, "sms");
        codeScreen(start(QuickLoginActivity.class), R.id.quickLogin_et_phoneNumber, R.id.quickLogin_btn_requestIdentifyCode);
        // The same routine runs on the binding screen, with that screen's own ids for the phone
        // field and the send button.
        codeScreen(start(WeChatBindingLoginActivity.class), R.id.et_input_phone, R.id.btn_get_code);
    }

    @Test
    public void anSmsBeforeAPhoneIsTypedLeavesNoProgress() throws Exception {
        Robolectric.setupContentProvider(Sms.class, "sms");
        for (Class<? extends Activity> screen : Arrays.asList(QuickLoginActivity.class, WeChatBindingLoginActivity.class)) {
            start(screen);
            smsArrives("1234");
            // With no time given to advance, only work that is already due can run before the
            // toast is read directly below.
            advance(0);
            assertEquals("手机号码或验证码不能为空", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Clears the toasts so the next screen's check cannot see this screen's toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void smsScreensStopWatchingTheInboxWhenClosed() {
        for (Class<? extends Activity> screen : Arrays.asList(QuickLoginActivity.class, WeChatBindingLoginActivity.class, RegisteActivity.class)) {
            Robolectric.buildActivity(screen).setup().destroy();
        }
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
    }

    @Test
    public void registersWithCodeThenPassword() throws Exception {
        RegisteActivity a = start(RegisteActivity.class);
        // On this screen one input and one button serve three steps: the phone, then the code,
        // then the password. The label changing to "注册" marks the code as accepted.
        Button button = a.findViewById(R.id.registe_btn);
        type(a, R.id.registe_et_input, "13800000009");
        button.performClick();
        waitForToast("短信已发送，请注意查收");
        String sent = server.store.smsCodes.get("13800000009");
        // Types a code that differs from the one sent, chosen the same way as in codeScreen.
        type(a, R.id.registe_et_input, sent.equals("1234") ? "4321" : "1234");
        button.performClick();
        waitForToast("验证失败");
        type(a, R.id.registe_et_input, sent);
        button.performClick();
        waitFor(() -> "注册".contentEquals(button.getText()));
        // An empty password is refused before any request is made.
        type(a, R.id.registe_et_input, "");
        button.performClick();
        waitForToast("密码不能为空");
        type(a, R.id.registe_et_input, "pw-9");
        button.performClick();
        waitFor(a::isFinishing);
        assertEquals("13800000009", PrefersConfig.getInstance().getAccountPhone());
        assertEquals("pw-9", server.store.accounts.get("13800000009").password);
    }

    @Test
    public void registrationTakesTheCorrectedPhoneAndGoesOnAfterTheCountdownAndANetworkLoss() throws Exception {
        RegisteActivity a = start(RegisteActivity.class);
        Button button = a.findViewById(R.id.registe_btn);
        type(a, R.id.registe_et_input, "13800000008");
        // The phone is corrected before the click, and the code is looked up under the second
        // number, so the request must use the last typed value.
        type(a, R.id.registe_et_input, "13800000009");
        button.performClick();
        waitForToast("短信已发送，请注意查收");
        String sent = server.store.smsCodes.get("13800000009");
        // After 120,000 ms the countdown from the request has run out, and the button must be
        // usable again.
        advance(120_000);
        assertTrue(button.isEnabled());
        type(a, R.id.registe_et_input, sent.equals("1234") ? "4321" : "1234");
        // Pointing http.proxyPort at port 1 makes the next request fail with the request-failed
        // toast. Setting it back to server.getPort() lets later requests reach the test server
        // again.
        System.setProperty("http.proxyPort", "1");
        button.performClick();
        waitForToast("请求失败");
        assertTrue(button.isEnabled());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        NetworkInfo on = network();
        network(null);
        button.performClick();
        waitForToast("网络不可用，请检查网络设置");
        assertTrue(button.isEnabled());
        network(on);
        // Each failure above left the button enabled, so the correct code typed now can still
        // finish the code step.
        type(a, R.id.registe_et_input, sent);
        button.performClick();
        waitFor(() -> "注册".contentEquals(button.getText()));
    }

    @Test
    public void registrationChecksTheSmsCodeAndTakesItsProgressAway() throws Exception {
        Robolectric.setupContentProvider(Sms.class, "sms");
        RegisteActivity a = start(RegisteActivity.class);
        Button button = a.findViewById(R.id.registe_btn);
        type(a, R.id.registe_et_input, "13800000009");
        button.performClick();
        waitForToast("短信已发送，请注意查收");
        smsArrives(server.store.smsCodes.get("13800000009"));
        // The SMS code is checked automatically, so the label changes without any typing. The
        // progress dialog must then be gone.
        waitFor(() -> "注册".contentEquals(button.getText()));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void smsLoginAfterATaobaoLoginLinksTheTaobaoAccount() throws Exception {
        Session taobao = new Session();
        taobao.openId = "tb-42";
        // The Taobao session is injected through AlibcLogin.testSession, and its openId is the
        // value the server account must end up holding.
        AlibcLogin.testSession = taobao;
        WeChatBindingLoginActivity a = start(WeChatBindingLoginActivity.class,
                new android.content.Intent().putExtra("isFromTaoBaoLogin", true));
        type(a, R.id.et_input_phone, "13800000001");
        a.findViewById(R.id.btn_get_code).performClick();
        waitForToast("短信已发送，请注意查收");
        type(a, R.id.et_input_identifycode, server.store.smsCodes.get("13800000001"));
        a.findViewById(R.id.btn_identify_login).performClick();
        // Success is judged only by the server store linking the openId to the phone's account.
        waitFor(() -> "tb-42".equals(server.store.accounts.get("13800000001").taobaoId));
    }

    /** The binding screen after a WeChat login: an SMS login with this phone binds the WeChat account. */
    private WeChatBindingLoginActivity bindWeChat(String unionId, String phone) throws Exception {
        // The union id is stored before the screen starts, so it is already in the preferences
        // when the screen is created.
        PrefersConfig.getInstance().setWechatUnionid(unionId);
        WeChatBindingLoginActivity a = start(WeChatBindingLoginActivity.class,
                new android.content.Intent().putExtra("isFromWeChatLogin", true));
        type(a, R.id.et_input_phone, phone);
        a.findViewById(R.id.btn_get_code).performClick();
        waitForToast("短信已发送，请注意查收");
        type(a, R.id.et_input_identifycode, server.store.smsCodes.get(phone));
        a.findViewById(R.id.btn_identify_login).performClick();
        waitForToast("微信登录成功");
        return a;
    }

    @Test
    public void aNewPhoneBindingWeChatKeepsTheWeChatNickname() throws Exception {
        // Answers the WeChat sign-in with an authorization the server issues for this union id and
        // nickname. The wait then holds until an alert is shown and SharedPreferUtil holds that
        // nickname.
        answerWeChatSignIn(server.weChat.authorize("union-8", "青鸟", 1));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "青鸟".equals(SharedPreferUtil.getInstance().getAccountNick()));
        bindWeChat("union-8", "13900000008");
        // The phone had no account before, so binding must create one that carries the WeChat
        // nickname.
        waitFor(() -> "青鸟".equals(server.store.accounts.get("13900000008").nickName));
        assertEquals("青鸟", PrefersConfig.getInstance().getAccountNick());
    }

    @Test
    public void smsLoginBindsTheWeChatAccount() throws Exception {
        WeChatBindingLoginActivity a = bindWeChat("union-7", "13800000001");
        assertEquals("union-7", server.store.accounts.get("13800000001").unionId);
        assertEquals("0", PrefersConfig.getInstance().getAccountSex());
        // Another stored account must not be marked as logged in by this binding.
        assertFalse(server.store.accounts.get("13800000002").loggedIn);
        assertTrue(a.isFinishing());
    }
}
