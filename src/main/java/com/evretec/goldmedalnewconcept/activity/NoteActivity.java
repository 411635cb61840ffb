/*
 * Edits a note and schedules a reminder for it. The Intent supplies the day (date), the time
 * (notifydate), the title and the content. The time picker writes a "yyyy-MM-dd HH:mm:ss" string
 * into tv_startDate, and that text is what the save step reads back. Saving sets an RTC_WAKEUP
 * alarm that broadcasts to CallAlarm, records a NoteNotify in TipsActivity.mNotifyList, and posts
 * the note to the server. The screen closes only when the server replies with exactly {"state":1}.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.NoteNotify;
import com.evretec.goldmedalnewconcept.pickerview.view.TimePickerView;
import com.evretec.goldmedalnewconcept.tips.CallAlarm;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.TimeUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 记事本
 */
public class NoteActivity extends Activity {

	private ImageView iv_back;
	TimePickerView pvTime;
	private Button bt_saveNote;
	Handler handler=new Handler();
	private TextView tv_startDate;
	private AlarmManager am;
	private EditText et_title;
	private EditText et_note;
	private String content;
	private String title;
	/**
	 * Split on "-" when saving, so at least three parts are expected (year, month, day).
	 */
	private String begin_date;//上个界面传过来的日期
	private Calendar c;
	private long TimeInMillis;
	private String notifydate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note);
		begin_date = getIntent().getStringExtra("date");
		Log.e("time", "begin_date="+begin_date);
		notifydate=getIntent().getStringExtra("notifydate");
		title=getIntent().getStringExtra("title");
		content=getIntent().getStringExtra("content");
		Log.e("notice_date", "notifydate"+notifydate);
		initView();
		setOnListener();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		bt_saveNote = (Button) findViewById(R.id.bt_saveNote);
		et_title = (EditText) findViewById(R.id.et_title);
		et_note = (EditText) findViewById(R.id.et_note);
		tv_startDate = (TextView) findViewById(R.id.tv_startDate);
		if (!TextUtils.isEmpty(title)) {
			et_title.setText(title);
		}
		if (!TextUtils.isEmpty(content)) {
			et_note.setText(content);
		}
		// Without notifydate the field keeps its layout text; saving compares that text against
		// the placeholder "选择提醒日期".
		if (!TextUtils.isEmpty(notifydate)) {
			tv_startDate.setText(begin_date+" "+notifydate);
		}
	}
	/**
	 * Uses the same pattern that the save handler parses back into milliseconds.
	 */
	public String getTime(Date date) {
		//可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}
	private void setOnListener() {
		//获取系统闹钟
		am = (AlarmManager)getSystemService(Activity.ALARM_SERVICE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_startDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏键盘，如果软键盘已经弹出了，避免出现bug
				InputMethodManager imm=(InputMethodManager) getSystemService(NoteActivity.INPUT_METHOD_SERVICE);
				if(imm!=null){
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
				// A new picker is built on each tap, limited to the years 2017 to 2030 and preset
				// to one minute from now (60000 ms), so the default choice lies in the future.
				pvTime = new TimePickerView(NoteActivity.this, TimePickerView.Type.ALL);
				//控制时间范围
				pvTime.setRange(2017,2030);
				pvTime.setTime(new Date(System.currentTimeMillis()+60000));
				pvTime.setCyclic(false);
				pvTime.setCancelable(true);
				pvTime.show();
				pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date) {
						// A past time resets the text to the placeholder, so Save then asks for a
						// time again.
						if (TimeUtil.isNowAfter(getTime(date))) {
							tv_startDate.setText("选择提醒日期");
							Toast.makeText(NoteActivity.this, "不可选过去的时间，请重新选择", Toast.LENGTH_SHORT).show();
						}else {
							tv_startDate.setText(getTime(date));
						}
					}
				});
			}
		});
		bt_saveNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//隐藏键盘，如果软键盘已经弹出了，避免出现bug
				InputMethodManager imm=(InputMethodManager) getSystemService(NoteActivity.INPUT_METHOD_SERVICE);
				if(imm!=null){
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
				if ("选择提醒日期".equals(tv_startDate.getText().toString())) {
					Toast.makeText(NoteActivity.this, "请选择时间", Toast.LENGTH_SHORT).show();
				} else {
					try {
						// If parsing fails, TimeInMillis keeps its previous value, which is 0 on
						// the first save.
						TimeInMillis=TimeUtil.stringToLong(tv_startDate.getText().toString(), "yyyy-MM-dd HH:mm:ss");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String content = et_note.getText().toString().trim();//得到输入的内容
					String tag = et_title.getText().toString().trim();
					Date date=new Date();
					SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String nowtime=sd.format(date);

					// The text has the form "yyyy-MM-dd HH:mm:ss", so split[1] is the time part,
					// for example "08:30:00".
					String[] split = tv_startDate.getText().toString().split(" ");
					String[] split2_date = begin_date.split("-");

					if (!"".equals(content)&&!"".equals(tag)) {//当标题和内容都不为空
						Intent inetnt = new Intent(NoteActivity.this, CallAlarm.class);
						inetnt.putExtra("content", et_note.getText().toString());
						inetnt.putExtra("title", et_title.getText().toString());
						// The request code joins the year, month and day parts into one 8-digit
						// int, so one alarm exists per day. With FLAG_UPDATE_CURRENT and the same
						// code, saving again on that day updates the extras, and am.set with an
						// equal PendingIntent replaces the earlier alarm.
						PendingIntent sender = PendingIntent.getBroadcast(NoteActivity.this, Integer.parseInt(split2_date[0] + split2_date[1] + split2_date[2]), inetnt, PendingIntent.FLAG_UPDATE_CURRENT);
						am.set(AlarmManager.RTC_WAKEUP, TimeInMillis,sender);
						//判断这次记事本的日期是否已经添加过
						for (int i = 0; i < TipsActivity.mNotifyList.size(); i++) {
							if (TipsActivity.mNotifyList.get(i).equals(begin_date)){
								TipsActivity.mNotifyList.remove(i);
							}
						}
						NoteNotify mNotify = new NoteNotify();
						mNotify.am = am;
						mNotify.sender = sender;
						mNotify.date = begin_date;
						mNotify.notify = split[1];
						TipsActivity.mNotifyList.add(mNotify);
						//创建okHttpClient对象
						OkHttpClient mOkHttpClient = new OkHttpClient();
						FormEncodingBuilder builder = new FormEncodingBuilder();
						builder.add("type", "1");
						// Account and role come from stored preferences and default to "" when
						// absent.
						builder.add("c", SPUtil.getString(NoteActivity.this, "account", ""));
						builder.add("role", SPUtil.getString(NoteActivity.this, "role", ""));
						builder.add("content", content);
						builder.add("tag", tag);
						builder.add("mtype", "1");
						builder.add("status", "0");
						builder.add("notice_date", split[1]);
						Log.e("notice_date",split[1]);
						builder.add("begin_date", begin_date);
						//创建一个Request
						final Request request = new Request.Builder()
								.url("https://m.moregolden.com/ycsj_platform/PersonalAssistantMsg")
								.post(builder.build())
								.build();
						//new call
						Call call = mOkHttpClient.newCall(request);
						//请求加入调度
						call.enqueue(callBack);
					}else {
						Toast.makeText(NoteActivity.this, "标题或内容为空！！！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	private void initData() {
		
	}



	/**
	 * Success is only an exact body match with {"state":1}. Any other body, or a network failure,
	 * does nothing and the screen stays open. The handler was created on the main thread, so the
	 * toast and finish run there.
	 */
	Callback callBack = new Callback() {
		@Override
		public void onResponse(Response response) throws IOException {
			String body = response.body().string();
			if ("{\"state\":1}".equals(body)) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(NoteActivity.this,"保存成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				},0);
			}
		}

		@Override
		public void onFailure(Request request, IOException e) {
		}
	};
	/**
	 * Pads single-digit values to two characters: 5 gives "05" and 12 stays "12"; -5 already has
	 * two characters and stays "-5".
	 */
	private String format(int x) {
		String s = "" + x;
		if (s.length() == 1) {
			s =  "0" + s;
		}
		return s;
	}
}
