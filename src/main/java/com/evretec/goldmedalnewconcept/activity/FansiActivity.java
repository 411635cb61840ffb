/*
 * Lets a teacher write, or revise, the reflection for one class, unit and lesson. onCreate reads
 * the class id, lesson and unit from the Intent and the account and school id from SPUtil.
 * initData then posts form type 21 and, when the reply carries content, fills the editor with it.
 * Submitting posts type 20 with the same identifying fields plus the trimmed text, keeps the
 * button unclickable until the reply and closes the page on state "1". Both requests send role
 * "2".
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.bean.TeachingObjectiveResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;

/**
 * 教学反思：老师写一课的反思（已写过的先显示出来，可修改后再提交）
 */
public class FansiActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_submit;
	private TextView tv_lesson;
	private EditText et_content;
	private String class_id;
	private int lesson;
	private int unit;
	private String account;
	private String schoolId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fansi);
		class_id = getIntent().getStringExtra("class_id1");// 班级id
		// Lesson and unit default to 1 when the extras are missing.
		lesson = getIntent().getIntExtra("lesson1", 1);// 课次
		unit = getIntent().getIntExtra("unit1", 1);// 单元
		account = SPUtil.getString(this, "account", "");
		schoolId = SPUtil.getString(this, "schoolId", "");
		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_lesson = (TextView) findViewById(R.id.tv_lesson);
		et_content = (EditText) findViewById(R.id.et_content);
		// Unit 2 and lesson 5, for example, read "Unit2  Lesson5".
		tv_lesson.setText("Unit" + unit + "  Lesson" + lesson);
		iv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	/**
	 * 读取已写的反思
	 */
	private void initData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "21");
		builder.add("c", account);
		builder.add("role", "2");
		builder.add("schoolid", schoolId);
		builder.add("userclass", class_id);
		builder.add("lesson", lesson + "");
		builder.add("unit", unit + "");
		Request request = new Request.Builder()
				.url("http://m.lessons.example/platform/ManageMsg")
				.post(builder.build())
				.build();
		// A failed load is ignored, and the editor simply starts empty.
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request arg0, IOException arg1) {
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				Log.e("test", json);
				final TeachingObjectiveResponse fromJson = new Gson().fromJson(json, TeachingObjectiveResponse.class);
				// Checked on the network thread before posting, so a null reply or null content
				// leaves the editor untouched.
				if (fromJson != null && fromJson.content != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							et_content.setText(fromJson.content);
						}
					});
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			// The text is trimmed, so spaces alone count as empty and are rejected.
			String content = et_content.getText().toString().trim();
			if ("".equals(content)) {
				Toast.makeText(this, "反思内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Unclickable until submit's callback runs, which prevents duplicate posts. Both
				// callbacks restore it.
				tv_submit.setClickable(false);
				submit(content);
			}
			break;
		}
	}

	private void submit(String content) {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// Sends the same class, lesson, unit, school and role fields as initData, plus the
		// content.
		builder.add("type", "20");
		builder.add("c", account);
		builder.add("role", "2");
		builder.add("schoolid", schoolId);
		builder.add("userclass", class_id);
		builder.add("lesson", lesson + "");
		builder.add("unit", unit + "");
		builder.add("content", content);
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
						tv_submit.setClickable(true);
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				Log.e("test", json);
				final AttResponse fromJson = new Gson().fromJson(json, AttResponse.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_submit.setClickable(true);
						// Success closes the page; otherwise the text stays in the editor for
						// another try.
						if (fromJson != null && "1".equals(fromJson.state)) {
							Toast.makeText(getBaseContext(), "提交成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getBaseContext(), "提交失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}
}
