/*
 * Update dialog with a fixed layout that the user cannot cancel. Its close button dismisses it,
 * and its update button forwards to a DialogInterface listener with BUTTON_POSITIVE. Progress
 * reports turn the text view on and keep the update button disabled.
 */
package com.cyvanex.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvanex.R;

/** 版本更新对话框：更新说明、立即更新按钮、可选的关闭按钮和下载进度 */
public class CustomUpdateDialog extends Dialog {
    private final TextView mTvMessage;
    private final TextView mTvProgress;
    private final Button mBtnUpdate;
    private final View mBtnClose;

    public CustomUpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        // The back key and outside touches do not close it; the close button does, when visible.
        setCancelable(false);
        mTvMessage = (TextView) findViewById(R.id.dialog_update_message);
        mTvProgress = (TextView) findViewById(R.id.dialog_update_progress);
        mBtnUpdate = (Button) findViewById(R.id.dialog_update_btn_update);
        mBtnClose = findViewById(R.id.dialog_update_btn_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        mTvMessage.setText(message);
    }

    /**
     * With the close button hidden, the user can leave only through what the update listener does.
     */
    public void setCloseButton(boolean show) {
        mBtnClose.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setPositiveButton(final DialogInterface.OnClickListener listener) {
        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this dialog and BUTTON_POSITIVE lets a standard DialogInterface listener
                // be used unchanged.
                listener.onClick(CustomUpdateDialog.this, BUTTON_POSITIVE);
            }
        });
    }

    /** 下载进度，百分数 */
    public void setProcessDialog(String progress) {
        // Nothing in this class enables the button again once progress has been shown.
        mBtnUpdate.setEnabled(false);
        mTvProgress.setVisibility(View.VISIBLE);
        // The progress string is passed as the argument of the update_progress resource, e.g. "45"
        // for a percentage.
        mTvProgress.setText(getContext().getString(R.string.update_progress, progress));
    }
}
