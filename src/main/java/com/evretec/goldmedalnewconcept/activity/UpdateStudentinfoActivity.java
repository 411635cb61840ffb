/*
 * Collects one line of text for a field the caller names and returns it as an activity result.
 * onCreate reads the "title" and "resultCode" extras, binds the views, wires both clicks to this
 * activity, then builds the header and hint from the title. Save trims the input and rejects an
 * empty value with a toast; otherwise it returns the text under the extra "date" with the caller's
 * own result code. Back, or leaving the screen, finishes with no result set.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evretec.goldmedalnewconcept.R;

public class UpdateStudentinfoActivity extends Activity implements View.OnClickListener{
	
	private ImageView img_back;
	private TextView txt_title;
	private EditText et_input;
	private Button bt_save;
	
	private String title;
	/**
	 * Result code handed back on save; if the caller sends no "resultCode" extra it is -1, which
	 * equals Activity.RESULT_OK.
	 */
	private int resultCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateuserinfo);
		
		Intent getIntent = getIntent();
		title = getIntent.getStringExtra("title");
		resultCode = getIntent.getIntExtra("resultCode", -1);
		
		initView();
		
		setOnListener();
		
		initData();
	}
	
	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		et_input = (EditText) findViewById(R.id.et_input);
		bt_save = (Button) findViewById(R.id.bt_save);
	}
	
	
	private void setOnListener() {
		img_back.setOnClickListener(this);
		bt_save.setOnClickListener(this);
	}

	private void initData() {
		txt_title.setText("添加"+title);
		et_input.setHint("输入"+title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
			
		case R.id.bt_save:
			String etstr = et_input.getText().toString().trim();
			// Input is trimmed first, so whitespace-only text also counts as empty and keeps the
			// screen open.
			if("".equals(etstr)){
				Toast.makeText(UpdateStudentinfoActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}else{
				Intent mIntent = new Intent();
				mIntent.putExtra("date", etstr);
				// The caller's requestCode-style value comes back as the result code, so one
				// caller can tell apart several fields it opened this screen for.
				setResult(resultCode, mIntent);
				finish();
			}
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing in onPause means the screen never survives being covered; returning to it is
		// not possible, only reopening it.
		finish();
	}

}
