/*
 * Supplies a Gallery with one image per URL in the list, loading each image through ImageLoader.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cyvanex.R;
import com.cyvanex.util.ImageLoader;
import com.cyvanex.util.StringUtils;

import java.util.List;

public class GalleryRealBaseAdapter extends BaseAdapter {
    private List<String> pictureUrls;
    private Context mContext;
    private GalleryViewHolder mViewHolder;

    public GalleryRealBaseAdapter(List<String> pictureUrls, Context context) {
        this.pictureUrls = pictureUrls;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The URL list is read directly, so its size is the item count and it must not be null.
        return pictureUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return pictureUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on every call, and convertView is not reused. The view fills
        // the Gallery cell, is centered without scaling over a translucent background, and is
        // tagged with its URL.
        ImageView img = new ImageView(mContext);
        img.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        img.setScaleType(ImageView.ScaleType.CENTER);
        img.setTag(pictureUrls.get(position));
        img.setBackgroundColor(mContext.getResources().getColor(R.color.translucent));
        // Here the image cache key comes from StringUtils.getImageName, with loading_default as
        // the drawable argument.
        ImageLoader.getInstance().displayImage(pictureUrls.get(position), StringUtils.getImageName(pictureUrls.get(position)), img, R.drawable.loading_default);
        return img;
    }

    private class GalleryViewHolder {
        ImageView image;
    }
}
