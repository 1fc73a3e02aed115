// Stand-in for the Youmi ad SDK's online-setting callback.
package aa.oo.pp.onlineconfig;

public interface OnlineConfigCallBack {

    void onGetOnlineConfigSuccessful(String key, String value);

    void onGetOnlineConfigFailed(String key);
}
