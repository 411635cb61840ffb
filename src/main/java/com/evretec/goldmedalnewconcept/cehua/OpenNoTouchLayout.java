package com.evretec.goldmedalnewconcept.cehua;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Overlay that swallows touches while the linked layout is open, and closes it on a single tap.
 */
public class OpenNoTouchLayout extends FrameLayout{
	private GestureDetector gestureDetector;
	private CloseableLayout dragLayout;
	public OpenNoTouchLayout(Context context) {
		super(context);
		init();
	}
	public OpenNoTouchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public OpenNoTouchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		};
	};
	private void init(){
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}
	/**
	 * set the DragLayout for check isClose and when onTouch call close
	 */
	public void setCloseableLayout(CloseableLayout dragLayout) {
		this.dragLayout = dragLayout;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		//if is open finish the event
		return null != dragLayout && !dragLayout.isClose();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a linked layout the overlay consumes nothing and children work normally.
		boolean canHide = false;
		if(null != dragLayout){
			//a single tap closes the DragLayout
			if(gestureDetector.onTouchEvent(event)){
				dragLayout.close();
			}
			//consume the event while the DragLayout is still open
			canHide = !dragLayout.isClose();
		}
		return canHide;
	}
}
