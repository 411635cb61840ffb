/*
 * Loads one student's score for a test topic and shows it as a list. The list header holds the
 * score and the comment text, and each row below it shows one score image. onCreate reads account
 * and role from SPUtil and name, tagid, userclass and userid from the intent, builds the views,
 * then posts a type 39 form. The reply is parsed with Gson on OkHttp's worker thread and applied
 * on the UI thread. There initpic fills the shared imglist that GongaoInfoAdapter reads, and then
 * the adapter is told to refresh.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evretec.goldmedalnewconcept.bean.ScoreDetailResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 成绩管理  一个学生在某个测试主题下的成绩
 */
public class ScoreDetailActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private ListView lv_gonggao;
	private TextView title;
	private TextView tv_score;
	private TextView tv_content;
	private GongaoInfoAdapter mAdapter;

	private String role;
	private String account;
	private String name;
	private String tagid;
	private String userclass;
	private String userid;

	/**
	 * Image URLs behind the rows; initpic replaces its contents and the adapter reads it, both on
	 * the UI thread.
	 */
	private List<String> imglist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scoredetail);
		role = SPUtil.getString(this, "role", "");
		account = SPUtil.getString(this, "account", "");
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		tagid = intent.getStringExtra("tagid");
		userclass = intent.getStringExtra("userclass");
		userid = intent.getStringExtra("userid");
		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_gonggao = (ListView) findViewById(R.id.lv_gonggao);
		title = (TextView) findViewById(R.id.title);
		// With a null or empty name the layout's own title text is kept.
		if (name != null && !"".equals(name)) {
			title.setText(name + "的成绩");
		}
		View headerView = LayoutInflater.from(getBaseContext()).inflate(R.layout.scoredetail_header, null);
		tv_score = (TextView) headerView.findViewById(R.id.tv_score);
		tv_content = (TextView) headerView.findViewById(R.id.tv_content);
		// The header is added before setAdapter, because older Android versions throw when a
		// header is added after the adapter is set.
		lv_gonggao.addHeaderView(headerView);
		mAdapter = new GongaoInfoAdapter();
		lv_gonggao.setAdapter(mAdapter);
		iv_back.setOnClickListener(this);
	}

	private void initData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "39");
		builder.add("c", account);
		builder.add("role", role);
		builder.add("userclass", userclass);
		builder.add("tagid", tagid);
		builder.add("userid", userid);
		Request request = new Request.Builder().url("http://m.service.example/ycsj_platform/ManageMsg").post(builder.build()).build();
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
				// This runs on OkHttp's worker thread, so views are only touched inside the
				// runOnUiThread block below.
				String json = response.body().string();
				Log.e("test", json);
				final ScoreDetailResponse fromJson = new Gson().fromJson(json, ScoreDetailResponse.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only state "1" with at least one entry counts as a score, and only the
						// first entry is shown. Any other reply, including the null Gson gives for
						// an empty body, shows the no-score toast.
						if (fromJson != null && "1".equals(fromJson.state) && fromJson.list != null && fromJson.list.size() > 0) {
							ScoreDetailResponse.ScoreDetail detail = fromJson.list.get(0);
							tv_score.setText("测试分数：" + detail.score);
							tv_content.setText(detail.content);
							initpic(detail);
							mAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getBaseContext(), "暂无成绩信息", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	/**
	 * 成绩图片添加到list
	 */
	private void initpic(ScoreDetailResponse.ScoreDetail detail) {
		String[] pics = {detail.picture1, detail.picture2, detail.picture3, detail.picture4, detail.picture5,
				detail.picture6, detail.picture7, detail.picture8, detail.picture9};
		// Clearing first keeps images from an earlier call from staying in front of the new ones.
		imglist.clear();
		for (String pic : pics) {
			// Only non-empty fields are kept, in picture1 to picture9 order. A reply with only
			// picture1 and picture3 set gives two rows, the second showing picture3.
			if (pic != null && !"".equals(pic)) {
				imglist.add(pic);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	class GongaoInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The header is outside this count, so getView positions index imglist directly.
			return imglist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Recycled rows reuse the ImageView kept in their tag, so inflating and lookup happen
			// once per row view.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_gonggaodetail, null);
				vh = new ViewHolder();
				vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Picasso.with(ScoreDetailActivity.this).load(imglist.get(position)).into(vh.iv_img);
			return convertView;
		}

		class ViewHolder {
			private ImageView iv_img;
		}
	}
}
