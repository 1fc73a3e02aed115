/*
 * Fills item_lottery rows for a ListView from LotteryInfo items. getView inflates or reuses a row
 * and keeps its views in a holder stored as the row's tag. It then writes picture, name, score,
 * progress and totals, a state button chosen from the round status, and an optional per-person
 * limit. Every view is written on each bind, so a recycled row needs no reset step.
 */
package com.cyvanex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.base.BaseActivity;
import com.cyvanex.entity.LotteryInfo;
import com.cyvanex.ui.LotteryProgressView;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.StringUtils;

import java.util.ArrayList;

public class LotteryAdapter extends BaseAdapter{
	
	private BaseActivity mActivity;
	private LayoutInflater mInflater;
	private ArrayList<LotteryInfo> mList;
	
	public LotteryAdapter(BaseActivity activity,ArrayList<LotteryInfo> items) {
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		this.mList = items;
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
		LotteryViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_lottery, parent, false);
			holder = new LotteryViewHolder();
			holder.picture = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.limitCoin = (TextView) convertView.findViewById(R.id.tv_limit_coin);
			holder.progressView = (LotteryProgressView) convertView.findViewById(R.id.view_progress);
			holder.allNeed = (TextView) convertView.findViewById(R.id.tv_all_need);
			holder.remainNum = (TextView) convertView.findViewById(R.id.tv_remain_num);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.limitCount = (TextView) convertView.findViewById(R.id.lotteryListItem_txt_limitCount);
			convertView.setTag(holder);
		}else {
			holder = (LotteryViewHolder) convertView.getTag();
		}
		
		LotteryInfo info = mList.get(position);
		String url = info.getImgUrl();
		String cacheKey = StringUtils.getFileName(url);
		// 获取图片
		ImageLoader.getInstance().display(url,cacheKey,holder.picture,
				R.drawable.loading);
		
		// The string resources are format strings: getString fills lottery_goods_name with the
		// round and award names, and the next two with the usable score and the required join
		// count.
		holder.name.setText(mActivity.getString(R.string.lottery_goods_name, info.getRoundName(),info.getAwardName()));
		holder.limitCoin.setText(mActivity.getString(R.string.limit_coin, info.getScoreCanUse()));
		holder.progressView.setProgress(info.getProgress());
		holder.allNeed.setText(mActivity.getString(R.string.all_need_num, info.getNeedJoinCount()));
		holder.remainNum.setText(info.getRemainCount());
		// Round status is compared as a string: "1" gives the blue "夺宝" button and "3" or "4" a
		// greyed "计算中" one. Any other value, unknown ones included, falls to "已揭晓".
		if (info.getRoundStatus().equals("1")) {	//进行中
			holder.state.setBackgroundResource(R.drawable.sel_blue_btn);
			holder.state.setText("夺宝");
		}else if (info.getRoundStatus().equals("3") || info.getRoundStatus().equals("4")) {	//计算中
			holder.state.setBackgroundResource(R.drawable.shape_unclickable);
			holder.state.setText("计算中");
		}else {	//已揭晓
			holder.state.setBackgroundResource(R.drawable.shape_unclickable);
			holder.state.setText("已揭晓");
		}
		String joinCountLimit = info.getJoinCountLimit();
		// The limit label is hidden when the limit is empty or "0"; otherwise a value such as "5"
		// shows "每人限购5人次". Both branches set visibility because rows are reused.
		if (!StringUtils.isNotEmpty(joinCountLimit) || "0".equals(joinCountLimit)) {
			holder.limitCount.setVisibility(View.GONE);
		}else {
			holder.limitCount.setVisibility(View.VISIBLE);
			holder.limitCount.setText("每人限购" + joinCountLimit + "人次");
		}
		
		return convertView;
	}

	static class LotteryViewHolder{
		ImageView picture;
		TextView name;
		TextView limitCoin;
		LotteryProgressView progressView;
		TextView allNeed;
		TextView remainNum;
		TextView state;
		TextView limitCount;
	}
}
