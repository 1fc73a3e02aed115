/*
 * Shows TalkInfo items as list rows with a round logo, a show picture, title, coin marker, period,
 * description, participant count and comment count. Views are inflated once per row and reused
 * through a holder in the row tag. Both images load through the activity's keeper, and text comes
 * straight from the TalkInfo getters.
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
import com.cyvanex.entity.TalkInfo;
import com.cyvanex.util.ImageLoader;

import java.util.List;

public class TalksFragmentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TalkInfo> list;
	private BaseActivity activity;

	public TalksFragmentAdapter(BaseActivity mActivity,
			List<TalkInfo> mList) {
		super();
		this.activity = mActivity;
		this.list =  mList;
		this.inflater = LayoutInflater.from(mActivity);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not follow items if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		TalkInfo info = list.get(position);
		TalksViewHolder holder;
		if(view == null){
			holder = new TalksViewHolder();
			view = inflater.inflate(R.layout.item_talksfragment_layout, group,false);
			holder.logoView = (ImageView) view.findViewById(R.id.iv_logo);
			holder.showPicView = (ImageView) view.findViewById(R.id.iv_show_pic);
			holder.nameView = (TextView) view.findViewById(R.id.tv_name);
			holder.coinView = (TextView) view.findViewById(R.id.tv_coin);
			holder.timeView = (TextView) view.findViewById(R.id.tv_time);
			holder.describeView = (TextView) view.findViewById(R.id.tv_describe);
			holder.personCountView = (TextView) view.findViewById(R.id.tv_person_count);
			holder.commentCountView = (TextView) view
					.findViewById(R.id.tv_comment_count);
			// Keeps the holder on the row so the else branch can reuse the eight child views.
			view.setTag(holder);
		}      
        else{ 
        	holder = (TalksViewHolder) view.getTag();        	
        }
		// The logo uses the "head_round" option with icon_default_user_head, and the show picture
		// uses "orginal" with loading as its placeholder resource. Both pass the activity's
		// keeper.
		ImageLoader.getInstance().displayImageWithKeeper(info.getHeadUrl(), "head_round",
				holder.logoView, R.drawable.icon_default_user_head,
				activity.getKeeper());
		ImageLoader.getInstance().displayImageWithKeeper(info.getImgUrl(), "orginal",
				holder.showPicView, R.drawable.loading,
				activity.getKeeper());
		holder.nameView.setText(info.getTitle());
		// An isGold of "0" makes the coin invisible but keeps its space, so the row layout does not
		// shift. A null isGold throws.
		holder.coinView.setVisibility(info.getIsGold().equals("0") ? View.INVISIBLE : View.VISIBLE);
		// The period id is joined with a fixed suffix by string concatenation. A null period id
		// shows as "null" followed by the suffix.
		holder.timeView.setText(info.getPeriodId()+"期");
		holder.describeView.setText(info.getShowTitle());
		// The person_count resource is formatted with the participant count as its argument.
		holder.personCountView.setText(activity.getString(R.string.person_count,
				info.getInvolveds()));
		holder.commentCountView.setText(info.getArticleCount());

		return view;
	}
	/**
	 * Holds the eight child views of a talk row, looked up once at inflation.
	 */
	private class TalksViewHolder {
		ImageView logoView;
		ImageView showPicView;
		TextView nameView;
		TextView coinView;
		TextView timeView;
		TextView describeView;
		TextView personCountView;
		TextView commentCountView;
	}

}
