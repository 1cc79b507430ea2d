/*
 * Gallery that keeps touch gestures from its parent and turns each fling into a one-item step by
 * sending a D-pad key, ignoring fling speed.
 */
package com.lorritix.piano.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context) {
		super(context);
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {  
	    // Asks the parent not to intercept this gesture, so a scrolling parent cannot take over
	    // horizontal swipes.
	    getParent().requestDisallowInterceptTouchEvent(true);  
	    return super.dispatchTouchEvent(event);  
	}  
	      
	@Override  
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
	                          float velocityY) {  
		int keyCode;  
	    // A finger moving right shows the previous item, hence DPAD_LEFT.
	    if (isFlingRight(e1, e2)) {  
	        keyCode = KeyEvent.KEYCODE_DPAD_LEFT;  
	    } else {  
	        keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;  
	    }  

	    this.onKeyDown(keyCode,null);  
	    
	    return true;  
	}  
	  
	private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {  
	    return e2.getX() > e1.getX();  
	}
	
}
