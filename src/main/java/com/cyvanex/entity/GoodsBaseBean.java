/*
 * Serializable data holder for one exchangeable goods item or coupon, with plain getters and
 * setters and no validation or derived values. Numeric-looking fields such as score, counts and
 * price are strings, while status, type, exchange type, the limit flag and exchange mode are ints
 * that default to 0 when never set. Because it is Serializable, a whole instance can be put into
 * an Intent or Bundle extra.
 */
package com.cyvanex.entity;

import java.io.Serializable;

public class GoodsBaseBean implements Serializable {
	private String id;
	private String imgUrl;
	private String name;
	/**
	 * Score, remaining count, exchanged count and price are kept as text, so any arithmetic or
	 * comparison must parse them first and cope with null or non-numeric values.
	 */
	private String score;
	private String remainCount;
	private String exchangedCount;
	private String price;
	/**
	 * The enabled time range is stored as two raw strings; nothing here parses or compares them,
	 * so the format is whatever the source supplied.
	 */
	private String enabledTimeFrom;
	private String enabledTimeTo;
	private String url;
	private String note;

	/**
	 * Status, type and exchange type are ints with no range check, and an unset field reads as 0,
	 * which cannot be told apart from an explicit 0.
	 */
	private int status;
	private int type;
	private int exchangeType;
	private int limitInEnabled; // 是否不超过 enabledTimeTo 可兑换的时间
	private int exchangeMode; // 兑换形式 0 积分 1 优惠 2 积分 + 优惠；
	// 兑换形式 1 积分
	private String scoreType; // 消耗的积分类型 金币4 银币3 熔炼值2
	// 兑换形式 2
	private String simpleType; // 优惠类型 优惠券0 现金券1 打折券2 包邮券3 优惠券随机1
	private String simpleDescribe; // 描述 例如 满500减30

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(String remainCount) {
		this.remainCount = remainCount;
	}

	public String getExchangedCount() {
		return exchangedCount;
	}

	public void setExchangedCount(String exchangedCount) {
		this.exchangedCount = exchangedCount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getEnabledTimeFrom() {
		return enabledTimeFrom;
	}

	public void setEnabledTimeFrom(String enabledTimeFrom) {
		this.enabledTimeFrom = enabledTimeFrom;
	}

	public String getEnabledTimeTo() {
		return enabledTimeTo;
	}

	public void setEnabledTimeTo(String enabledTimeTo) {
		this.enabledTimeTo = enabledTimeTo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getExchangeType() {
		return exchangeType;
	}

	public void setExchangeType(int exchangeType) {
		this.exchangeType = exchangeType;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getLimitInEnabled() {
		return limitInEnabled;
	}

	public void setLimitInEnabled(int limitInEnabled) {
		this.limitInEnabled = limitInEnabled;
	}

	public int getExchangeMode() {
		return exchangeMode;
	}

	public void setExchangeMode(int exchangeMode) {
		this.exchangeMode = exchangeMode;
	}

	public String getSimpleType() {
		return simpleType;
	}

	public void setSimpleType(String simpleType) {
		this.simpleType = simpleType;
	}

	public String getSimpleDescribe() {
		return simpleDescribe;
	}

	public void setSimpleDescribe(String simpleDescribe) {
		this.simpleDescribe = simpleDescribe;
	}

	public String getScoreType() {
		return scoreType;
	}

	public void setScoreType(String scoreType) {
		this.scoreType = scoreType;
	}

}
