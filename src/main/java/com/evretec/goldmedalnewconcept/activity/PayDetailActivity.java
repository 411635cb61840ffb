/*
 * Loads the payment details for one class and lists each entry's name, payment and icon. onCreate
 * reads user_id and classnum from the intent and fetches once; a pull on the PullToRefreshLayout
 * fetches again after 500 ms. The reply's state decides the result: "-1" and "0" show the empty
 * text, "1" binds the returned list, and each of these ends the refresh. Network or HTTP failures
 * end the refresh with code 1 and show a toast, and all view work is sent back to the UI thread
 * with runOnUiThread.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evretec.goldmedalnewconcept.bean.PayDetailResponse;
import com.evretec.goldmedalnewconcept.view.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class PayDetailActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private PayDetailAdapter mAdapter;
	private ImageView iv_back;
	private ListView lv_gonggao;
	private TextView tv_empty;
	private String id;
	private LinearLayout ll_title;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Starts as an empty list so the adapter can count rows before the first reply. A successful
	 * reply then replaces it wholesale.
	 */
	private List<PayDetailResponse.PayDetailInfo> paylist;
	private String classnum;// 班课号
	private String user_id;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paydetail);
		intent = getIntent();
		// Both extras go into the request unchanged, classnum as classnum and user_id as the c
		// field.
		classnum = intent.getStringExtra("classnum");
		user_id = intent.getStringExtra("user_id");

		Log.e("classnum", String.valueOf(classnum));
		Log.e("user_id", String.valueOf(user_id));
		paylist = new ArrayList<PayDetailResponse.PayDetailInfo>();

		initView();
		setOnListener();
		// The views and listeners must exist before this call, because the callbacks use
		// refreshLayout and tv_empty.
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_gonggao = (ListView) findViewById(R.id.lv_gonggao);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);

	}

	private void initData() {
		// A new client and form are built on each call, with type 30 selecting the request on the
		// MessageCenter service.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "30");
		builder.add("c", user_id);
		builder.add("classnum", classnum);
		Request request = new Request.Builder()
				.url("http://m.app-server.example/ycsj_count/MessageCenter").post(builder.build())
				.build();
		// OkHttp runs both callbacks on a background thread, so every view change below goes
		// through runOnUiThread.
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Failure ends the refresh with 1, while every parsed reply ends it with
						// 0.
						refreshLayout.refreshFinish(1);
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接",
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				Gson gson = new Gson();
				// The body is read and logged before the status check, since it can only be read
				// once.
				String json = response.body().string();
				Log.e("test", json);
				if (!response.isSuccessful()) {
					// A non-success status goes through the same failure path. The null exception
					// is never read there.
					onFailure(response.request(), null);
					return;
				}
				final PayDetailResponse fromJson = gson.fromJson(json,
						PayDetailResponse.class);
				if (fromJson != null) {
					// States "-1" and "0" both show the empty text. Any other state leaves the
					// views untouched and does not call refreshFinish.
					if ("-1".equals(fromJson.state)) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								refreshLayout.refreshFinish(0);
								tv_empty.setVisibility(View.VISIBLE);
							}
						});
					} else if ("0".equals(fromJson.state)) {// 0:表示请求成功，但是没有数据.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								refreshLayout.refreshFinish(0);
								tv_empty.setVisibility(View.VISIBLE);

							}
						});

					} else if ("1".equals(fromJson.state)) {
						// A fresh adapter is made for each successful reply, and it reads whatever
						// paylist holds when the list draws.
						mAdapter = new PayDetailAdapter();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// paylist is swapped on the UI thread before setAdapter, so the
								// adapter never sees a half-updated list. An empty list still
								// binds, with the empty text shown.
								paylist = fromJson.list;
								if (paylist.size() == 0) {
									tv_empty.setVisibility(View.VISIBLE);
								}
								refreshLayout.refreshFinish(0);
								lv_gonggao.setAdapter(mAdapter);
							}
						});

					}

				}
			}
		});
	}

	private void setOnListener() {
		iv_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		// The 500 ms delay comes before the new request. initData then ends the pull with
		// refreshFinish.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 500);
	}

	class PayDetailAdapter extends BaseAdapter {
		/**
		 * Kept on the adapter and reassigned on each getView, either to a new holder or to the one
		 * in the recycled row's tag.
		 */
		ViewHolder vh = null;

		@Override
		public int getCount() {
			return paylist.size();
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

			if (convertView == null) {
				convertView = View.inflate(parent.getContext(),
						R.layout.item_paydetail, null);
				vh = new ViewHolder();
				vh.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				vh.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				vh.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
				vh.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			vh.tv_name.setText(paylist.get(position).name);
			vh.tv_pay
					.setText(paylist.get(position).payment);
			// Picasso loads the entry's icon into the row and falls back to the header drawable if
			// the load fails.
			Picasso.with(PayDetailActivity.this).load(paylist.get(position).icon)
					.error(R.drawable.header).into(vh.iv_icon);

			return convertView;
		}

		class ViewHolder {
			private TextView tv_name;
			private TextView tv_pay;
			private TextView tv_other;
			private ImageView iv_icon;
		}


	}

}
