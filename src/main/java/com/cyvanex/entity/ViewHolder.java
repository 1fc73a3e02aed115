/*
 * Lets a list adapter reuse row views. get either inflates a new row and stores the holder in the
 * row's tag, or recovers the holder from a recycled row's tag. getView caches each child lookup by
 * id, and the chainable setters fill text and images through it.
 */
package com.cyvanex.entity;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.utils.ImageLoader;

/** CommonAdapter的行：缓存行里找过的控件 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the row comes back as convertView.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A non-null convertView must have been built by this class, or the cast of its tag fails.
        // The position is updated on every call because a recycled row moves between positions.
        ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // An id that is not found caches null, so the next call searches again.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageByUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // Uses default_album as the placeholder; the three-argument form lets a caller choose
        // another.
        ImageLoader.getInstance().loadImage(url, view, R.drawable.default_album);
        return this;
    }

    public ViewHolder setImageByUrl(int viewId, String url, int defRes) {
        ImageView view = getView(viewId);
        ImageLoader.getInstance().loadImage(url, view, defRes);
        return this;
    }
}
