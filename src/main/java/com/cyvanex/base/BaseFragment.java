/*
 * Casts the host to BaseActivity when attached, keeps the root view it creates, and sends toasts
 * to ToastUtil and progress dialogs to the host.
 */
package com.cyvanex.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvanex.entity.SyncBundle;
import com.cyvanex.utils.ToastUtil;

/**
 * Base of the app's fragments. A fragment either gives a layout through getLayout() and sets it
 * up in OnActCreate(), or builds its own view in StartCreateView().
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity mActivity;
    protected boolean isForeground;
    protected boolean hasReleased;
    /**
     * Null before onCreateView and whenever StartCreateView returns null; the one-argument
     * findAndCast depends on it.
     */
    private View mRootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails with ClassCastException if the host does not extend BaseActivity, so every host
        // must.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayout() != 0) {
            mRootView = inflater.inflate(getLayout(), container, false);
        } else {
            mRootView = StartCreateView(inflater, container, savedInstanceState);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fragments that build their view in StartCreateView get no OnActCreate call.
        if (getLayout() != 0) {
            OnActCreate(savedInstanceState);
        }
    }

    /** 布局id */
    public int getLayout() {
        return 0;
    }

    public void OnActCreate(Bundle savedInstanceState) {
    }

    protected View StartCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** 数据同步 */
    public void sync(SyncBundle bundle) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findAndCast(int id) {
        // Searches only within this fragment's root, and only after onCreateView has set it.
        return (T) mRootView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findAndCast(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public void showToast(String info) {
        ToastUtil.showToast(info);
    }

    /**
     * ShowToast and showToastHandler all end in ToastUtil.showToast.
     */
    public void ShowToast(String info) {
        showToast(info);
    }

    public void ShowToast(int resId) {
        showToast(getString(resId));
    }

    public void showToastHandler(String info) {
        showToast(info);
    }

    /**
     * This is the host's single progress dialog, so if the activity already shows one, this call
     * does nothing.
     */
    public void showProgressDialog(int resId) {
        mActivity.showProgressDialog(resId);
    }

    /**
     * Dismisses whatever progress dialog the host shows, including one the activity opened itself.
     */
    public void removeProgressDialog() {
        mActivity.disMissDialog();
    }
}
