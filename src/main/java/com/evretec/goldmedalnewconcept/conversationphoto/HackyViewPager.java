/*
 * ViewPager that catches IllegalArgumentException thrown by the framework's touch interception and
 * reports the event as not intercepted, so a crash is avoided and the gesture stays with the child
 * view.
 */
package com.evretec.goldmedalnewconcept.conversationphoto;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的 ViewPager。页内图片可缩放，多点触摸时 ViewPager 拦截事件偶尔会抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉该异常，不拦截这次事件。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// With false returned, this event goes on to the page's content instead of starting a
			// pager swipe.
			return false;
		}
	}
}
