/*
 * Lists the red packets received by the current user. initView binds a GetRedLvAdapter to the list
 * field once. initData posts type 64, with the account and role from SPUtil, to
 * Constant.servlet_MessageController. The reply is handled on the UI thread. There the list is
 * refilled in place, the empty text is toggled, and the adapter is notified.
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
import com.evretec.goldmedalnewconcept.adapter.GetRedLvAdapter;
import com.evretec.goldmedalnewconcept.bean.GetRedInfo;
import com.evretec.goldmedalnewconcept.constant.Constant;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 家长：我收到的红包
 */
public class MyRedListActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private ListView lv_redpack;
	private TextView tv_empty;
	/**
	 * Passed to the adapter at creation. After that it is only changed in place with clear and
	 * addAll, and is never reassigned.
	 */
	private List<GetRedInfo.RedPacketsBean.PersonsBean> list = new ArrayList<GetRedInfo.RedPacketsBean.PersonsBean>();
	private GetRedLvAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myredlist);
		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_redpack = (ListView) findViewById(R.id.lv_redpack);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		mAdapter = new GetRedLvAdapter(this, list, R.layout.item_redpack);
		lv_redpack.setAdapter(mAdapter);
		iv_back.setOnClickListener(this);
	}

	private void initData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "64");
		builder.add("c", SPUtil.getString(this, "account", ""));
		builder.add("role", SPUtil.getString(this, "role", ""));
		Request request = new Request.Builder()
				.url(Constant.servlet_MessageController)
				.post(builder.build())
				.build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A failed request only shows a toast. The list and the empty text keep
						// their earlier state.
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				Log.e("test", json);
				final GetRedInfo fromJson = new Gson().fromJson(json, GetRedInfo.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The list is cleared first, so a null reply, null redPackets or null
						// persons all end with an empty list and the empty text visible. For
						// example, persons with two entries gives two rows and hides the empty
						// text.
						list.clear();
						if (fromJson != null && fromJson.redPackets != null && fromJson.redPackets.persons != null) {
							list.addAll(fromJson.redPackets.persons);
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
