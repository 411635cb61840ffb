/*
 * Teacher screen for redeeming red packets, using one ListView that switches adapters. It starts
 * on the record adapter, filled by loadRecord, and a search by the receiver's phone number swaps
 * in the search adapter. Every request goes through post, which appends account and role and sends
 * the form to the message servlet. Callbacks parse on the OkHttp thread and change lists only
 * inside runOnUiThread. Taps work only on search results; a packet with status "1" opens a confirm
 * dialog, and a confirmed redeem repeats the last search so the list shows the new status.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.evretec.goldmedalnewconcept.adapter.RedListLvAdapter;
import com.evretec.goldmedalnewconcept.adapter.RpListLvAdapter;
import com.evretec.goldmedalnewconcept.bean.RedListInfo;
import com.evretec.goldmedalnewconcept.bean.RgInfo;
import com.evretec.goldmedalnewconcept.constant.Constant;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 老师核销红包：按领取人手机号查出红包，点未使用的红包核销；未查询时列出自己的核销记录
 */
public class RedVerifyActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private EditText et_search;
	private TextView tv_search;
	private TextView tv_listtitle;
	private TextView tv_empty;
	private ListView lv_redpack;

	private String account;
	private String role;
	/**
	 * Phone number of the last search. verify reuses it to refresh the results.
	 */
	private String customer;
	private List<RedListInfo.RedPacketBean> recordList = new ArrayList<RedListInfo.RedPacketBean>();
	private List<RgInfo.RedPacketBean> searchList = new ArrayList<RgInfo.RedPacketBean>();
	private RedListLvAdapter recordAdapter;
	private RpListLvAdapter searchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redverify);
		account = SPUtil.getString(this, "account", "");
		role = SPUtil.getString(this, "role", "");
		initView();
		loadRecord();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_listtitle = (TextView) findViewById(R.id.tv_listtitle);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_redpack = (ListView) findViewById(R.id.lv_redpack);
		recordAdapter = new RedListLvAdapter(this, recordList, R.layout.item_redlist);
		searchAdapter = new RpListLvAdapter(this, searchList, R.layout.item_redlist);
		lv_redpack.setAdapter(recordAdapter);
		iv_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		lv_redpack.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records shown before any search cannot be tapped into a redeem; taps are ignored
				// until the list holds search results.
				if (lv_redpack.getAdapter() != searchAdapter) {
					return;
				}
				RgInfo.RedPacketBean bean = searchList.get(position);
				// Only status "1" can be redeemed. Any other status shows the already-used
				// message.
				if ("1".equals(bean.getStatus())) {
					verifyDialog(bean);
				} else {
					Toast.makeText(RedVerifyActivity.this, "该红包已使用", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_search:
			String phone = et_search.getText().toString().trim();
			if ("".equals(phone)) {
				Toast.makeText(this, "请输入领取人手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			// Stored only after the empty check, so search always sends a trimmed, non-empty
			// number.
			customer = phone;
			search();
			break;
		default:
			break;
		}
	}

	/**
	 * Adds c and role after the caller's own fields, so every request starts with its type.
	 */
	private void post(FormEncodingBuilder builder, Callback callback) {
		builder.add("c", account);
		builder.add("role", role);
		Request request = new Request.Builder().url(Constant.servlet_MessageController).post(builder.build()).build();
		new OkHttpClient().newCall(request).enqueue(callback);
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
	 * 我核销过的红包
	 */
	private void loadRecord() {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "65");
		post(builder, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				showFailure();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				Log.e("test", json);
				final RedListInfo fromJson = new Gson().fromJson(json, RedListInfo.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						recordList.clear();
						if (fromJson != null && fromJson.redPacket != null) {
							recordList.addAll(fromJson.redPacket);
						}
						// The empty text follows the record count, whether or not anything was
						// parsed.
						tv_empty.setVisibility(recordList.size() == 0 ? View.VISIBLE : View.GONE);
						recordAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * 按领取人手机号查询红包
	 */
	private void search() {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "66");
		builder.add("customer", customer);
		post(builder, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				showFailure();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				Log.e("test", json);
				final RgInfo fromJson = new Gson().fromJson(json, RgInfo.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						searchList.clear();
						if (fromJson != null && fromJson.redPacket != null) {
							searchList.addAll(fromJson.redPacket);
						}
						tv_listtitle.setText("查询结果（点击未使用的红包核销）");
						tv_empty.setVisibility(searchList.size() == 0 ? View.VISIBLE : View.GONE);
						// Setting the adapter after refilling searchList redraws the list. Nothing
						// sets the record adapter again, so the list shows search results from
						// then on.
						lv_redpack.setAdapter(searchAdapter);
					}
				});
			}
		});
	}

	/**
	 * The dialog must be confirmed before anything is sent. Cancel just closes it.
	 */
	private void verifyDialog(final RgInfo.RedPacketBean bean) {
		new AlertDialog.Builder(this)
				.setTitle("红包核销")
				.setMessage("确定核销编号为" + bean.getId() + "的红包？")
				.setNegativeButton("取消", null)
				.setPositiveButton("核销", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						verify(bean);
					}
				}).show();
	}

	private void verify(RgInfo.RedPacketBean bean) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "67");
		// The packet id chosen from the search results is sent as text.
		builder.add("id", bean.getId() + "");
		post(builder, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				showFailure();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				Log.e("test", json);
				// state stays 0 when the body is not JSON or lacks an int state, so such a reply
				// counts as a failure.
				int state = 0;
				try {
					state = new JSONObject(json).getInt("state");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final boolean ok = state == 1;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							Toast.makeText(getBaseContext(), "核销成功", Toast.LENGTH_SHORT).show();
							// Repeating the search with the stored customer reloads the results,
							// so the redeemed packet shows its new status.
							search();
						} else {
							Toast.makeText(getBaseContext(), "核销失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}
}
