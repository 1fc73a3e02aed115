// Stand-in for the Alibaba OpenIM login: no chat service, so login fails (not signed in).
// Only a test may set testSignedIn to make login and logout succeed.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class IYWLoginService {

    public static boolean testSignedIn;

    public void login(YWLoginParam param, IWxCallback callback) {
        if (testSignedIn) {
            callback.onSuccess();
        } else {
            callback.onError(-1, "no chat service: not signed in");
        }
    }

    public void logout(IWxCallback callback) {
        if (testSignedIn) {
            callback.onSuccess();
        } else {
            callback.onError(-1, "not signed in");
        }
    }
}
