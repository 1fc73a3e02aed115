/*
 * Grid adapter over local image path strings that reuses the item view when one is given and
 * decides each cell's picture from the string alone, using a fixed icon or a bitmap from
 * ImageLoader.getLocalBitmap.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvanex.R;
import com.cyvanex.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 晒单图片：本地图片路径，空路径是"添加图片"格
 */
public class PurchaseShowPicAdapter extends BaseAdapter {
	/**
	 * Kept as the caller's own list, so the caller can add or remove paths and then call
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> mList;
	private LayoutInflater mInflater;

	public PurchaseShowPicAdapter(ArrayList<String> list, Context context) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_add_topic_pic, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv);
		String path = mList.get(position);
		// Entries must be non-null, since isEmpty is called on each. Both branches set the icon
		// because a reused view still shows its previous picture.
		if (path.isEmpty()) {
			icon.setImageResource(R.drawable.photograph_add);
		} else {
			icon.setImageBitmap(ImageLoader.getInstance().getLocalBitmap(path, "clip"));
		}
		return convertView;
	}
}
