/*
 * Lists YuanbaoInfo records of coin changes, one row each with source, time, signed amount and a
 * gain or spend label. The type decides the sign, the colour and the label. The creation time is
 * formatted, with the raw string as a fallback. Rows are reused through a holder in the row tag,
 * and the first row gets its own padding.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.entity.YuanbaoInfo;
import com.cyvanex.util.DateUtils;
import com.cyvanex.util.LayoutUtil;
import com.cyvanex.util.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class YuanbaoDetailAdapter extends BaseAdapter {

	private ArrayList<YuanbaoInfo> mList;
	private LayoutInflater mInflater;
	private Context context;

	public YuanbaoDetailAdapter(Context context,ArrayList<YuanbaoInfo> list) {
		this.context = context;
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
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		YuanbaoViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_yuanbao_detail, parent, false);
			holder = new YuanbaoViewHolder();

			holder.srcView = (TextView) convertView.findViewById(R.id.tv_change_src);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_change_time);
			holder.integralView = (TextView) convertView.findViewById(R.id.tv_change_integral);
			holder.typeView = (TextView) convertView.findViewById(R.id.itemYuanbao_txt_type);
			convertView.setTag(holder);

		} else {
			holder = (YuanbaoViewHolder) convertView.getTag();
		}

		// Padding is set on every bind because a recycled row may have been row 0 before, so both
		// branches must overwrite it.
		if (position == 0) {
			LayoutUtil.getInstance().applyFirstItemPadding(convertView);
		} else {
			LayoutUtil.getInstance().applyItemPadding(convertView);
		}
		/*判断是获得还是消费*/
		if("1".equals(mList.get(position).getType())){
			// Because the comparison is "1".equals(type), a null type does not throw and falls
			// into the spend branch. For example, type "1" with changeCount 5 shows "+5" and the
			// suffix in common_red, with the gain label.
			holder.integralView.setText("+"+mList.get(position).getChangeCount()+"金元宝");
			holder.integralView.setTextColor(context.getResources().getColor(R.color.common_red));
			holder.typeView.setText("获得");
		}else{
			// Any type other than "1", such as "2" or null, shows a minus sign, common_green and
			// the spend label.
			holder.integralView.setText("-"+mList.get(position).getChangeCount()+"金元宝");
			holder.integralView.setTextColor(context.getResources().getColor(R.color.common_green));
			holder.typeView.setText("消费");
		}
		
		holder.srcView.setText(mList.get(position).getActName());
		String timeStr;
		try {
			// Formats the creation time with this pattern and a false flag. If the string cannot
			// be parsed, the catch below uses the raw time instead.
			timeStr = DateUtils.formatTimeString(
					mList.get(position)
							.getCreateTime(), "yyyy-MM-dd HH:mm:ss", false);
		} catch (ParseException e) {
			timeStr = mList.get(position).getCreateTime();
		}
		// An empty formatted result also falls back to the raw creation time.
		holder.timeView.setText(StringUtils.isNotEmpty(timeStr) ? timeStr : mList.get(position).getCreateTime());
		return convertView;

	}

	/**
	 * Holds the four text views of a record row, looked up once at inflation.
	 */
	static class YuanbaoViewHolder {
		TextView srcView;
		TextView timeView;
		TextView integralView;
		TextView typeView;
	}
}
