/*
 * Shows the course grid for one class, with courses already studied shown selected. onCreate reads
 * class_id from the Intent, account and role from SPUtil and the screen width, then initData posts
 * form type 19 with them. The reply is parsed with Gson into CourseInfo. On the UI thread the
 * loading view is hidden, and then either a CourseGvAdapter is built from the list and the screen
 * width, or the empty text is shown.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.adapter.CourseGvAdapter;
import com.evretec.goldmedalnewconcept.bean.CourseInfo;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;

/**
 * 课程进度：一个班级的课程，已学过的课程选中显示
 */
public class CourseProgressActivity extends Activity {
	private ImageView iv_back;
	private LinearLayout llLoading;
	private TextView tv_empty;
	private GridView mgv;
	private String class_id;
	private String account;
	private String role;
	/**
	 * Screen width in pixels, passed to CourseGvAdapter so the adapter can size its cells.
	 */
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courseprogress);
		class_id = getIntent().getStringExtra("class_id");
		account = SPUtil.getString(this, "account", "");
		role = SPUtil.getString(this, "role", "");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Read once here from the default display; it is not updated afterwards.
		screenWidth = wm.getDefaultDisplay().getWidth();
		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		mgv = (GridView) findViewById(R.id.mgv);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "19");
		builder.add("c", account);
		builder.add("role", role);
		builder.add("userclass", class_id);
		Request request = new Request.Builder()
				.url("http://app.example/ycsj_platform/ManageMsg")
				.post(builder.build())
				.build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The loading view is hidden on failure as well as on success, so it never
						// stays on screen after the request ends.
						llLoading.setVisibility(View.GONE);
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				Log.e("test", json);
				final CourseInfo info = new Gson().fromJson(json, CourseInfo.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						llLoading.setVisibility(View.GONE);
						// A null reply, a null list and an empty list all fall through to the
						// empty text. The grid gets an adapter only when there is at least one
						// course.
						if (info != null && info.getmDatas() != null && info.getmDatas().size() != 0) {
							mgv.setAdapter(new CourseGvAdapter(CourseProgressActivity.this, info.getmDatas(), R.layout.item_mgv_course, screenWidth));
						} else {
							tv_empty.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
	}
}
