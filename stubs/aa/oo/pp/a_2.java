// Stand-in for the Youmi ad SDK (obfuscated setup entry): no ad service, so no online setting
// can be fetched.
package aa.oo.pp;

import android.content.Context;

import aa.oo.pp.onlineconfig.OnlineConfigCallBack;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a(Context context) {
        return INSTANCE;
    }

    public void a(String appId, String appSecret, boolean testMode) {
    }

    public void a(boolean flag) {
    }

    public void a(String key, OnlineConfigCallBack callBack) {
        callBack.onGetOnlineConfigFailed(key);
    }
}
