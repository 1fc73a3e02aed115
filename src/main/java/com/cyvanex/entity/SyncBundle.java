/*
 * Message passed to sync handlers: an int event type from the TYPE_ constants plus a small
 * key/value map filled by chained add calls. The typed getters never throw; a missing key or a
 * value of another type yields a fallback instead.
 */
package com.cyvanex.entity;

import java.util.HashMap;

public class SyncBundle {
	/** 修改账户头像 */
	public static final String KEY_ACCOUNT_HEAD = "key_account_head";
	/** 修改账户昵称 */
	public static final String KEY_ACCOUNT_NICK = "key_account_nick";
	/** 修改账户性别 */
	public static final String KEY_ACCOUNT_SEX = "key_account_sex";
	/** 好友昵称 */
	public static final String KEY_FRIEND_REMARK = "key_friend_remark";
	/** 好友id */
	public static final String KEY_FRIEND_ID = "key_friend_id";
	/** 群名称 */
	public static final String KEY_GROUP_NAME = "key_group_name";
	/** 群id */
	public static final String KEY_GROUP_ID = "key_group_id";

	public static final String KEY_ORDER_ID = "key_order_id";

	public static final String KEY_ORDER_NEW_STATUS = "key_order_new_status";

	public static final int TYPE_MODIFY_ACCOUNT_HEAD = 1;// 修改头像
	public static final int TYPE_MODIFY_ACCOUNT_NICK = 2;// 修改昵称
	public static final int TYPE_MODIFY_ACCOUNT_SEX = 3;// 修改性别
	public static final int TYPE_JUST_LOGIN = 4;// 登录
	public static final int TYPE_JUST_LOGINOUT = 5;// 退出登录
	public static final int TYPE_DELETE_FRIEND = 6;// 删除好友
	public static final int TYPE_MODIFY_GROUP_NAME = 7;// 修改群名称
	public static final int TYPE_MODIFY_FRIEND_NAME = 8;// 修改好友备注名

	public static final int TYPE_ORDER_STATUS_CHANGE = 9;// 订单状态改变

	public static final int TYPE_H5_REFRESH = 10;// H5刷新
	/**
	 * native通知h5检查微信支付结果
	 */
	public static final int TYPE_H5_CHECK_PAY_RESULT = 11;

	private int type;

	private HashMap<String, Object> map;

	public SyncBundle(int type) {
		super();
		this.type = type;
		this.map = new HashMap<>(3);
	}

	public int getType() {
		return type;
	}

	/**
	 * Returns this so calls chain, e.g. new SyncBundle(TYPE_ORDER_STATUS_CHANGE).add(KEY_ORDER_ID,
	 * id); adding a key again overwrites the earlier value.
	 */
	public SyncBundle add(String key, Object value) {
		map.put(key, value);
		return this;
	}

	/**
	 * A missing key unboxes null and a non-Integer value fails the cast; both exceptions are
	 * swallowed and -1 is returned, so a stored -1 looks the same as an absent key.
	 */
	public int getInt(String key) {
		int result = -1;
		try {
			result = (Integer) map.get(key);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Absent or non-Boolean values give false by the same catch-all pattern.
	 */
	public boolean getBoolean(String key) {
		boolean result = false;
		try {
			result = (Boolean) map.get(key);
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * A missing key casts null without error and returns null; a non-String value throws inside
	 * the try and also yields null.
	 */
	public String getString(String key) {
		String result = null;
		try {
			result = (String) map.get(key);
		} catch (Exception e) {
		}
		return result;
	}

}
