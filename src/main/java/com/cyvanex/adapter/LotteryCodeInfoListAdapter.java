/*
 * Lists purchase records, each row showing a time and a count, and keeps a caller-supplied label
 * outside the list updated with the sum of all counts. Every row's check-number button shares the
 * one listener given to the constructor. Each button carries its row position as its tag, which is
 * how that listener tells rows apart.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.entity.LotteryCodeInfo;
import com.cyvanex.util.StringUtils;

import java.util.List;

public class LotteryCodeInfoListAdapter extends BaseAdapter{

	/**
	 * Holder of the row being bound; it is kept as a field but only used within one getView call.
	 */
	private LotteryCodeViewHolder mViewHolder;
	private View.OnClickListener onClickListener;
	private Context context;
	private List<LotteryCodeInfo> lotteryCodeInfos;
	private TextView txtBuyCountAll;
	/**
	 * Total of all rows' counts, summed again whenever the last row is bound.
	 */
	private int buyCountAll = 0;
	
	public LotteryCodeInfoListAdapter(Context context,List<LotteryCodeInfo> lotteryCodeInfos, View.OnClickListener onClickListener,TextView txtBuyCountAll){
		this.context = context;
		this.lotteryCodeInfos = lotteryCodeInfos;
		this.onClickListener = onClickListener;
		this.txtBuyCountAll = txtBuyCountAll;
	}
	@Override
	public int getCount() {
		return lotteryCodeInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return lotteryCodeInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			// Inflating with a null parent means the item root's layout_ attributes are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lottery_code_info, null);
			mViewHolder = new LotteryCodeViewHolder();
			mViewHolder.timeTitle = (TextView) convertView.findViewById(R.id.lotteryCodesInfo_txt_timeTitle);
			mViewHolder.buyCount = (TextView) convertView.findViewById(R.id.lotteryCodesInfo_txt_buyCount);
			mViewHolder.checkNumber = (TextView) convertView.findViewById(R.id.lotteryCodesInfo_txt_checkMyNumber);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder =  (LotteryCodeViewHolder) convertView.getTag();
		}
		String buyCount = lotteryCodeInfos.get(position).getBuyCount();
		mViewHolder.buyCount.setText(buyCount);
		// The total label is written only once the last row is bound, from every row's count, so
		// rows bound again on a redraw or scroll are not counted twice.
		if(position==lotteryCodeInfos.size()-1){
			buyCountAll = 0;
			for(LotteryCodeInfo info : lotteryCodeInfos){
				// Empty counts add 0, so counts "2", "" and "5" give a total of 7; a non-numeric
				// count throws NumberFormatException.
				int num = (StringUtils.isEmpty(info.getBuyCount()))? 0 : Integer.valueOf(info.getBuyCount());
				buyCountAll =  buyCountAll + num;
			}
			txtBuyCountAll.setText(String.valueOf(buyCountAll));
		}
		mViewHolder.timeTitle.setText(lotteryCodeInfos.get(position).getTime());
		mViewHolder.checkNumber.setOnClickListener(onClickListener);
		// The position is stored as an Integer tag so the shared listener can read it back from
		// the clicked view.
		mViewHolder.checkNumber.setTag(Integer.valueOf(position));
		return convertView;
	}
	
	class LotteryCodeViewHolder
	{
		TextView timeTitle;
		TextView buyCount;
		TextView checkNumber;
	}
	
}
