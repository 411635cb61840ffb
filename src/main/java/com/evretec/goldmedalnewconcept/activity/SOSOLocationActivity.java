/*
 * Shows the place name, latitude and longitude from a LocationMessage passed in the "location"
 * extra, and the back text closes the screen.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;

import io.rong.message.LocationMessage;

/**
 * 位置消息：显示消息中的位置（地点名称和经纬度）；没有位置时提示
 */
public class SOSOLocationActivity extends Activity {

	private TextView tv_back, tv_location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sosolocation);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A missing extra gives null here, so the no-location text is shown and the message is
		// never read.
		LocationMessage location = getIntent().getParcelableExtra("location");
		if (location == null) {
			tv_location.setText("暂无位置信息");
		} else {
			tv_location.setText(location.getPoi() + "\n纬度：" + location.getLat() + "\n经度：" + location.getLng());
		}
	}
}
