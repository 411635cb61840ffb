/*
 * Lists a school's teachers for the principal. onCreate reads teachershowtype from the intent and
 * account, role and schoolId from SPUtil, titles the screen by type, then posts a type 27 form.
 * The reply is parsed with Gson off the UI thread. On the UI thread a good reply replaces list and
 * attaches a fresh MyAdapter; otherwise the empty text is shown. Tapping a row reads that
 * teacher's user_id from list and opens the screen for teachershowtype. The title and the target
 * screen test the types in the same order.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.TeacherListResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 校长端的老师列表，点一位老师后按 teachershowtype 进入：
 * "1" 教师风采（老师的视频），"2" 教师评价（家长对老师的评价），"3" 教师管理（老师详情），
 * 没有传时为教学反思（选老师的班级后看各课的反思）。
 */
public class TeacherFansiListActivity extends Activity {

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_empty;
	private ListView lv_teacher;
	/**
	 * A null extra or any value other than "1", "2" or "3" selects the teaching-reflection branch,
	 * both for the title and for row taps.
	 */
	private String teachershowtype;
	private String account;
	private String role;
	private String schoolId;
	/**
	 * Rows in display order. The adapter and the click listener both index it by position, and it
	 * is swapped for the reply's list rather than filled in place.
	 */
	private List<TeacherListResponse.TeacherListInfo> list = new ArrayList<TeacherListResponse.TeacherListInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacherfansilist);
		teachershowtype = getIntent().getStringExtra("teachershowtype");
		account = SPUtil.getString(this, "account", "");
		role = SPUtil.getString(this, "role", "");
		schoolId = SPUtil.getString(this, "schoolId", "");
		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_teacher = (ListView) findViewById(R.id.lv_teacher);
		if ("1".equals(teachershowtype)) {
			tv_title.setText("教师风采");
		} else if ("2".equals(teachershowtype)) {
			tv_title.setText("教师评价");
		} else if ("3".equals(teachershowtype)) {
			tv_title.setText("教师管理");
		} else {
			tv_title.setText("教学反思");
		}
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header is added to this ListView, so the click position is the index into
				// list.
				String user_id = list.get(position).user_id;
				Intent intent;
				if ("1".equals(teachershowtype)) {
					intent = new Intent(TeacherFansiListActivity.this, TeacherShowActivity.class);
					intent.putExtra("user_id", user_id);
				} else if ("2".equals(teachershowtype)) {
					intent = new Intent(TeacherFansiListActivity.this, ParentsEvaluationActivity.class);
					// The evaluation screen gets the same user_id under the TEACHER_MOBILE key;
					// rows show this value in their phone field.
					intent.putExtra("TEACHER_MOBILE", user_id);
				} else if ("3".equals(teachershowtype)) {
					intent = new Intent(TeacherFansiListActivity.this, TeacherManageActivity.class);
					intent.putExtra("user_id", user_id);
				} else {
					// 选这位老师的班级，再进入各课的反思
					intent = new Intent(TeacherFansiListActivity.this, ClassListActivity.class);
					intent.putExtra("view_type", "5");
					intent.putExtra("user_id", user_id);
				}
				startActivity(intent);
			}
		});
	}

	private void initData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "27");
		builder.add("c", account);
		builder.add("role", role);
		builder.add("schoolid", schoolId);
		Request request = new Request.Builder()
				.url("http://m.service.example/ycsj_count/MessageCenter")
				.post(builder.build())
				.build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				Log.e("test", json);
				final TeacherListResponse fromJson = new Gson().fromJson(json, TeacherListResponse.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A state other than "1", a null parse result or a null list shows the
						// empty text. State "1" with an empty list hides that text and shows no
						// rows.
						if (fromJson != null && "1".equals(fromJson.state) && fromJson.list != null) {
							list = fromJson.list;
							tv_empty.setVisibility(View.GONE);
							// The adapter is only attached here, so before a good reply the
							// ListView has no adapter and no rows to tap.
							lv_teacher.setAdapter(new MyAdapter());
						} else {
							tv_empty.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(TeacherFansiListActivity.this);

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
			ViewHolder holder;
			// Views are looked up once per inflated row and then reused from the ViewHolder tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_teacherfansi, null);
				holder = new ViewHolder();
				holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(list.get(position).name);
			holder.tv_tel.setText(list.get(position).user_id);
			// A failed icon load shows the header drawable.
			Picasso.with(TeacherFansiListActivity.this).load(list.get(position).icon).error(R.drawable.header).into(holder.iv_head);
			return convertView;
		}
	}

	/**
	 * Holds one row's views; its fields are set once, when MyAdapter inflates a new row view.
	 */
	class ViewHolder {
		private ImageView iv_head;
		private TextView tv_name;
		private TextView tv_tel;
	}
}
