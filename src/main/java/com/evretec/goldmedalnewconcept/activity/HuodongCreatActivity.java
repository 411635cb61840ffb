/*
 * Publishes an activity for the class given in the "class_id" extra. The form has a topic, begin
 * and end times, a place, content and pictures. Each time field is filled from a TimePickerView.
 * submit checks the fields in a fixed order, builds type 5 RequestParams, and hands them to the
 * inherited publish. onPublished then broadcasts HuodongActivity.BROADCAST_ACTION so a receiver
 * can refresh.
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
import com.evretec.goldmedalnewconcept.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 老师为一个班发布新活动：主题、起止时间、地点、内容和图片，发布成功后发广播让活动列表刷新
 */
public class HuodongCreatActivity extends PictureCreatActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_send;
	private EditText et_tag;
	private TextView tv_begin;
	private TextView tv_end;
	private EditText et_address;
	private EditText et_content;
	private TimePickerView pvTime;
	private ImageView iv_addpic;

	/**
	 * Comes from the intent and is sent as the user_class parameter.
	 */
	private String class_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodongcreat);
		class_id = getIntent().getStringExtra("class_id");
		initView();
		setOnListener();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_tag = (EditText) findViewById(R.id.et_tag);
		tv_begin = (TextView) findViewById(R.id.tv_begin);
		tv_end = (TextView) findViewById(R.id.tv_end);
		et_address = (EditText) findViewById(R.id.et_address);
		et_content = (EditText) findViewById(R.id.et_content);
		ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
		iv_addpic = (ImageView) findViewById(R.id.iv_addpic);
	}

	private void setOnListener() {
		iv_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		iv_addpic.setOnClickListener(this);
		tv_begin.setOnClickListener(this);
		tv_end.setOnClickListener(this);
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
		case R.id.tv_begin:
			showTimePicker(tv_begin);
			break;
		case R.id.tv_end:
			showTimePicker(tv_end);
			break;
		case R.id.tv_send:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择时间，结果写到传入的 TextView 上
	 */
	private void showTimePicker(final TextView target) {
		// A new picker is built on every tap, replacing the one held before. It allows years 2017
		// to 2030, starts at the current time, and does not wrap its wheels.
		pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
		pvTime.setRange(2017, 2030);
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// This format is fixed-width and zero-padded, so comparing two results as strings
				// orders them by time. For example, "2018-03-09 08:00" sorts before "2018-03-10
				// 07:00".
				target.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
			}
		});
		pvTime.show();
	}

	private void submit() {
		String tag = et_tag.getText().toString().trim();
		String begin_date = tv_begin.getText().toString();
		String end_date = tv_end.getText().toString();
		String address = et_address.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		if ("".equals(tag)) {
			Toast.makeText(this, "请输入活动主题", Toast.LENGTH_SHORT).show();
			return;
		}
		// A time that was never picked is caught only when the text still equals one of these two
		// prompt strings. Any other text gets past this check.
		if ("选择开始时间".equals(begin_date) || "选择结束时间".equals(end_date)) {
			Toast.makeText(this, "请选择活动时间", Toast.LENGTH_SHORT).show();
			return;
		}
		// The comparison is on strings, and equal times pass. With begin "2018-05-01 09:00" and
		// end "2018-05-01 08:30", the result is negative, so the form is rejected.
		if (end_date.compareTo(begin_date) < 0) {
			Toast.makeText(this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(address)) {
			Toast.makeText(this, "请输入活动地点", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(content)) {
			Toast.makeText(this, "请输入活动内容", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "5");
		params.addBodyParameter("c", account);
		params.addBodyParameter("role", role);
		params.addBodyParameter("user_class", class_id);
		params.addBodyParameter("tag", tag);
		params.addBodyParameter("begin_date", begin_date);
		params.addBodyParameter("end_date", end_date);
		params.addBodyParameter("address", address);
		params.addBodyParameter("content", content);
		// status is always "0". The picture parameters are added after every text field.
		params.addBodyParameter("status", "0");
		addPictureParams(params);
		publish("http://m.server.example/ycsj_platform/PersonalAssistantMsg", params, "发布成功！", "发布失败，请检查网络连接是否正常");
	}

	@Override
	protected void onPublished() {
		// The broadcast carries only the action, with no details of the new activity.
		sendBroadcast(new Intent(HuodongActivity.BROADCAST_ACTION));
	}
}
