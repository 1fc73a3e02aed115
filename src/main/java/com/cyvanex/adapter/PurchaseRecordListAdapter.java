/*
 * Binds a list of PurchaseRecord entries to list rows and lays out each row in one of three
 * states. A won record (isWin "1") shows the win panel, a record with round status "2" shows the
 * winner panel, and any other record shows a progress panel. getView inflates a new row or reuses
 * a recycled one, and caches the child views in a ViewHolder stored as the row's tag. The holder
 * is also kept in the shared mViewHolder field, which loadData and loadWinnerInfo read, so it must
 * be set earlier in the same getView call. Click listeners start other activities with the
 * record's ids as extras, and the class also offers toast and loading-dialog helpers.
 */
package com.cyvanex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvanex.R;
import com.cyvanex.activity.LotteryCodesDetailsActivity;
import com.cyvanex.activity.PlaceOrderActivity;
import com.cyvanex.activity.PurchaseShowActivity;
import com.cyvanex.constants.UmengEvents;
import com.cyvanex.entity.PurchaseRecord;
import com.cyvanex.utils.DialogHelper;
import com.cyvanex.utils.ImageLoader;
import com.cyvanex.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Purchase record adapter
 */
public class PurchaseRecordListAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 用来填充控件的参数实体类集合
	 */
	private List<PurchaseRecord> purchaseRecordList;
	/**
	 * 显示待揭晓的页面的图片和文字和总需人次等信息的View的ViewHolder
	 */
	private ViewHolder mViewHolder; 
	/**
	 * 进度对话框
	 */
	Dialog mDialog;

	/**
	 * The list is kept by reference, so getCount and getView read whatever it holds at call time.
	 */
	public PurchaseRecordListAdapter(Context mContext, List<PurchaseRecord> purchaseRecordList) {
		super();
		this.mContext = mContext;
		this.purchaseRecordList = purchaseRecordList;
	}

	@Override
	public int getCount() {
		return purchaseRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return purchaseRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, not an id taken from the record.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated with no parent, and initView builds its holder and stores it as
		// the row's tag.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_purchase_record_list, null);
			initView(convertView);
		}else{
			// A recycled row already carries its holder as a tag; reInitView then clears the
			// previous record's values and visibilities before rebinding.
			mViewHolder = (ViewHolder) convertView.getTag();
			reInitView();
		}
		// loadData writes through mViewHolder, so it depends on the branch above having just
		// pointed that field at this row's holder.
		loadData(position);// 加载数据
		return convertView;
	}

	/**
	 * 加载数据
	 */
	private void loadData(final int  position) {
		// 获取图片url
		String imgurl = purchaseRecordList.get(position).getImgUrl();
		// 加载图片
		ImageLoader.getInstance().loadImage(imgurl, mViewHolder.img, R.drawable.default_album);
		
		//加载奖品信息
		mViewHolder.txtRound.setText("[第"+purchaseRecordList.get(position).getRoundName()+"期]");
		mViewHolder.txtTitle.setText(purchaseRecordList.get(position).getAwardName());
		//加载参与情况
		String state = purchaseRecordList.get(position).getRoundStatus(); //2：已揭晓
		// A negative total is clamped to 0, so the progress maximum and the total text never go
		// below zero.
		int countAll = purchaseRecordList.get(position).getNeedJoinCount();
		if (countAll<0) {
			countAll=0;
		}
		mViewHolder.txtMyCode.setText(purchaseRecordList.get(position).getLotteryCodes());                             
		// The win flag is checked before the round status, so a won record takes the win layout
		// whatever its status.
		if("1".equals(purchaseRecordList.get(position).getIsWin())){
			mViewHolder.layoutLeft.setVisibility(View.GONE);
			mViewHolder.layoutLeftWin.setVisibility(View.VISIBLE);
			mViewHolder.layoutWinner.setVisibility(View.GONE);
			// The show and showOff swap happens only in this branch; reInitView sets txtShow back
			// to visible and txtShowOff to gone for the next record.
			if("1".equals(purchaseRecordList.get(position).getIsShare())){
				mViewHolder.txtShow.setVisibility(View.GONE);
				mViewHolder.txtShowOff.setVisibility(View.VISIBLE);
			}
			mViewHolder.txtRound2.setText("[第"+purchaseRecordList.get(position).getRoundName()+"期]");
			mViewHolder.txtTitle2.setText(purchaseRecordList.get(position).getAwardName());
			mViewHolder.txtWinnerNumber2.setText(purchaseRecordList.get(position).getWinLotteryCode());
			mViewHolder.txtWinnerCount2.setText("参与"+purchaseRecordList.get(position).getWinBuyCount()+"次");
			mViewHolder.txtEndTime2.setText(purchaseRecordList.get(position).getWinTime()+"揭晓");
		}else if (StringUtil.isNotBlank(state) && "2".equals(state)) {
			mViewHolder.layoutLeft.setVisibility(View.VISIBLE);
			mViewHolder.layoutLeftWin.setVisibility(View.GONE);
			mViewHolder.txtCountAll.setVisibility(View.GONE);
			mViewHolder.txtCount2.setVisibility(View.VISIBLE);
			// A revealed round shows its total in txtCount2 in place of txtCountAll, and hides the
			// remaining count, progress bar, add button and coin text.
			mViewHolder.txtCount2.setText("总需：" + String.valueOf(countAll));
			mViewHolder.txtCountLeft.setVisibility(View.GONE);
			mViewHolder.progressBar.setVisibility(View.GONE);
			mViewHolder.btnAdd.setVisibility(View.GONE);
			mViewHolder.txtCoinUse.setVisibility(View.GONE);
			
			// 加载获中者信息
			mViewHolder.layoutWinner.setVisibility(View.VISIBLE);
			loadWinnerInfo(position);
		} else {
			//等待揭晓
			mViewHolder.layoutLeft.setVisibility(View.VISIBLE);
			mViewHolder.layoutLeftWin.setVisibility(View.GONE);
			mViewHolder.layoutWinner.setVisibility(View.GONE);
			// Statuses "3" and "4" still use the progress layout but hide the add button; any
			// other status keeps the visibility set by reInitView or by the layout.
			if ("3".equals(state) || "4".equals(state)) {
				mViewHolder.btnAdd.setVisibility(View.GONE);
			}
			// 已参与
			int countJoined = purchaseRecordList.get(position).getJoinedCount();
			// A negative joined count is treated as 0 before it is used as the progress value.
			if (countJoined<0) {
				countJoined=0;
			}
			// The bar's maximum is the total, so with a total of 0 the bar has no range.
			mViewHolder.progressBar.setMax(countAll);
			mViewHolder.progressBar.setProgress(countJoined);
			// 总参与人次
			mViewHolder.txtCountAll.setText("总需" + String.valueOf(countAll));
			// 剩余参与人次
			int leftCount = countAll - countJoined;
			// If more were joined than needed, for example 12 of 10, the remaining count would be
			// -2 and is shown as 0.
			if (leftCount<0) {
				leftCount=0;
			}
			SpannableStringBuilder s = new SpannableStringBuilder("剩余" + String.valueOf(leftCount));
			ForegroundColorSpan fcs = new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_blue));
			// The colour span covers only the digits after the two-character prefix; for a
			// remaining count of 15 the text "剩余15" is coloured from index 2 to 4.
			s.setSpan(fcs, 2, String.valueOf(leftCount).length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			mViewHolder.txtCountLeft.setText(s);

			
			// 获取金币使用情况信息
			String useGoldCoins = purchaseRecordList.get(position).getUseGoldCoins();
			// If the coin text is blank, the view keeps its earlier text, which is "未使用" on a
			// recycled row.
			if (StringUtil.isNotBlank(useGoldCoins)) {
				mViewHolder.txtCoinUse.setText(useGoldCoins);
			}
			
		}
		// 参与人次
		mViewHolder.txtMyCount.setText("参与" + purchaseRecordList.get(position).getBuyCount() + "次");

		// Listeners are set again on every bind and replace those from the row's earlier record;
		// each one captures the final position and reads the list when clicked.
		mViewHolder.txtAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Umeng
				MobclickAgent.onEvent(mContext,UmengEvents.PURCHASE_RECORD_PAGE_ADD);
				
				// 跳转到订单提交页面
				Intent intent = new Intent(mContext, PlaceOrderActivity.class);
				// Appending "" sends awardId as a String extra, whereas the other launches pass
				// getAwardId() in its own type.
				intent.putExtra("awardId", purchaseRecordList.get(position).getAwardId() + "");
				
				Log.d("awardId", "=" + purchaseRecordList.get(position).getAwardId());
				mContext.startActivity(intent);

			}
		});
		// Opens the codes detail page with the award, the round, the names and this user's buy
		// count, so it can list the user's codes.
		mViewHolder.txtCheckMyNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext,UmengEvents.PURCHASE_RECORD_PAGE_CHECK_NUMBERS);
				// 查看本期的全部购买码
				Intent intent = new Intent(mContext, LotteryCodesDetailsActivity.class);
				intent.putExtra("awardId", purchaseRecordList.get(position).getAwardId());
				intent.putExtra("roundId", purchaseRecordList.get(position).getRoundId());
				intent.putExtra("roundName", purchaseRecordList.get(position).getRoundName());
				intent.putExtra("awardName", purchaseRecordList.get(position).getAwardName());
				intent.putExtra("buyCount", purchaseRecordList.get(position).getBuyCount());
				mContext.startActivity(intent);
			}
		});
		// Logs the show event, then opens the show page through intentToShowPage.
		mViewHolder.txtShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Umeng
				MobclickAgent.onEvent(mContext,UmengEvents.PURCHASE_RECORD_PAGE_SHOW);
				
				// 跳转到晒单界面
				intentToShowPage(position);
			}
		});
	}

	/**
	 * 初始化view
	 */
	private void initView(View contentView) {
		// A fresh holder is created for each inflated row, and the shared field points at it until
		// the next getView call.
		mViewHolder = new ViewHolder();

		mViewHolder.img = (ImageView) contentView.findViewById(R.id.item_purchaseRecordList_img_head);
		mViewHolder.txtTitle = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_title);
		mViewHolder.txtRound = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_round);
		mViewHolder.txtMyCode = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_number);
		
		mViewHolder.txtCountAll = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_allCount);
		mViewHolder.txtCountLeft = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_leftCount);
		mViewHolder.txtMyCount = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_myCount);
		mViewHolder.txtAdd = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_add);
		mViewHolder.txtCount2 = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_allCount2);
		// btnAdd is looked up by the same id as txtAdd, so hiding btnAdd hides the view whose
		// click opens the order page.
		mViewHolder.btnAdd = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_add);
		mViewHolder.txtWinnerNickname = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_winner);
		mViewHolder.txtWinnerCount = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_winnerCount);
		mViewHolder.txtWinnerNumber = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_winnerNumber);
		mViewHolder.layoutWinner = (RelativeLayout) contentView.findViewById(R.id.item_purchaseRecordList_layout_bottom);
		mViewHolder.txtEndTime = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_endTime);
		mViewHolder.txtCoinUse = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_coinUse);
		mViewHolder.txtCheckMyNum = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_checkMyNumber);
		mViewHolder.progressBar = (ProgressBar) contentView.findViewById(R.id.item_purchaseRecordList_progressbar);
		mViewHolder.txtShow = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_show);
		mViewHolder.txtShowOff = (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_showOff);
		mViewHolder.layoutLeft= (LinearLayout) contentView.findViewById(R.id.item_purchaseRecordList_layout_left);
		mViewHolder.layoutLeftWin= (LinearLayout) contentView.findViewById(R.id.item_purchaseRecordList_layout_leftWin);
		
		mViewHolder.txtTitle2= (TextView)contentView.findViewById(R.id.item_purchaseRecordList_txt_title2);
		mViewHolder.txtRound2= (TextView)contentView.findViewById(R.id.item_purchaseRecordList_round2);
		mViewHolder.txtWinnerNumber2= (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_winnerNumber2);
		mViewHolder.txtWinnerCount2= (TextView) contentView.findViewById(R.id.item_purchaseRecordList_txt_winnerCount2);
		mViewHolder.txtEndTime2= (TextView)contentView.findViewById(R.id.item_purchaseRecordList_txt_endTime2);
		
		// The holder is stored as the row's tag so the recycled-row branch of getView can fetch it
		// without new lookups.
		contentView.setTag(mViewHolder);
	}

	/**
	 * 重置view
	 */
	private void reInitView() {
		// Resets every view whose text or visibility loadData sets in only some branches, so a
		// recycled row shows nothing from its previous record.
		mViewHolder.img.setImageResource(R.drawable.default_album);
		mViewHolder.img.setTag("");
		mViewHolder.txtTitle.setText("");
		mViewHolder.txtCountAll.setText("总需" + 0);
		mViewHolder.txtCountAll.setVisibility(View.VISIBLE);
		mViewHolder.txtCount2.setVisibility(View.GONE);
		mViewHolder.txtCountLeft.setText("剩余" + 0);
		mViewHolder.txtCountLeft.setVisibility(View.VISIBLE);
		mViewHolder.txtMyCount.setText("参与" + 0 + "次");
		mViewHolder.btnAdd.setVisibility(View.VISIBLE);
		mViewHolder.txtWinnerNickname.setText("");
		mViewHolder.txtWinnerCount.setText(0 + "");
		mViewHolder.txtWinnerNumber.setText("");
		mViewHolder.layoutWinner.setVisibility(View.GONE);
		mViewHolder.txtEndTime.setText("");
		mViewHolder.txtCoinUse.setVisibility(View.GONE);
		mViewHolder.txtCoinUse.setText("未使用");
		mViewHolder.progressBar.setVisibility(View.VISIBLE);
		// The bar gets a default maximum of 100 and progress of 0 until the waiting branch sets
		// the real values.
		mViewHolder.progressBar.setMax(100);
		mViewHolder.progressBar.setProgress(0);
		mViewHolder.txtShow.setVisibility(View.VISIBLE);
		mViewHolder.txtShowOff.setVisibility(View.GONE);
		mViewHolder.layoutLeft.setVisibility(View.VISIBLE);
		mViewHolder.layoutLeftWin.setVisibility(View.GONE);
		mViewHolder.txtTitle2.setText("");
		mViewHolder.txtWinnerNumber2.setText("");
		mViewHolder.txtWinnerCount2.setText("0");
		mViewHolder.txtEndTime2.setText("");
	}

	/**
	 * 加载中奖用户信息
	 */
	private void loadWinnerInfo(int position) {
		// Called only from the revealed branch, after layoutWinner has been made visible.
		mViewHolder.txtWinnerNickname.setText(purchaseRecordList.get(position).getWinNickName());
		mViewHolder.txtWinnerCount.setText("参与" + purchaseRecordList.get(position).getWinBuyCount() + "次");
		mViewHolder.txtWinnerNumber.setText(purchaseRecordList.get(position).getWinLotteryCode());
		mViewHolder.txtEndTime.setText(purchaseRecordList.get(position).getWinTime() + "揭晓");
	}

	/**
	 * 跳转到晒单界面
	 */
	private void intentToShowPage(int position) {
		// Passes the award, round id and round name to the show page; the click handler logs the
		// event before this call.
		Intent intent = new Intent(mContext, PurchaseShowActivity.class);
		intent.putExtra("awardId", purchaseRecordList.get(position).getAwardId());
		intent.putExtra("roundId", purchaseRecordList.get(position).getRoundId());
		intent.putExtra("roundName", purchaseRecordList.get(position).getRoundName());
		
		mContext.startActivity(intent);
		
	}

	/**
	 * Holds one row's child views; it is not static, so each instance keeps a reference to its
	 * adapter.
	 */
	class ViewHolder {

		ImageView img;
		TextView txtTitle;			
		TextView txtRound;			
		TextView txtMyCode;			
		TextView txtCountAll;
		TextView txtCountLeft;
		TextView txtMyCount;
		TextView txtCount2;
		TextView txtAdd;
		TextView btnAdd;
		TextView txtWinnerNickname;
		LinearLayout layoutLeft;
		LinearLayout layoutLeftWin;
		TextView txtWinnerCount;
		TextView txtWinnerNumber;
		RelativeLayout layoutWinner;
		TextView txtEndTime;
		ProgressBar progressBar;
		TextView txtCoinUse;
		TextView txtCheckMyNum;
		TextView txtShow;			
		TextView txtShowOff;
		TextView txtTitle2;			
		TextView txtRound2;			
		TextView txtWinnerNumber2;
		TextView txtWinnerCount2;
		TextView txtEndTime2;
	}

	/**
	 * 弹出提示信息
	 * @param txt
	 */
	public void showToast(String txt){
		// Uses the adapter's context and the short display duration.
		Toast.makeText(mContext, txt, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 弹出提示信息
	 * @param txtId
	 */
	public void showToast(int txtId){
		// Resolves the string resource through the context and delegates to the String overload.
		showToast(mContext.getString(txtId));
	}
	
	/**
	 * 显示进度对话框
	 */
	public void showProgressDialog(int promptTextId) {
		// The new dialog is kept in mDialog so that removeProgressDialog can dismiss it later.
		mDialog = DialogHelper.getDialogHelper().createLoadingDialog(
				mContext, mContext.getString(promptTextId));
		mDialog.show();
	}
	/**
	 * 删除进度对话框
	 */
	public void removeProgressDialog() {
		// Does nothing when no dialog is held, and clearing the field makes a repeated call a
		// no-op.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

}
