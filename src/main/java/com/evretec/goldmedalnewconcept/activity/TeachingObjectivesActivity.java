/*
 * Shows one text page for a unit and lets the user switch it between two sections fetched from the
 * server. On start, and on each tap of the toggle label, a GET request with type 17 or type 16 and
 * the unit is queued. The shared callBack turns the reply into TeachingObjectiveResponse and,
 * after 100 ms on the main thread, renders its content as HTML in tv_techingobjective. Both
 * sections use the same callback, so the reply that arrives last fills the text. The role stored
 * in preferences decides the caption of tv_sikao and whether tapping it opens FansiActivity or
 * CheckFansiActivity.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.TeachingObjectiveResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;

public class TeachingObjectivesActivity extends Activity {

	private TextView tv_techingobjective;
	private TextView tv_teachingtitle;
	private TextView tv_difficultpoint;
	private TextView tv_sikao;
	private ImageView iv_back;
	/**
	 * Both unit and Lesson fall back to 1 when the starting intent has no such extra.
	 */
	private int unit;
	private int Lesson;
	private String class_id;
	private String user_id;
	private String role;
	private Intent intent;
	Handler handler = new Handler();

	/**
	 * OkHttp calls this on a background thread, so it must not touch views directly; view updates
	 * go through handler.
	 */
	Callback callBack = new Callback() {

		public void onResponse(Response response) throws IOException {
			// Reads the whole body into memory; the body can be read only once.
			String response1 = response.body().string();
			Gson gson = new Gson();
			final TeachingObjectiveResponse fromJson;
			try {
				fromJson = gson.fromJson(response1, TeachingObjectiveResponse.class);
			} catch (JsonSyntaxException e) {
				// Malformed JSON is dropped silently, so the text view keeps whatever it showed
				// before.
				return;
			}
			// an empty or unreadable reply shows nothing, as a failed request does
			if (fromJson == null) {
				return;
			}
			Log.e("testtips", "fromJson.content==--==" + fromJson.content);

			// The handler was created on the main thread with the activity, so this Runnable runs
			// where views may be changed.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// 此处为联网获取的数据
					tv_techingobjective.setText(Html.fromHtml(fromJson.content));
				}
			}, 100);

		}

		@Override
		public void onFailure(Request request, IOException e) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachingobjectives);
		
		unit = getIntent().getIntExtra("Unit", 1);//获取单元
		Lesson = getIntent().getIntExtra("Lesson", 1);//获取课程
		class_id = getIntent().getStringExtra("class_id");//获取班级id
		user_id = getIntent().getStringExtra("user_id");//获取学生id
		
		role = SPUtil.getString(this, "role", "");//获取用户角色
		
		initView();

		// Role "3" and role "2" only change the caption; role "1" hides both the reflection link
		// and the section toggle. Any other value, including the empty default, leaves the layout
		// text unchanged and attaches no listener to tv_sikao.
		if ("3".equals(role)) {// 教师
			tv_sikao.setText("教师的思考");
		} else if ("2".equals(role)) {// 学生
			tv_sikao.setText("我的思考");
		} else if ("1".equals(role)) {
			tv_sikao.setVisibility(View.GONE);
			tv_difficultpoint.setVisibility(View.GONE);
		}

		setOnListener();
		initData();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		tv_techingobjective = (TextView) findViewById(R.id.tv_techingobjective);
		tv_teachingtitle = (TextView) findViewById(R.id.tv_teachingtitle);
		tv_difficultpoint = (TextView) findViewById(R.id.tv_difficultpoint);
		tv_sikao = (TextView) findViewById(R.id.tv_sikao);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	/**
	 * 监听事件
	 */
	private void setOnListener() {

		// The two targets expect different extra keys (class_id1/lesson1/unit1 here;
		// class_id/user_id/Lesson/unit for teachers), so a key can be renamed only together with
		// the activity that reads it.
		if("2".equals(role)){//学生

		tv_sikao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeachingObjectivesActivity.this,
						FansiActivity.class);
				intent.putExtra("class_id1",class_id);//传递班级id
				intent.putExtra("lesson1", Lesson);//传递课程位置
				intent.putExtra("unit1", unit);//传递单元
				Log.e("test",class_id+"id");
				Log.e("test",Lesson+"lesson");
				Log.e("test",unit+"unit");
				startActivity(intent);
			}

		});

		}		
		if ("3".equals(role)) {//教师

		tv_sikao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeachingObjectivesActivity.this,
						CheckFansiActivity.class);
				intent.putExtra("class_id",class_id);//传递班级id
				intent.putExtra("user_id",user_id);//传递学生id
				intent.putExtra("Lesson",Lesson);//传递课程位置
				intent.putExtra("unit",unit);//传递单元                            
				Log.e("test",class_id+"id");
				Log.e("test",Lesson +"lesson");
				Log.e("test",unit+"unit");
				Log.e("test",user_id+"user_id");
				startActivity(intent);
			}
		});

		}
		//设置滑动
		tv_techingobjective.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		
		//返回键
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//切换教学目标和重难点内容
		tv_difficultpoint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch depends on the label currently shown. A label of "重难点" swaps the
				// labels and fetches type 16; any other label swaps back and fetches type 17.
				String result = tv_difficultpoint.getText().toString();
				if ("重难点".equals(result)) {
					tv_difficultpoint.setText("教学目标");
					tv_teachingtitle.setText("重难点");
					
					OkHttpClient mOkHttpClient = new OkHttpClient();
					Request request = new Request.Builder()
							.url("http://pm.content.example/ycsj_count/MessageCenter?type=16&unit="+unit)
							.build();
					Call call = mOkHttpClient.newCall(request);
					call.enqueue(callBack);

				}
				// result was read before the first branch changed the label, so exactly one of the
				// two branches runs per tap.
				if (!"重难点".equals(result)) {
					tv_difficultpoint.setText("重难点");
					tv_teachingtitle.setText("教学目标");
					
					OkHttpClient mOkHttpClient = new OkHttpClient();
					Request request = new Request.Builder()
							.url("http://pm.content.example/ycsj_count/MessageCenter?type=17&unit="+unit)
							.build();
					Call call = mOkHttpClient.newCall(request);
					call.enqueue(callBack);

				}
			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Type 17 is the same request the toggle sends when returning to "教学目标", so the first page
		// shown is the teaching-objective section.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		Request request = new Request.Builder()
				.url("http://pm.content.example/ycsj_count/MessageCenter?type=17&unit="+unit)
				.build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(callBack);
	}

	
}
