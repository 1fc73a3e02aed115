/*
 * A ViewPager whose touch handlers catch an IllegalArgumentException thrown by the base class, log
 * its message and stack trace, and then report the event as unhandled instead of letting the
 * exception propagate.
 */
package com.cyvanex.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/** 
 * 自定义的ViewPager，捕获 onTouchEvent 与 onInterceptTouchEvent 中抛出的 IllegalArgumentException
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

	@Override  
	public boolean onTouchEvent(MotionEvent ev) {

		try {
			return super.onTouchEvent(ev);			
		} catch (IllegalArgumentException e) {
			Log.e("ChappViewPager", e.getMessage());  
			e.printStackTrace();  
		}
		// Reached only after a caught exception: false tells the framework the event was not
		// consumed, so the gesture falls back to the default dispatch path.
		return false;
	}  

	@Override  
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.e("ChappViewPager", e.getMessage());  
			e.printStackTrace();  
		}
		// Returning false here means the pager does not steal the gesture, so children keep
		// receiving it.
		return false;
	}
}
