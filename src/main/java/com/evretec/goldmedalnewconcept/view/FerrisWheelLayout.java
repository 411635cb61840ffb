/*
 * Arranges the layout's children on a circle centred on the left edge at half height, so part of
 * the wheel lies off-screen, and turns that circle as the user drags. Every touch is intercepted
 * and fed to a GestureDetector. onScroll converts each drag step into an angle around the centre,
 * adds it to firstChildDegee and calls setDegree, whose requestLayout makes onLayout re-place
 * every child from that angle. The children are expected to be at least nine TextViews with
 * integer text. onLayout numbers them from firstNum while firstLayout is 1, and when unitCount
 * exceeds nine, setChildViewText renumbers children that have passed fully off the left edge so
 * nine views cycle through a longer run of values.
 */
package com.evretec.goldmedalnewconcept.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FerrisWheelLayout extends RelativeLayout {
	/**
	 * Angle in radians between neighbouring children: 2π divided by the child count, about 0.698
	 * for nine children.
	 */
	double cellDegree;// 角距离
	/**
	 * Distance in pixels from center to each child's centre, recomputed by computeValues on every
	 * layout.
	 */
	int radius;// 半径
	/**
	 * Scratch point reused for each child in onLayout instead of allocating one per child.
	 */
	Point childCenter = new Point();// 中心点
	private GestureDetector gestureDetector;
	/**
	 * Number of values the wheel cycles through. onScroll treats 0 as 18 and clamps the ends when
	 * it is below nine; setChildViewText renumbers only when it is above nine.
	 */
	public int unitCount = 4;// 小格子的数目
	/**
	 * Value child 0 gets on first layout; every renumbering in setChildViewText is an offset from
	 * it.
	 */
	public int firstNum = 1;// 第一个格子的数值
	/**
	 * While this is 1, each onLayout writes firstNum to firstNum + 8 into the nine children. Some
	 * renumbering branches of setChildViewText set it to 2, so the layouts requested on every
	 * scroll step stop overwriting the new text.
	 */
	public int	firstLayout=1;
	/**
	 * Angle of child 0 in radians, measured clockwise from straight up around center (x uses sin,
	 * y uses −cos); child i sits at this angle plus i × cellDegree.
	 */
	double firstChildDegee = 0.43;
	/**
	 * mPosX/mPosY hold the previous touch point of the current gesture; onDown sets them and
	 * onScroll updates them.
	 */
	private float mPosX, mPosY, mCurPosX, mCurPosY;// 触摸移动初始化、实时变换的坐标
	Point center = new Point();// 转盘中心点
	Paint mPaint;
	/**
	 * countsX and countsY sum the absolute x and y travel of the current gesture. onScroll stops
	 * rotating once their total passes 700 pixels, and ACTION_UP resets them.
	 */
	private float countsX;
	private float countsY;
	/**
	 * Roll started by rollInAnimation; onDown cancels it if it is still running.
	 */
	private ValueAnimator valueAnimator;
	private float lastX;
	private float lastX1;
	private float firstX;
	private int[] arrs;
	private float firstX1;
	private float x_tmp1;
	private float x_tmp2;
	private float y_tmp1;
	private float y_tmp2;
	/**
	 * Children whose x was negative at the last touch-down, rebuilt by onDown.
	 */
	List<TextView> leftViews =new ArrayList<TextView>();

	public FerrisWheelLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public FerrisWheelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FerrisWheelLayout(Context context) {
		this(context, null);
	}

	public void setcount(int count) {
		this.unitCount = count;
	}

	public void setFirstNum(int count) {
		firstNum = count;
	}

	@SuppressLint("NewApi")
	private void init() {
		// Field initialisers run before the constructor body, so gestureListener is already
		// assigned when it is passed here.
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		// White anti-aliased paint that onDraw uses for the centre dot and the circle.
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
	
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Returning true takes every touch away from the children, so they never see touches
		// directly; taps reach them only through performClick in onSingleTapUp.
		return true;
	}

	@SuppressLint("CommitPrefEdits")
	@Override	
	public boolean onTouchEvent(MotionEvent event) {
		// Each event goes to the detector first, which calls the listener below (onDown, onScroll,
		// onSingleTapUp).
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger ends the gesture. Clearing the travel totals lets the next drag
			// start from zero; otherwise the 700-pixel limit in onScroll would carry over.
			countsX = 0;
			countsY = 0;
			mPosX = 0;
			mPosY = 0;
			mCurPosX = mCurPosY = 0;
			break;
		default:
			break;
		}
		// Returning true for every action, including ACTION_DOWN, keeps the rest of the gesture
		// coming to this view even though onDown returns false.
		return true;
	}

	public void setDegree(double degree) {
		// 设置第一个孩子旋转多少度
		this.firstChildDegee = degree;
		// Rotation is shown only through layout: requestLayout schedules onLayout, which re-places
		// each child from the new angle.
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// RelativeLayout lays the children out first so each has its measured size; the loop then
		// moves them without resizing.
		super.onLayout(changed, l, t, r, b);
		computeValues();
		for (int i = 0, cnt = getChildCount(); i < cnt; i++) {
			View child = getChildAt(i);
			// Example: with nine children and firstChildDegee 0.43, child 2 sits at 0.43 + 2 ×
			// 0.698 ≈ 1.83 rad, just past straight right. That gives x ≈ 0.97 × radius and y about
			// 0.26 × radius below center.
			double childDegree = i * cellDegree + firstChildDegee;
			childCenter.x = (int) (radius * Math.sin(childDegree))
					+ center.x;
			childCenter.y = (int) (-radius * Math.cos(childDegree))
					+ center.y;

			// Each child keeps its current size, centred on childCenter; integer halving drops one
			// pixel from an odd width or height.
			child.layout(childCenter.x - child.getWidth() / 2, childCenter.y
					- child.getHeight() / 2, childCenter.x + child.getWidth()
					/ 2, childCenter.y + child.getHeight() / 2);
		}
		// These casts and the setText calls below need at least nine children, all of them
		// TextViews.
		TextView s0 = ((TextView) getChildAt(0));
		TextView s1 = ((TextView) getChildAt(1));
		TextView s2 = ((TextView) getChildAt(2));
		TextView s3 = ((TextView) getChildAt(3));
		TextView s4 = ((TextView) getChildAt(4));
		TextView s5 = ((TextView) getChildAt(5));
		TextView s6 = ((TextView) getChildAt(6));
		TextView s7 = ((TextView) getChildAt(7));
		TextView s8 = ((TextView) getChildAt(8));
		// 重新设置小格子数字（）
		if(firstLayout==1) {
		s0.setText(String.valueOf(firstNum));
		s1.setText(String.valueOf(firstNum + 1));
		s2.setText(String.valueOf(firstNum + 2));
		s3.setText(String.valueOf(firstNum + 3));
		s4.setText(String.valueOf(firstNum + 4));
		s5.setText(String.valueOf(firstNum + 5));
		s6.setText(String.valueOf(firstNum + 6));
		s7.setText(String.valueOf(firstNum + 7));
		s8.setText(String.valueOf(firstNum + 8));
		}
	}

	private void computeValues() {
		// With x = 0, every child whose angle (mod 2π) lies between π and 2π gets a negative x and
		// is off-screen; setChildViewText relies on this.
		center.x = 0;// 将中心点设置在左侧居中的位置
		center.y = getHeight() / 2;
		// 查询最大的孩子的大小
		int childCount = getChildCount();
		// Largest child width and height, subtracted in the radius formula below.
		int maxChildHeight = 0;
		int maxChildWidth = 0;
		for (int i = 0; i < childCount; i++) {
			View c = getChildAt(i);
			if (c.getHeight() > maxChildHeight) {
				maxChildHeight = c.getHeight();
			}
			if (c.getWidth() > maxChildWidth) {
				maxChildWidth = c.getWidth();
			}
		}
		// Integer division happens before the multiply. Example: width 900, height 1200 and a
		// largest child of 120×120 give 900/3*2 − 60 = 540 and 600 − 120/3*2 = 520, so radius =
		// 520 + 100 = 620.
		radius = Math.min(getWidth() / 3 * 2 - maxChildWidth / 2, getHeight()
				/ 2 - maxChildHeight / 3 * 2)+100;
		// The division is on doubles, so a child count of zero yields Infinity rather than an
		// exception.
		cellDegree = Math.PI * 2 / childCount;
	}

	@Override
	@SuppressLint("WrongCall")
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws a 4-pixel centre dot, then a circle with the children's path radius. The paint
		// keeps Paint's default fill style, so the second call fills a disc. A ViewGroup skips
		// onDraw unless it has a background or setWillNotDraw(false) is called.
		canvas.drawCircle(center.x, center.y, 4, mPaint);
		canvas.drawCircle(center.x, center.y, radius, mPaint);
	}

	private void rollInAnimation(double velDegree) {
		// 总时间
		long time = (long) ((Math.abs(velDegree) / Math.PI) * 1000);
		// Half of speed × time, the distance covered by a steady slowdown to zero. For example, 2π
		// rad/s over 2000 ms turns by 2π, one full revolution.
		double degreeDeltaTotal = time * velDegree / 1000 / 2;
		ValueAnimator va = ValueAnimator.ofFloat((float) firstChildDegee,
				(float) (firstChildDegee + degreeDeltaTotal));
		valueAnimator = va;
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				// Each frame passes the animated angle through setDegree, so the roll is rendered
				// by relayout, just like a drag.
				setDegree(value);
			}
		});
		va.setInterpolator(new DecelerateInterpolator(2f));
		va.setDuration(time);
		va.start();
		// Records the x positions of children 0 and 1 right after the roll starts.
		lastX = getChildAt(0).getX();// 每次滑动事件的滑动距离取决于x轴方向上距离最左侧的位置的最后停止的的X坐标
		lastX1 = getChildAt(1).getX();
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		// Event of the most recent touch-down, kept by onDown.
		MotionEvent onDownMotionEvent;

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			mCurPosX = e2.getX();
			mCurPosY = e2.getY();
			// Travel is measured from the last point, so the totals grow with the path length
			// rather than the net displacement.
			countsX +=Math.abs( mCurPosX - mPosX);
			countsY +=Math.abs( mCurPosY - mPosY);
			/*
			 * 滑动的实时坐标
			 */
			mPosX = e2.getX();
			mPosY = e2.getY();
			if (countsX + countsY > 700) {
			return false;
			}
			// GestureDetector's distance is the previous position minus the current one, so e2 +
			// distance is the previous point and o1 − o2 is the angle swept since the last event.
			// With center.x at 0 and touches inside the view, both angles stay within −π/2..π/2,
			// so the difference cannot jump by 2π. Example: moving from (100, center.y − 100) to
			// (141, center.y) sweeps 0 − (−π/4) = π/4 clockwise.
			double o1 = getPointDegree(e2.getX(), e2.getY());
			double o2 = getPointDegree(e2.getX() + distanceX, e2.getY()
					+ distanceY);
			double rotateDegree = o1 - o2;
			// getChildAt returns null for an out-of-range index, for example −1 while unitCount is
			// still 0; the null check below covers that case.
			TextView s_last = ((TextView) getChildAt(unitCount - 1));
			TextView s_first = ((TextView) getChildAt(0));

			WindowManager wm = (WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			int pmwidth = dm.widthPixels;   // 屏幕宽度（像素）
			int height = dm.heightPixels;   // 屏幕高度（像素）

			// distanceX is positive only when the finger moves left, so only leftward steps are
			// checked. On a 1080-pixel-wide screen, a step of more than 216 pixels is ignored.
			if (distanceX > (pmwidth / 5)) {
				return false;
			}

			if (unitCount == 0) {
				unitCount = 18;
			}
			// 少于9个格子时限制滑动范围
			if (unitCount < 9) {
				if (s_last == null) {

				} else {
					String lastTextnum = s_last.getText().toString();
					// Blocks upward drags (e2 above the gesture's start e1) once the last child
					// shows the value unitCount and is on-screen. parseInt throws if that text is
					// not an integer.
					if(Integer.parseInt(lastTextnum) == unitCount&& s_last.getX()>0&&e2.getY()  -e1.getY()<0 ){

						return false;
					}
					// Calling setDegree with the unchanged angle re-lays out without turning. This
					// branch covers the last child on-screen below the centre with the finger
					// risen more than 8 pixels since touch-down; the next branch mirrors it for
					// child 0 above the centre and a downward drag.
					if (s_last.getX() > 0 && s_last.getY() > center.y&& (e1.getY()-e2.getY())> 8) {
							
						setDegree(firstChildDegee);
						return false;
					} else if (s_first.getX() > 0 && s_first.getY() < center.y&& (e2.getY()-e1.getY()) > 8) {
						setDegree(firstChildDegee);
						return false;
					}
				}
			}

			// requestLayout only schedules the move, so setChildViewText reads child positions
			// from the previous layout pass.
			setDegree(firstChildDegee + rotateDegree);
			setChildViewText(o1, o2);
			return false;
		}

		// 格子滚出左侧后更新其数字
		private void setChildViewText(double o1, double o2) {
			// o1 < o2 means the angle fell since the last event, a counterclockwise turn. Then an
			// off-screen child i takes one more than child i − 1 (child 8 for child 0), and child
			// 0 wraps back to firstNum after firstNum + unitCount − 1. Otherwise an off-screen
			// child takes one less than child i + 1 (child 0 for child 8), and child 8 wraps from
			// firstNum to firstNum + 17. Example with firstNum 1: child 8 shows 9, so child 0
			// becomes 10.
			TextView s0 = ((TextView) getChildAt(0));
			TextView s1 = ((TextView) getChildAt(1));
			TextView s2 = ((TextView) getChildAt(2));
			TextView s3 = ((TextView) getChildAt(3));
			TextView s4 = ((TextView) getChildAt(4));
			TextView s5 = ((TextView) getChildAt(5));
			TextView s6 = ((TextView) getChildAt(6));
			TextView s7 = ((TextView) getChildAt(7));
			TextView s8 = ((TextView) getChildAt(8));
			TextView ss[] = { s0, s1, s2, s3, s4, s5, s6, s7, s8 };

			if (o1 < o2) {
				if (unitCount > 9) {
					// With center.x at 0, getX() ≤ −width means the child lies wholly left of the
					// view, so children still partly visible keep their text.
					if (ss[0].getX() < 0
							&& firstNum + 8 == Integer.parseInt(ss[8].getText()
									.toString()) && ss[0].getX() <= center.x - ss[0].getWidth()) {

						ss[0].setText(String.valueOf(firstNum + 9));
						firstLayout = 2;
					} else if (ss[0].getX() < 0
							&& firstNum + unitCount - 1 == Integer.parseInt(ss[8].getText()
									.toString()) && ss[0].getX() <= center.x - ss[0].getWidth()) {
						// Child 8 holds the last value, so child 0 wraps back to the first; with
						// unitCount 18 the last value is firstNum + 17.
						ss[0].setText(String.valueOf(firstNum));
					}
					if (ss[1].getX() < 0
							&& firstNum + 9 == Integer.parseInt(ss[0].getText()
									.toString()) && ss[1].getX() <= center.x - ss[1].getWidth()) {
						ss[1].setText(String.valueOf(firstNum + 10));
					} else if (ss[1].getX() < 0
							&& firstNum == Integer.parseInt(ss[0].getText()
									.toString()) && ss[1].getX() <= center.x - ss[1].getWidth()) {
						ss[1].setText(String.valueOf(firstNum + 1));
					}
					if (ss[2].getX() < 0
							&& firstNum + 10 == Integer.parseInt(ss[1].getText()
									.toString()) && ss[2].getX() <= center.x - ss[2].getWidth()) {

						ss[2].setText(String.valueOf(firstNum + 11));
					} else if (ss[2].getX() < 0
							&& firstNum + 1 == Integer.parseInt(ss[1].getText()
									.toString()) && ss[2].getX() <= center.x - ss[2].getWidth()) {

						ss[2].setText(String.valueOf(firstNum + 2));
					}
					if (ss[3].getX() < 0
							&& firstNum + 11 == Integer.parseInt(ss[2].getText()
									.toString()) && ss[3].getX() <= center.x - ss[3].getWidth()) {
						ss[3].setText(String.valueOf(firstNum + 12));
					} else if (ss[3].getX() < 0
							&& firstNum + 2 == Integer.parseInt(ss[2].getText()
									.toString()) && ss[3].getX() <= center.x - ss[3].getWidth()) {
						ss[3].setText(String.valueOf(firstNum + 3));
					}
					if (ss[4].getX() < 0
							&& firstNum + 12 == Integer.parseInt(ss[3].getText()
									.toString()) && ss[4].getX() <= center.x - ss[4].getWidth()) {

						ss[4].setText(String.valueOf(firstNum + 13));
					} else if (ss[4].getX() < 0
							&& firstNum + 3 == Integer.parseInt(ss[3].getText()
									.toString()) && ss[4].getX() <= center.x - ss[4].getWidth()) {
						ss[4].setText(String.valueOf(firstNum + 4));
					}
					if (ss[5].getX() < 0
							&& firstNum + 13 == Integer.parseInt(ss[4].getText()
									.toString()) && ss[5].getX() <= center.x - ss[5].getWidth()) {
						ss[5].setText(String.valueOf(firstNum + 14));
					} else if (ss[5].getX() < 0
							&& firstNum + 4 == Integer.parseInt(ss[4].getText()
									.toString()) && ss[5].getX() <= center.x - ss[5].getWidth()) {
						ss[5].setText(String.valueOf(firstNum + 5));
					}

					if (ss[6].getX() < 0
							&& firstNum + 14 == Integer.parseInt(ss[5].getText()
									.toString()) && ss[6].getX() <= center.x - ss[6].getWidth()) {

						ss[6].setText(String.valueOf(firstNum + 15));
					} else if (ss[6].getX() < 0
							&& firstNum + 5 == Integer.parseInt(ss[5].getText()
									.toString()) && ss[6].getX() <= center.x - ss[6].getWidth()) {
						ss[6].setText(String.valueOf(firstNum + 6));
					}
					if (ss[7].getX() < 0
							&& firstNum + 15 == Integer.parseInt(ss[6].getText()
									.toString()) && ss[7].getX() <= center.x - ss[7].getWidth()) {
						ss[7].setText(String.valueOf(firstNum + 16));
					} else if (ss[7].getX() < 0
							&& firstNum + 6 == Integer.parseInt(ss[6].getText()
									.toString()) && ss[7].getX() <= center.x - ss[7].getWidth()) {

						ss[7].setText(String.valueOf(firstNum + 7));
					}
					if (ss[8].getX() < 0
							&& firstNum + 16 == Integer.parseInt(ss[7].getText()
									.toString()) && ss[8].getX() <= center.x - ss[8].getWidth()) {
						ss[8].setText(String.valueOf(firstNum + 17));
					} else if (ss[8].getX() < 0
							&& firstNum + 7 == Integer.parseInt(ss[7].getText()
									.toString()) && ss[8].getX() <= center.x - ss[8].getWidth()) {
						ss[8].setText(String.valueOf(firstNum + 8));
					}
					// Logs child 8's text after each counterclockwise step.
					Log.e("test", "down" + ss[8].getText().toString());

				}
			} else {
				if (unitCount > 9) {

					// Clockwise case: child 0 steps back from child 1. For example, child 1
					// showing firstNum + 10 makes child 0 show firstNum + 9.
					if (ss[0].getX() < 0
							&& firstNum + 1 == Integer.parseInt(ss[1].getText()
									.toString()) && ss[0].getX() <= center.x - ss[0].getWidth()) {

						ss[0].setText(String.valueOf(firstNum));
					} else if (ss[0].getX() < 0
							&& firstNum + 10 == Integer.parseInt(ss[1].getText()
									.toString()) && ss[0].getX() <= center.x - ss[0].getWidth()) {
						ss[0].setText(String.valueOf(firstNum + 9));
					}
					if (ss[1].getX() < 0
							&& firstNum + 2 == Integer.parseInt(ss[2].getText()
									.toString()) && ss[1].getX() <= center.x - ss[1].getWidth()) {

						ss[1].setText(String.valueOf(firstNum + 1));
					} else if (ss[1].getX() < 0
							&& firstNum + 11 == Integer.parseInt(ss[2].getText()
									.toString()) && ss[1].getX() <= center.x - ss[1].getWidth()) {

						ss[1].setText(String.valueOf(firstNum + 10));
					}
					if (ss[2].getX() < 0
							&& firstNum + 3 == Integer.parseInt(ss[3].getText()
									.toString()) && ss[2].getX() <= center.x - ss[2].getWidth()) {

						ss[2].setText(String.valueOf(firstNum + 2));
					} else if (ss[2].getX() < 0
							&& firstNum + 12 == Integer.parseInt(ss[3].getText()
									.toString()) && ss[2].getX() <= center.x - ss[2].getWidth()) {

						ss[2].setText(String.valueOf(firstNum + 11));
					}
					if (ss[3].getX() < 0
							&& firstNum + 4 == Integer.parseInt(ss[4].getText()
									.toString()) && ss[3].getX() <= center.x - ss[3].getWidth()) {
						ss[3].setText(String.valueOf(firstNum + 3));
					} else if (ss[3].getX() < 0
							&& firstNum + 13 == Integer.parseInt(ss[4].getText()
									.toString()) && ss[3].getX() <= center.x - ss[3].getWidth()) {

						ss[3].setText(String.valueOf(firstNum + 12));
					}
					if (ss[4].getX() < 0
							&& firstNum + 5 == Integer.parseInt(ss[5].getText()
									.toString()) && ss[4].getX() <= center.x - ss[4].getWidth()) {
						ss[4].setText(String.valueOf(firstNum + 4));
					} else if (ss[4].getX() < 0
							&& firstNum + 14 == Integer.parseInt(ss[5].getText()
									.toString()) && ss[4].getX() <= center.x - ss[4].getWidth()) {
						ss[4].setText(String.valueOf(firstNum + 13));
					}
					if (ss[5].getX() < 0
							&& firstNum + 6 == Integer.parseInt(ss[6].getText()
									.toString()) && ss[5].getX() <= center.x - ss[5].getWidth()) {
						ss[5].setText(String.valueOf(firstNum + 5));
						firstLayout=2;
					} else if (ss[5].getX() < 0
							&& firstNum + 15 == Integer.parseInt(ss[6].getText()
									.toString()) && ss[5].getX() <= center.x - ss[5].getWidth()) {
						firstLayout=2;
						ss[5].setText(String.valueOf(firstNum + 14));
					}

					if (ss[6].getX() < 0
							&& firstNum + 7 == Integer.parseInt(ss[7].getText()
									.toString()) && ss[6].getX() <= center.x - ss[6].getWidth()) {

						ss[6].setText(String.valueOf(firstNum + 6));
					} else if (ss[6].getX() < 0
							&& firstNum + 16 == Integer.parseInt(ss[7].getText()
									.toString()) && ss[6].getX() <= center.x - ss[6].getWidth()) {
						ss[6].setText(String.valueOf(firstNum + 15));
					}
					if (ss[7].getX() < 0
							&& firstNum + 8 == Integer.parseInt(ss[8].getText()
									.toString()) && ss[7].getX() <= center.x - ss[7].getWidth()) {

						ss[7].setText(String.valueOf(firstNum + 7));
					} else if (ss[7].getX() < 0
							&& firstNum + 17 == Integer.parseInt(ss[8].getText()
									.toString()) && ss[7].getX() <= center.x - ss[7].getWidth()) {

						ss[7].setText(String.valueOf(firstNum + 16));
					}
					if (ss[8].getX() < 0
							&& firstNum + 9 == Integer.parseInt(ss[0].getText()
									.toString()) && ss[8].getX() <= center.x - ss[8].getWidth()) {
						ss[8].setText(String.valueOf(firstNum + 8));
						firstLayout = 2;
					} else if (ss[8].getX() < 0
							&& firstNum  == Integer.parseInt(ss[0].getText()
									.toString()) && ss[8].getX() <= center.x - ss[8].getWidth()) {
						// Child 0 showing firstNum wraps child 8 to firstNum + 17, the top of an
						// 18-value run.
						ss[8].setText(String.valueOf(firstNum + 17));
					}

				}
			}
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Starting point for the travel totals in onScroll.
			mPosX = e.getX();
			mPosY = e.getY();
			onDownMotionEvent = e;
			// Calling removeAll with the list itself empties it.
			leftViews.removeAll(leftViews);
			// Reads exactly children 0 to 8, so it assumes at least nine children.
			for (int i = 0; i < 9; i++) {
				   firstX = getChildAt(i).getX();
				if(firstX<0){
					leftViews.add(((TextView) getChildAt(i)));
				}
			}
			firstX1 = getChildAt(1).getX();
			TextView s0 = ((TextView) getChildAt(0));
			TextView s1 = ((TextView) getChildAt(1));
			TextView s2 = ((TextView) getChildAt(2));
			TextView s3 = ((TextView) getChildAt(3));
			TextView s4 = ((TextView) getChildAt(4));
			TextView s5 = ((TextView) getChildAt(5));
			TextView s6 = ((TextView) getChildAt(6));
			TextView s7 = ((TextView) getChildAt(7));
			TextView s8 = ((TextView) getChildAt(8));
			// Snapshot of the nine numbers at touch-down; parseInt throws NumberFormatException if
			// any text is not an integer.
			int i1 = Integer.parseInt(s0.getText().toString());
			int i2 = Integer.parseInt(s1.getText().toString());
			int i3 = Integer.parseInt(s2.getText().toString());
			int i4 = Integer.parseInt(s3.getText().toString());
			int i5 = Integer.parseInt(s4.getText().toString());
			int i6 = Integer.parseInt(s5.getText().toString());
			int i7 = Integer.parseInt(s6.getText().toString());
			int i8 = Integer.parseInt(s7.getText().toString());
			int i9 = Integer.parseInt(s8.getText().toString());
			arrs = new int[]{i1, i2, i3, i4, i5, i6, i7, i8, i9};
			if (valueAnimator != null && valueAnimator.isRunning()) {
			// cancel() leaves firstChildDegee at the roll's last animated value, so the wheel
			// stays where it was caught.
			valueAnimator.cancel();// 按下时停止正在进行的动画
		}
			// The detector still delivers onScroll and onSingleTapUp after a false here, because
			// onTouchEvent returns true regardless.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// All touches are intercepted, so a tap is hit-tested here and forwarded to the child
			// under it.
			int index = findTouchChildIndex(e.getX(), e.getY());
			if (index >= 0) {
				getChildAt(index).performClick();
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			// A fling starts no roll; the wheel stays where the last scroll step left it.
			return false;

		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

	};

	/**
	 * Returns the first child, in index order, whose layout bounds strictly contain the point
	 * (edges excluded), or −1 if none does. The bounds are in this view's coordinates, like the
	 * event's.
	 */
	protected int findTouchChildIndex(float x, float y) {
		for (int i = 0, cnt = getChildCount(); i < cnt; i++) {
			View child = getChildAt(i);
			if (x > child.getLeft() && x < child.getRight()
					&& y > child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns an angle in radians in (−π, π], with 0 pointing right from center. Because screen y
	 * grows downward, the angle grows clockwise, the same direction as firstChildDegee.
	 */
	private double getPointDegree(float x, float y) {
		return Math.atan2((y - center.y), (x - center.x));
	}

}
