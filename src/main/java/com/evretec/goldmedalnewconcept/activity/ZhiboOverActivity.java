/*
 * Replay page: shows the title, time and cover picture from Intent extras and loads the recorded
 * URL into the WebView set up by WebPageActivity.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;

/**
 * 直播回放：显示直播的标题、时间和封面，播放录播地址
 */
public class ZhiboOverActivity extends WebPageActivity {

	private TextView tv_back, tv_title, tv_time;
	private ImageView iv_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhiboover);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		webView = (WebView) findViewById(R.id.webView);

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText(getIntent().getStringExtra("title"));
		tv_time.setText(getIntent().getStringExtra("time"));
		// The cover loads from the picurl extra, and Picasso shows the app logo if loading fails.
		Picasso.with(this).load(getIntent().getStringExtra("picurl")).error(R.drawable.applogo).into(iv_img);

		// webView is assigned above, before setUpWebView, as the base class requires.
		setUpWebView();
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
