/*
 * Base list adapter over a caller-supplied list that is kept by reference. getCount reads the list
 * size on every call, so changes to the list appear after notifyDataSetChanged. Row building is
 * left to createItemView.
 */
package com.cyvanex.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** 列表适配器基类：子类在createItemView里填充一行 */
public abstract class CustomAdapter<T> extends BaseAdapter {
    protected List<T> lists;
    protected LayoutInflater inflater;
    protected Context context;

    public CustomAdapter(Context context, List<T> lists) {
        this.context = context;
        this.lists = lists;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is never reached with a null list.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public T getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    protected abstract View createItemView(int position, View convertView, ViewGroup parent);

    /**
     * Returns the view found under parent, or null if there is none.
     */
    protected View findAndCast(View parent, int id) {
        return parent.findViewById(id);
    }
}
