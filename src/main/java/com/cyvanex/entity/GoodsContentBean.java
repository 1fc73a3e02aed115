/*
 * Serializable wrapper for the two goods lists, coupons and physical commodities; either list
 * stays null until its setter runs, so callers should null-check before iterating.
 */
package com.cyvanex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 后台只返回这两个键 list_commodity:实物所有的商品列表 list_coupon :优惠所有的券列表
 */
public class GoodsContentBean implements Serializable {

	private List<GoodsBaseBean> listCoupon;// 抵用券
	private List<GoodsBaseBean> listCommodity;// 商品

	public List<GoodsBaseBean> getListCoupon() {
		return listCoupon;
	}

	public void setListCoupon(List<GoodsBaseBean> listCoupon) {
		this.listCoupon = listCoupon;
	}

	public List<GoodsBaseBean> getListCommodity() {
		return listCommodity;
	}

	public void setListCommodity(List<GoodsBaseBean> listCommodity) {
		this.listCommodity = listCommodity;
	}

}
