/*
 * List adapter that binds each discount goods entry to a row showing a merchant image, merchant
 * name, formatted creation time, title, price description and a count. Rows are recycled through a
 * view holder stored in the convertView tag. Each getView call reads the entry at that position
 * and overwrites every field of the row except the time, which is set only when it can be
 * formatted.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.entity.DiscountGoods;
import com.cyvanex.util.DateUtils;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.StringUtils;

import java.text.ParseException;
import java.util.List;

/**
 * 优惠商品列表适配器
 */
public class DiscountGoodsListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it has meaning
	 * only during that call.
	 */
	private DiscountGoodsViewHolder mViewHolder;
	private List<DiscountGoods> discountGoodsList;

	public DiscountGoodsListAdapter(Context context, List<DiscountGoods> discountGoodsList) {
		this.mContext = context;
		this.discountGoodsList = discountGoodsList;
	}

	@Override
	public int getCount() {
		return discountGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return discountGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the item layout's root layout_ attributes are not
			// applied from a parent.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discount_goods_list, null);
			mViewHolder = new DiscountGoodsViewHolder();
			mViewHolder.headImage = (ImageView) convertView.findViewById(R.id.item_discountList_img_head);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.item_discountList_txt_title);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.item_discountList_txt_time);
			mViewHolder.desc = (TextView) convertView.findViewById(R.id.item_discountList_txt_desc);
			mViewHolder.discountInfo = (TextView) convertView.findViewById(R.id.item_discountList_txt_discountInfo);
			mViewHolder.number = (TextView) convertView.findViewById(R.id.item_discountList_txt_number);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (DiscountGoodsViewHolder) convertView.getTag();
		}

		String headImageUrl = discountGoodsList.get(position).getImgUrl();
		// The image is cached under a path derived from its URL, and the placeholder shows until
		// it loads; the URL is also stored as the view's tag.
		String headImagePath = StringUtils.getFilePath(headImageUrl);
		mViewHolder.headImage.setTag(headImageUrl);
		ImageLoader.getInstance().displayImage(headImageUrl, headImagePath, mViewHolder.headImage, R.drawable.loading_default);// 设置头像
		mViewHolder.title.setText(discountGoodsList.get(position).getMerchantName());

		String createTime = discountGoodsList.get(position).getCreateTime();
		// An empty or unparseable createTime leaves the time text unchanged; a parse failure is
		// only logged.
		if (StringUtils.isNotEmpty(createTime)) {
			try {
				mViewHolder.time.setText(DateUtils.formatDate(createTime, "yyyy-MM-dd HH:mm:ss"));
			} catch (ParseException e) {
				Log.e("DiscountGoodsListAdapter", "格式化时间失败");
				e.printStackTrace();
			}
		}
		mViewHolder.desc.setText(discountGoodsList.get(position).getTitle());
		discountGoodsList.get(position).getPrice();
		mViewHolder.discountInfo.setText(discountGoodsList.get(position).getPriceDescirbe());
		mViewHolder.number.setText(discountGoodsList.get(position).getPageCount());
		return convertView;
	}

	/**
	 * Row views reused through the convertView tag.
	 */
	class DiscountGoodsViewHolder {
		ImageView headImage;// 头像
		TextView title;// 商家名称
		TextView time;// 时间
		TextView desc;// 描述详情
		TextView discountInfo;// 折扣
		TextView number;// 数量
	}
}
