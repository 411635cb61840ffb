/*
 * Lets the user enter a score and a comment for one student and posts them to the server. The
 * student's name, tagid, userclass and userid arrive as intent extras, while account and role come
 * from SPUtil. onClick checks that a score was typed, disables submit and calls submit, which
 * posts the form asynchronously. Both callbacks re-enable submit on the UI thread, and the screen
 * closes only when the reply parses with state "1".
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;

/**
 * 成绩管理  给一个学生录入某个测试主题的成绩
 */
public class AddScoreActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_submit;
	private TextView tv_name;
	private EditText et_score;
	private EditText et_content;

	private String role;
	private String account;
	private String name;
	private String tagid;
	private String userclass;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addscore);
		role = SPUtil.getString(this, "role", "");
		account = SPUtil.getString(this, "account", "");
		Intent intent = getIntent();
		// A missing name extra is null and is shown as the text "null" after the prefix.
		name = intent.getStringExtra("name");
		tagid = intent.getStringExtra("tagid");
		userclass = intent.getStringExtra("userclass");
		userid = intent.getStringExtra("userid");
		initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_name = (TextView) findViewById(R.id.tv_name);
		et_score = (EditText) findViewById(R.id.et_score);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_name.setText("学生：" + name);
		iv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			String score = et_score.getText().toString().trim();
			String content = et_content.getText().toString().trim();
			// Only blankness is checked after trimming; the score is sent as typed text, so any
			// non-blank input reaches the server.
			if ("".equals(score)) {
				Toast.makeText(this, "请输入分数", Toast.LENGTH_SHORT).show();
			} else {
				// Submit stays disabled until a callback fires, so repeated taps cannot send the
				// same score twice.
				tv_submit.setClickable(false);
				submit(score, content);
			}
			break;
		}
	}

	private void submit(String score, String content) {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// The "type" field picks the server operation; "status" is always sent as "0".
		builder.add("type", "37");
		builder.add("c", account);
		builder.add("role", role);
		builder.add("userclass", userclass);
		builder.add("tagid", tagid);
		builder.add("userid", userid);
		builder.add("score", score);
		builder.add("content", content);
		builder.add("status", "0");
		Request request = new Request.Builder().url("http://m.service.example/ycsj_platform/ManageMsg").post(builder.build()).build();
		// enqueue runs the call on an OkHttp worker thread, so both callbacks post to the UI
		// thread before touching views.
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
				// The body is read and parsed on the worker thread; a null parse result is treated
				// as failure below.
				String json = response.body().string();
				Log.e("test", json);
				final AttResponse fromJson = new Gson().fromJson(json, AttResponse.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_submit.setClickable(true);
						// Only state "1" counts as success; any other state or a null parse keeps
						// the screen open for another try.
						if (fromJson != null && "1".equals(fromJson.state)) {
							Toast.makeText(getBaseContext(), "成绩录入成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getBaseContext(), "成绩录入失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}
}
