package com.evretec.goldmedalnewconcept.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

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
		account = SPUtil.getString(this, "account", "");
		role = SPUtil.getString(this, "role", "");
		initView();
		setOnListener();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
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
		if ("".equals(title)) {
			Toast.makeText(this, "请输入公告标题", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(content)) {
			Toast.makeText(this, "请输入公告内容", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "28");
		params.addBodyParameter("c", account);
		params.addBodyParameter("role", role);
		params.addBodyParameter("tag", title);
		params.addBodyParameter("content", content);
		params.addBodyParameter("status", "0");
		addPictureParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://m.server.example/ycsj_platform/ManageMsg", params, callBack);
	}

	private RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			Log.e("test", json);
			AttResponse fromJson = new Gson().fromJson(json, AttResponse.class);
			if (fromJson != null && "1".equals(fromJson.state)) {
				Toast.makeText(getBaseContext(), "发布成功！", Toast.LENGTH_SHORT).show();
				sendBroadcast(new Intent(GonggaoActivity.BROADCAST_ACTION1));
				finish();
			} else {
				Toast.makeText(getBaseContext(), "发布失败，请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	};
}
