/*
 * A subclass of the customview pull-to-refresh view with its own listener interfaces. Each setter
 * wraps the caller's listener in an adapter for the parent's interface. The adapter passes this
 * instance, typed as this class, so code written against this package keeps working.
 */
package com.cyvanex.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉加载（旧版包名），行为同customview.AbPullToRefreshView，监听回调给出本类。
 */
public class AbPullToRefreshView extends com.cyvanex.customview.AbPullToRefreshView {

    /**
     * Only the (Context, AttributeSet) constructor exists, so the view is built by layout
     * inflation.
     */
    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
        super.setOnHeaderRefreshListener(new com.cyvanex.customview.AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(com.cyvanex.customview.AbPullToRefreshView view) {
                // The parent's view argument is ignored, and this instance is passed instead.
                listener.onHeaderRefresh(AbPullToRefreshView.this);
            }
        });
    }

    public void setOnFooterLoadListener(final OnFooterLoadListener listener) {
        super.setOnFooterLoadListener(new com.cyvanex.customview.AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(com.cyvanex.customview.AbPullToRefreshView view) {
                listener.onFooterLoad(AbPullToRefreshView.this);
            }
        });
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }
}
