/*
 * Moves its first child up or down by changing that child's top margin as the user drags
 * vertically, keeping the margin between minus the child's height and 0. onInterceptTouchEvent
 * records the start point and starting margin on ACTION_DOWN and claims vertical moves that can
 * shift the child; onTouchEvent then applies the drag to the margin. Nothing moves until
 * setPullView supplies an AbPullToRefreshView, whose isPullDown decides whether downward drags are
 * allowed.
 */
package com.cyvanex.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 按住上下滑动时移动第一个子视图
 */

public class MyRelativeLayout extends RelativeLayout {

    //设置可以在任意上做滑动的自定义相对布局
    private View changeView;
    private float downX,downY,deltaY;
    private LayoutParams params;
    private int topMargin = 0;
    private AbPullToRefreshView pullview;

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setPullView(AbPullToRefreshView pullview){
        this.pullview=pullview;
    }

    @Override
    protected void onFinishInflate() {//当布局加载完毕的时候
        super.onFinishInflate();
        // Requires at least one child inflated from XML; the touch handlers use changeView without
        // a null check.
        changeView = getChildAt(0);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The cast needs the child to hold RelativeLayout.LayoutParams; onTouchEvent later
                // edits this same object.
                params = (LayoutParams) changeView.getLayoutParams();
                topMargin = params.topMargin;
                break;

            case MotionEvent.ACTION_MOVE:
                deltaY =  ev.getY()-downY;
                if(Math.abs(ev.getX()-downX) > Math.abs(deltaY)){
                    return false;
                }
                if (pullview!=null){
                    // For a downward drag with isPullDown true, intercept only while the child is
                    // partly hidden (margin below 0). Otherwise, intercept an upward drag while
                    // the child is not fully hidden.
                    boolean flag = pullview.isPullDown() && deltaY > 0 ? params.topMargin < 0
                            :deltaY < 0 && params.topMargin > -changeView.getHeight() ? true : false;
                    if (flag) {
                        return true;
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                break;

            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;

            case MotionEvent.ACTION_MOVE:
                // downY, topMargin and params come from the ACTION_DOWN in onInterceptTouchEvent,
                // since ACTION_DOWN here does nothing.
                deltaY = event.getY()-downY;
                if(Math.abs(event.getX()-downX) > Math.abs(deltaY)){
                    return false;
                }
                if (pullview!=null){
                    if (pullview.isPullDown() && deltaY > 0 ) {
                        if (params.topMargin < 0) {
                            // With a child height of 100 and a start margin of -100, dragging 40
                            // down gives -60, and dragging 120 down gives 20, which is clamped to
                            // 0.
                            params.topMargin = (int) (topMargin + deltaY);
                            if (params.topMargin > 0) {
                                params.topMargin = 0;
                            }
                            changeView.setLayoutParams(params);
                            invalidate();
                            return true;
                        }
                    } else if (deltaY < 0 && params.topMargin > -changeView.getHeight()) {
                        // Dragging 30 up from 0 gives -30. Dragging 150 up gives -150, which is
                        // clamped to -100, so the child never moves past its own height.
                        params.topMargin = (int) (topMargin + deltaY);
                        if (params.topMargin < -changeView.getHeight()) {
                            params.topMargin = -changeView.getHeight();
                        }
                        changeView.setLayoutParams(params);
                        invalidate();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }
}
