/*
 * Shows the teacher's own uploaded videos in a grid. Two radio buttons set vtype to "0" or "1" and
 * reload. initData posts type 25 with the account as both c and teacherid. A state "1" reply
 * replaces the list and installs a new MyUploadAdapter. Any other reply shows the empty text
 * instead. onResume reloads, so returning from UploadVideoActivity refreshes the grid. Tapping an
 * item opens VideoWebActivity with that video's row id, url and title.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.evretec.goldmedalnewconcept.bean.TeacherVideoInfo;
import com.evretec.goldmedalnewconcept.bean.TeacherVideoResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的上传：教师自己上传的晒课、评课视频；可打开播放，也可上传新视频
 */
public class MyUploadActivity extends Activity implements View.OnClickListener {

	private TextView tv_back, tv_upload, tv_videonull;
	private RadioButton rb_shaike, rb_pingke;
	private GridView gv_myupload;
	private List<TeacherVideoInfo> list = new ArrayList<TeacherVideoInfo>();
	private String account;
	private String role;
	/**
	 * The default "0" matches rb_shaike, which onCreate checks. rb_pingke switches the value to
	 * "1".
	 */
	private String vtype = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myupload);
		account = SPUtil.getString(this, "account", "");
		role = SPUtil.getString(this, "role", "");
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		tv_videonull = (TextView) findViewById(R.id.tv_videonull);
		rb_shaike = (RadioButton) findViewById(R.id.rb_shaike);
		rb_pingke = (RadioButton) findViewById(R.id.rb_pingke);
		gv_myupload = (GridView) findViewById(R.id.gv_myupload);
		tv_back.setOnClickListener(this);
		tv_upload.setOnClickListener(this);
		rb_shaike.setOnClickListener(this);
		rb_pingke.setOnClickListener(this);
		// setChecked does not fire OnClickListener, so no request starts here. The first load
		// comes from onResume, which runs after onCreate.
		rb_shaike.setChecked(true);
		gv_myupload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyUploadActivity.this, VideoWebActivity.class);
				// Reads the list that the current adapter was built from. The list and the adapter
				// are replaced together in the UI callback, so a position always matches its item.
				intent.putExtra("row_id", list.get(position).row_id);
				intent.putExtra("url", list.get(position).url);
				intent.putExtra("title", list.get(position).title);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从上传页面返回时列表刷新
		initData();
	}

	/**
	 * 按教师查询自己的视频
	 */
	private void initData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "25");
		builder.add("c", account);
		builder.add("role", role);
		// The account goes out twice, as c and as teacherid, so the query asks for the caller's
		// own uploads.
		builder.add("teacherid", account);
		builder.add("vtype", vtype);
		Request request = new Request.Builder()
				.url("http://m.server.example/platform/ManageMsg")
				.post(builder.build()).build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				final TeacherVideoResponse resp = new Gson().fromJson(response.body().string(), TeacherVideoResponse.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only state "1" fills the grid. Any other state hides the grid and shows
						// the empty text.
						if ("1".equals(resp.state)) {
							// The list is replaced whole and the adapter rebuilt, so items from
							// the other tab do not linger.
							list = resp.list;
							tv_videonull.setVisibility(View.GONE);
							gv_myupload.setVisibility(View.VISIBLE);
							gv_myupload.setAdapter(new MyUploadAdapter());
						} else {
							tv_videonull.setVisibility(View.VISIBLE);
							gv_myupload.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_upload:
			startActivity(new Intent(MyUploadActivity.this, UploadVideoActivity.class));
			break;
		// Each tab click sets vtype and reloads. Clicking the tab that is already checked reloads
		// it again.
		case R.id.rb_shaike:
			vtype = "0";
			initData();
			break;
		case R.id.rb_pingke:
			vtype = "1";
			initData();
			break;
		}
	}

	class MyUploadAdapter extends BaseAdapter {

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
			if (convertView == null) {
				// A row is inflated only when there is no recycled view. Its child views are
				// looked up again on every call because there is no holder.
				convertView = View.inflate(parent.getContext(), R.layout.gv_teachershow_item, null);
			}
			ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			Picasso.with(MyUploadActivity.this).load(list.get(position).picture_url).into(iv_image);
			tv_name.setText(list.get(position).title);
			// Keeps the first 10 characters, e.g. "2018-05-01 12:30:00" becomes "2018-05-01". The
			// string must have at least 10 characters, or substring throws.
			tv_time.setText(list.get(position).create_date.substring(0, 10));
			// Appending "" turns the count into text, so the CharSequence overload of setText is
			// used.
			tv_score.setText(list.get(position).play_times + "");
			return convertView;
		}
	}
}
