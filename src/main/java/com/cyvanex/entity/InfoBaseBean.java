/*
 * Holds a title plus a tag image and a navigation image for a framed screen. Only the title
 * survives Java serialization because both bitmaps are transient, so a deserialized copy has null
 * bitmaps that must be set again.
 */
package com.cyvanex.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 类信息
 * 
 */
public class InfoBaseBean implements Serializable{
	/**
	 * 标签图片
	 */
	private transient Bitmap bitmaptag;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 导航图
	 */
	private transient Bitmap bitmapnavi;
	
	/**
	 * 无参构造器
	 */
	public InfoBaseBean() {
		super();
	}
	/**
	 * 构造器
	 * @param bitmaptag     类型的标签图片
	 * @param title     基类框架最上面的标题
	 * @param bitmapnavi     基类导航图
	 */
	public InfoBaseBean(Bitmap bitmaptag, String title, Bitmap bitmapnavi) {
		super();
		// The bitmaps are kept by reference, so recycling one elsewhere affects this bean too.
		this.bitmaptag = bitmaptag;
		this.title = title;
		this.bitmapnavi = bitmapnavi;
	}
	public Bitmap getBitmaptag() {
		return bitmaptag;
	}
	public void setBitmaptag(Bitmap bitmaptag) {
		this.bitmaptag = bitmaptag;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Bitmap getBitmapnavi() {
		return bitmapnavi;
	}
	public void setBitmapnavi(Bitmap bitmapnavi) {
		this.bitmapnavi = bitmapnavi;
	}
}
