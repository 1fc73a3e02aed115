/*
 * Grid adapter for local photos whose first cell is always the camera tile. While the caller
 * reports scrolling through setScrollState, photo cells get only the placeholder instead of
 * loading their file.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.view.View;

import com.cyvanex.R;
import com.cyvanex.entity.LocalPic;
import com.cyvanex.entity.ViewHolder;

import java.util.ArrayList;

/**
 * 胶卷相册：第一格拍照，其余是本地照片；滑动时不加载图片
 */
public class GetPhotoAdapter extends CommonAdapter<LocalPic> {
	private boolean isScrolling;

	public GetPhotoAdapter(Context context, ArrayList<LocalPic> list) {
		super(context, list, R.layout.item_get_photo);
	}

	/**
	 * Only stores the flag; cells already drawn keep their images until the grid binds them again.
	 */
	public void setScrollState(boolean scrolling) {
		isScrolling = scrolling;
	}

	@Override
	public void convert(ViewHolder helper, LocalPic item) {
		// The camera cell is chosen by position 0 alone, so whatever item sits at index 0 of the
		// list is never drawn as a photo.
		boolean isCamera = helper.getPosition() == 0;
		helper.getView(R.id.item_get_photo_tv_camera).setVisibility(isCamera ? View.VISIBLE : View.GONE);
		if (isCamera) {
			helper.setImageByUrl(R.id.item_get_photo_img, null, 0);
		} else if (isScrolling) {
			helper.setImageByUrl(R.id.item_get_photo_img, null, R.drawable.default_album);
		} else {
			helper.setImageByUrl(R.id.item_get_photo_img, "file://" + item.getImagePath(), R.drawable.default_album);
		}
	}
}
