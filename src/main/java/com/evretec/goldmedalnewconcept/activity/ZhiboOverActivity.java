package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;

/**
 * 直播回放：显示直播的标题、时间和封面，播放录播地址
 */
@SuppressLint("SetJavaScriptEnabled")
public class ZhiboOverActivity extends Activity {

	private TextView tv_back, tv_title, tv_time;
	private ImageView iv_img;
	private WebView webView;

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
		Picasso.with(this).load(getIntent().getStringExtra("picurl")).error(R.drawable.applogo).into(iv_img);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.loadUrl("about:blank");
		webView.destroy();
	}
}
