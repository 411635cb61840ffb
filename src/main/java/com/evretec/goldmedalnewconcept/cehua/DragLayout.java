/*
 * Slides its front child to the right to uncover the child behind it, using ViewDragHelper. Touch
 * events pass into the helper, whose callback clamps positions, moves drags on the rear child onto
 * the front one, and settles open or closed on release. Each position change recomputes the open
 * fraction, restyles the children and reports DRAGING. When motion stops, the state is derived
 * from the front child's left edge. open and close start a slide that computeScroll advances each
 * frame.
 */
package com.evretec.goldmedalnewconcept.cehua;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.FloatEvaluator;
import com.nineoldandroids.view.ViewHelper;

public class DragLayout extends RelativeLayout implements CloseableLayout{
	/**
	 * With both minimums at 1.0, the scale values in dispatchAnimation stay 1, so only the rear
	 * view's translation and alpha vary.
	 */
	private static final float SCALE_MAIN_MIN= 1.0f;
	private static final float SCALE_LEFT_MIN= 1.0f;
	private ViewDragHelper viewDragHelper;
	private FloatEvaluator floatEvaluator;
	private View mainView;
	private View leftView;
	/**
	 * CLOSE and OPEN mean the front view rests at left 0 or at the rear view's width.
	 */
	public enum DragState{
		/**
		 * close
		 */
		CLOSE,
		OPEN,
		DRAGING
	}
	public interface OnDragChangeListener{
		void onDraging(float percent);
		void onStateChanged(DragState state);
	}
	OnDragChangeListener mOnDragChangeListener;
	public void setOnDragChangeListener(OnDragChangeListener mOnDragChangeListener) {
		this.mOnDragChangeListener = mOnDragChangeListener;
	}
	/**
	 * Set in init; a release faster than this in either direction skips the half-way rule in
	 * onViewReleased.
	 */
	float criticalVel;
	private ViewDragHelper.Callback callBack = new ViewDragHelper.Callback() {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Captures any child touched by pointer 0; other pointers never start a drag.
			return pointerId == 0;
		}
		public void onViewCaptured(View capturedChild, int activePointerId) {
			super.onViewCaptured(capturedChild, activePointerId);
		}
		// Any value above 0 lets ViewDragHelper's touch-slop check use this axis.
		public int getViewHorizontalDragRange(View child) {
			return 1;
		}
		@Override
		public int getViewVerticalDragRange(View child) {
			return 1;
		}
		// The front view's left is clamped to 0..rear width, then any rightward step returns 0.
		// With width 300, left 200 and dx -20 the result is 180, while dx +20 gives 0.
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			if(child == mainView){
				if(left >= leftView.getWidth()){
					left = leftView.getWidth();
				}else if(left <= 0){
					left = 0;
				}
			}
			return dx > 0 ? 0 : left;
		};
		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// top already includes dy, so top - dy keeps the current top and blocks vertical
			// movement.
			return top-dy;
		}
		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// A drag on the rear view is undone there and applied to the front view instead,
			// clamped to 0..rear width.
			if(changedView == leftView){
				leftView.offsetLeftAndRight(-dx);
				int tmpMainLeft = mainView.getLeft() + dx;
				if(tmpMainLeft >= leftView.getWidth()){
					tmpMainLeft = leftView.getWidth();
				}else if(tmpMainLeft <= 0){
					tmpMainLeft = 0;
				}
				mainView.offsetLeftAndRight(tmpMainLeft - mainView.getLeft());
			}
		if (Build.VERSION.SDK_INT <= 10){	//if miniSdk > 10 do not have to call invalidate()
			invalidate();
		}
			// Float division: left 150 over width 300 gives 0.5; a zero width yields NaN or
			// infinity rather than an exception.
			float percent = 1.0f*mainView.getLeft()/leftView.getWidth();
			dispatchAnimation(percent);
			updateState(DragState.DRAGING);
			if(mOnDragChangeListener != null) mOnDragChangeListener.onDraging(percent);
		}
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			if(xvel > criticalVel){
				// a fast fling to the right leaves the layout where it is
			}else if(xvel < -criticalVel){
				close();
			}else{
				// A width of 300 halves to 150, so left 149 closes and left 150 opens.
				if(mainView.getLeft() < leftView.getWidth()/2){
					close();
				}else{
					open();
				}
			}
		}
		@Override
		public void onViewDragStateChanged(int state) {
			// The state is taken from the front view's resting left edge only once motion stops.
			if(state == ViewDragHelper.STATE_IDLE){
				if(mainView.getLeft() == 0){
					updateState(DragState.CLOSE);
				}else if(mainView.getLeft() == leftView.getWidth()){
					updateState(DragState.OPEN);
				}else{
					updateState(DragState.DRAGING);
				}
			}
			super.onViewDragStateChanged(state);
		}
		@Override
		public void onEdgeTouched(int edgeFlags, int pointerId) {
			super.onEdgeTouched(edgeFlags, pointerId);
		}
		@Override
		public boolean onEdgeLock(int edgeFlags) {
			return super.onEdgeLock(edgeFlags);
		}
		@Override
		public void onEdgeDragStarted(int edgeFlags, int pointerId) {
			super.onEdgeDragStarted(edgeFlags, pointerId);
		}
		@Override
		public int getOrderedChildIndex(int index) {
			return super.getOrderedChildIndex(index);
		}
	};
	public DragLayout(Context context) {
		this(context, null);
	}
	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init(){
		viewDragHelper = ViewDragHelper.create(this, callBack);
		floatEvaluator = new FloatEvaluator();
		// A density of 2.0 gives 320.
		criticalVel = getResources().getDisplayMetrics().density*160*1.0f;	//fling threshold in pixels per second
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event){
		return viewDragHelper.shouldInterceptTouchEvent(event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		viewDragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming here, so the helper sees the whole
		// drag.
		return true;
	} 
	DragState currentState = DragState.CLOSE;
	private void updateState(DragState state){
		if(currentState != state){
			currentState = state;
			if(null != mOnDragChangeListener){
				mOnDragChangeListener.onStateChanged(state);
			}
		}
	}
	/**
	 * after inflate app layout its called
	 */
	@Override
	protected void onFinishInflate() {
		// Needs two children: index 0 slides and index 1 is uncovered; bringToFront draws the
		// sliding view on top.
		mainView = getChildAt(0);
		leftView = getChildAt(1);
		mainView.bringToFront();
	}
	/**
	 * do open
	 */
	public void open(){
		// The call returns true while a slide is still needed; the redraw reaches computeScroll,
		// which advances the slide each frame.
		if(viewDragHelper.smoothSlideViewTo(mainView, leftView.getWidth(), 0)){
			ViewCompat.postInvalidateOnAnimation(DragLayout.this);	//trigger draw with animate
		}
	}
	/**
	 * do close
	 */
	public void close(){
		if(viewDragHelper.smoothSlideViewTo(mainView, 0, 0)){
			ViewCompat.postInvalidateOnAnimation(DragLayout.this);  //trigger draw with animate
		}
	}
	@Override
	public void computeScroll () {
		if(viewDragHelper.continueSettling(true)){
            ViewCompat.postInvalidateOnAnimation(this);
        }
	}
	/**
	 * evaluate returns start + percent*(end-start). With a rear width of 300 at 0.5, the
	 * translation is -150 + 75 = -75 and the alpha is 0.5.
	 */
	protected void dispatchAnimation(float percent){
		float mainScale = floatEvaluator.evaluate(percent, 1, SCALE_MAIN_MIN);
		ViewHelper.setPivotX(mainView, 0);
		ViewHelper.setPivotY(mainView, mainView.getHeight());
		ViewHelper.setScaleX(mainView, mainScale);
		ViewHelper.setScaleY(mainView, mainScale);
		float leftScale = floatEvaluator.evaluate(percent, SCALE_LEFT_MIN, 1);
		ViewHelper.setScaleX(leftView, leftScale);
		ViewHelper.setScaleY(leftView, leftScale);
		float leftTrans = floatEvaluator.evaluate(percent, -leftView.getWidth()/2, 0);
		ViewHelper.setTranslationX(leftView, leftTrans);
		ViewHelper.setAlpha(leftView, percent);
	}
	/**
	 * Returns false during a slide; CLOSE is set only when motion stops at left 0.
	 */
	public boolean isClose(){
		return currentState == DragState.CLOSE;
	}
	/**
	 * show MotionEvent ACTION...
	 */
	public static String getMotionEventAction(MotionEvent me){
		// Compares the raw getAction value with each constant in turn; unmatched values give
		// OTHER.
		int action = me.getAction();
		return action == MotionEvent.ACTION_DOWN 
				? "DOWN"
				:action == MotionEvent.ACTION_MOVE
				? "MOVE"
				:action == MotionEvent.ACTION_UP
				? "UP"
				:action == MotionEvent.ACTION_CANCEL
				? "ACTION_CANCEL"
				:action == MotionEvent.ACTION_HOVER_ENTER
				? "HOVER_ENTER"
				:action == MotionEvent.ACTION_HOVER_MOVE
				? "HOVER_MOVE"
				:action == MotionEvent.ACTION_HOVER_EXIT
				? "HOVER_EXIT"
				:action == MotionEvent.ACTION_MASK
				? "ACTION_MASK"
				:action == MotionEvent.ACTION_OUTSIDE
				? "OUTSIDE"
				:action == MotionEvent.ACTION_SCROLL
				? "SCROLL "
				:"OTHER";
	}
	public static String getDragState(int state){
		// Maps the helper's three state codes to names and any other value to WRONG.
		return state == ViewDragHelper.STATE_DRAGGING 
				? "DRAGGING"
				:state == ViewDragHelper.STATE_IDLE
				?"IDLE"
				:state == ViewDragHelper.STATE_SETTLING
				?"SETTLING"
				:"WRONG";
	}
}
