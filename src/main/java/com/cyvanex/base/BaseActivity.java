/*
 * Common base for screens. It chooses the layout, finds the view with id title_bar, registers the
 * activity with MyActivityManager before any subclass hook runs, and unregisters it in onDestroy.
 * onResume and onPause forward to JPush and Umeng analytics, using the class's simple name as the
 * page name so each start is matched by an end. It also owns at most one progress dialog at a time
 * and a bitmap list that subclasses fill.
 */
package com.cyvanex.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cyvanex.R;
import com.cyvanex.customview.MaterialDialog;
import com.cyvanex.customview.TitleBarView;
import com.cyvanex.entity.SyncBundle;
import com.cyvanex.manager.MyActivityManager;
import com.cyvanex.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. A screen gives its layout through getChildView() or findContentView(),
 * then findViews, setViews, registerListeners and doOtherEvents run in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Null when no layout id is given or when the layout has no view with id title_bar, so
     * subclasses that use it need such a view.
     */
    protected TitleBarView mTitleBarView;
    private MaterialDialog myCustomProgressDialog;
    /**
     * getKeeper returns this list itself, not a copy, so callers add to it directly and the
     * bitmaps stay reachable as long as the activity is.
     */
    private final List<Bitmap> mKeeper = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getChildView takes precedence, and findContentView is consulted only when it returns 0.
        // If both return 0, no content view is set and mTitleBarView stays null.
        int layoutId = getChildView() != 0 ? getChildView() : findContentView();
        if (layoutId != 0) {
            setContentView(layoutId);
            mTitleBarView = findAndCastView(R.id.title_bar);
        }
        MyActivityManager.getInstance().addActivity(this);
        findViews();
        setViews(savedInstanceState);
        registerListeners();
        doOtherEvents();
    }

    @Override
    protected void onDestroy() {
        MyActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // The same simple name is passed to onPageEnd in onPause, so Umeng pairs the start and end
        // events for this screen.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /** 布局id */
    protected int getChildView() {
        return 0;
    }

    /** 布局id */
    protected int findContentView() {
        return 0;
    }

    protected void findViews() {
    }

    protected void setViews(Bundle savedInstanceState) {
    }

    protected void registerListeners() {
    }

    protected void doOtherEvents() {
    }

    /** 数据同步 */
    public void sync(SyncBundle bundle) {
    }

    /** 本页显示着的图片，页面在时不被回收 */
    public List<Bitmap> getKeeper() {
        return mKeeper;
    }

    /**
     * The cast is unchecked and the type is inferred from the assignment target, so a mismatched
     * type fails with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findAndCastView(int id) {
        return (T) findViewById(id);
    }

    public void showToast(String info) {
        ToastUtil.showToast(info);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.loading));
    }

    public void showProgressDialog(int resId) {
        showProgressDialog(getString(resId));
    }

    /**
     * Only a call made while no dialog exists builds and shows one. Later calls do nothing until
     * it is dismissed, so the text from the first call stays.
     */
    public void showProgressDialog(String info) {
        if (myCustomProgressDialog == null) {
            myCustomProgressDialog = new MaterialDialog(this);
            myCustomProgressDialog.setCanceledOnTouchOutside(true);
            myCustomProgressDialog.setBackgroundResource(R.color.transparent);
            View inflate = View.inflate(this, R.layout.view_progressdialog, null);
            TextView tv_progress_name = (TextView) inflate.findViewById(R.id.tv_progress_name);
            tv_progress_name.setText(info);
            myCustomProgressDialog.setContentView(inflate);
            myCustomProgressDialog.show();
        }
    }

    public void disMissDialog() {
        if (myCustomProgressDialog != null) {
            myCustomProgressDialog.dismiss();
            // Clearing the field lets the next showProgressDialog build a fresh dialog with new
            // text.
            myCustomProgressDialog = null;
        }
    }

    public void removeProgressDialog() {
        disMissDialog();
    }
}
