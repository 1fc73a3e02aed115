/*
 * Binds exchange history records to a simpler row with a picture, a name and an exchange date.
 * getView inflates a row and stores a HistoryNewViewHolder in its tag, or reads it back from a
 * recycled row. It then loads the picture through ImageLoader and formats the record's time into a
 * string resource.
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
import com.cyvanex.entity.ExchangeInfoInner;
import com.cyvanex.util.DateUtils;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class ExchangeHistoryNewAdapter extends BaseAdapter {

	private ArrayList<ExchangeInfoInner> mList;
	private LayoutInflater mInflater;
	private Context mContext;
    /**
     * Shared across calls: each getView call assigns it before use, so it refers only to the row
     * being bound.
     */
    private HistoryNewViewHolder holder;
	
	public ExchangeHistoryNewAdapter(Context c, ArrayList<ExchangeInfoInner> list) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(c);
		this.mContext = c;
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
        final ExchangeInfoInner info = mList.get(position);
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_exchange_history_new, parent, false);
            holder = new HistoryNewViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_exchangeHistory_img_main);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_exchangeHistory_txt_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_exchangeHistory_txt_time);
            holder.otherText = (TextView) convertView.findViewById(R.id.item_exchangeHistory_txt_other);
            convertView.setTag(holder);
		}
		else {
            holder = (HistoryNewViewHolder) convertView.getTag();
		}
		
		final String imgUrl = info.getImgUrl();
        String imgKey = StringUtils.getImageKey(imgUrl);
        // Tagged with the requested URL before ImageLoader loads it under the key from
        // StringUtils.getImageKey, with app_icon as the drawable argument.
        holder.image.setTag(imgUrl);
        ImageLoader.getInstance().displayImage(imgUrl, imgKey, holder.image, R.drawable.app_icon);
		holder.nameText.setText(info.getName());
        // The resource is a format string that receives the reformatted date as its argument.
        String timeFormat = mContext.getResources().getString(R.string.txt_exchangeHistory_item_time);
        try {
            // The time must be in yyyy-MM-dd HH:mm:ss form and is rewritten as year, month and day
            // with Chinese unit characters. If parsing fails, the time text is cleared and the
            // stack trace printed, so a recycled row does not keep the previous date.
            String dateStr = DateUtils.formatDate(info.getTime(), "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日");
            holder.timeText.setText(String.format(timeFormat, dateStr));
        } catch (ParseException e) {
            holder.timeText.setText("");
            e.printStackTrace();
        }
		
		return convertView;
	}
	
	static class HistoryNewViewHolder {
		ImageView image;
		TextView nameText;
		TextView timeText;
		TextView otherText;
	}
}
