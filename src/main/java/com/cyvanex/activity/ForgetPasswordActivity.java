/*
 * Fills in BaseActivity's hooks with no behaviour: findContentView returns 0 and the other four
 * hooks are empty.
 */
package com.cyvanex.activity;

import android.os.Bundle;

import com.cyvanex.base.BaseActivity;

public class ForgetPasswordActivity extends BaseActivity{

    @Override
    protected int findContentView() {
        return 0;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setViews(Bundle savedInstanceState) {

    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void doOtherEvents() {

    }


}
