/*
 * Shows a share dialog with two text options. One shared listener reports option 0 or 1 to the
 * registered ShareItemListener and then dismisses. The listener is read at click time, so it can
 * be set before or after showing; with none set, a click just dismisses. Back press cancels the
 * dialog, but outside touches do not.
 */
package com.cyvanex.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvanex.R;
import com.cyvanex.utils.OnClickUtil;

/**
 * 网页分享
 */
public class H5ShareDialog extends Dialog{
    private ShareItemListener mItemListener;

    public void setItemListener(ShareItemListener listener){
        this.mItemListener=listener;
    }

    public H5ShareDialog(Context context) {
        super(context, R.style.theme_for_share_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_share_h5);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        TextView tv_to_friend= (TextView) findViewById(R.id.tv_to_friend);
        TextView tv_to_circle= (TextView) findViewById(R.id.tv_to_circle);

        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When OnClickUtil.isTooFast(1000) returns true, the click is ignored completely,
                // including the dismiss.
                if (!OnClickUtil.isTooFast(1000)){
                    switch (v.getId()){
                        case R.id.tv_to_friend:
                            if (mItemListener!=null){
                                mItemListener.onItemClick(0);
                            }
                            break;
                        case R.id.tv_to_circle:
                            if (mItemListener!=null){
                                mItemListener.onItemClick(1);
                            }
                            break;
                    }
                    H5ShareDialog.this.dismiss();
                }

            }
        };

        tv_to_friend.setOnClickListener(listener);
        tv_to_circle.setOnClickListener(listener);

    }


    /**
     * Receives 0 for the tv_to_friend option and 1 for tv_to_circle.
     */
    public interface ShareItemListener {
        public void onItemClick(int position);
    }
}
