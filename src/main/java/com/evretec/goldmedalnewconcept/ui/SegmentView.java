/*
 * A two-option toggle built from an inflated layout holding two TextViews, tv_unlock and tv_lock,
 * with one of them selected at a time. Taps go through onClick, which moves the selection and
 * reports the new state to the listener, while settvtrue forces the first option from code and
 * settext relabels both.
 */
package com.evretec.goldmedalnewconcept.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;

// 两段式切换控件，点击切换选中项后通过接口通知父控件
public class SegmentView extends LinearLayout implements
		android.view.View.OnClickListener {

	/**
	 * Mirrors which TextView is selected; true means tv_unlock.
	 */
	private boolean isUnlockSelected = true;

	private TextView tv_unlock;
	private TextView tv_lock;

	public SegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 加载布局文件到VIEW中
		View.inflate(context, R.layout.view_segment, this);
		tv_unlock = (TextView) findViewById(R.id.tv_unlock);
		tv_lock = (TextView) findViewById(R.id.tv_lock);

		tv_unlock.setSelected(true);
		tv_unlock.setOnClickListener(this);
		tv_lock.setOnClickListener(this);
	}

	public boolean isUnlockSelected() {
		return isUnlockSelected;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_unlock:
			// Tapping the option already selected does nothing, so the listener hears only real
			// changes.
			if (!isUnlockSelected) {
				tv_unlock.setSelected(true);
				tv_lock.setSelected(false);
				isUnlockSelected = true;
				// 执行某些逻辑
				listener.onSegmentSelected(isUnlockSelected);
			}
			break;
		case R.id.tv_lock:
			if (isUnlockSelected) {
				tv_lock.setSelected(true);
				tv_unlock.setSelected(false);
				isUnlockSelected = false;
				// 执行某些逻辑
				listener.onSegmentSelected(isUnlockSelected);
			}
			break;
		}
	}

	/**
	 * Must be set before any tap or settvtrue call, since both call it without a null check.
	 */
	public OnSegmentSelectedListener listener;

	// 定义一个接口类
	public interface OnSegmentSelectedListener {
		void onSegmentSelected(boolean isUnlockSelected);
	}

	// 设置该方法是为了回调接口对象listener的方法
	public void setOnSegmentSelectedListener(OnSegmentSelectedListener listener) {
		this.listener = listener;
	}
	//确保都能选中
	public void settvtrue(){
		tv_unlock.setSelected(true);
		tv_lock.setSelected(false);
		isUnlockSelected = true;
		listener.onSegmentSelected(isUnlockSelected);
	}
	//设置字眼
	public void settext(String unlock,String loc){
		tv_unlock.setText(unlock);
		tv_lock.setText(loc);
	}
}
