/*
 * Binds exchange history records to rows showing a picture, a name, a formatted time and one
 * detail section chosen by the record's kind. getView inflates a row and caches its views in a
 * HistoryViewHolder stored in the row's tag, or reads that holder back from a recycled row.
 * Exchange type "0" shows an account, type "1" shows the receiver's name, phone and address, and
 * other types show exchange codes when present. Tapping the award area opens WebViewActivity on
 * the record's URL.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.activity.WebViewActivity;
import com.cyvanex.entity.ExchangeInfoInner;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.LayoutUtil;
import com.cyvanex.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ExchangeHistoryAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so getCount and getView read the caller's list directly, and it must not
	 * be null.
	 */
	private ArrayList<ExchangeInfoInner> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public ExchangeHistoryAdapter(Context c, ArrayList<ExchangeInfoInner> list) {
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
		// Local to each call; for a recycled view it is read from the row's tag.
		HistoryViewHolder holder;
		final ExchangeInfoInner info = mList.get(position);
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_exchange_history, parent, false);
			holder = new HistoryViewHolder();
			
			holder.picture = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			
			holder.receiverInfoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_receiver_info);
			holder.accountLayout = (RelativeLayout) convertView.findViewById(R.id.rl_receiver_account);
			holder.exchangeCodeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_exchange_code);
			
			holder.receiverNameText = (TextView) convertView.findViewById(R.id.tv_receiver_name);
			holder.receiverTelText = (TextView) convertView.findViewById(R.id.tv_receiver_tel);
			holder.receiverAddressText = (TextView) convertView.findViewById(R.id.tv_receiver_address);
			holder.accountText = (TextView) convertView.findViewById(R.id.tv_account);
			holder.exchangeCodeText = (TextView) convertView.findViewById(R.id.tv_exchange_code);
			
			holder.awardInfoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_award_info);
			convertView.setTag(holder);
		}
		else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		
		// Padding is set on every bind because a recycled view can move between the first position
		// and later ones. Only the first row passes top_padding2 as the second dimension, where
		// other rows pass top_padding1.
		if (position == 0) {
			LayoutUtil.getInstance().setPadding(convertView, R.dimen.top_padding1, R.dimen.top_padding2, R.dimen.zero, R.dimen.top_padding1);
        }
		else {
			LayoutUtil.getInstance().setPadding(convertView, R.dimen.top_padding1, R.dimen.top_padding1, R.dimen.zero, R.dimen.top_padding1);
        }
		
		final String imgUrl = info.getImgUrl();
        String imgKey = StringUtils.getImageKey(imgUrl);
        // Tagged with the URL requested for it before ImageLoader loads it under the key from
        // StringUtils.getImageKey, with app_icon as the drawable argument.
        holder.picture.setTag(imgUrl);
        ImageLoader.getInstance().displayImage(imgUrl, imgKey, holder.picture, R.drawable.app_icon);
		holder.nameText.setText(info.getName());
		holder.timeText.setText(StringUtils.formatTime(info.getTime()));
		
		// Each branch sets the visibility of all three detail layouts, so a recycled row never
		// keeps the section of its previous record. Exchange type "0" is checked before type.
		if ("0".equals(info.getExchangeType())) {
			holder.accountLayout.setVisibility(View.VISIBLE);
			holder.exchangeCodeLayout.setVisibility(View.GONE);
			holder.receiverInfoLayout.setVisibility(View.GONE);
			holder.accountText.setText(info.getAccount());
		}
		else {
			// When the exchange type is not "0", type "1" shows the receiver section and hides the
			// other two.
			if ("1".equals(info.getType())) {
				holder.accountLayout.setVisibility(View.GONE);
				holder.exchangeCodeLayout.setVisibility(View.GONE);
				holder.receiverInfoLayout.setVisibility(View.VISIBLE);
				
				holder.receiverNameText.setText(info.getRecvPersonName());
				holder.receiverTelText.setText(info.getRecvPhoneNum());
				holder.receiverAddressText.setText(info.getRecvAddress());
			}
			else {
				holder.accountLayout.setVisibility(View.GONE);
				holder.receiverInfoLayout.setVisibility(View.GONE);
				// A null code value hides the code section, which leaves no detail section visible
				// for this record.
				if (info.getExchangeCodes() == null) {
					holder.exchangeCodeLayout.setVisibility(View.GONE);
				}
				else {
					holder.exchangeCodeLayout.setVisibility(View.VISIBLE);
					holder.exchangeCodeText.setText(info.getExchangeCodes());
				}
			}
		}
		
		// A new listener replaces the previous one on each bind. A tap logs an analytics event,
		// then opens the page of the record this row now shows, titled with its name.
		holder.awardInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext,"my_goods_detail");
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("goodurl", info.getUrl());
				intent.putExtra("title", info.getName());
				mContext.startActivity(intent);
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views in its tag, so findViewById runs only when a row is inflated.
	 */
	static class HistoryViewHolder {
		ImageView picture;
		TextView nameText;
		TextView timeText;
		RelativeLayout receiverInfoLayout;
		RelativeLayout accountLayout;
		RelativeLayout exchangeCodeLayout;
		TextView receiverNameText;
		TextView receiverTelText;
		TextView receiverAddressText;
		TextView accountText;
		TextView exchangeCodeText;
		RelativeLayout awardInfoLayout;
	}
}
