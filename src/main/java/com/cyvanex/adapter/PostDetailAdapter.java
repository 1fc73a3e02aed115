/*
 * Binds a list of PostFloorInfo floors to ListView rows with two layouts. A floor whose id is "-1"
 * is drawn as a single picture, and any other floor is drawn as a comment row with avatar, name,
 * time, floor label, content and an optional reply line. getItemViewType picks the layout and
 * getView inflates or reuses a row of that layout, then fills it. Each row caches its child views
 * in a holder kept in the row's tag, so a recycled row skips the view lookups.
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
import com.cyvanex.entity.PostFloorInfo;
import com.cyvanex.util.DateUtils;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class PostDetailAdapter extends BaseAdapter {
    private static final int TYPE_COMMEN = 0;
    private static final int TYPE_PIC = 1;

    private ArrayList<PostFloorInfo> mList;
    private LayoutInflater mInflater;
    private BaseActivity mActivity;

    public PostDetailAdapter(ArrayList<PostFloorInfo> list, BaseActivity activity) {
        mList = list;
        mInflater = LayoutInflater.from(activity);
        mActivity = activity;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1). The ListView
        // then keeps a separate recycle pool per type, so a convertView handed to getView always
        // has the layout and holder class of its position's type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, id "-1" gives TYPE_PIC (1), and id "17" gives TYPE_COMMEN (0). A null id
        // throws NullPointerException here.
        return mList.get(position).getId().equals("-1") ? TYPE_PIC : TYPE_COMMEN;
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
        // The position serves as the id, so ids are not stable when the list is changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PostFloorInfo info = mList.get(position);
        if (getItemViewType(position) == TYPE_COMMEN) {
            FloorViewHolder holder;
            if (convertView == null) {
                holder = new FloorViewHolder();
                convertView = mInflater.inflate(R.layout.item_post_detail, parent, false);
                holder.headIcon = (ImageView) convertView.findViewById(R.id.iv_head);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.floorView = (TextView) convertView.findViewById(R.id.tv_floor);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                holder.replyView = (TextView) convertView.findViewById(R.id.tv_reply);

                // The holder is stored in the tag so the else branch below can recover the same
                // child views without calling findViewById again.
                convertView.setTag(holder);
            } else {
                holder = (FloorViewHolder) convertView.getTag();
            }

            // The avatar is loaded with the "head_round" option and the activity's keeper, with
            // icon_default_user_head passed as the placeholder resource.
            ImageLoader.getInstance().displayImageWithKeeper(info.getHeadImgUrl(), "head_round",
                    holder.headIcon, R.drawable.icon_default_user_head,
                    mActivity.getKeeper());
            holder.nameView.setText(info.getNickName());
            String timeStr;
            try {
                timeStr = DateUtils.formatTime(info.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                timeStr = info.getCreateTime();
            }
            holder.timeView.setText(StringUtils.isNotEmpty(timeStr) ? timeStr : info.getCreateTime());
            // The floor string resource is formatted with the floor value as its argument.
            holder.floorView.setText(mActivity.getString(R.string.floor, info.getFloor()));
            holder.contentView.setText(info.getContent());
            // A replyFloor of "1" hides the reply line with GONE, so it takes no space. Any other
            // value shows reply_who with the reply floor and an empty second argument. A null
            // replyFloor throws.
            if (info.getReplyFloor().equals("1")) {
                holder.replyView.setVisibility(View.GONE);
            } else {
                holder.replyView.setVisibility(View.VISIBLE);
                holder.replyView.setText(mActivity.getString(R.string.reply_who,
                        info.getReplyFloor(), ""));
            }
        } else {
            PicViewHolder holder;
            if (convertView == null) {
                holder = new PicViewHolder();
                convertView = mInflater.inflate(R.layout.item_floor_pic, parent, false);
                holder.picView = (ImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                // On reuse, the row is always a picture row, because view types have separate
                // recycle pools. Its content is both the URL passed to the loader and the source
                // of the file key.
                holder = (PicViewHolder) convertView.getTag();
            }
            // 图片楼层的content为图片地址
            ImageLoader.getInstance().displayImage(info.getContent(), StringUtils.getFileKey(info.getContent()),
                    holder.picView, R.drawable.default_album);
        }
        return convertView;
    }

    /**
     * Holds the six child views of a comment row, looked up once when the row is inflated.
     */
    static class FloorViewHolder {
        ImageView headIcon;
        TextView nameView;
        TextView timeView;
        TextView floorView;
        TextView contentView;
        TextView replyView;
    }

    static class PicViewHolder {
        ImageView picView;
    }
}
