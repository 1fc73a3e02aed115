/*
 * Untitled dialog whose content is supplied on each show(View) call. If a gravity was set
 * beforehand, the window is placed by that gravity and stretched to full width with the content's
 * height.
 */
package com.cyvanex.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** 显示给定内容的对话框，可放在屏幕底部 */
public class BaseDialog extends Dialog {
    /**
     * -1 marks "not set", which leaves the window at its default position and size.
     */
    private int mGravity = -1;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void show(View view) {
        setContentView(view);
        Window window = getWindow();
        if (mGravity != -1) {
            window.setGravity(mGravity);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }
}
