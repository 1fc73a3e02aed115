/*
 * A RelativeLayout whose height is always set exactly to 5/16 of the width it is offered, whatever
 * the height spec says.
 */
package com.cyvanex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class MyAdsRelativeLayout extends RelativeLayout {

	public MyAdsRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
	public MyAdsRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度固定为宽度的 5/16
		int measureWidth = View.MeasureSpec.getSize(widthMeasureSpec); 
		// Divides before multiplying, so the remainder is dropped: width 1080 gives 1080/16 = 67,
		// and 67*5 = 335.
		int measureHeight = measureWidth/16*5;
		int measureSpec = View.MeasureSpec.makeMeasureSpec(measureHeight, View.MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, measureSpec);
	}
}
