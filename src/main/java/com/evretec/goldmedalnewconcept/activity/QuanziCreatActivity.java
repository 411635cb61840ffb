/*
 * Posts a circle message made of text and pictures, using the base class for picking, saving,
 * attaching and sending. onPictureSaved keeps the first picture's pixel size, and submit sends it
 * whenever at least one picture exists. After a successful post the base class calls onPublished,
 * which reopens MyQuanziActivity, and then closes this page.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
 * 发表圈子动态：文字和图片，发表成功后回到我的圈子
 */
public class QuanziCreatActivity extends PictureCreatActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_send;
	private EditText et_content;
	private ImageView iv_addpic;

	/**
	 * Size of the first saved picture after downscaling. It only holds a real value once imgPaths
	 * is non-empty.
	 */
	private int picture1_width;
	private int picture1_length;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quanzicreat);
		initView();
		setOnListener();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_send = (TextView) findViewById(R.id.tv_send);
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

	@Override
	protected void onPictureSaved(Bitmap bm) {
		// The hook runs before the path is recorded, so a size of 0 means this is the first
		// picture. Later pictures leave the values alone.
		if (imgPaths.size() == 0) {
			picture1_width = bm.getWidth();
			picture1_length = bm.getHeight();
		}
	}

	private void submit() {
		String content = et_content.getText().toString().trim();
		// Sending is blocked only when the trimmed text and the picture list are both empty.
		// Either one alone is enough to post.
		if ("".equals(content) && imgPaths.size() == 0) {
			Toast.makeText(this, "请输入内容或添加图片", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "1");
		params.addBodyParameter("c", account);
		params.addBodyParameter("role", role);
		params.addBodyParameter("font", "");
		params.addBodyParameter("content", content);
		params.addBodyParameter("status", "0");
		addPictureParams(params);
		// The size fields are sent only with pictures. Without one, both fields would still hold
		// 0.
		if (imgPaths.size() != 0) {
			params.addBodyParameter("picture1_width", picture1_width + "");
			params.addBodyParameter("picture1_length", picture1_length + "");
		}
		publish("http://m.platform-host.example/platform/CircleMsg", params, "发表成功！", "发表失败，请检查网络连接是否正常");
	}

	@Override
	protected void onPublished() {
		// 我的圈子打开本页时已关闭自己，发表后重新打开它
		startActivity(new Intent(this, MyQuanziActivity.class));
	}
}
