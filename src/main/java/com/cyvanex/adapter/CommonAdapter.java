/*
 * Generic BaseAdapter over a caller-supplied list that leaves view reuse to ViewHolder.get and
 * leaves only data binding to subclasses through convert. The list is kept as the same object the
 * caller passed, so the caller's later changes appear after notifyDataSetChanged.
 */
package com.cyvanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvanex.entity.ViewHolder;

import java.util.List;

/** 通用列表适配器：子类在convert里把一项数据填到ViewHolder */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final List<T> mDatas;
    protected final LayoutInflater mInflater;
    private final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes from ViewHolder.get with the recycled view and this adapter's item
        // layout, then convert fills it, and the holder's view is what the list displays.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Runs on every getView for the item at that position, so it must set every view field again
     * rather than rely on what a recycled view last showed.
     */
    public abstract void convert(ViewHolder helper, T item);
}
