/*
 * Binds a list of GoodsBaseBean items to exchange rows. Each row shows an image, a name, a score,
 * a price, the remaining stock, a stock progress bar and an action button on the right. getView
 * inflates a row and caches its child views in a GoodsViewHolder. For a recycled row, it reads the
 * holder back and resets it with reInitView before writing the item's values. The item's status
 * (0, 1 or 2) then sets the look of the button and bar, and a click listener bound to that item
 * opens either QuickLoginActivity or IntegralExchangeActivity. The viewHolder field carries the
 * holder from getView into reInitView, so getView must set it first.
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

public class ExchangeGoodsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
    /**
     * Holder of the row being bound. Each getView call assigns it before reInitView reads it, and
     * the next call overwrites it.
     */
    private GoodsViewHolder viewHolder;
	private Context context;
	/**
	 * Kept by reference, not copied, so the adapter reads the caller's list directly.
	 */
	private ArrayList<GoodsBaseBean> list;
	
	public ExchangeGoodsAdapter(Context c, ArrayList<GoodsBaseBean> list) {
		this.context = c;
		this.list = list;
		
		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		// The count is the list size, and an empty list gives 0. The list must not be null, since
		// isEmpty is called on it.
		return (!list.isEmpty() && list.size() > 0) ? list.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final because the click listener below reads it when the row is tapped.
		final GoodsBaseBean goods = list.get(position);
		
		// A new row is inflated and its child views are looked up once. A recycled row reuses the
		// holder stored in its tag and is reset first, so no text or visibility left by the item
		// shown there before carries over.
		if (null == convertView) {
			viewHolder = new GoodsViewHolder();
			convertView = inflater.inflate(R.layout.item_kajuanandshiwu_lv, parent, false);
			viewHolder.goodsImg = (ImageView) convertView.findViewById(R.id.goods_img);
			viewHolder.goodsTitle = (TextView) convertView.findViewById(R.id.goodlist_title);
			viewHolder.sellerImg = (ImageView) convertView.findViewById(R.id.seller_img);
			viewHolder.kajuanTitle = (TextView) convertView.findViewById(R.id.kajuan_title);
			viewHolder.integral = (TextView) convertView.findViewById(R.id.kajuan_integral);
			viewHolder.marketPrice = (TextView) convertView.findViewById(R.id.kajuan_marketprice);
			viewHolder.remainCount = (TextView) convertView.findViewById(R.id.kajuan_remain_count);
            viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.item_exchange_layout_right);
            viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.item_exchange_layout_left);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_exchange_progressbar);
            viewHolder.endHintLayout = (LinearLayout) convertView.findViewById(R.id.item_exchange_layout_endHint);
            viewHolder.endHintCount = (TextView) convertView.findViewById(R.id.item_exchange_endHintCount);
            viewHolder.exchangeImg = (ImageView) convertView.findViewById(R.id.item_exchange_img);
            viewHolder.modelText = (TextView) convertView.findViewById(R.id.item_exchange_txt_model);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (GoodsViewHolder) convertView.getTag();
	        reInitView();
		}
		
		final String goodsURL = goods.getImgUrl();
        final String remainCount = goods.getRemainCount();
		String imgKey = StringUtils.getImageKey(goodsURL);
        // The image view is tagged with the URL requested for it. ImageLoader then loads that URL
        // under the key from StringUtils.getImageKey, with loading_default as the drawable
        // argument.
        viewHolder.sellerImg.setTag(goodsURL);
        ImageLoader.getInstance().displayImage(goodsURL, imgKey, viewHolder.sellerImg, R.drawable.loading_default);
		viewHolder.kajuanTitle.setText(goods.getName());
		// In status 1 with scoreType "0", this text is replaced with "送金币" and the score moves to
		// the button text.
		viewHolder.integral.setText(goods.getScore());

        /*****************处理价格的显示问题***************/
        String mPrice = goods.getPrice();
        // Keeps only the part before the last '.', then appends 元. For example, "199.00" becomes
        // "199元"; a price without '.' is kept whole.
        int lastPoint = mPrice.lastIndexOf(".");
        mPrice = (lastPoint < 0 ? mPrice : mPrice.substring(0, lastPoint)) + "元";
		viewHolder.marketPrice.setText(mPrice);
		viewHolder.remainCount.setText(remainCount);

        // An empty exchanged count counts as 0. Otherwise the text is parsed with Integer.valueOf,
        // which throws NumberFormatException if it is not a decimal integer.
        String exchangeNum = goods.getExchangedCount();
        int alreadyExchangeNum;
        if (!StringUtils.isEmpty(exchangeNum)) {
            alreadyExchangeNum = Integer.valueOf(exchangeNum);
        }
        else {
            alreadyExchangeNum = 0;
        }

        // The end hint shows the total stock, exchanged plus remaining: exchanged "30" and
        // remaining "20" give "50". An empty remaining count adds 0.
        viewHolder.endHintCount.setText(String.valueOf(alreadyExchangeNum + (StringUtils.isEmpty(remainCount) ? 0 : Integer.valueOf(remainCount))));

        /************** 1表示兑换生效，2表示兑换结束，0表示即将开始 ***************/
        if (0 == goods.getStatus()) {
            viewHolder.exchangeImg.setImageResource(R.drawable.icon_exchange_notstart);
            viewHolder.integral.setVisibility(View.INVISIBLE);
            viewHolder.modelText.setText("即将开始");
            viewHolder.modelText.setTextColor(context.getResources().getColor(R.color.integral_exchange_txt_red));
            viewHolder.rightLayout.setBackgroundResource(R.drawable.icon_exchange_right_bg_white);
            viewHolder.rightLayout.setClickable(false);
            viewHolder.rightLayout.setEnabled(false);
        }
        else if (1 == goods.getStatus()) {
            // An active item whose remaining count is exactly the string "0" is sold out. The end
            // hint replaces the progress bar, both halves turn gray and the button is disabled.
            if ("0".equals(remainCount)) {
                viewHolder.endHintLayout.setVisibility(RelativeLayout.VISIBLE);
                viewHolder.progressBar.setVisibility(ProgressBar.INVISIBLE);
                viewHolder.exchangeImg.setImageResource(R.drawable.icon_exchange_end);
                viewHolder.integral.setVisibility(View.INVISIBLE);
                viewHolder.modelText.setText("兑换结束");
                viewHolder.modelText.setTextColor(context.getResources().getColor(R.color.integral_exchangeEnd_txt_gray));
                viewHolder.leftLayout.setBackgroundResource(R.drawable.icon_exchange_left_bg_gray);
                viewHolder.rightLayout.setBackgroundResource(R.drawable.icon_exchange_right_bg_gray);
                viewHolder.rightLayout.setClickable(false);
                viewHolder.rightLayout.setEnabled(false);
                Log.d("exchange", "title2="+goods.getName());
            }else{
                // The bar's maximum is the total stock and its progress is the remaining count.
                // For example, 30 exchanged and 20 remaining fills 20 of 50. An empty remaining
                // count counts as 0, as for the maximum.
                viewHolder.progressBar.setMax(alreadyExchangeNum+(StringUtils.isEmpty(remainCount) ? 0 : Integer.valueOf(remainCount)));
                viewHolder.progressBar.setProgress(StringUtils.isEmpty(remainCount) ? 0 : Integer.valueOf(remainCount));
                // A scoreType of "0" relabels the score view "送金币" and puts the score itself on a
                // blue button. Any other value shows "兑换" on a red button.
                if ("0".equals(goods.getScoreType())) {
                    viewHolder.exchangeImg.setImageResource(R.drawable.icon_exchange_integral_add);
                    viewHolder.integral.setText("送金币");
                    viewHolder.modelText.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.modelText.setText(goods.getScore());
                    viewHolder.rightLayout.setBackgroundResource(R.drawable.icon_exchange_right_bg_blue);
                }else {
                    viewHolder.exchangeImg.setImageResource(R.drawable.icon_exchange_integral);
                    viewHolder.modelText.setText("兑换");
                    viewHolder.modelText.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.rightLayout.setBackgroundResource(R.drawable.icon_exchange_right_bg_red);
                }
                // Made visible and enabled here because a recycled row may have been hidden or
                // disabled by an upcoming, sold-out or ended item, and reInitView does not reset
                // the button's enabled state.
                viewHolder.integral.setVisibility(View.VISIBLE);
                viewHolder.rightLayout.setClickable(true);
                viewHolder.rightLayout.setEnabled(true);
            }
        } else if (2 == goods.getStatus()) {
            if ("0".equals(remainCount)) {
                viewHolder.endHintLayout.setVisibility(RelativeLayout.VISIBLE);
                viewHolder.progressBar.setVisibility(ProgressBar.INVISIBLE);
            }else{
                viewHolder.progressBar.setMax(alreadyExchangeNum+(StringUtils.isEmpty(remainCount) ? 0 : Integer.valueOf(remainCount)));
                viewHolder.progressBar.setProgress(StringUtils.isEmpty(remainCount) ? 0 : Integer.valueOf(remainCount));
            }
            viewHolder.exchangeImg.setImageResource(R.drawable.icon_exchange_end);
            viewHolder.integral.setVisibility(View.INVISIBLE);
            viewHolder.modelText.setText("已经结束");
            viewHolder.modelText.setTextColor(context.getResources().getColor(R.color.integral_exchangeEnd_txt_gray));
            viewHolder.leftLayout.setBackgroundResource(R.drawable.icon_exchange_left_bg_gray);
            viewHolder.rightLayout.setBackgroundResource(R.drawable.icon_exchange_right_bg_gray);
            viewHolder.rightLayout.setClickable(false);
            viewHolder.rightLayout.setEnabled(false);
            Log.d("exchange", "title1="+goods.getName());
        }

        // A new listener replaces the previous one on every bind, so a tap acts on the item this
        // row now shows.
        viewHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty account phone in PrefersConfig counts as not logged in. A toast is
                // shown and the login screen opens instead of the exchange screen.
                if (PrefersConfig.getInstance().getAccountPhone().equals("")){
                    Toast.makeText(context,context.getString(R.string.unlogin_info),Toast.LENGTH_LONG).show();
                    context.startActivity(new Intent(context, QuickLoginActivity.class));
                }else{
                    // Records an analytics event, then passes the item's fields to
                    // IntegralExchangeActivity. exchangeType and type are appended to "" so they
                    // are passed as strings.
                    MobclickAgent.onEvent(context,"goods_detail");
                    Intent intent = new Intent(context, IntegralExchangeActivity.class);
                    intent.putExtra("imgUrl", goods.getImgUrl());
                    intent.putExtra("exchangeId", goods.getId());
                    intent.putExtra("exchangeName", goods.getName());
                    intent.putExtra("singleScore", goods.getScore());
                    intent.putExtra("remainCount", goods.getRemainCount());
                    intent.putExtra("exchangeType", goods.getExchangeType() + "");
                    intent.putExtra("type", goods.getType() + "");
                    intent.putExtra("limitedNum", goods.getLimitInEnabled());
                    intent.putExtra("exchangeMode", goods.getExchangeMode());
                    intent.putExtra("scoreType", goods.getScoreType());
                    context.startActivity(intent);
                }
            }
        });
		return convertView;
	}

    /** Initialize some views, prepare for new data */
    private void reInitView() {
        // Works on the viewHolder field, so getView must assign it first. Restores defaults for
        // views that binding changes, such as a visible progress bar at 100 of 100 and a hidden
        // end hint. The right button's background and enabled state are not reset here, because
        // each of the three status branches in getView sets them.
        viewHolder.sellerImg.setImageResource(R.drawable.loading_default);
        viewHolder.kajuanTitle.setText("");
        viewHolder.integral.setVisibility(View.VISIBLE);
        viewHolder.integral.setText("0");
        viewHolder.marketPrice.setText("0元");
        viewHolder.remainCount.setText("0");
        viewHolder.leftLayout.setBackgroundResource(R.drawable.icon_exchange_left_bg_white);
        viewHolder.progressBar.setVisibility(ProgressBar.VISIBLE);
        viewHolder.progressBar.setMax(100);
        viewHolder.progressBar.setProgress(100);
        viewHolder.endHintLayout.setVisibility(RelativeLayout.GONE);
        viewHolder.endHintCount.setText("0");
        viewHolder.exchangeImg.setImageResource(R.drawable.icon_exchange_integral);
        viewHolder.modelText.setText("兑换");
        viewHolder.modelText.setTextColor(context.getResources().getColor(R.color.white));
    }

	/**
	 * Caches the row's child views in the row's tag, so findViewById runs only when a row is
	 * inflated.
	 */
	private static class GoodsViewHolder {
		ImageView goodsImg;
		TextView goodsTitle;
		
		ImageView sellerImg;
		TextView kajuanTitle;
		TextView integral;
		TextView marketPrice;
		TextView remainCount;
        LinearLayout rightLayout;
        RelativeLayout leftLayout;
        ProgressBar progressBar;
        LinearLayout endHintLayout;
        TextView endHintCount;
        ImageView exchangeImg;
        TextView modelText;
	}
	
    /**
     * Looks up a ColorStateList resource through the adapter's context and returns it, or returns
     * null when the lookup gives null.
     */
    public ColorStateList setfontcolor(int colorid){
        ColorStateList csl = this.context.getResources().getColorStateList(colorid);
         if(csl==null)
         {
                  return null;
         }
        return csl;
    }
}
