/*
 * Publishes an announcement with a title, content and optional pictures. The picture picking, the
 * extra request parameters, the upload, and the account and role values all come from the parent
 * PictureCreatActivity. submit checks the fields, builds xUtils RequestParams with type 28, and
 * hands them to publish along with a success message and a failure message. onPublished then sends
 * a broadcast so that a receiver registered for GonggaoActivity.BROADCAST_ACTION1 can refresh.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.evretec.goldmedalnewconcept.R;

/**
 * 校长发布公告：标题、内容和图片，发布成功后发广播让公告列表刷新
 */
public class GonggaoCreatActivity extends PictureCreatActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_send;
	private EditText et_title;
	private EditText et_content;
	private ImageView iv_addpic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonggaocreat);
		initView();
		setOnListener();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		// ll_pics is declared in the parent class, and this layout's picture container is bound to
		// it here.
		ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
		iv_addpic = (ImageView) findViewById(R.id.iv_addpic);
	}

	private void setOnListener() {
		iv_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		iv_addpic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_addpic:
			choosePicture();
			break;
		case R.id.tv_send:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String title = et_title.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		// The title is checked before the content. Each failed check shows its own toast and
		// returns before any parameters are built. Because the text is trimmed, whitespace alone
		// fails.
		if ("".equals(title)) {
			Toast.makeText(this, "请输入公告标题", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(content)) {
			Toast.makeText(this, "请输入公告内容", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "28");
		params.addBodyParameter("c", account);
		params.addBodyParameter("role", role);
		params.addBodyParameter("tag", title);
		params.addBodyParameter("content", content);
		// status is always sent as "0". The picture parameters are appended only after all the
		// text fields.
		params.addBodyParameter("status", "0");
		addPictureParams(params);
		publish("http://m.server.example/ycsj_platform/ManageMsg", params, "发布成功！", "发布失败，请检查网络连接是否正常");
	}

	@Override
	protected void onPublished() {
		// The broadcast carries only the action string, with no extras. Receivers learn that
		// something was published, not what.
		sendBroadcast(new Intent(GonggaoActivity.BROADCAST_ACTION1));
	}
}
