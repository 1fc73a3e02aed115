/*
 * Shows recommended apps as list rows with an icon, name and introduction. It builds on
 * CustomAdapter, which supplies the lists, the inflater and findAndCast, and only implements
 * createItemView to inflate or reuse a row and fill it. Row views are cached in a holder kept in
 * the row tag. The first row is padded differently from the rest.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.entity.RecommandedInnerApp;
import com.cyvanex.ui.CustomAdapter;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.LayoutUtil;
import com.cyvanex.util.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 推荐应用
 *
 */
public class RecommendedAppAdapter extends CustomAdapter<RecommandedInnerApp> {

    /**
     * Caches the four child views of a row. arrowView is looked up but not touched when binding.
     */
    private static class RecommendedAppViewHolder {
        ImageView picView;
        ImageView arrowView;
        TextView nameView;
        TextView introduceView;
    }

    private HashMap<ImageView, String> map = new HashMap<ImageView, String>();

    public RecommendedAppAdapter(Context context, List<RecommandedInnerApp> recommandedAppList) {
        super(context, recommandedAppList);
    }

    @Override
    protected View createItemView(int position, View convertView,
            ViewGroup parent) {
        // lists is the data list held by CustomAdapter, and each position reads one
        // RecommandedInnerApp from it.
        final RecommandedInnerApp recommandedApp = lists.get(position);
        // get a specify view of the listview to used
        // using the viewHolder means scroll quickly
        RecommendedAppViewHolder holder = null;
        if (convertView == null) {
            holder = new RecommendedAppViewHolder();
            convertView = inflater.inflate(R.layout.item_recommended_app,parent, false);
            // The tag is set before the holder fields are filled. This still works because the tag
            // keeps the same holder object that the next lines fill in.
            convertView.setTag(holder);

            holder.picView = (ImageView) super.findAndCast(convertView,R.id.iv_pic);
            holder.arrowView = (ImageView) super.findAndCast(convertView,R.id.iv_arrow);
            holder.nameView = (TextView) super.findAndCast(convertView,R.id.tv_name);
            holder.introduceView = (TextView) super.findAndCast(convertView,R.id.tv_introduce);
        } else {
            holder = (RecommendedAppViewHolder) convertView.getTag();
        }

        // The two calls differ only in the second dimension: row 0 uses top_padding2 and every
        // other row uses top_padding1. Both branches run on every bind so that a recycled row
        // always gets its padding reset.
        if (position == 0) {
            LayoutUtil.getInstance().applyPadding(convertView, R.dimen.top_padding1,
                    R.dimen.top_padding2, R.dimen.zero, R.dimen.top_padding1);
        } else {
            LayoutUtil.getInstance().applyPadding(convertView, R.dimen.top_padding1,
                    R.dimen.top_padding1, R.dimen.zero, R.dimen.top_padding1);
        }

        String url = recommandedApp.getImgUrl();
        String key = StringUtils.getCacheKey(url);
        // The image view's tag holds the URL bound now, apart from the holder tag on the row view.
        holder.picView.setTag(url);
        // app_icon is passed as the placeholder resource, together with the URL and its cache key.
        ImageLoader.getInstance().displayImage(url, key, holder.picView,
                R.drawable.app_icon);
        holder.nameView.setText(recommandedApp.getTitle());
        holder.introduceView.setText(recommandedApp.getContent());

        return convertView;
    }

}
