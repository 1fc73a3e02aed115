/*
 * Wraps one private SharedPreferences file with typed getters and setters for account, receiver
 * address, location, page and H5 values, plus generic string and boolean access by key. Each
 * object opens the file and an editor in its instance initializer through
 * BaseApplication.getInstance(), so that call must already return the application when getInstance
 * is first used. Every preference setter commits synchronously, so the value is on disk when it
 * returns. Getters fall back to an empty string, 0, false or a per-key default for keys never
 * written. setH5Version also sets GlobalValue.WEBVIEW_CACHE_MODEL, and clearAll reloads properties
 * into the same file after wiping it.
 */
package com.cyvanex.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebSettings;

import com.cyvanex.base.BaseApplication;
import com.cyvanex.constants.GlobalValue;
import com.cyvanex.utils.PropertiesUtil;

/**
 * <p>
 * <b>说明</b>: 应用配置管理器
 * </p>
 */
public class PrefersConfig {

	/**
	 * Public keys that this class never reads itself; they fit the generic saveBoolean and
	 * getBoolean methods, which share this file with the typed keys.
	 */
	public interface SETTINGS {
		public static final String PRISE_ALERT = "priseAlert";

		public static final String REPLY_ALERT = "replyAlert";

		public static final String SYSTEM_NOTIFICATION = "systemNotification";
	}

	// 配置文件名
	private static final String PREFS_NAME = "IntegralPreferences";

	/**
	 * Like the keys below, each of these is read and written only by its matching getter and
	 * setter pair.
	 */
	private static final String ALI_IM_ACCOUNT_KEY = "ali_im_account_key";
	private static final String ALI_IM_PASSWORD_KEY = "ali_im_password_key";
	private static final String INTERACT_ID_KEY = "interact_id_key";

	// 账号电话key
	private static final String ACCOUNT_PHONE_KEY = "ACCOUNT_PHONE";

	// 账号Id
	private static final String ACCOUNT_ID_KEY = "account_id";

	// 账号昵称
	private static final String ACCOUNT_NICK_KEY = "ACCOUNT_NICK";

	// 账号头像
	private static final String ACCOUNT_HEAD_URL_KEY = "account_head_url";

	// 账号性别
	private static final String ACCOUNT_SEX_KEY = "account_sex";

	// 可用积分
	private static final String AVAILABLE_INTEGRAL_KEY = "available_integral";

	// 默认收货地址
	// 收货地址Id
	private static final String DEFAULT_RECEIVER_ID_KEY = "default_reciver_id";

	// 收货人
	private static final String DEFAULT_RECEIVER_NAME_KEY = "default_reciver_name";

	// 收货人电话
	private static final String DEFAULT_RECEIVER_TEL_KEY = "default_reciver_tel";

	// 收货地址
	private static final String DEFAULT_RECEIVER_ADDRESS_KEY = "default_reciver_address";

	// 拍照图片的路径
	private static final String TAKE_PHOTO_PATH_KEY = "PHOTO_PATH";

	// 存放实体奖励领取条件
	private static final String ENTITY_AWARD_NUM_KEY = "ENTITY_AWARD_NUM";

	// 是否显示积分墙红点提醒(默认显示)
	private static final String OFFERS_WALL_RED_POINT_KEY = "is_show_offersWall_redPoint";

	// 微信Id
	private static final String WECHAT_UNIONID_KEY = "wechat_unionid";

	// nowH5的URL
	private static final String DYNAMIC_PAGE_URL_KEY = "dynamic_page_url";

	// nowH5要跳转到的页面
	private static final String DYNAMIC_PAGE_LINK_KEY = "dynamic_page_link";

	// 记录首页要显示的fragment
	private static final String HOME_FRAGMENT_SHOW_INDEX_KEY = "home_fragment_show_index";

	// 昵称
	private static final String NICK_NAME_KEY = "nick_name";

	/** 单例对象 */
	private static PrefersConfig instance;

	/**
	 * Key for the string behind getJudgeBackResource, which returns an empty string when it was
	 * never set.
	 */
	private static final String JUDGE_BACK_RESOURCE_KEY = "judge_back_resource";

	/**
	 * Stored H5 version that setH5Version compares against the incoming one to choose the WebView
	 * cache mode.
	 */
	private static final String H5_VERSION_KEY = "h5_version";

	// 经纬度
	private static final String LATITUDE_LONGITUDE_KEY = "latitude_longitude_key";

	// 地址
	private static final String LOCATION_ADDRESS_KEY = "location_address_key";

	// 城市
	private static final String LOCATION_CITY_KEY = "location_city_key";

	/**
	 * Static, so the value is shared by every PrefersConfig object and lasts only as long as the
	 * process; it is never written to the preferences file.
	 */
	private static boolean flag = false;

	private PrefersConfig() {
	}

	/**
	 * Both fields are filled by the instance initializer below, which runs before the constructor
	 * body; this object reuses the one editor for every write.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	{
		// MODE_PRIVATE limits the file to this app, and getSharedPreferences hands back the same
		// store for the same name, so separate PrefersConfig objects see each other's committed
		// values.
		preferences = BaseApplication.getInstance().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * Returns instance when it is set; otherwise it builds a new object, which opens the
	 * preferences and a fresh editor through the initializer.
	 */
	public static PrefersConfig getInstance() {
		if (instance == null) {
			return new PrefersConfig();
		}
		return instance;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		// Writing the static field through this still reaches the single shared flag, so every
		// object sees the change.
		this.flag = flag;
	}
	
	public String getJudgeBackResource() {
		return preferences.getString(JUDGE_BACK_RESOURCE_KEY, "");
	}

	public void setJudgeBackResource(String judge) {
		editor.putString(JUDGE_BACK_RESOURCE_KEY, judge).commit();
	}

	public String getNickName() {
		return preferences.getString(NICK_NAME_KEY, "");
	}

	public void setNickName(String nickName) {
		editor.putString(NICK_NAME_KEY, nickName).commit();
	}

	/**
	 * 获取拍照图片的路径
	 */
	public String getTakePhotoPath() {
		return preferences.getString(TAKE_PHOTO_PATH_KEY, "");
	}

	public void setTakePhotoPath(String path) {
		editor.putString(TAKE_PHOTO_PATH_KEY, path).commit();
	}

	public String getAccountPhone() {
		return preferences.getString(ACCOUNT_PHONE_KEY, "");
	}

	public void setAccountPhone(String accountPhone) {
		editor.putString(ACCOUNT_PHONE_KEY, accountPhone).commit();
	}

	public String getAccountId() {
		return preferences.getString(ACCOUNT_ID_KEY, "");
	}

	public void setAccountId(String accountId) {
		editor.putString(ACCOUNT_ID_KEY, accountId).commit();
	}

	public int getAvailableIntegral() {
		// Defaults to 0 when no value was ever stored.
		return preferences.getInt(AVAILABLE_INTEGRAL_KEY, 0);
	}

	public void setAvailableIntegral(int availableIntegral) {
		editor.putInt(AVAILABLE_INTEGRAL_KEY, availableIntegral).commit();
	}

	public String getDefaultReceiverId() {
		return preferences.getString(DEFAULT_RECEIVER_ID_KEY, "");
	}

	public void setDefaultReceiverId(String rId) {
		editor.putString(DEFAULT_RECEIVER_ID_KEY, rId).commit();
	}

	public String getDefaultReceiverName() {
		return preferences.getString(DEFAULT_RECEIVER_NAME_KEY, "");
	}

	public void setDefaultReceiverName(String rName) {
		editor.putString(DEFAULT_RECEIVER_NAME_KEY, rName).commit();
	}

	public String getDefaultReceiverTel() {
		return preferences.getString(DEFAULT_RECEIVER_TEL_KEY, "");
	}

	public void setDefaultReceiverTel(String rTel) {
		editor.putString(DEFAULT_RECEIVER_TEL_KEY, rTel).commit();
	}

	public String getDefaultReceiverAddress() {
		return preferences.getString(DEFAULT_RECEIVER_ADDRESS_KEY, "");
	}

	public void setDefaultReceiverAddress(String rAddress) {
		editor.putString(DEFAULT_RECEIVER_ADDRESS_KEY, rAddress).commit();
	}

	public boolean getNeedRefresh() {
		// Uses the literal key need_refresh instead of a constant, so the setter below must spell
		// it the same way; defaults to false.
		return preferences.getBoolean("need_refresh", false);
	}

	public void setNeedRefresh(boolean needRefresh) {
		editor.putBoolean("need_refresh", needRefresh).commit();
	}

	/**
	 * 设置领取实体奖的条件
	 */
	public void setEntityAwardNum(String num) {
		editor.putString(ENTITY_AWARD_NUM_KEY, num).commit();
	}

	/**
	 * 得到实体兑换的条件
	 */
	public String getEntityAwardNum() {
		return preferences.getString(ENTITY_AWARD_NUM_KEY, "");
	}

	/**
	 * 获取昵称
	 */
	public String getAccountNick() {
		return preferences.getString(ACCOUNT_NICK_KEY, "");
	}

	/**
	 * 设置昵称
	 */
	public void setAccountNick(String accountNick) {
		editor.putString(ACCOUNT_NICK_KEY, accountNick).commit();
	}

	/**
	 * 获取头像地址
	 */
	public String getAccountHeadUrl() {
		return preferences.getString(ACCOUNT_HEAD_URL_KEY, "");
	}

	/**
	 * 设置头像地址
	 */
	public void setAccountHeadUrl(String accountHeadUrl) {
		editor.putString(ACCOUNT_HEAD_URL_KEY, accountHeadUrl).commit();
	}

	/**
	 * 获取性别(默认"0")
	 */
	public String getAccountSex() {
		// Unlike the other string getters this defaults to "0", not an empty string.
		return preferences.getString(ACCOUNT_SEX_KEY, "0");
	}

	/**
	 * 设置性别
	 */
	public void setAccountSex(String accountSex) {
		editor.putString(ACCOUNT_SEX_KEY, accountSex).commit();
	}

	/**
	 * Removes every key in the file, account, address and location values included; the commit has
	 * to finish before the reload so the reloaded entries are not erased with the rest.
	 */
	public void clearAll() {
		editor.clear().commit();
		// 同一文件里还有启动时载入的服务器地址等配置，清空后重新载入
		PropertiesUtil.loadAllProperties2SP(BaseApplication.getInstance());
	}

	public void removeAccountPhone() {
		editor.remove(ACCOUNT_PHONE_KEY).commit();
	}

	/**
	 * 是否显示积分墙红点提醒
	 *
	 * @return true:显示 ； false:不显示
	 */
	public boolean isShowOffersWallRedPoint() {
		// Defaults to true, so the red point shows until the setter stores false.
		return preferences.getBoolean(OFFERS_WALL_RED_POINT_KEY, true);
	}

	/**
	 * 设置积分墙红点提醒是否显示
	 *
	 * @param isShow 是否显示
	 */
	public void setShowOffersWallRedPoint(boolean isShow) {
		editor.putBoolean(OFFERS_WALL_RED_POINT_KEY, isShow).commit();
	}

	/**
	 * 存储指定key boolean值
	 */
	public void saveBoolean(String key, boolean value) {
		// Generic writer for keys with no typed setter; since it shares the file, passing one of
		// the constant key names above overwrites that typed value.
		editor.putBoolean(key, value).commit();
	}

	/**
	 * 获取指定key对应的boolean值(默认false)
	 */
	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	/**
	 * 获取微信Id
	 */
	public String getWechatUnionid() {
		return preferences.getString(WECHAT_UNIONID_KEY, "");
	}

	/**
	 * 设置微信Id
	 */
	public void setWechatUnionid(String wechatUnionid) {
		editor.putString(WECHAT_UNIONID_KEY, wechatUnionid).commit();
	}

	/**
	 * 获取nowH5的dynamic_page地址
	 */
	public String getDynamicPageUrl() {
		return preferences.getString(DYNAMIC_PAGE_URL_KEY, "");
	}

	/**
	 * 设置nowH5的dynamic_page地址
	 */
	public void setDynamicPageUrl(String dynamicUrl) {
		editor.putString(DYNAMIC_PAGE_URL_KEY, dynamicUrl).commit();
	}

	/**
	 * 获取nowH5的dynamic_page页面要跳转到的页面
	 */
	public String getDynamicPageLink() {
		return preferences.getString(DYNAMIC_PAGE_LINK_KEY, "");
	}

	/**
	 * 设置nowH5的dynamic_page页面要跳转到的页面
	 */
	public void setDynamicPageLink(String dynamicLink) {
		editor.putString(DYNAMIC_PAGE_LINK_KEY, dynamicLink).commit();
	}

	/**
	 * 获取首页要显示的fragment
	 */
	public int getHomeFragmentShowIndex() {
		return preferences.getInt(HOME_FRAGMENT_SHOW_INDEX_KEY, 0);
	}

	/**
	 * 设置首页要显示的fragment
	 *
	 * @param index
	 */
	public void setHomeFragmentShowIndex(int index) {
		editor.putInt(HOME_FRAGMENT_SHOW_INDEX_KEY, index).commit();
	}

    /**
     * 记录H5版本号，版本升高时H5不使用缓存
     * 
     * @param h5Version
     */
    public void setH5Version(int h5Version) {
        // Reads the old version before the write at the end replaces it, and logs old and new.
        Log.d("PreferConfig", "H5Version:" + "old=" + getH5Version() + ";" + "now=" + h5Version);
        // Example: stored 3 and new 4 gives LOAD_NO_CACHE; stored 4 and new 4 or 3 gives
        // LOAD_DEFAULT. With nothing stored the old value is 0, so any positive version selects
        // LOAD_NO_CACHE.
        if (getH5Version() < h5Version) {
            GlobalValue.WEBVIEW_CACHE_MODEL = WebSettings.LOAD_NO_CACHE;
            Log.d("PreferConfig","h5CacheModel=WebSettings.LOAD_NO_CACHE");
        } else {
            GlobalValue.WEBVIEW_CACHE_MODEL = WebSettings.LOAD_DEFAULT;
            Log.d("PreferConfig","h5CacheModel=WebSettings.LOAD_DEFAULT");
        }
        // The comparison has to run before this write, because afterwards getH5Version returns the
        // new value.
        editor.putInt(H5_VERSION_KEY, h5Version).commit();
    }

    /**
     * 获取记录的本地H5版本号
     */
    public int getH5Version() {
        return preferences.getInt(H5_VERSION_KEY, 0);
    }

	public String getLatitudeLongitude() {
		return preferences.getString(LATITUDE_LONGITUDE_KEY, "");
	}

	public void setLatitudeLongitude(double latitude, double longitude) {
		StringBuffer buffer = new StringBuffer();
		// Stores both values as one string "latitude;longitude", e.g. 31.2 and 121.5 become
		// "31.2;121.5"; getLatitudeLongitude returns it unsplit, or empty when unset.
		buffer.append(latitude).append(";").append(longitude);
		editor.putString(LATITUDE_LONGITUDE_KEY, buffer.toString()).commit();
	}

	public String getLocationAddress() {
		return preferences.getString(LOCATION_ADDRESS_KEY, "");
	}

	public void setLocationAddress(String locationAddress) {
		editor.putString(LOCATION_ADDRESS_KEY, locationAddress).commit();
	}

	public String getLocationCity() {
		return preferences.getString(LOCATION_CITY_KEY, "");
	}

	public void setLocationCity(String city) {
		editor.putString(LOCATION_CITY_KEY, city).commit();
	}

	public String getAliImAccount() {
		return preferences.getString(ALI_IM_ACCOUNT_KEY, "");
	}

	public void setAliImAccount(String account) {
		editor.putString(ALI_IM_ACCOUNT_KEY, account).commit();
	}

	public String getAliImPassword() {
		return preferences.getString(ALI_IM_PASSWORD_KEY, "");
	}

	public void setAliImPassword(String password) {
		editor.putString(ALI_IM_PASSWORD_KEY, password).commit();
	}

	public String getInteractId() {
		return preferences.getString(INTERACT_ID_KEY, "");
	}

	public void setInteractId(String interactId) {
		editor.putString(INTERACT_ID_KEY, interactId).commit();
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void saveString(String key, String value) {
		// commit writes every change pending on this shared editor, not only this key, and blocks
		// until the write finishes like the typed setters.
		editor.putString(key, value);
		editor.commit();
	}

}
