/*
 * Turns a list of goods beans into exchange rows for a ListView. getView inflates or reuses a row
 * and keeps its looked-up views in a holder stored as the row's tag; on reuse it first calls
 * reInitView to restore the row's default look. It then fills image, name, score, price and
 * counts, and picks a look from the bean's status: 1 for exchanging, 0 for not started, 2 for
 * ended. The holder being bound sits in the shared vh field, which reInitView also writes through,
 * so vh must be set before reInitView runs. Tapping the right-hand part opens login when no
 * account phone is stored, and otherwise opens the exchange screen.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import com.cyvanex.activity.QuickLoginActivity;
import com.cyvanex.activity.IntegralExchangeActivity;
import com.cyvanex.entity.GoodsBaseBean;
import com.cyvanex.manager.PrefersConfig;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 卡劵、实物列表adapter
 */
public class KajuanAndShiwuAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<GoodsBaseBean> list;
	/**
	 * Holder of the row currently being bound. getView sets it before anything else touches it and
	 * reInitView reads it, so it only has meaning during one getView call.
	 */
	private KajuanViewHolder vh;
	private int kajuansize;

	public KajuanAndShiwuAdapter(Context context, ArrayList<GoodsBaseBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);
	}

	public KajuanAndShiwuAdapter(Context context,
			ArrayList<GoodsBaseBean> list, int kajuansize) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);
		this.kajuansize = kajuansize;
	}

	public void setKajuansize(int kajuansize) {
		this.kajuansize = kajuansize;
	}
	@Override
	public int getCount() {
		if (list.isEmpty() || list.size() <= 0)
			return 0;
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GoodsBaseBean goodsBean = list.get(position);
		// A fresh row is inflated against parent but not attached, so its layout params come from
		// the ListView, which adds the view itself. Its views are looked up once and kept in a new
		// holder.
		if (convertView == null) {
			vh = new KajuanViewHolder();
			convertView = inflater.inflate(R.layout.item_kajuanandshiwu_lv,
					parent, false);
			vh.goodsImage = (ImageView) convertView
					.findViewById(R.id.goods_img);
			vh.goodsTitle = (TextView) convertView
					.findViewById(R.id.goodlist_title);

			vh.sellerImage = (ImageView) convertView
					.findViewById(R.id.seller_img);
			vh.kajuanTitle = (TextView) convertView
					.findViewById(R.id.kajuan_title);
			vh.kajuanIntegral = (TextView) convertView
					.findViewById(R.id.kajuan_integral);
			vh.kajuanMarketPrice = (TextView) convertView
					.findViewById(R.id.kajuan_marketprice);
			vh.kajuanRemainCount = (TextView) convertView
					.findViewById(R.id.kajuan_remain_count);
			vh.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.item_exchange_layout_right);
			vh.kajuanLayout = (RelativeLayout) convertView
					.findViewById(R.id.kajuanshiwu_layout);
			vh.leftLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_exchange_layout_left);
			vh.progressBar = (ProgressBar) convertView
					.findViewById(R.id.item_exchange_progressbar);
			vh.endHintLayout = (LinearLayout) convertView
					.findViewById(R.id.item_exchange_layout_endHint);
			vh.endHintCount = (TextView) convertView
					.findViewById(R.id.item_exchange_endHintCount);

			vh.exchangeImage = (ImageView) convertView
					.findViewById(R.id.item_exchange_img);
			vh.modelText = (TextView) convertView
					.findViewById(R.id.item_exchange_txt_model);
			// The holder travels with the view as its tag, so a recycled convertView gives back
			// the same looked-up views.
			convertView.setTag(vh);
		} else {
			vh = (KajuanViewHolder) convertView.getTag();
			// Needed because each status branch below changes only some views; status 0, for
			// instance, never touches leftLayout, the bar or the end hint. Without this reset, a
			// recycled row would keep the previous item's gray backgrounds, hidden bar or end
			// hint.
			reInitView();
		}

		String url = goodsBean.getImgUrl();
		String remainCount = goodsBean.getRemainCount();
		String cacheKey = StringUtils.getFileName(url);
		vh.sellerImage.setTag(url);
		ImageLoader.getInstance()
				.display(url, cacheKey, vh.sellerImage, R.drawable.loading_default);

		vh.kajuanTitle.setText(goodsBean.getName());
		vh.kajuanIntegral.setText(goodsBean.getScore());

		// Drops everything from the last dot, e.g. "120.00" shows as "120元". A price without a dot
		// is kept whole.
		String price = goodsBean.getPrice();
		int location = price.lastIndexOf(".");
		price = location < 0 ? price : price.substring(0, location);
		vh.kajuanMarketPrice.setText(price + "元");
		vh.kajuanRemainCount.setText(remainCount);

		String exchangedCount = goodsBean.getExchangedCount();
		// Total stock is exchanged plus remaining, each read as 0 when StringUtils.isEmpty reports
		// it empty: exchangedCount "30" and remainCount "70" give 100 in the end-hint label. A
		// non-numeric count makes Integer.valueOf throw NumberFormatException.
		int sum = ((StringUtils.isEmpty(exchangedCount)) ? 0 : Integer
				.valueOf(exchangedCount))
				+ ((StringUtils.isEmpty(remainCount)) ? 0 : Integer
						.valueOf(remainCount));
		vh.endHintCount.setText(String.valueOf(sum));
		if (1 == goodsBean.getStatus()) {// 兑换中
			// Sold out is detected by the exact string "0", so a value such as "00" falls through
			// to the progress branch. A sold-out row hides the bar, shows the end hint with the
			// total, grays both halves and disables the button.
			if ("0".equals(remainCount)) {
				vh.endHintLayout.setVisibility(View.VISIBLE);
				vh.progressBar.setVisibility(View.INVISIBLE);
				vh.exchangeImage.setImageResource(R.drawable.icon_exchange_end);
				vh.kajuanIntegral.setVisibility(View.INVISIBLE);
				vh.modelText.setText("兑换结束");
				vh.modelText.setTextColor(context.getResources().getColor(
						R.color.integral_exchangeEnd_txt_gray));
				vh.leftLayout
						.setBackgroundResource(R.drawable.icon_exchange_left_bg_gray);
				vh.rightLayout
						.setBackgroundResource(R.drawable.icon_exchange_right_bg_gray);
				// setOnClickListener further down makes rightLayout clickable again, so it is
				// setEnabled(false) that keeps the listener from running for this row.
				vh.rightLayout.setClickable(false);
				vh.rightLayout.setEnabled(false);
				Log.d("exchange", "title2=" + goodsBean.getName());
			} else {
				// The bar shows remaining against total, so e.g. 70 of 100 fills 70 percent;
				// an empty remainCount counts as 0, as in the sum.
				vh.progressBar.setMax(sum);
				vh.progressBar.setProgress(StringUtils.isEmpty(remainCount) ? 0 : Integer.valueOf(remainCount));
				vh.exchangeImage
						.setImageResource(R.drawable.icon_exchange_integral);
				vh.kajuanIntegral.setVisibility(View.VISIBLE);
				vh.modelText.setText("兑换");
				vh.modelText.setTextColor(context.getResources().getColor(
						R.color.white));
				vh.rightLayout
						.setBackgroundResource(R.drawable.icon_exchange_right_bg_red);
				vh.rightLayout.setClickable(true);
				vh.rightLayout.setEnabled(true);
			}

		} else if (0 == goodsBean.getStatus()) {// 未开始
			// Not started: the score is hidden and the disabled button shows a red label on a
			// white background, while the bar and end hint keep their default state.
			vh.exchangeImage.setImageResource(R.drawable.icon_exchange_notstart);
			vh.kajuanIntegral.setVisibility(View.INVISIBLE);
			vh.modelText.setText("即将开始");
			vh.modelText.setTextColor(context.getResources().getColor(
					R.color.integral_exchange_txt_red));
			vh.rightLayout
					.setBackgroundResource(R.drawable.icon_exchange_right_bg_white);
			vh.rightLayout.setClickable(false);
			vh.rightLayout.setEnabled(false);

		} else if (2 == goodsBean.getStatus()) {// 已结束
			// Ended: the same gray, disabled look as a sold-out exchange, but when stock remains
			// the bar still shows remaining against total.
			if ("0".equals(remainCount)) {
				vh.endHintLayout.setVisibility(View.VISIBLE);
				vh.progressBar.setVisibility(View.INVISIBLE);
			} else {
				vh.progressBar.setMax(sum);
				vh.progressBar.setProgress(StringUtils.isEmpty(remainCount) ? 0 : Integer.valueOf(remainCount));
			}
			vh.exchangeImage.setImageResource(R.drawable.icon_exchange_end);
			vh.kajuanIntegral.setVisibility(View.INVISIBLE);
			vh.modelText.setText("已经结束");
			vh.modelText.setTextColor(context.getResources().getColor(
					R.color.integral_exchangeEnd_txt_gray));
			vh.leftLayout
					.setBackgroundResource(R.drawable.icon_exchange_left_bg_gray);
			vh.rightLayout
					.setBackgroundResource(R.drawable.icon_exchange_right_bg_gray);
			vh.rightLayout.setClickable(false);
			vh.rightLayout.setEnabled(false);
			Log.d("exchange", "title1=" + goodsBean.getName());

		}

		// A new listener is made on each bind and captures this call's goodsBean, so on a recycled
		// row a tap acts on the item now shown, not the one the row held before.
		vh.rightLayout.setOnClickListener(new View.OnClickListener() {// 立即兑换

					@Override
					public void onClick(View v) {

						if (PrefersConfig.getInstance().getAccountPhone()
								.equals("")) {// 判断用户是否登陆
							Toast.makeText(context,
									context.getString(R.string.unlogin_info),
									Toast.LENGTH_LONG).show();
							context.startActivity(new Intent(context,
									QuickLoginActivity.class));
						} else {
							// Before the exchange screen opens, an analytics event named
							// goods_detail is sent through MobclickAgent.
							MobclickAgent.onEvent(context, "goods_detail");
							Intent dstIntent = new Intent(context,
									IntegralExchangeActivity.class);
							dstIntent.putExtra("imgUrl", goodsBean.getImgUrl());
							dstIntent.putExtra("exchangeId", goodsBean.getId());
							dstIntent.putExtra("exchangeName",
									goodsBean.getName());
							dstIntent.putExtra("singleScore",
									goodsBean.getScore());
							dstIntent.putExtra("remainCount",
									goodsBean.getRemainCount());
							// exchangeType and type become Strings by appending an empty string,
							// so these extras are stored as Strings and must be read back with
							// getStringExtra.
							dstIntent.putExtra("exchangeType", goodsBean
									.getExchangeType() + "");
							dstIntent.putExtra("type", goodsBean.getType() + "");
							dstIntent.putExtra("limitedNum",
									goodsBean.getLimitInEnabled());
							dstIntent.putExtra("exchangeMode",
									goodsBean.getExchangeMode());

							context.startActivity(dstIntent);
						}
					}
				});

		return convertView;
	}

	/**
	 * Restores a recycled row's default look: placeholder seller image, empty title, zero score,
	 * price and count, and a white left background. It also shows a full bar (100 of 100), hides
	 * the end hint and sets a white "兑换" label. It writes through vh, so getView must set vh to
	 * this row's holder first.
	 */
	private void reInitView() {
		vh.sellerImage.setImageResource(R.drawable.loading_default);
		vh.kajuanTitle.setText("");
		vh.kajuanIntegral.setVisibility(View.VISIBLE);
		vh.kajuanIntegral.setText("0");
		vh.kajuanMarketPrice.setText("0元");
		vh.kajuanRemainCount.setText("0");
		vh.leftLayout
				.setBackgroundResource(R.drawable.icon_exchange_left_bg_white);
		vh.progressBar.setVisibility(View.VISIBLE);
		vh.progressBar.setMax(100);
		vh.progressBar.setProgress(100);
		vh.endHintLayout.setVisibility(View.GONE);
		vh.endHintCount.setText("0");

		vh.exchangeImage.setImageResource(R.drawable.icon_exchange_integral);
		vh.modelText.setText("兑换");
		vh.modelText.setTextColor(context.getResources().getColor(
				R.color.white));
	}

	private static class KajuanViewHolder {
		ImageView goodsImage;
		TextView goodsTitle;

		ImageView sellerImage;
		TextView kajuanTitle;
		TextView kajuanIntegral;
		TextView kajuanMarketPrice;
		TextView kajuanRemainCount;
		LinearLayout rightLayout;

		RelativeLayout kajuanLayout;
		RelativeLayout leftLayout;
		ProgressBar progressBar;
		LinearLayout endHintLayout;
		TextView endHintCount;

		ImageView exchangeImage;
		TextView modelText;

	}

	// 根据颜色资源构建ColorStateList对象
	public ColorStateList setfontcolor(int color) {
		// Resources.getColorStateList throws Resources.NotFoundException when the id is not a
		// color resource, so a bad id fails here rather than returning null.
		ColorStateList csl = context.getResources().getColorStateList(color);
		if (csl == null)
			return null;
		return csl;
	}

}
