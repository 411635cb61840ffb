/*
 * Shows a screen of five entry buttons, and a tap on one sets `role` to a code from "0" to "4". It
 * then shows a small dialog naming the choice and, 1.2 seconds later, opens the next screen and
 * closes this one. Code "4" goes to ButtonActivity after saving the role and a false login flag to
 * preferences. Every other code goes to LoginActivity with the role passed as an intent extra.
 * onCreate works out the dialog size before the buttons are looked up and wired.
 */
package com.evretec.goldmedalnewconcept;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.activity.LoginActivity;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

public class StartActivity extends Activity implements View.OnClickListener {

	private Intent intent;
	private LinearLayout ll_teacher;
	private LinearLayout ll_xiaozhang;
	private LinearLayout ll_student;
	private LinearLayout ll_jiazhang;
	private LinearLayout ll_youke;
	private AlertDialog alertDialog;
	private WindowManager.LayoutParams lp;
	private String role;
	private Display mDisplay;
	/**
	 * These starting sizes are replaced in getPhoneWindow, which onCreate runs before any dialog
	 * can be shown.
	 */
	private int dialogWidth = 550;
	private int dialogHeight = 260;
	private Window window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		getPhoneWindow();
		// initView must run before setOnListener, because the listeners are attached to the fields
		// it fills in.
		initView();
		setOnListener();
		initData();
	}

	private void initData() {
	}

	private void getPhoneWindow() {
		mDisplay = getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		int H = mDisplay.getHeight();
		// Integer arithmetic from the display width; for example, a width of 1080 gives a 720 by
		// 360 dialog, so the height is always half the width.
		dialogWidth = W * 2 / 3;
		dialogHeight = dialogWidth / 2;
	}

	private void setOnListener() {
		ll_teacher.setOnClickListener(this);
		ll_xiaozhang.setOnClickListener(this);
		ll_student.setOnClickListener(this);
		ll_jiazhang.setOnClickListener(this);
		ll_youke.setOnClickListener(this);
	}

	private void initView() {
		ll_teacher = (LinearLayout) findViewById(R.id.ll_teacher);
		ll_xiaozhang = (LinearLayout) findViewById(R.id.ll_xiaozhang);
		ll_student = (LinearLayout) findViewById(R.id.ll_student);
		ll_jiazhang = (LinearLayout) findViewById(R.id.ll_jiazhang);
		ll_youke = (LinearLayout) findViewById(R.id.ll_youke);
	}


	@Override
	public void onClick(View v) {
		// The view id picks the role code: student "0", jiazhang "1", teacher "2", xiaozhang "3",
		// youke "4"; any other id leaves role unchanged and shows nothing.
		switch (v.getId()) {
		case R.id.ll_student:
			role="0";
			popwindow("学生角色");
			break;
		case  R.id.ll_jiazhang:
			role="1";
			popwindow("家长角色");
			break;
		case R.id.ll_teacher:
			role="2";
			popwindow("老师角色");
			break;
		case R.id.ll_xiaozhang:
			role="3";
			popwindow("校长角色");
			break;
		case R.id.ll_youke:
			role="4";
			popwindow("未报名体验区");
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity at once and consumes the key, so super never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void popwindow(String str) {
		// A new dialog is built on each tap, and alertDialog holds only the latest one.
		alertDialog = new AlertDialog.Builder(StartActivity.this).create();
		alertDialog.show();
		window = alertDialog.getWindow();
		lp = window.getAttributes();
		lp.x = 0;
		window.setContentView(R.layout.pop_start);
		// The content view is set after show(); the empty ColorDrawable replaces the default
		// dialog background, and setLayout applies the size from getPhoneWindow.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
		window.setLayout(dialogWidth, dialogHeight);
		TextView tv_content=(TextView) alertDialog.getWindow().findViewById(R.id.tv_content);
		tv_content.setText("跳转到"+str);
		// The runnable reads the role field when it fires, not when it is posted, so each pending
		// runnable uses whatever role was set last.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Only code "4" writes the role to preferences and clears is_login_on; the other
				// codes pass the role only through the intent extra.
				if ("4".equals(StartActivity.this.role)) {
					intent=new Intent(StartActivity.this,ButtonActivity.class);
					SPUtil.putString(getApplicationContext(), "role", role);
					SPUtils.put(getApplicationContext(), "is_login_on", false);
					startActivity(intent);
					StartActivity.this.finish();
				}else {
					intent=new Intent(StartActivity.this,LoginActivity.class);
					intent.putExtra("role", role);
					startActivity(intent);
					StartActivity.this.finish();
				}
			}
		}, 1200);
	}

}
