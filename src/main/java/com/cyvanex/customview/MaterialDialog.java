/*
 * Wraps a plain untitled Dialog whose default content is inflated from dialog_material. The title,
 * message and button setters return this for chaining. setTitle and the button setters also make
 * their views visible, so parts never set keep the visibility from the layout. setContentView
 * replaces the whole default content; BaseActivity uses it for its progress view.
 */
package com.cyvanex.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvanex.R;

/** 提示对话框：标题、内容和确定/取消两个按钮；也可换成自定义内容 */
public class MaterialDialog {
    /**
     * Held rather than extended, so only the methods here reach the underlying Dialog.
     */
    private final Dialog mDialog;
    private final View mView;
    private final TextView mTvTitle;
    private final TextView mTvMessage;
    private final Button mBtnPositive;
    private final Button mBtnNegative;

    public MaterialDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_material, null);
        mTvTitle = (TextView) mView.findViewById(R.id.dialog_material_title);
        mTvMessage = (TextView) mView.findViewById(R.id.dialog_material_message);
        mBtnPositive = (Button) mView.findViewById(R.id.dialog_material_positive);
        mBtnNegative = (Button) mView.findViewById(R.id.dialog_material_negative);
        mDialog.setContentView(mView);
    }

    public MaterialDialog setTitle(String title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setMessage(String message) {
        mTvMessage.setText(message);
        return this;
    }

    /**
     * The listener replaces the button's click handling, and nothing here closes the dialog on a
     * click, so the listener must call dismiss when it should close.
     */
    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        mBtnPositive.setText(text);
        mBtnPositive.setOnClickListener(listener);
        mBtnPositive.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Same as setPositiveButton, but for the second button.
     */
    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        mBtnNegative.setText(text);
        mBtnNegative.setOnClickListener(listener);
        mBtnNegative.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Applies to the default inflated view, even after setContentView has put other content in the
     * dialog.
     */
    public void setBackgroundResource(int resId) {
        mView.setBackgroundResource(resId);
    }

    /**
     * The default title, message and buttons are no longer shown after this, and their setters no
     * longer change what is displayed.
     */
    public void setContentView(View view) {
        mDialog.setContentView(view);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
