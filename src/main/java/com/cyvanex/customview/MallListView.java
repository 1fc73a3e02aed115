/*
 * List that asks for the height of all its rows, leaving scrolling to the enclosing ScrollView.
 */
package com.cyvanex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的列表：按全部行的高度展开，不自己滚动
 */
public class MallListView extends ListView {

    public MallListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The AT_MOST spec with the largest size a MeasureSpec can carry makes ListView measure
        // every row instead of one screen's worth.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
