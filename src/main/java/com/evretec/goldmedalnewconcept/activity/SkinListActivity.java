/*
 * Sends a red packet in a chosen style. The style id and three image URLs arrive as intent extras,
 * and the images are shown. The send button validates the greeting, amount and receiver phone
 * list, then posts a type 62 form to Constant.servlet_MessageController. The reply's integer state
 * decides between a success toast that closes the screen and a failure toast that leaves it open.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.constant.Constant;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 用选中的红包样式发红包：样式的头图、正文图、红包图，填祝福语、每人金额和领取人手机号
 */
public class SkinListActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private ImageView iv_top;
	private ImageView iv_center;
	private ImageView iv_bottom;
	private EditText et_title;
	private EditText et_money;
	private EditText et_customer;
	private TextView tv_send;

	/**
	 * Style id taken from the intent once and added unchanged to every send request.
	 */
	private String themeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skinlist);
		Intent intent = getIntent();
		themeId = intent.getStringExtra("themeId");
		initView();
		loadImage(intent.getStringExtra("top"), iv_top);
		loadImage(intent.getStringExtra("center"), iv_center);
		loadImage(intent.getStringExtra("bottom"), iv_bottom);
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		iv_center = (ImageView) findViewById(R.id.iv_center);
		iv_bottom = (ImageView) findViewById(R.id.iv_bottom);
		et_title = (EditText) findViewById(R.id.et_title);
		et_money = (EditText) findViewById(R.id.et_money);
		et_customer = (EditText) findViewById(R.id.et_customer);
		tv_send = (TextView) findViewById(R.id.tv_send);
		iv_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
	}

	private void loadImage(String url, ImageView iv) {
		// A null or empty URL leaves the layout's image in place, and a failed load shows the
		// redpackage drawable.
		if (url != null && !"".equals(url)) {
			Picasso.with(this).load(url).error(R.drawable.redpackage).into(iv);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_send:
			send();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in screen order and stop at the first failure, each with its own toast; the
	 * request is only built when all three pass.
	 */
	private void send() {
		String title = et_title.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		// Full-width commas become ASCII commas and all spaces are removed, so "a， b" is sent as
		// "a,b".
		String customer = et_customer.getText().toString().trim().replace("，", ",").replace(" ", "");
		if ("".equals(title)) {
			Toast.makeText(this, "请输入祝福语", Toast.LENGTH_SHORT).show();
			return;
		}
		// Text that is not a number leaves amount at 0, so it fails the check below just as zero
		// or a negative value does.
		double amount = 0;
		try {
			amount = Double.parseDouble(money);
		} catch (NumberFormatException e) {
		}
		if (amount <= 0) {
			Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(customer)) {
			Toast.makeText(this, "请输入领取人手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "62");
		builder.add("c", SPUtil.getString(this, "account", ""));
		builder.add("role", SPUtil.getString(this, "role", ""));
		builder.add("themeId", themeId);
		builder.add("title", title);
		// The trimmed text is sent, not the parsed double, so "5.50" goes out as "5.50" rather
		// than "5.5".
		builder.add("money", money);
		builder.add("customer", customer);
		Request request = new Request.Builder().url(Constant.servlet_MessageController).post(builder.build()).build();
		new OkHttpClient().newCall(request).enqueue(new Callback() {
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
				String json = response.body().string();
				Log.e("test", json);
				// If the reply is not JSON or has no integer state, state stays 0 and the send is
				// reported as failed.
				int state = 0;
				try {
					state = new JSONObject(json).getInt("state");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The outcome is stored in a final local so the UI-thread runnable can read it.
				final boolean ok = state == 1;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							Toast.makeText(getBaseContext(), "红包已发出", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getBaseContext(), "发送失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}
}
