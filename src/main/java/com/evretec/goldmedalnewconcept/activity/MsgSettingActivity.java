/*
 * Shows two on/off switches for message settings and keeps each one in shared preferences under
 * the keys msg1 and msg2. The saved values are read after the listeners are attached, so restoring
 * a checked switch also runs its listener, which writes the same value back. Every later toggle is
 * stored at once, and the back image only closes the screen.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

public class MsgSettingActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private ToggleButton tbt_msg1;
	private ToggleButton tbt_msg2;

	private boolean msg1;
	private boolean msg2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_msgsetting);
		initView();
		setOnListener();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tbt_msg1 = (ToggleButton) findViewById(R.id.tbt_msg1);
		tbt_msg2 = (ToggleButton) findViewById(R.id.tbt_msg2);
	}

	private void initData() {
		msg1 = SPUtil.getBoolean(this, "msg1", false);
		msg2 = SPUtil.getBoolean(this, "msg2", false);

		// Only a stored true is applied, so a stored false leaves the switch at whatever state the
		// layout gives it.
		if (msg1){
			tbt_msg1.setChecked(true);
		}
		if (msg2){
			tbt_msg2.setChecked(true);
		}
	}

	private void setOnListener() {
		iv_back.setOnClickListener(this);
		tbt_msg1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				 Log.e("test1", isChecked + "");
				 SPUtil.putBoolean(MsgSettingActivity.this, "msg1",
				 isChecked);
			}
		});
		tbt_msg2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				 Log.e("test2", isChecked + "");
				 SPUtil.putBoolean(MsgSettingActivity.this, "msg2",
				 isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}
}
