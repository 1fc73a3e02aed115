/*
 * Draws a capsule-shaped progress bar: a background capsule made of two half-circle arcs and a
 * middle rectangle, then a fill whose length is the progress fraction of the width minus a 2-pixel
 * inset on each side. Each setter calls invalidate to redraw.
 */
package com.cyvanex.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvanex.R;
import com.cyvanex.utils.MoneyDecimalUtil;

/**
 * 抽奖进度条
 */

public class LotteryProgressView extends View {
//    1.控件的外观为胶囊形
//    2.进度范围为0到1
    private double mProgress=0.1;
    private Paint mPaint;
    private RectF mLeftRectF,mRightRectF;
    public LotteryProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mLeftRectF=new RectF();
        mRightRectF=new RectF();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        int w=getMeasuredWidth();
        int h=getMeasuredHeight();

        // Both cap squares have side h-4 and are inset by 2. With w=200 and h=20 they are
        // (2,2,18,18) and (182,2,198,18).
        mLeftRectF.set(2,2,h-2,h-2);
        mRightRectF.set(w-h+2,2,w-2,h-2);

        mPaint.setColor(getContext().getResources().getColor(R.color.progress_bg));
        canvas.drawArc(mLeftRectF,90,180,true,mPaint);
        canvas.drawArc(mRightRectF,-90,180,true,mPaint);
        canvas.drawRect(h/2f,2,w-h/2f,h-2,mPaint);
        if (mProgress==0){
            return;
        }
        mPaint.setColor(getContext().getResources().getColor(R.color.common_orange));
        int progressLen=(int) ((w-4)*mProgress);
        //当进度很小或者很大时调整进度条长度
        if (progressLen<(h/2f-2)){
            progressLen=(int) (h/2f-2);
        }else if (progressLen>w-h/2f-2){
            progressLen=(int) (w-h/2f-2);
        }
        canvas.drawArc(mLeftRectF,90,180,true,mPaint);
        if (progressLen>(h/2f-2)){
            canvas.drawRect(h/2f,2,progressLen+2,h-2,mPaint);
        }
        // Only exactly 1 adds the right cap; 0.99 clamps to 188, and the fill ends flat at x=190.
        if (mProgress==1){
            canvas.drawArc(mRightRectF,-90,180,true,mPaint);
        }
    }

    public void setProgress(double progress){
        this.mProgress=progress;
        invalidate();
    }

    public void setProgress(String surplus,String sum){
        // Double.parseDouble throws on null or non-numeric strings, and the view then keeps its
        // previous progress.
        this.mProgress= MoneyDecimalUtil.progressDiv(Double.parseDouble(surplus),Double.parseDouble(sum));
        invalidate();
    }



}
