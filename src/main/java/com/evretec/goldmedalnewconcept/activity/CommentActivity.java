/*
 * Lists the teachers a parent can rate and opens ParentsEvaluationActivity for the one tapped.
 * initData posts form type 13 with the stored account and role, parses the reply with Gson into
 * SumCommentResp and, on the UI thread, replaces the contents of list. TeacherAdapter and the
 * item-click handler both read that same list by position, so the adapter is notified right after
 * each change. tv_empty becomes visible whenever the list ends up empty, including when the reply
 * carries no list.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.evretec.goldmedalnewconcept.bean.SumCommentResp;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 家长评价：列出孩子的老师，点一位老师进入对他的评价记录（可新增、修改评价）
 */
public class CommentActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private ListView lv_comment;
	private TextView tv_empty;
	/**
	 * Backing list for TeacherAdapter and the row click handler. It changes only inside the
	 * UI-thread runnable in initData, so adapter positions and list indices stay in step.
	 */
	private List<SumCommentResp.SumCommentlistDetail> list = new ArrayList<SumCommentResp.SumCommentlistDetail>();
	private TeacherAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		mAdapter = new TeacherAdapter();
		lv_comment.setAdapter(mAdapter);
		iv_back.setOnClickListener(this);
		lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SumCommentResp.SumCommentlistDetail teacher = list.get(position);
				Intent intent = new Intent(CommentActivity.this, ParentsEvaluationActivity.class);
				intent.putExtra("TEACHER_MOBILE", teacher.TEACHER_MOBILE);
				// Besides the mobile as its own extra, the receiver gets the teacher as a
				// four-element array in the fixed order name, sex, mobile, icon.
				intent.putExtra("teacherinfo", new String[] { teacher.NAME, teacher.SEX, teacher.TEACHER_MOBILE, teacher.ICON });
				startActivity(intent);
			}
		});
	}

	/**
	 * 与新增评价页同一个请求（type=13），取家长可以评价的老师
	 */
	private void initData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "13");
		builder.add("c", SPUtil.getString(this, "account", ""));
		builder.add("role", SPUtil.getString(this, "role", ""));
		Request request = new Request.Builder()
				.url("http://m.server.example/ycsj_platform/PersonalAssistantMsg")
				.post(builder.build())
				.build();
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
				// The body is read and parsed on the network thread. Gson yields null for an empty
				// body, which the runnable checks.
				String json = response.body().string();
				Log.e("test", json);
				final SumCommentResp fromJson = new Gson().fromJson(json, SumCommentResp.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing first makes a reload replace rows instead of appending
						// duplicates. A null reply or a null list leaves the list empty.
						list.clear();
						if (fromJson != null && fromJson.list != null) {
							list.addAll(fromJson.list);
						}
						tv_empty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	class TeacherAdapter extends BaseAdapter {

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
			// The row id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when convertView is null. Its ViewHolder
			// is kept in the tag so later bindings skip findViewById.
			ViewHolder vh;
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_comment, null);
				vh = new ViewHolder();
				vh.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			SumCommentResp.SumCommentlistDetail teacher = list.get(position);
			// SEX "1" appends (男); any other value, null included, appends (女).
			vh.tv_name.setText(teacher.NAME + ("1".equals(teacher.SEX) ? "(男)" : "(女)"));
			vh.tv_tel.setText("电话:" + teacher.TEACHER_MOBILE);
			// Both branches set the image, so a recycled row never keeps the previous teacher's
			// avatar. A missing or empty ICON, or a failed Picasso load, shows the default header.
			if (teacher.ICON != null && !"".equals(teacher.ICON)) {
				Picasso.with(CommentActivity.this).load(teacher.ICON).error(R.drawable.header).into(vh.iv_header);
			} else {
				vh.iv_header.setImageResource(R.drawable.header);
			}
			return convertView;
		}

		class ViewHolder {
			private ImageView iv_header;
			private TextView tv_name;
			private TextView tv_tel;
		}
	}
}
