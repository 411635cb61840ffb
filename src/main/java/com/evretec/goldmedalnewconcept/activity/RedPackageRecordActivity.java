/*
 * One layout with two modes: a ListView of red packets this account sent, and a GridView of packet
 * templates shown after tapping send. Both lists come from form POSTs to the message servlet
 * carrying type, account and role. Each callback parses JSON on the OkHttp thread, then refills
 * its list on the UI thread and notifies the adapter. onResume always returns to record mode and
 * fetches again. Back from template mode goes to record mode instead of closing.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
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
import com.evretec.goldmedalnewconcept.adapter.PackLvAdapter;
import com.evretec.goldmedalnewconcept.adapter.RedTemplateAdapter;
import com.evretec.goldmedalnewconcept.bean.PackInfo;
import com.evretec.goldmedalnewconcept.bean.RedTemplateInfo;
import com.evretec.goldmedalnewconcept.constant.Constant;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 校长：发出的红包记录；“发红包”列出红包样式，点一个样式进入发红包页
 */
public class RedPackageRecordActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_send;
	private TextView tv_empty;
	private ListView lv_record;
	private GridView gv_template;

	private String account;
	private String role;
	/**
	 * These lists belong to this activity and are handed to the adapters. They are only cleared
	 * and refilled, never replaced, so the adapters keep working on the same objects.
	 */
	private List<PackInfo.RedPacketsBean> packList = new ArrayList<PackInfo.RedPacketsBean>();
	private List<RedTemplateInfo.SkinsBean> skinList = new ArrayList<RedTemplateInfo.SkinsBean>();
	private PackLvAdapter packAdapter;
	private RedTemplateAdapter templateAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackagerecord);
		account = SPUtil.getString(this, "account", "");
		role = SPUtil.getString(this, "role", "");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从发红包页回来时回到记录列表并刷新
		showRecord();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_record = (ListView) findViewById(R.id.lv_record);
		gv_template = (GridView) findViewById(R.id.gv_template);
		packAdapter = new PackLvAdapter(this, packList, R.layout.item_redpack);
		lv_record.setAdapter(packAdapter);
		templateAdapter = new RedTemplateAdapter(this, skinList, R.layout.item_redtemplate,
				getResources().getDisplayMetrics().widthPixels);
		gv_template.setAdapter(templateAdapter);
		iv_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
	}

	private void showRecord() {
		tv_title.setText("红包记录");
		tv_send.setVisibility(View.VISIBLE);
		gv_template.setVisibility(View.GONE);
		lv_record.setVisibility(View.VISIBLE);
		// Reflects whatever packList holds now, which can still be the previous load until
		// initData's reply arrives.
		tv_empty.setVisibility(packList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	private void showTemplate() {
		tv_title.setText("选择红包样式");
		tv_send.setVisibility(View.GONE);
		tv_empty.setVisibility(View.GONE);
		lv_record.setVisibility(View.GONE);
		gv_template.setVisibility(View.VISIBLE);
		// Templates are fetched again each time this mode is entered.
		loadTemplate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Going through onBackPressed makes the header back button and the system back key
			// behave the same.
			onBackPressed();
			break;
		case R.id.tv_send:
			showTemplate();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The grid's visibility is the only record of which mode is showing.
		if (gv_template.getVisibility() == View.VISIBLE) {
			showRecord();
		} else {
			finish();
		}
	}

	/**
	 * c and role come from preferences read in onCreate, so empty strings are sent when they are
	 * missing.
	 */
	private Request request(String type) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", type);
		builder.add("c", account);
		builder.add("role", role);
		return new Request.Builder().url(Constant.servlet_MessageController).post(builder.build()).build();
	}

	private void showFailure() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 我发出的红包
	 */
	private void initData() {
		new OkHttpClient().newCall(request("63")).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				showFailure();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// This runs on OkHttp's worker thread. packList is only touched inside
				// runOnUiThread below, where the adapter also reads it.
				String json = response.body().string();
				Log.e("test", json);
				final PackInfo fromJson = new Gson().fromJson(json, PackInfo.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						packList.clear();
						// A null parse or a missing redPackets leaves the list empty, which then
						// shows the empty text.
						if (fromJson != null && fromJson.redPackets != null) {
							packList.addAll(fromJson.redPackets);
						}
						packAdapter.notifyDataSetChanged();
						// The empty text is only updated in record mode, so a late reply does not
						// show it over the template grid.
						if (lv_record.getVisibility() == View.VISIBLE) {
							tv_empty.setVisibility(packList.size() == 0 ? View.VISIBLE : View.GONE);
						}
					}
				});
			}
		});
	}

	/**
	 * 红包样式
	 */
	private void loadTemplate() {
		new OkHttpClient().newCall(request("61")).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				showFailure();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				Log.e("test", json);
				final RedTemplateInfo fromJson = new Gson().fromJson(json, RedTemplateInfo.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						skinList.clear();
						// The same null guard as the record list; a bad reply leaves the grid
						// empty.
						if (fromJson != null && fromJson.skins != null) {
							skinList.addAll(fromJson.skins);
						}
						templateAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}
}
