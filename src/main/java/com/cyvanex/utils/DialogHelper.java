/*
 * Builds and dismisses an untitled loading dialog that shows a message.
 */
package com.cyvanex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvanex.R;

/** 加载对话框 */
public class DialogHelper {
    private static final DialogHelper INSTANCE = new DialogHelper();

    public static DialogHelper getDialogHelper() {
        return INSTANCE;
    }

    /**
     * Returns the dialog without showing it; the caller calls show() and later
     * CancelLoadingDialog.
     */
    public Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.view_progressdialog, null);
        ((TextView) view.findViewById(R.id.tv_progress_name)).setText(msg);
        dialog.setContentView(view);
        // The back key cannot close the dialog, so every path must dismiss it explicitly.
        dialog.setCancelable(false);
        return dialog;
    }

    public void CancelLoadingDialog(Dialog dialog) {
        // Null dialogs and dialogs that are already hidden are ignored.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
