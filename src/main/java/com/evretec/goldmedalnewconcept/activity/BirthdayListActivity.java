/*
 * Loads the student birthday list for the stored account and role with one asynchronous POST and
 * shows it through BirthdayLvAdapter. The adapter receives the field list once in initView. The
 * response handler refills that same list in place on the UI thread, then toggles the empty view
 * and notifies the adapter.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.adapter.BirthdayLvAdapter;
import com.evretec.goldmedalnewconcept.bean.BirthdayInfo;
import com.evretec.goldmedalnewconcept.bean.BirthdayResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 老师查看学生生日，每行可发送生日祝福推送
 */
public class BirthdayListActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private ListView lv_birthday;
	private TextView tv_empty;
	/**
	 * Handed to the adapter at creation and afterwards changed only in place, never reassigned.
	 */
	private List<BirthdayInfo.ListBean> list = new ArrayList<BirthdayInfo.ListBean>();
	private BirthdayLvAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_birthdaylist);
		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_birthday = (ListView) findViewById(R.id.lv_birthday);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		mAdapter = new BirthdayLvAdapter(this, list, R.layout.item_birthday);
		lv_birthday.setAdapter(mAdapter);
		iv_back.setOnClickListener(this);
	}

	private void initData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "33");
		builder.add("c", SPUtil.getString(this, "account", ""));
		builder.add("role", SPUtil.getString(this, "role", ""));
		Request request = new Request.Builder()
				.url("http://m.service.example/ycsj_count/MessageCenter")
				.post(builder.build())
				.build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure the list and the empty view are left as they were.
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// This runs on an OkHttp worker thread; only the list update is posted to the UI
				// thread.
				String json = response.body().string();
				Log.e("test", json);
				Gson gson = new Gson();
				// The same JSON is parsed twice, into two bean types: one for the state flag and
				// one for the list.
				final BirthdayResponse state = gson.fromJson(json, BirthdayResponse.class);
				final BirthdayInfo fromJson = gson.fromJson(json, BirthdayInfo.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing first means a failed or listless reply leaves the list empty
						// and shows tv_empty instead of stale rows; rows are added only for state
						// "1" with a non-null list.
						list.clear();
						if (state != null && "1".equals(state.state) && fromJson.list != null) {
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
}
