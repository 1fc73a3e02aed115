/*
 * Wraps ViewPager touch handling so that an IllegalArgumentException thrown by the superclass in
 * onTouchEvent or onInterceptTouchEvent is logged and becomes a false return instead of
 * propagating. Both constructors only add a debug log of the package name.
 */
package com.cyvanex.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 重写viewpager防崩溃
 */

public class CyvanexViewPager extends ViewPager {

    public CyvanexViewPager(Context context) {
        super(context);
        Log.d("ChappViewPager", "self define ViewPager：" + context.getPackageName());
    }

    public CyvanexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("ChappViewPager", "self define ViewPager：" + context.getPackageName());
    }

    /**
     * A false result after a caught exception tells the framework the event was not consumed, so
     * the gesture is dropped instead of crashing the view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean retval;
        try {
            retval = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            Log.e("ChappViewPager", ex.getMessage());
            ex.printStackTrace();
            retval = false;
        }
        return retval;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean retval;
        try {
            retval = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            Log.e("ChappViewPager", ex.getMessage());
            ex.printStackTrace();
            retval = false;
        }
        return retval;
    }
}
