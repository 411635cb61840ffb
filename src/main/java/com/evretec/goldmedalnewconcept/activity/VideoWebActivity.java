/*
 * Plays a video page: the title and URL come from Intent extras, the back text finishes the
 * activity, and WebPageActivity configures the WebView before the URL loads.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evretec.goldmedalnewconcept.R;

/**
 * 教师风采视频播放：显示标题，在页面中打开视频地址
 */
public class VideoWebActivity extends WebPageActivity {

	private TextView tv_back, tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoweb);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// webView must be assigned here, before setUpWebView and before the base class's onResume
		// uses it.
		webView = (WebView) findViewById(R.id.webView);

		tv_title.setText(getIntent().getStringExtra("title"));
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setUpWebView();
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
