// Stand-in for the Youmi ad SDK (obfuscated setup entry): no ad service. Online settings are answered
// from the values held here: the ad switch is closed ("0", ads earn nothing here), and only a test's
// own call (testConfig) opens it; a setting not held is reported as failed.
package aa.oo.pp;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import aa.oo.pp.onlineconfig.OnlineConfigCallBack;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static final Map<String, String> testConfig = new HashMap<>();

    static {
        testConfig.put("ad_switch", "0");
    }

    public static a_2 a(Context context) {
        return INSTANCE;
    }

    public void a(String appId, String appSecret, boolean testMode) {
    }

    public void a(boolean flag) {
    }

    public void a(String key, OnlineConfigCallBack callBack) {
        String value = testConfig.get(key);
        if (value == null) {
            callBack.onGetOnlineConfigFailed(key);
        } else {
            callBack.onGetOnlineConfigSuccessful(key, value);
        }
    }
}
