/*
 * Shows a dialog of five amount options. One shared click listener maps the tapped view to a
 * position from 0 to 4, reports it to the registered ShareItemListener if there is one, and
 * dismisses. Both back press and outside touches cancel the dialog without any callback. The
 * listener is read at click time, so it can be set before or after show.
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
 * 零钱选择金额
 */
public class MoneySelectDialog extends Dialog{
    private ShareItemListener mItemListener;

    public void setItemListener(ShareItemListener listener){
        this.mItemListener=listener;
    }

    public MoneySelectDialog(Context context) {
        super(context, R.style.theme_for_share_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_select_money);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        TextView level1_5= (TextView) findViewById(R.id.dialog_moneyLevel_txt_5);
        TextView level1_10= (TextView) findViewById(R.id.dialog_moneyLevel_txt_10);
        TextView level1_20= (TextView) findViewById(R.id.dialog_moneyLevel_txt_20);
        TextView level1_50= (TextView) findViewById(R.id.dialog_moneyLevel_txt_50);
        TextView level1_100= (TextView) findViewById(R.id.dialog_moneyLevel_txt_100);

        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When OnClickUtil.isTooFast(1000) returns true, the tap is dropped and the dialog
                // stays open.
                if (!OnClickUtil.isTooFast(1000)){
                    // Positions follow the view ids in order: _5 gives 0, _10 gives 1, _20 gives
                    // 2, _50 gives 3 and _100 gives 4. A caller that converts back to an amount
                    // must use the same order.
                    switch (v.getId()){
                        case R.id.dialog_moneyLevel_txt_5:
                            if (mItemListener!=null){
                                mItemListener.onItemClick(0);
                            }
                            break;
                        case R.id.dialog_moneyLevel_txt_10:
                            if (mItemListener!=null){
                                mItemListener.onItemClick(1);
                            }
                            break;
                        case R.id.dialog_moneyLevel_txt_20:
                            if (mItemListener!=null){
                                mItemListener.onItemClick(2);
                            }
                            break;
                        case R.id.dialog_moneyLevel_txt_50:
                            if (mItemListener!=null){
                                mItemListener.onItemClick(3);
                            }
                            break;
                        case R.id.dialog_moneyLevel_txt_100:
                            if (mItemListener!=null){
                                mItemListener.onItemClick(4);
                            }
                            break;
                    }
                    MoneySelectDialog.this.dismiss();
                }

            }
        };

        level1_5.setOnClickListener(listener);
        level1_10.setOnClickListener(listener);
        level1_20.setOnClickListener(listener);
        level1_50.setOnClickListener(listener);
        level1_100.setOnClickListener(listener);

    }


    /**
     * This is a separate nested type from H5ShareDialog.ShareItemListener despite the same name
     * and method, so one implementation cannot be passed to both unless it implements each.
     */
    public interface ShareItemListener {
        public void onItemClick(int position);
    }
}
