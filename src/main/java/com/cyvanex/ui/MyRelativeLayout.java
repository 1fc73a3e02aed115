/*
 * A RelativeLayout that slides its first child up or down by changing its top margin within
 * [-height, 0], following vertical drags. A downward drag moves it only while the pull view set by
 * setPullView reports isPullDown; an upward drag hides it. Deltas are measured from ACTION_DOWN
 * and added to the margin captured then, so onInterceptTouchEvent must see the down before any
 * move.
 */
package com.cyvanex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	
	private float deltaY;
	private float downX;
	private float downY;
	// 需要改变位置的view
	private View changeView;
	private int topMargin = 0;
	private RelativeLayout.LayoutParams params;
	/**
	 * Without this view, no drag is consumed and the layout behaves as a plain RelativeLayout.
	 */
	private AbPullToRefreshView pullview;
	
	public void setPullView(AbPullToRefreshView pullview){
		this.pullview = pullview;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// changeView is the first XML child; its layout params must be RelativeLayout params for
		// the cast on ACTION_DOWN.
		changeView = this.getChildAt(0);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean consumed = false;
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			deltaY = ev.getY() - downY;
			float deltaX = ev.getX() - downX;

			if (Math.abs(deltaX) > Math.abs(deltaY)) {
				return false;
			}

			if(pullview!=null){
				if(pullview.isPullDown() && deltaY>0){
					if(params.topMargin<0){
						consumed = true;
					}
				}else if(deltaY<0){
					if(params.topMargin>-changeView.getHeight()){
						consumed = true;
					}
				}
			}
			break;
			
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// The params and the starting margin are captured at the down event; later moves
			// compute from them.
			params = (RelativeLayout.LayoutParams) changeView.getLayoutParams();
			topMargin = params.topMargin;
			break;
		default:
			break;
		}
		if(consumed){
			return consumed;
		}else{
			return super.onInterceptTouchEvent(ev);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean consumed = false;
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			deltaY = ev.getY() - downY;
			float deltaX = ev.getX() - downX;

			if (Math.abs(deltaX) > Math.abs(deltaY)) {
				return false;
			}

			if(pullview!=null){
				if(pullview.isPullDown() && deltaY>0){
					if(params.topMargin<0){
						// Uses the margin from the down event plus the total drag: with -100 at
						// down, a drag of 30 gives -70, and a drag of 150 gives 50, clamped to 0.
						params.topMargin = (int) (topMargin+deltaY);
						if(params.topMargin>0){
							params.topMargin = 0;
						}
						changeView.setLayoutParams(params);
						invalidate();
						return true;
					}
				}else if(deltaY<0){
					if(params.topMargin>-changeView.getHeight()){
						// An upward drag is clamped at minus the child's height, which hides it
						// fully.
						params.topMargin = (int) (topMargin+deltaY);
						if(params.topMargin<-changeView.getHeight()){
							params.topMargin = -changeView.getHeight();
						}
						changeView.setLayoutParams(params);
						invalidate();
						return true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
