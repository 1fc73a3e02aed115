/*
 * Switches fragments from a bottom RadioGroup: checking the button at position i shows
 * fragments.get(i). Each switch is one transaction that hides the current fragment and then shows
 * the new one, or adds it the first time. The title bar then takes the checked button's text.
 * ManagerTab must be called to register the listener and select the first tab. setTitleBarView may
 * be called before or after that, since it refreshes the title right away.
 */
package com.cyvanex.manager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvanex.customview.TitleBarView;

import java.util.List;

/** 底部RadioGroup切换页面：第i个按钮对应第i个fragment，标题栏显示按钮文字 */
public class FragmentTabManager implements RadioGroup.OnCheckedChangeListener {
    private final List<Fragment> fragments;
    private final RadioGroup radioGroup;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private TitleBarView titleBarView;
    /**
     * -1 means no tab has been shown yet, so the first switch has nothing to hide.
     */
    private int currentIndex = -1;

    public FragmentTabManager(List<Fragment> fragments, RadioGroup radioGroup, FragmentManager fragmentManager, int containerId, Activity activity) {
        this.fragments = fragments;
        this.radioGroup = radioGroup;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * The listener is set before selecting button 0 so that the check fires onCheckedChanged. In
     * the reverse order, the first fragment would never be added.
     */
    public void ManagerTab() {
        radioGroup.setOnCheckedChangeListener(this);
        selectButton(0);
    }

    public void setTitleBarView(TitleBarView titleBarView) {
        this.titleBarView = titleBarView;
        updateTitle();
    }

    /**
     * Assumes the child at index is a RadioButton; any other view throws ClassCastException.
     */
    public void selectButton(int index) {
        ((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id is turned into a child position, so button order must match fragment
        // order. For example, the third button gives index 2 and fragments.get(2).
        int index = group.indexOfChild(group.findViewById(checkedId));
        // -1 means the id is not a child. Checking the tab that is already shown does nothing.
        if (index < 0 || index == currentIndex) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentIndex >= 0) {
            ft.hide(fragments.get(currentIndex));
        }
        Fragment fragment = fragments.get(index);
        // A fragment is added to the container on its first selection and only shown or hidden
        // after that.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(containerId, fragment);
        }
        // Allowing state loss lets a tab switch that happens after the activity saved its state go
        // ahead instead of throwing.
        ft.commitAllowingStateLoss();
        currentIndex = index;
        updateTitle();
    }

    private void updateTitle() {
        if (titleBarView != null && currentIndex >= 0) {
            titleBarView.setTitleText(((RadioButton) radioGroup.getChildAt(currentIndex)).getText().toString());
        }
    }
}
