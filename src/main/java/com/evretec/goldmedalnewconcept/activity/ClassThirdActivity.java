/*
 * Plays one lesson's video inside a WebView, shows its description and lets the user favourite or
 * unfavourite it. onCreate reads the lesson id and title from the launching Intent, configures the
 * WebView and sends an asynchronous GET to lessonUrl() plus LevelThree.aspx, carrying the stored
 * account and token; the shared callBack field handles the reply. A reply that asks for login
 * sends the user to LoginActivity, and an empty lesson list closes the page. Otherwise the first
 * entry fills the screen and arms the favourite checkbox. The lifecycle overrides pause, resume
 * and tear down the WebView together with the activity.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.ClassThirdListInfo;
import com.evretec.goldmedalnewconcept.bean.ClassThirdResq;
import com.evretec.goldmedalnewconcept.bean.ClassThirdResq2;
import com.evretec.goldmedalnewconcept.bean.mineBasicInfoResp2;
import com.evretec.goldmedalnewconcept.constant.NetConstant;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import java.io.IOException;

/**
 * 课时视频：播放该课时的视频，显示简介，可收藏
 */
@SuppressLint("SetJavaScriptEnabled")
public class ClassThirdActivity extends BaseActivity {

	private TextView tv_back, tv_title, tv_desc;
	private WebView webView;
	private CheckBox cb_collect;
	private String lessonId;
	/**
	 * First entry of the lesson reply. It is assigned only on the UI thread after a non-empty
	 * LIST, and the checkbox listener that reads its VEDIO_ID is attached only after that
	 * assignment.
	 */
	private ClassThirdListInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classthird);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		webView = (WebView) findViewById(R.id.webView);
		cb_collect = (CheckBox) findViewById(R.id.cb_collect);

		lessonId = getIntent().getStringExtra("lESSON_ID");
		tv_title.setText(getIntent().getStringExtra("LESSON_NAME"));

		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view instead of handing URLs to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The request carries lessonid, account and usertoken as query parameters. enqueue runs it
		// off the main thread, so callBack posts every UI change through runOnUiThread.
		Request request = new Request.Builder()
				.url(lessonUrl() + "/LevelThree.aspx?lessonid=" + lessonId
						+ "&account=" + SPUtils.getString(this, "username")
						+ "&usertoken=" + SPUtils.getString(this, "usertoken"))
				.build();
		new OkHttpClient().newCall(request).enqueue(callBack);
	}

	/**
	 * 课时接口所在目录
	 */
	protected String lessonUrl() {
		// Protected so a subclass can point onCreate's request at another base path; the
		// /LevelThree.aspx suffix and the query stay the same.
		return NetConstant.MINICLASS;
	}

	/**
	 * Created as a field initializer, so it already exists when onCreate enqueues the request that
	 * uses it.
	 */
	Callback callBack = new Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ClassThirdActivity.this, "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onResponse(Response response) throws IOException {
			// string() reads the body on the network thread; only the finished text is handed to
			// the UI runnable.
			final String json = response.body().string();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Any exception while parsing or filling views lands in the empty catch below
					// and leaves the screen as it was.
					try {
						Gson gson = new Gson();
						mineBasicInfoResp2 m = gson.fromJson(json, mineBasicInfoResp2.class);
						// The same text is parsed as two response shapes. Either result "1" or
						// RESULTTYPE "2" opens LoginActivity and finishes this page before the
						// lesson is read.
						if ("1".equals(m.result) || "2".equals(gson.fromJson(json, ClassThirdResq2.class).RESULTTYPE)) {
							Intent intent = new Intent(ClassThirdActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
							return;
						}
						ClassThirdResq resq = gson.fromJson(json, ClassThirdResq.class);
						if (resq.LIST.isEmpty()) {
							Toast.makeText(ClassThirdActivity.this, "内容正在编辑中。。。", Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
						info = resq.LIST.get(0);
						tv_desc.setText(info.YC_DESC);
						// The box starts checked only when FAVOR_STATUS is exactly "1".
						cb_collect.setChecked("1".equals(info.FAVOR_STATUS));
						webView.loadUrl(info.WEB_URL);
						cb_collect.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 收藏 / 取消收藏
								String action = cb_collect.isChecked() ? "/SaveUserVedio.aspx" : "/CancelUserVedio.aspx";
								// isChecked() already holds the toggled state when onClick runs,
								// so both the endpoint and this message follow the user's new
								// choice. msg is final so the callback below can show it.
								final String msg = cb_collect.isChecked() ? "收藏成功" : "取消成功";
								Request request = new Request.Builder()
										.url(NetConstant.USERFAVOR + action + "?account=" + SPUtils.getString(ClassThirdActivity.this, "username")
												+ "&lessonid=" + lessonId + "&vedioid=" + info.VEDIO_ID)
										.build();
								// A failure is dropped silently and the checkbox keeps its toggled
								// state. Any response, whatever its body, shows msg.
								new OkHttpClient().newCall(request).enqueue(new Callback() {
									@Override
									public void onFailure(Request request, IOException e) {
									}

									@Override
									public void onResponse(Response response) throws IOException {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(ClassThirdActivity.this, msg, Toast.LENGTH_SHORT).show();
											}
										});
									}
								});
							}
						});
					} catch (Exception e) {
					}
				}
			});
		}
	};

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
		// Loading a blank page before destroy stops the current page and its media before the
		// WebView is released.
		webView.loadUrl("about:blank");
		webView.destroy();
	}
}
