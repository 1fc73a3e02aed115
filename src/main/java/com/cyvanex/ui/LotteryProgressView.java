/*
 * Draws a pill-shaped progress bar inset by 2 px. A background track made of two half-discs and a
 * rectangle is drawn first, then a base_color fill whose length is mProgress (a fraction) of the
 * width. setProgress stores the value and redraws.
 */
package com.cyvanex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvanex.R;

public class LotteryProgressView extends View {

	/**
	 * A fraction where 1 means full; the first draw shows a tenth.
	 */
	private double mProgress = 0.1;
	private Paint mPaint;
	private RectF mLeftRectF;
	private RectF mRightRectF;

	public LotteryProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mLeftRectF = new RectF();
		mRightRectF = new RectF();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// Both end caps are drawn in squares the size of the view's height, one at each end.
		mLeftRectF.set(2, 2, height - 2, height - 2);
		mRightRectF.set(width - height + 2, 2, width - 2, height - 2);

		// 画背景
		mPaint.setColor(getContext().getResources().getColor(R.color.base_background));
		canvas.drawArc(mLeftRectF, 90, 180, true, mPaint);
		canvas.drawArc(mRightRectF, -90, 180, true, mPaint);
		canvas.drawRect(height / 2.0f, 2, width - height / 2.0f, height - 2,
				mPaint);

		// 画进度条
		if (mProgress != 0) {
			mPaint.setColor(getContext().getResources().getColor(R.color.base_color));
			// With width 204, height 20 and progress 0.5, the fill is 100 px. It is clamped to at
			// least 8 px (the left cap) and at most 192 px (up to the right cap).
			int nowProgress = (int) ((width - 4) * mProgress);
			if (nowProgress < (height / 2.0f - 2)) {
				nowProgress = (int) (height / 2.0f - 2);
			} else if (nowProgress > (width - height / 2.0f - 2)) {
				nowProgress = (int) (width - height / 2.0f - 2);
			}
			canvas.drawArc(mLeftRectF, 90, 180, true, mPaint);
			if(nowProgress > (height / 2.0f - 2)){
				canvas.drawRect(height / 2.0f, 2, nowProgress + 2, height - 2,
						mPaint);
			}
			// The right cap is filled only at exactly 1, so values just below 1 leave it in the
			// background color.
			if (mProgress == 1) {
				canvas.drawArc(mRightRectF, -90, 180, true, mPaint);
			}
		}
	}

	public void setProgress(double progress) {
		mProgress = progress;
		invalidate();
	}

}
