package com.evretec.goldmedalnewconcept.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;

/**
 * 耗时操作时显示的加载对话框：转圈加提示文字
 */
public class LoadingDialog extends Dialog {

	private TextView tvMsg;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_loading);
		tvMsg = (TextView) findViewById(R.id.tv_loading_msg);
	}

	public void setMsg(String msg) {
		tvMsg.setText(msg);
	}
}
