/*
 * Base activity. It inflates a fixed layout with a title bar and a frame, and puts a LoadingPager
 * in the frame. The pager's hooks call back into the subclass: createLoadedView calls
 * getChildView, setLoadedView calls setViews, registerListeners and doOtherEvents in that order,
 * and reload calls load. onCreate calls load before attaching the pager and registers the activity
 * with MyActivityManager. It also offers a reusable progress dialog and toasts, and forwards
 * resume and pause to push and analytics.
 */
package com.cyvanex.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cyvanex.R;
import com.cyvanex.customview.LoadingPager;
import com.cyvanex.customview.MaterialDialog;
import com.cyvanex.customview.TitleBarView;
import com.cyvanex.manager.MyActivityManager;
import com.cyvanex.utils.CommonUtil;
import com.cyvanex.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class LoadingBaseActivity extends FragmentActivity {

    private MaterialDialog myCustomProgressDialog;
    public TitleBarView mTitleBarView;
    public LoadingPager contentView;
    private FrameLayout fl_my_receiver_address;
    protected boolean hasFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         //加载内容
        setContentView(R.layout.myself_my_receiver_address_layout);
        // Must follow setContentView, because both views are looked up in that layout.
        // fl_my_receiver_address must be set before addView below.
        loadTitle();
        // On a new activity instance this is always null, so onCreate always builds a new pager.
        if (contentView == null) {
            contentView = new LoadingPager(this) {

                @Override
                public View createLoadedView() {
                    return getChildView();
                }

                @Override
                public void setLoadedView() {
                    // Uses the savedInstanceState from onCreate, so setViews sees the same bundle
                    // even though the pager calls it later.
                    setViews(savedInstanceState);
                    registerListeners();
                    doOtherEvents();
                }

                @Override
                public void reload() {
                    LoadingBaseActivity.this.load();
                }
            };
        }
        load();
        // A view that still has a parent cannot be added to another ViewGroup (addView throws
        // IllegalStateException), so the pager is detached first.
        CommonUtil.removeSelfFromParent(contentView);
        fl_my_receiver_address.addView(contentView);
        MyActivityManager.getInstance().addActivity(this);

    }

    private void loadTitle() {
        mTitleBarView = findAndCastView(R.id.title_bar);
        fl_my_receiver_address = (FrameLayout) findViewById(R.id.fl_my_receiver_address);
    }

    /**
     * 给控件注册点击事件
     *
     * @param id
     * @param listener
     * @return View
     */
    public View setViewClick(int id, View.OnClickListener listener) {
        // If the id is not in the layout, no listener is set and null is returned.
        View findViewById = findViewById(id);
        if (findViewById != null) {
            findViewById.setOnClickListener(listener);
        }
        return findViewById;
    }

    /**
     * 强制类型转换
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findAndCastView(int id) {
        // The cast is unchecked, so a wrong T only fails with ClassCastException where the result
        // is assigned.
        return (T) findViewById(id);
    }

    /**
     * 必须在setContentView前调用
     *
     * @param fullscreen
     */
    public void setFullScreen(boolean fullscreen) {
        // Both branches remove the title bar; only fullscreen also hides the status bar.
        if (fullscreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public void showProgressDialog() {
        showProgressDialog("Loading...");
    }

    public void showProgressDialog(String info) {
        // While a dialog is showing, later calls do nothing and the new text is ignored; one
        // cancelled by a tap outside is replaced.
        if (myCustomProgressDialog == null || !myCustomProgressDialog.isShowing()) {
            // A tap outside cancels the dialog, which then stops showing, so the next call creates
            // a new one.
            myCustomProgressDialog = new MaterialDialog(this);
            myCustomProgressDialog.setCanceledOnTouchOutside(true);
            myCustomProgressDialog.setBackgroundResource(R.color.transparent);
            myCustomProgressDialog.show();
            View inflate = View.inflate(this, R.layout.view_progressdialog, null);
            TextView tv_progress_name = (TextView) inflate.findViewById(R.id.tv_progress_name);
            tv_progress_name.setText(info);
            myCustomProgressDialog.setContentView(inflate);
        }
    }

    /**
     * Clearing the field after dismiss makes the next showProgressDialog create a new dialog.
     */
    public void disMissDialog() {
        if (myCustomProgressDialog != null) {
            myCustomProgressDialog.dismiss();
            myCustomProgressDialog = null;
        }
    }

    /**
     * Toast提示
     *
     * @param info
     */
    public void showToast(String info) {
        UIUtils.showToastSafe(info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*  页面统计
    * */

    @Override
    protected void onResume() {
        super.onResume();
        //极光推送
        JPushInterface.onResume(this);
        // When a subclass sets hasFragment, the activity does not report its own page start or
        // end. LoadingBaseFragment reports these for itself.
        if (!hasFragment) {
            MobclickAgent.onPageStart(this.getClass().getSimpleName());
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //极光推送
        JPushInterface.onPause(this);
        // Uses the same condition as onResume so that every page start has a matching page end.
        if (!hasFragment) {
            MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        }
        MobclickAgent.onPause(this);
    }

    /**
     * 加载初始化数据
     */
    protected abstract void load();

    /**
     * 返回子类的视图
     */
    protected abstract View getChildView();

    /**
     * 视图的初始化
     *
     * @param savedInstanceState
     */
    public abstract void setViews(Bundle savedInstanceState);

    /**
     * 控件的注册
     */
    public abstract void registerListeners();

    /**
     * 其他操作
     */
    public abstract void doOtherEvents();

}
