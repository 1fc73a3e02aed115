/*
 * Wraps one private SharedPreferences file, opened through the application object, with getters
 * and setters for account, login, notification and default-receiver values. A singleton created on
 * first use holds the preferences handle and a single Editor made once in the constructor. Every
 * setter puts into that shared editor and calls commit, so each write is flushed before the setter
 * returns. String getters read straight from the preferences and fall back to an empty string,
 * except the sex getter, which falls back to "0". Login and install state come from whether the
 * stored phone or install flag is blank.
 */
package com.cyvanex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cyvanex.base.BaseApplication;

public class SharedPreferUtil {
    /**
     * Both are set once in the constructor. Because put and remove calls collect on the single
     * editor until commit, each writer commits at once so its changes are not carried into a later
     * call.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    public final static String PREFENCES_NAME = "zhiboji";

    private static final String TAG = "SharedPreferUtil";
    private static final String SHARED_FILE_NAME = "IntegralPreferences";

    private static final String accessToken = "accessToken";
    public static final String ACCOUNT_HEAD = "ACCOUNT_HEAD";
    public static final String PHOTO_PATH = "PHOTO_PATH";
    public static final String ACCOUNT_ID = "ACCOUNT_ID";
    public static final String ACCOUNT_NICK = "ACCOUNT_NICK";
    public static final String ACCOUNT_UC = "ACCOUNT_UC";
    private static final String ACCOUNT_PHONE = "ACCOUNT_PHONE";
    public static final String ACCOUNT_INSTALL = "ACCOUNT_INSTALL";
    private static final String NOTDISTURB = "";
    private static final String SILENCETIME = "silenceTime";
    private static final String WECHAT_UNIONID = "wechat_unionid";
    private static final String WECHAT_OPENID = "wechat_openid";

    private static final String ACCOUNT_INFO = "ACCOUNT_INFO";
    private static final String NICK_NAME = "nick_name";
    private static final String ACCOUNT_HEAD_URL = "account_head_url";
    private static final String ACCOUNT_SEX = "account_sex";
    //用户默认收货人信息参数
    private static final String DEFAULT_RECIVER_ID = "default_reciver_id";
    private static final String DEFAULT_RECIVER_NAME = "default_reciver_name";
    private static final String DEFAULT_RECIVER_TEL = "default_reciver_tel";
    private static final String DEFAULT_RECIVER_ADDRESS = "default_reciver_address";

    private static SharedPreferUtil instance = null;

    /**
     * The instance is created on the first call. The constructor reads preferences from
     * BaseApplication, so the application object must already exist by then.
     */
    public static SharedPreferUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferUtil();
        }
        return instance;
    }

    private SharedPreferUtil() {
        sp = BaseApplication.getInstance().getSharedPreferences(SHARED_FILE_NAME,
                Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Joins the stored base under "ip_interface" with the value stored under key, and each missing
     * part adds an empty string. For example, base "srv/" and path "list" give "srv/list". A key
     * that was never stored gives the base alone.
     */
    public String getInterfaceUrl(String key) {
        StringBuffer interfaceSB = new StringBuffer();
        interfaceSB.append(sp.getString("ip_interface", ""));
        interfaceSB.append(sp.getString(key, ""));
        Log.d(TAG, "getInterfaceUrl:" + interfaceSB.toString());
        return interfaceSB.toString();
    }

    /**
     * Unlike getInterfaceUrl, this adds no base prefix: it returns the stored value for key alone,
     * or an empty string if the key is absent.
     */
    public String getInterfaceImgUrl(String key) {
        StringBuffer interfaceSB = new StringBuffer();
        interfaceSB.append(sp.getString(key, ""));
        Log.d(TAG, "getInterfaceUrl:" + interfaceSB.toString());
        return interfaceSB.toString();
    }

    public String getH5Url(String key) {
        StringBuffer h5SB = new StringBuffer();
        h5SB.append(sp.getString(key, ""));
        Log.d(TAG, "getH5Url:" + h5SB.toString());
        return h5SB.toString();
    }

    /**
     * Returns the stored value as is, or an empty string; the StringBuffer adds nothing beyond the
     * log line.
     */
    public String getQuPai(String key) {
        StringBuffer qpSB = new StringBuffer();
        qpSB.append(sp.getString(key, ""));
        Log.d(TAG, "getQuPai:" + qpSB.toString());
        return qpSB.toString();

    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk before this returns. The same
        // applies to every other setter here.
        editor.commit();
    }

    public boolean getNOTDISTURB() {
        // Any non-blank stored string counts as enabled, including "false". Only an unset or blank
        // value reads as off.
        return !StringUtil.isBlank(sp.getString(NOTDISTURB, ""));
    }

    public void setNOTDISTURB(String notdisturb) {
        editor.putString(NOTDISTURB, notdisturb);
        editor.commit();
    }

    public boolean getSilenceTime() {
        // The default is inverted here: only the exact string "false" gives false. An unset key
        // (read as "") or any other value, such as "0", returns true.
        return !"false".equals(sp.getString(SILENCETIME, ""));
    }

    public void setSilenceTime(String silenceTime) {
        editor.putString(SILENCETIME, silenceTime);
        editor.commit();
    }

    public String getPhotoPath() {
        return sp.getString(PHOTO_PATH, "");
    }

    public void setPhotoPath(String path) {
        editor.putString(PHOTO_PATH, path);
        editor.commit();
    }

    public String getAccountPhone() {
        return sp.getString(ACCOUNT_PHONE, "");
    }

    public void setAccountPhone(String phone) {
        editor.putString(ACCOUNT_PHONE, phone);
        editor.commit();
    }

    public String getAccountInfo() {
        return sp.getString(ACCOUNT_INFO, "");
    }

    public void setAccountInfo(String info) {
        editor.putString(ACCOUNT_INFO, info);
        editor.commit();
    }

    public String getNickName() {
        return sp.getString(NICK_NAME, "");
    }

    public void setNickName(String nickname) {
        editor.putString(NICK_NAME, nickname);
        editor.commit();
    }

    public String getAccountNick() {
        return sp.getString("ACCOUNT_NICK", "");
    }

    public void setAccountNick(String nick) {
        editor.putString("ACCOUNT_NICK", nick);
        editor.commit();
    }

    public String getAccountHeadUrl() {
        return sp.getString(ACCOUNT_HEAD_URL, "");
    }

    public void setAccountHeadUrl(String url) {
        editor.putString(ACCOUNT_HEAD_URL, url);
        editor.commit();
    }

    public String getAccountSex() {
        // A sex that was never stored reads as "0", not empty, so callers always get a non-empty
        // code.
        return sp.getString(ACCOUNT_SEX, "0");
    }

    public void setAccountSex(String sex) {
        editor.putString(ACCOUNT_SEX, sex);
        editor.commit();
    }

    public boolean isLogined() {
        // Login state depends only on the stored phone. setAccountPhone with a non-blank value
        // marks a login, and clearAllInfo, which removes the phone, makes this return false.
        return !StringUtil.isBlank(getAccountPhone());
    }

    public String getWeChatUnionid() {
        return sp.getString(WECHAT_UNIONID, "");
    }

    public void setWeChatUnionid(String unionid) {
        editor.putString(WECHAT_UNIONID, unionid);
        editor.commit();
    }

    public String getWeChatOpenid() {
        return sp.getString(WECHAT_OPENID, "");
    }

    public void setWeChatOpenid(String openid) {
        editor.putString(WECHAT_OPENID, openid);
        editor.commit();
    }

    public boolean isInstall() {
        // Only blankness is tested. The "1" written by setInstall, or any other non-blank value
        // stored under this key through setString, reads as installed.
        return !StringUtil.isBlank(sp.getString(ACCOUNT_INSTALL, ""));
    }

    public void setInstall() {
        editor.putString(ACCOUNT_INSTALL, "1");
        editor.commit();
    }

    public void clearAllInfo() {
        // Removes only these six keys, in one commit. Nick name, head url, sex, account info,
        // WeChat ids, silence and receiver values stay stored.
        editor.remove(PHOTO_PATH);
        editor.remove(ACCOUNT_HEAD);
        editor.remove(ACCOUNT_ID);
        editor.remove(ACCOUNT_NICK);
        editor.remove(ACCOUNT_UC);
        editor.remove(ACCOUNT_PHONE);
        editor.commit();
    }

    //获取用户默认收货人ID
    public String getDefaultReceiverId() {
        // The four receiver values are separate keys, each set and committed on its own, and
        // nothing here keeps them consistent with each other.
        return sp.getString(DEFAULT_RECIVER_ID, "");
    }

    //设置用户默认收货人ID
    public void setDefaultReceiverId(String id) {
        editor.putString(DEFAULT_RECIVER_ID, id);
        editor.commit();
    }

    //获取用户默认收货人名称
    public String getDefaultReceiverName() {
        return sp.getString(DEFAULT_RECIVER_NAME, "");
    }

    //设置用户默认收货人名称
    public void setDefaultReceiverName(String name) {
        editor.putString(DEFAULT_RECIVER_NAME, name);
        editor.commit();
    }

    //获取用户默认收货人电话
    public String getDefaultReceiverTel() {
        return sp.getString(DEFAULT_RECIVER_TEL, "");
    }

    //设置用户默认收货人电话
    public void setDefaultReceiverTel(String tel) {
        editor.putString(DEFAULT_RECIVER_TEL, tel);
        editor.commit();
    }

    //获取用户默认收货人地址
    public String getDefaultReceiverAddress() {
        // Returns the address exactly as saved by setDefaultReceiverAddress, or an empty string if
        // it was never saved.
        return sp.getString(DEFAULT_RECIVER_ADDRESS, "");
    }

    //设置用户默认收货人地址
    public void setDefaultReceiverAddress(String address) {
        editor.putString(DEFAULT_RECIVER_ADDRESS, address);
        editor.commit();
    }


}
