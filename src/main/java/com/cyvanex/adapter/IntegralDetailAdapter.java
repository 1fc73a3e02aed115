/*
 * Binds point-change records to rows with a source label, a time and a signed score. getView
 * inflates a row and stores a DetailViewHolder in its tag, or reads it back from a recycled row.
 * The record's type decides both the label and the sign.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.entity.IntegralDetailInfoInner;
import com.cyvanex.util.DateUtils;
import com.cyvanex.util.LayoutUtil;
import com.cyvanex.util.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class IntegralDetailAdapter extends BaseAdapter {

	private ArrayList<IntegralDetailInfoInner> mList;
	private LayoutInflater mInflater;

	public IntegralDetailAdapter(Context c, ArrayList<IntegralDetailInfoInner> list) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(c);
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
		DetailViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_integral_detail,
					parent, false);
			holder = new DetailViewHolder();
			holder.sourceText = (TextView) convertView.findViewById(R.id.tv_change_src);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_change_time);
			holder.integralText = (TextView) convertView.findViewById(R.id.tv_change_integral);
			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}
        // Set on every bind because a recycled view can move between the first position and later
        // ones.
        if (position == 0) {
            LayoutUtil.getInstance().setFirstItemPadding(convertView);
        }else {
            LayoutUtil.getInstance().setItemPadding(convertView);
        }
		IntegralDetailInfoInner detail = mList.get(position);
		// Type "0" labels the row with "摇一摇|" and the record's source; any other type uses "兑换|"
		// and the goods name.
		String sourceStr = "0".equals(detail.getType()) ? "摇一摇|" + detail.getSource() : "兑换|" + detail.getGoodsName();
		holder.sourceText.setText(sourceStr);

        /**************** 处理兑现时间的显示方式 ****************/
        String dateTime;
        // The formatted time is used when parsing succeeds and gives a non-empty string. A
        // ParseException or an empty result falls back to the raw time text.
        try {
		    dateTime = DateUtils.formatTime(detail.getTime(), "yyyy-MM-dd HH:mm:ss", false);
        } catch (ParseException e) {
		    dateTime = detail.getTime();
        }
        holder.timeText.setText(StringUtils.isNotEmpty(dateTime) ? dateTime : detail.getTime());

		// Type "0" gets a plus sign and any other type a minus sign: score "50" shows "+50" for
		// type "0" and "-50" otherwise.
		String prefix = "0".equals(detail.getType()) ? "+" : "-";
		holder.integralText.setText(prefix + detail.getScore());

		return convertView;
	}

	/**
	 * Caches the row's three text views in its tag, so findViewById runs only when a row is
	 * inflated.
	 */
	static class DetailViewHolder {
		TextView sourceText;
		TextView timeText;
		TextView integralText;
	}
}
