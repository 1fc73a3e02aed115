/*
 * Extends the H5 share dialog with an SMS item. After the parent builds its layout, the SMS view
 * is made visible and reports index 2 through the same listener the caller set.
 */
package com.cyvanex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cyvanex.R;
import com.cyvanex.customview.H5ShareDialog;

/**
 * 分享对话框：微信好友(0)、朋友圈(1)之外再加短信(2)
 */
public class ShareDialog extends H5ShareDialog {
    /**
     * The parent's listener is not used here, so a copy is kept for the SMS click.
     */
    private ShareItemListener mListener;

    public ShareDialog(Context context) {
        super(context);
    }

    @Override
    public void setItemListener(ShareItemListener listener) {
        super.setItemListener(listener);
        // The parent still gets the listener, so the other items report as they did before.
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate because the view exists only once the parent's layout is
        // in place.
        View sms = findViewById(R.id.tv_to_sms);
        sms.setVisibility(View.VISIBLE);
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(2);
                }
                // The dialog closes even when no listener is set.
                dismiss();
            }
        });
    }
}
