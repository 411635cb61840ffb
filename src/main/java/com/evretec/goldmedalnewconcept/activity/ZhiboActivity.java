/*
 * Live stream page: it sets up the WebView, posts the v_id extra to the service and loads the url
 * field of the parsed reply into the WebView. The request runs in the background, and only the
 * failure toast and loadUrl run on the UI thread.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.ZhiboResponse;

import java.io.IOException;

/**
 * 直播：按直播编号取直播地址并在页面中打开
 */
public class ZhiboActivity extends WebPageActivity {

	private TextView tv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhibo);
		tv_back = (TextView) findViewById(R.id.tv_back);
		webView = (WebView) findViewById(R.id.webView);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// setUpWebView runs before the request, so the WebView is ready whenever the reply
		// arrives.
		setUpWebView();

		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "111");
		builder.add("v_id", getIntent().getStringExtra("v_id"));
		Request request = new Request.Builder()
				.url("http://m.service.example/ycsj_count/MessageCenter")
				.post(builder.build()).build();
		// enqueue returns at once, so onCreate finishes first and the page stays blank until
		// onResponse loads the URL.
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ZhiboActivity.this, "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The reply is parsed on the callback thread, while loadUrl must run on the UI
				// thread, hence runOnUiThread.
				final ZhiboResponse zhibo = new Gson().fromJson(response.body().string(), ZhiboResponse.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(zhibo.url);
					}
				});
			}
		});
	}
}
