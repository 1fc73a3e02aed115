/*
 * Grid adapter for choosing up to nine article photos from a list of path strings, where an empty
 * string marks the add-photo slot.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvanex.R;
import com.cyvanex.base.MyBaseAdapter;
import com.cyvanex.util.ImageLoader;

import java.util.ArrayList;

/**
 *
 添加照片的适配器
 *
 */
public class AddArticlePicAdapter extends MyBaseAdapter {
	private ArrayList<String> mList;
	private LayoutInflater mInflater;

	public AddArticlePicAdapter(ArrayList<String> list, Context context) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Caps the cell count at 9, so with 10 paths only positions 0–8 are shown.
		return mList.size() <= 9 ? mList.size() : 9;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PicViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_add_topic_pic, parent, false);
			viewHolder = new PicViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PicViewHolder) convertView.getTag();
		}
		String path = mList.get(position);
		// An empty path shows the add-photo drawable. The inherited useDefaultPic flag shows a
		// placeholder album image instead of loading. Otherwise the bitmap comes from the image
		// loader under the "clip" key.
		if (path.isEmpty()) {
			viewHolder.icon.setImageResource(R.drawable.photograph_add);
		} else if (useDefaultPic) {
			viewHolder.icon.setImageResource(R.drawable.default_album);
		} else {
			Bitmap bmp = ImageLoader.getInstance().getBitmap(path, "clip");
			viewHolder.icon.setImageBitmap(bmp);
		}
		return convertView;
	}

	static class PicViewHolder {
		ImageView icon;
	}
}
