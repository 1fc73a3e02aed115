/*
 * Base fragment. onCreate stores the host activity and the arguments. onCreateView builds a
 * LoadingPager whose hooks call back into the subclass: createLoadedView calls initView,
 * setLoadedView calls setViews, and reload calls load. It then calls load. initView wraps
 * getChildView in a SwipeRefreshLayout when getIsNeedPullRefresh is true, and sends pull gestures
 * to Refresh. check turns loaded data into EMPTY or SUCCEED for the pager. It also manages a
 * progress dialog and reports page start and end to analytics.
 */
package com.cyvanex.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.customview.LoadingPager;
import com.cyvanex.utils.LogUtils;
import com.cyvanex.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * fragment的基类
 */
public abstract class LoadingBaseFragment extends Fragment {

    public BaseActivity mContext;
    public LoadingPager mContentView;
    public Bundle arguments;
    private Dialog myCustomProgressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View childView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        mContext = (BaseActivity) getActivity();
        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A new pager is built each time onCreateView runs, using UIUtils.getContext() rather
            // than the host activity.
            mContentView = new LoadingPager(UIUtils.getContext()) {
                @Override
                public View createLoadedView() {
                    return LoadingBaseFragment.this.createLoadedView();
                }

                @Override
                public void setLoadedView() {
                    setViews();
                }

                @Override
                public void reload() {
                    LoadingBaseFragment.this.load();
                }
            };
             //加载网络数据
        load();
        return mContentView;
    }

    private View createLoadedView() {
        View view = initView();
        LogUtils.d("页面加载成功了-------------");
        return view;
    }

    /**
     * 初始化视图
     */
    private View initView() {
        // 需要下拉刷新时，用SwipeRefreshLayout包裹子视图
        if (getIsNeedPullRefresh()) {
            // The layout params are RelativeLayout's MATCH_PARENT on both axes, so the refresh
            // wrapper fills its parent.
            swipeRefreshLayout = new SwipeRefreshLayout(UIUtils.getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            this.swipeRefreshLayout.setLayoutParams(params);
            childView = getChildView();
            // If getChildView returns null, an empty SwipeRefreshLayout is returned.
            if (childView != null) {
                swipeRefreshLayout.addView(childView);
            }
            // Runs only in this branch, because swipeRefreshLayout is null when pull-to-refresh is
            // off.
            initData();
            return swipeRefreshLayout;
        }
        return getChildView();
    }

    private void initData() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh runs on the thread that delivers onRefresh. Its result goes to
                // setRefreshing: true keeps the spinner showing, and false hides it.
                final boolean isFinsh = Refresh();
                // The spinner update is posted to the main thread.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(isFinsh);
                    }
                });
            }
        });
    }

    public void show() {
        if (mContentView != null) {
            mContentView.show();
        }
    }

    /**
     * 下拉刷新方法
     *
     * @return
     */
    protected abstract boolean Refresh();

    /**
     * 加载网络数据
     */
    protected abstract void load();

    /**
     * 返回子视图
     *
     * @return
     */
    public abstract View getChildView();

    /**
     * 判断是否需要下拉刷新
     *
     * @return
     */
    public abstract boolean getIsNeedPullRefresh();

    /**
     * 检查数据是否为空
     *
     * @return
     */
    public LoadingPager.LoadResult check(Object obj) {
        // null gives EMPTY, and so does a List of size 0; anything else gives SUCCEED. For
        // example, new ArrayList() gives EMPTY, but "" or an empty array gives SUCCEED.
        if (obj == null) {
            return LoadingPager.LoadResult.EMPTY;
        }
        if ((obj instanceof List) && (((List) obj).size() == 0)) {
            return LoadingPager.LoadResult.EMPTY;
        } else {
            return LoadingPager.LoadResult.SUCCEED;
        }
    }

    /**
     * 设置控件
     */
    protected abstract void setViews();


    public void showProgressDialog(String info) {
        // A dialog that is still showing is dismissed and replaced, so the newest text is always
        // shown; an old dialog that is no longer showing is simply overwritten.
        if (myCustomProgressDialog != null) {
            if (myCustomProgressDialog.isShowing()) {
                myCustomProgressDialog.dismiss();
                myCustomProgressDialog = null;
            }
        }
        myCustomProgressDialog = new AlertDialog.Builder(mContext).create();
        // Unlike the activity version, a tap outside does not close this dialog.
        myCustomProgressDialog.setCanceledOnTouchOutside(false);
        myCustomProgressDialog.show();
        View inflate = View.inflate(mContext, R.layout.view_progressdialog, null);
        TextView tv_progress_name = (TextView) inflate.findViewById(R.id.tv_progress_name);
        tv_progress_name.setText(info);
        myCustomProgressDialog.setContentView(inflate);
    }

    public void disMissDialog() {
        try {
            // Only a showing dialog is dismissed and cleared. Any exception from dismiss is
            // printed and swallowed.
            if (myCustomProgressDialog != null) {
                if (myCustomProgressDialog.isShowing()) {
                    myCustomProgressDialog.dismiss();
                    myCustomProgressDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以下两个方法是把Fragment用Act的方式处理
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reports page start on every resume; there is no hasFragment-style check as in
        // LoadingBaseActivity.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }


}
