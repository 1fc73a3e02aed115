/*
 * Grid that measures every row at full height so that a scrolling parent, not the grid, does the
 * scrolling.
 */
package com.cyvanex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 放在ScrollView里、展开全部行的GridView */
public class MallGridView extends GridView {

    public MallGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // MeasureSpec, and AT_MOST lets the grid take the height of all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
