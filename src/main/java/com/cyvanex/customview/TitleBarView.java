/*
 * A title bar that inflates a fixed layout into itself and offers setters for its left back area,
 * centre title, search box and right button. The constructor looks up the four child views once.
 * It gives the left area a default click that finishes the hosting Activity, and
 * setBtnLeftOnclickListener replaces that default. The right button shows either a drawable or
 * text, and each of the two setters clears the other.
 */
package com.cyvanex.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvanex.R;

/** 标题栏：左边返回（默认关闭当前页面），中间标题或搜索框，右边按钮 */
public class TitleBarView extends RelativeLayout {
    private final View mLayoutLeft;
    private final TextView mTvTitle;
    private final TextView mBtnRight;
    private final EditText mEtSearch;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this bar as the root with attach set to true makes the layout's views children
        // of the bar, so the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        mLayoutLeft = findViewById(R.id.ll_title_left_back);
        mTvTitle = (TextView) findViewById(R.id.title_bar_txt_title);
        mBtnRight = (TextView) findViewById(R.id.ll_title_right_img);
        mEtSearch = (EditText) findViewById(R.id.title_bar_et_search);
        mLayoutLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing happens only when the context is an Activity; in any other context a
                // tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    public void setTitleText(int resId) {
        mTvTitle.setText(resId);
    }

    public void setLayoutLeftShow(int visibility) {
        mLayoutLeft.setVisibility(visibility);
    }

    public void setBtnLeftOnclickListener(OnClickListener listener) {
        mLayoutLeft.setOnClickListener(listener);
    }

    public void setBtnRight(int drawableRes) {
        mBtnRight.setText("");
        mBtnRight.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        mBtnRight.setVisibility(VISIBLE);
    }

    public void setBtnRightText(String text) {
        mBtnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mBtnRight.setText(text);
        mBtnRight.setVisibility(VISIBLE);
    }

    public void setRightText(String text) {
        setBtnRightText(text);
    }

    public void setBtnRightOnclickListener(OnClickListener listener) {
        mBtnRight.setOnClickListener(listener);
    }

    /** 标题换成搜索框 */
    public void showSearch() {
        // The title and the search box share the centre slot. GONE frees the title's space, and no
        // method here switches back.
        mTvTitle.setVisibility(GONE);
        mEtSearch.setVisibility(VISIBLE);
    }

    public EditText getEt_search() {
        return mEtSearch;
    }
}
