/*
 * Shows a list of PromotionInfo items, each as a row with a title and an image loaded by URL. Rows
 * are inflated once and reused through a holder kept in the row tag. The first row gets different
 * padding from the others.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.entity.PromotionInfo;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.LayoutUtil;
import com.cyvanex.util.StringUtils;

import java.util.ArrayList;

public class PromotionAdapter extends BaseAdapter {

	private ArrayList<PromotionInfo> mList;
	private LayoutInflater mInflater;

	public PromotionAdapter(ArrayList<PromotionInfo> list, Context context) {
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
		// The position serves as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PromotionViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_promotion, parent,
					false);

			holder = new PromotionViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);

			convertView.setTag(holder);
		} else {
			holder = (PromotionViewHolder) convertView.getTag();
		}

		// Padding is set on every bind, not only on inflate. A recycled view may have been row 0
		// before, so both branches must overwrite it.
		if (position == 0) {
			LayoutUtil.getInstance().applyFirstItemPadding(convertView);
		} else {
			LayoutUtil.getInstance().applyItemPadding(convertView);
		}

		PromotionInfo info = mList.get(position);
		holder.titleView.setText(info.getTitle());
		String imageUrl = info.getImgUrl();
		// The cache key comes from StringUtils.getCacheKey of the URL. The loader is given both
		// the URL and the key.
		String key = StringUtils.getCacheKey(imageUrl);
		// This tag is on the image view, apart from the holder tag on the row, and always holds
		// the URL of the promotion now bound.
		holder.picView.setTag(imageUrl);

		ImageLoader.getInstance().displayImage(imageUrl, key,
				holder.picView, R.drawable.loading);
		return convertView;
	}

	static class PromotionViewHolder {
		TextView titleView;
		ImageView picView;
	}
}
