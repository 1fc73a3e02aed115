/*
 * Fills a list of prize records, each with a time, goods name, a claim button and, once claimed, a
 * three-step delivery progress bar and shipping details. getView chooses between the unclaimed and
 * claimed layouts from getIsGotted, and for claimed items initDeliverState highlights one step and
 * loadDeliverInfo fills the courier and receiver text. Clicks on the claim and received buttons go
 * to one listener supplied by the caller, which reads the row position from each button's tag.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.entity.EntityAwardInner;
import com.cyvanex.utils.DateUtils;
import com.cyvanex.utils.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;

public class EntityAwardAdapterNew extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context context;

    private ArrayList<EntityAwardInner> mList;
    /**
     * Overwritten on every getView call, so it only ever holds the most recently bound record.
     */
    private EntityAwardInner item;
    /**
     * Shared by the claim and received buttons of all rows; it tells rows apart only by the
     * position stored in the clicked view's tag.
     */
    private View.OnClickListener listener;

    public EntityAwardAdapterNew(Context context, ArrayList<EntityAwardInner> list, View.OnClickListener listener) {
        mList = list;
        this.context = context;
        this.listener = listener;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_goods_award_list, parent, false);

            holder = new Holder();

            holder.txtTime = (TextView) convertView.findViewById(R.id.goodsAwardList_txt_time);
            holder.imgGoods = (ImageView) convertView.findViewById(R.id.goodsAwardList_img_goods);
            holder.txtGoodsName = (TextView) convertView.findViewById(R.id.goodsAwardList_txt_goodsName);
            holder.txtDeliverHint = (TextView) convertView.findViewById(R.id.goodsAwardList_txt_deliverHint);
            holder.txtGet = (TextView) convertView.findViewById(R.id.goodsAwardList_txt_getIt);
            holder.layoutDeliverInfo = (RelativeLayout) convertView.findViewById(R.id.goodsAwardList_layout_deliverInfo);

            holder.txtStatePrepare = (TextView) convertView.findViewById(R.id.goodsAwardList_txt_prepare);
            holder.txtStateDelivering = (TextView) convertView.findViewById(R.id.goodsAwardList_txt_delivering);
            holder.txtStateFinished = (TextView) convertView.findViewById(R.id.goodsAwardList_txt_finished);
            holder.layoutDeliverState = (RelativeLayout) convertView.findViewById(R.id.goodsAwardList_layout_deliverState);

            holder.txtDeliverName = (TextView) convertView.findViewById(R.id.goodsAwardList_txt_deliverName);
            holder.txtDeliverNumber = (TextView) convertView.findViewById(R.id.goodsAwardList_txt_deliverNumber);
            holder.txtReceiverName = (TextView) convertView.findViewById(R.id.goodsAwardList_txt_deliverUser);
            holder.txtReceiverPhone = (TextView) convertView.findViewById(R.id.goodsAwardList_txt_deliverPhone);
            holder.txtReceiverAddr = (TextView) convertView.findViewById(R.id.goodsAwardList_txt_deliverAddr);

            holder.txtReceived = (TextView) convertView.findViewById(R.id.goodsAwardList_txt_received);

            holder.layoutDeliverCompany = (LinearLayout) convertView.findViewById(R.id.goodsAwardList_layout_deliverCompany);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Items are read by position from the caller's list, so the caller must call
        // notifyDataSetChanged after changing it.
        item = mList.get(position);

        // A blank time is shown as it is; a non-blank time is formatted to "yyyy-MM-dd HH:mm:ss",
        // and if parsing fails the raw string is shown instead.
        String time = item.getTime();
        if (StringUtil.isNotBlank(time)) {
            try {
                time = DateUtils.format(time, "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                time = item.getTime();
                e.printStackTrace();
            }
        }

        holder.txtTime.setText(time);
        holder.txtGoodsName.setText(item.getGoodsName());

        // 顺便控制显示已经领取
        if ("0".equals(item.getIsGotted())) {
            // Reached only when getIsGotted is exactly "0"; any other value, null included, goes
            // to the claimed branch, which shows the state and shipping sections.
            holder.txtGet.setVisibility(View.VISIBLE);

            holder.layoutDeliverState.setVisibility(View.GONE);
            holder.layoutDeliverInfo.setVisibility(View.GONE);

            holder.txtDeliverHint.setText(context.getString(R.string.txt_goodsAward_hint_notGet));
        } else {
            holder.txtGet.setVisibility(View.GONE);

            holder.layoutDeliverState.setVisibility(View.VISIBLE);
            holder.layoutDeliverInfo.setVisibility(View.VISIBLE);

            // Visibility is set in both branches so a recycled row never keeps sections from its
            // previous record.
            initDeliverState(holder, item.getGetGoodsStatus());
            loadDeliverInfo(holder, item);
        }

        // Listeners and tags are reset on every bind because a recycled view may now stand for a
        // different position; the position is stored as a boxed Integer for the listener to read
        // back.
        holder.txtGet.setOnClickListener(listener);
        holder.txtGet.setTag(position);

        holder.txtReceived.setOnClickListener(listener);
        holder.txtReceived.setTag(position);

        return convertView;
    }

    /**
     * Highlights exactly one of three step labels: "0" the first, "1" the second, and any other
     * value, null included, the third. All three labels are restyled in every branch because
     * recycled rows keep their old colours. The courier row is hidden only for "0", and the
     * received button is shown only for "1".
     */
    private void initDeliverState(Holder holder, String state) {
        if ("0".equals(state)) {
            holder.txtStatePrepare.setTextColor(context.getResources().getColor(R.color.white));
            holder.txtStatePrepare.setBackgroundResource(R.drawable.common_corner_bg_red);

            holder.txtStateDelivering.setTextColor(context.getResources().getColor(
                    R.color.integral_exchange_txt_gray));
            holder.txtStateDelivering.setBackgroundResource(R.drawable.common_corner_button_bg_white);

            holder.txtStateFinished.setTextColor(context.getResources().getColor(R.color.integral_exchange_txt_gray));
            holder.txtStateFinished.setBackgroundResource(R.drawable.common_corner_button_bg_white);

            holder.txtDeliverHint.setText(context.getString(R.string.txt_goodsAward_hint_prepare));
            holder.layoutDeliverCompany.setVisibility(View.GONE);
            holder.txtReceived.setVisibility(View.GONE);
        } else if ("1".equals(state)) {
            holder.txtStatePrepare.setTextColor(context.getResources().getColor(R.color.integral_exchange_txt_gray));
            holder.txtStatePrepare.setBackgroundResource(R.drawable.common_corner_button_bg_white);

            holder.txtStateDelivering.setTextColor(context.getResources().getColor(R.color.white));
            holder.txtStateDelivering.setBackgroundResource(R.drawable.common_corner_bg_red);

            holder.txtStateFinished.setTextColor(context.getResources().getColor(R.color.integral_exchange_txt_gray));
            holder.txtStateFinished.setBackgroundResource(R.drawable.common_corner_button_bg_white);

            holder.txtDeliverHint.setText(context.getString(R.string.txt_goodsAward_hint_delivering));
            holder.layoutDeliverCompany.setVisibility(View.VISIBLE);
            holder.txtReceived.setVisibility(View.VISIBLE);
        } else {
            holder.txtStatePrepare.setTextColor(context.getResources().getColor(R.color.integral_exchange_txt_gray));
            holder.txtStatePrepare.setBackgroundResource(R.drawable.common_corner_button_bg_white);

            holder.txtStateDelivering.setTextColor(context.getResources().getColor(
                    R.color.integral_exchange_txt_gray));
            holder.txtStateDelivering.setBackgroundResource(R.drawable.common_corner_button_bg_white);

            holder.txtStateFinished.setTextColor(context.getResources().getColor(R.color.white));
            holder.txtStateFinished.setBackgroundResource(R.drawable.common_corner_bg_red);

            holder.txtDeliverHint.setText(context.getString(R.string.txt_goodsAward_hint_finished));
            holder.layoutDeliverCompany.setVisibility(View.VISIBLE);
            holder.txtReceived.setVisibility(View.GONE);
        }
    }

    /**
     * Called only for claimed records; unclaimed rows keep stale text here, but it is never seen
     * because the enclosing layout is hidden.
     */
    private void loadDeliverInfo(Holder holder, EntityAwardInner entity) {
        holder.txtDeliverName.setText(entity.getGetGoodsCorName());
        holder.txtDeliverNumber.setText(entity.getGetGoodsTrackingNumber());
        holder.txtReceiverName.setText(entity.getRecvPersonName());
        holder.txtReceiverPhone.setText(entity.getRecvPhoneNum());
        holder.txtReceiverAddr.setText(entity.getRecvAddress());
    }

    /**
     * Views are looked up once when a row is inflated and stored here, so later binds skip
     * findViewById.
     */
    public static class Holder {
        TextView txtTime;

        ImageView imgGoods;
        TextView txtGoodsName;
        TextView txtDeliverHint;
        TextView txtGet;
        RelativeLayout layoutDeliverInfo;

        LinearLayout layoutDeliverCompany;

        TextView txtStatePrepare;
        TextView txtStateDelivering;
        TextView txtStateFinished;
        RelativeLayout layoutDeliverState;

        TextView txtDeliverName;
        TextView txtDeliverNumber;
        TextView txtReceiverName;
        TextView txtReceiverPhone;
        TextView txtReceiverAddr;

        TextView txtReceived;// 已经收货
    }
}
