/*
 * Shows which students received one homework assignment. onCreate reads the account and role from
 * SPUtil and the class, row id and time from the intent. initData sends these in a GET query with
 * type 2. The Gson-parsed reply is posted through a Handler made on the main thread. There it
 * either swaps in the student list and a new MyAdapter, or shows the empty text. MyAdapter shows
 * each student's name and avatar in the grid.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.HomeWorkDetailResponse;
import com.evretec.goldmedalnewconcept.bean.StudentInfo;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业详情：一次作业发给了哪些学生
 */
public class HomeWorkDetailActivity extends Activity {
	private ImageView iv_back;
	private TextView tv_time;
	private TextView tv_empty;
	private GridView gv_student;
	private String account;
	private String role;
	private String userclass;
	private String rowid;
	private String time;
	/**
	 * Replaced as a whole by the server list. MyAdapter reads this field on every call, so it
	 * always shows the list the field currently refers to.
	 */
	private List<StudentInfo> list = new ArrayList<StudentInfo>();
	/**
	 * Built while the activity is constructed on the main thread, so the Runnables posted to it
	 * run on the UI thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeworkdetail);
		account = SPUtil.getString(this, "account", "");
		role = SPUtil.getString(this, "role", "");
		Intent intent = getIntent();
		userclass = intent.getStringExtra("userclass");
		rowid = intent.getStringExtra("rowid");
		time = intent.getStringExtra("time");
		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		gv_student = (GridView) findViewById(R.id.gv_student);
		// The time is shown as it came in the extra. If the extra is missing, string concatenation
		// prints "null" after the label.
		tv_time.setText("发布作业时间:" + time);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		// Everything goes in the query string of a GET request: type 2, plus the account, role,
		// class and row id.
		String Url = "http://m.homework.example/ycsj_platform/ManageMsg?type=2&c=" + account + "&role=" + role + "&userclass=" + userclass + "&rowid=" + rowid;
		Request request = new Request.Builder().url(Url).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				Log.e("test", json);
				final HomeWorkDetailResponse fromJson = new Gson().fromJson(json, HomeWorkDetailResponse.class);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The grid is filled only when all three hold: the reply parsed, state is
						// "1", and the list is non-null. A state of "1" with an empty list still
						// hides the empty text and shows an empty grid.
						if (fromJson != null && "1".equals(fromJson.state) && fromJson.list != null) {
							list = fromJson.list;
							tv_empty.setVisibility(View.GONE);
							gv_student.setAdapter(new MyAdapter());
						} else {
							tv_empty.setVisibility(View.VISIBLE);
						}
					}
				});
			}

			@Override
			public void onFailure(Request arg0, IOException arg1) {
			}
		});
	}

	/**
	 * Adapter over the activity's list field. It reuses row views through ViewHolder.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(HomeWorkDetailActivity.this);

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when there is no recycled view. Otherwise its holder is read
			// from the tag, which avoids a findViewById call on every scroll.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gv_item_homeworkdetail, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(list.get(position).name);// 学生姓名
			// Picasso loads the avatar asynchronously and shows the header drawable when loading
			// fails.
			Picasso.with(HomeWorkDetailActivity.this).load(list.get(position).icon).error(R.drawable.header).into(viewHolder.image);// 头像
			return convertView;
		}
	}

	class ViewHolder {
		public TextView title;
		public ImageView image;
	}
}
