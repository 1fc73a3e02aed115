// Stand-in for the Alibaba Baichuan (Taobao) login: no login service, so nobody is signed in and
// showLogin fails. Only a test may set testSession to sign a fake user in.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

public class AlibcLogin {

    public static Session testSession;

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return testSession != null;
    }

    // an empty session (no openId, no nick) while nobody is signed in
    public Session getSession() {
        return testSession != null ? testSession : new Session();
    }

    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        if (testSession != null) {
            callback.onSuccess();
        } else {
            callback.onFailure(-1, "淘宝登录不可用");
        }
    }
}
