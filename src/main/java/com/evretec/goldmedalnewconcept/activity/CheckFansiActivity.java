/*
 * Fetches one lesson's reflection text and shows it under a heading built from the unit and lesson
 * numbers. Teacher and class ids come as intent extras, and role and school id come from SPUtil.
 * initData posts these with unit and lesson in one asynchronous request, and the UI-thread handler
 * shows either the returned content or a fixed placeholder.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.TeachingObjectiveResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;

/**
 * 查看教学反思：校长看某位老师某一课的反思
 */
public class CheckFansiActivity extends Activity {

	private ImageView iv_back;
	private TextView tv_lesson;
	private TextView tv_content;
	private String class_id;
	private String user_id;
	private int lesson;
	private int unit;
	private String role;
	private String schoolId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkfansi);
		class_id = getIntent().getStringExtra("class_id");// 班级id
		user_id = getIntent().getStringExtra("user_id");// 老师id
		// Missing extras default to lesson 1 and unit 1.
		lesson = getIntent().getIntExtra("Lesson", 1);// 课次
		unit = getIntent().getIntExtra("unit", 1);// 单元
		role = SPUtil.getString(this, "role", "");
		schoolId = SPUtil.getString(this, "schoolId", "");
		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_lesson = (TextView) findViewById(R.id.tv_lesson);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// For example, unit 3 and lesson 2 give "Unit3  Lesson2"; with both extras missing it
		// reads "Unit1  Lesson1".
		tv_lesson.setText("Unit" + unit + "  Lesson" + lesson);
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
		builder.add("type", "21");
		// 从"教学目标"进来时没有老师和班级
		builder.add("c", user_id == null ? "" : user_id);
		builder.add("role", role);
		builder.add("schoolid", schoolId);
		// A null class id is likewise sent as an empty string.
		builder.add("userclass", class_id == null ? "" : class_id);
		// The ints are sent as decimal text through string concatenation.
		builder.add("lesson", lesson + "");
		builder.add("unit", unit + "");
		Request request = new Request.Builder()
				.url("http://m.lessons.example/platform/ManageMsg")
				.post(builder.build())
				.build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure the content view keeps whatever text the layout gave it.
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				Log.e("test", json);
				// Parsed on the worker thread; only the view update is posted to the UI thread.
				final TeachingObjectiveResponse fromJson = new Gson().fromJson(json, TeachingObjectiveResponse.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null parse, null content or empty content all show the placeholder
						// instead.
						if (fromJson != null && fromJson.content != null && !"".equals(fromJson.content)) {
							tv_content.setText(fromJson.content);
						} else {
							tv_content.setText("该老师还没有写这一课的反思");
						}
					}
				});
			}
		});
	}
}
