/*
 * Builds rows of the more-fragment list from InfoBaseBean items, each showing a tag bitmap, a
 * navigation bitmap and a title. It uses the inherited lists and inflater and supplies row
 * creation through createItemView, caching each row's views in a holder kept as the row's tag.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.entity.InfoBaseBean;
import com.cyvanex.ui.CustomAdapter;

import java.util.List;

public class MoreFragmentLvAdapter extends CustomAdapter<InfoBaseBean>{

	
	public MoreFragmentLvAdapter(Context context, List<InfoBaseBean> items) {
		super(context, items);
	}

	
	@Override
	protected View createItemView(int position, View convertView,ViewGroup parent) {
		MoreFragmentViewHolder vh;
		InfoBaseBean item = lists.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_morefragment_lv, parent, false);
			vh = new MoreFragmentViewHolder();
			vh.tagImage = (ImageView) convertView.findViewById(R.id.moreinfo_imgtag_lv);
			vh.naviImage = (ImageView) convertView.findViewById(R.id.moreinfo_img_navi);
			vh.title = (TextView) convertView.findViewById(R.id.moreinfo_title);
			convertView.setTag(vh);
		}else {
			vh = (MoreFragmentViewHolder) convertView.getTag();
		}
		
		// All three views are written on every bind, so a recycled row keeps nothing from the item
		// it showed before.
		vh.tagImage.setImageBitmap(item.getBitmaptag());
		vh.naviImage.setImageBitmap(item.getBitmapnavi());
		vh.title.setText(item.getTitle());
				
		return convertView;
	}
	
	private static class MoreFragmentViewHolder{
		ImageView tagImage;
		ImageView naviImage;
		TextView title;
	}

}
