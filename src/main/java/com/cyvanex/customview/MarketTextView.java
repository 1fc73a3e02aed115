/*
 * Draws a horizontal line across the full width at half the measured height after the normal text
 * drawing, which gives the text a strike-through look.
 */
package com.cyvanex.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvanex.R;

/**
 * Describe:市场价格的删除线
 */
public class MarketTextView extends TextView {


    private Paint paint;
    private Context mContext;

    public MarketTextView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public MarketTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    private void init() {
        paint=new Paint();//构造一个画笔对象
        paint.setAntiAlias(true);
        // drawLine ignores the text size; the line uses the default stroke width of 0, which draws
        // a one-pixel hairline.
        paint.setTextSize(100);
        paint.setColor(ContextCompat.getColor(mContext, R.color.divide));
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0,getMeasuredHeight()/2,getWidth(),getMeasuredHeight()/2,paint);

    }
}
