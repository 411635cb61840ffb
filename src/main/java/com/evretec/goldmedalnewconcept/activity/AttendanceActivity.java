/*
 * Shows one class's attendance for a chosen date and lets the user mark each student and upload
 * the marks. onCreate reads the class id from the launching intent and the stored account and
 * role, then initData posts a form request that OkHttp runs off the main thread. The parsed reply
 * reaches MyHandler on the main thread, which builds MyAdapter over the server's list and fills
 * list1 as a separate working copy. Radio-button changes in each row replace entries in list1, and
 * save() serializes list1 and posts it with the same account, role, class and date. Picking a new
 * date reloads the list for that day.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.bean.AttendanceResponse;
import com.evretec.goldmedalnewconcept.bean.AttendanceSave;
import com.evretec.goldmedalnewconcept.bean.StudentAttendance;
import com.evretec.goldmedalnewconcept.pickerview.view.TimePickerView;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.TimeUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendanceActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private ListView lv_attend;
	private TextView tv_save;
	private TextView selectDate;
	private TextView tv_calender;
	private Handler handler;
	private Intent intent;
	private String account;
	private String role;
	/**
	 * Sent with both the load and the save request. It starts from TimeUtil.getYearMonthDay() and
	 * is replaced by the picker's yyyy-MM-dd string.
	 */
	private String attendance_date;
	private String year;
	private String month;
	private String day;

	private String class_id;
	/**
	 * Working copy that save() uploads. It has one entry per row, in the adapter's order, so a row
	 * position indexes both lists. It is empty until the first reply arrives, so saving before
	 * then uploads an empty list.
	 */
	private List<StudentAttendance> list1 = new ArrayList<StudentAttendance>();
	TimePickerView pvTime;
	private MyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);

		// The no-argument Handler binds to the looper of the thread that creates it, so
		// handleMessage runs on the main thread even though the network reply arrives on a worker
		// thread.
		handler = new MyHandler();
		intent = getIntent();
		class_id = intent.getStringExtra("class_id");
		account = SPUtil.getString(this, "account", "");
		role = SPUtil.getString(this, "role", "");
		attendance_date = TimeUtil.getYearMonthDay();

		// initView must run before setOnListener, which attaches click listeners to the views it
		// looks up.
		initView();
		setOnListener();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);

		lv_attend = (ListView) findViewById(R.id.lv_attend);
		selectDate = (TextView) findViewById(R.id.startDate1);
		selectDate.setText(attendance_date);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_calender = (TextView) findViewById(R.id.tv_calender);

	}

	/**
	 * Each call starts a fresh request for the current class_id and attendance_date. It is called
	 * from onCreate and again after every date pick.
	 */
	private void initData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "18");
		builder.add("c", account);
		builder.add("role", role);
		builder.add("user_class", class_id);
		builder.add("attendance_date", attendance_date);
		Request request = new Request.Builder()
				.url("http://m.service.example/ycsj_platform/ManageMsg")
				.post(builder.build()).build();

		// OkHttp calls these callbacks on its own worker thread. Toasts therefore go through
		// runOnUiThread, and the parsed result goes through the Handler.
		mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接",
								Toast.LENGTH_SHORT).show();
					}
				});

			}

			@Override
			public void onResponse(Response response)
					throws IOException {
				Gson gson = new Gson();
				String json = response.body().string();
				Log.e("test", json);
				AttendanceResponse fromJson;
				// A body that is not valid JSON is routed through onFailure, so the user sees the
				// same toast as for a network error. An empty body makes Gson return null, which
				// MyHandler reports with its own toast.
				try {
					fromJson = gson.fromJson(json, AttendanceResponse.class);
				} catch (JsonSyntaxException e) {
					onFailure(response.request(), new IOException(e));
					return;
				}
				Message message = Message.obtain();
				message.arg1 = 0;
				message.obj = fromJson;
				handler.sendMessage(message);
			}
		});

	}

	private void setOnListener() {
		iv_back.setOnClickListener(this);
		selectDate.setOnClickListener(this);
		tv_calender.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	/**
	 * Holds the JSON built by the most recent save() call.
	 */
	private String listString;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		// Both the date label and the calendar icon open the same picker.
		case R.id.startDate1:
		case R.id.tv_calender:
			// A new picker is built on every click. It opens on today's date, not on the
			// attendance_date currently shown.
			pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
			pvTime.setTime(new Date());
			pvTime.setCyclic(false);
			pvTime.setCancelable(true);
			pvTime.show();

			pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					attendance_date = getTime(date);
					Log.e("time", attendance_date);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							selectDate.setText(attendance_date);
						}
					});
					// Reloads the list for the date just picked. This replaces the adapter and
					// list1, so any marks that were not saved are dropped.
					initData();
				}

				public String getTime(Date date) {
					// Four-digit year, then two-digit month and day, separated by hyphens. This is
					// the format sent as attendance_date.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					return format.format(date);
				}
			});

			break;
		case R.id.tv_save:
			// 进行网络请求，保存数据
			tv_save.setClickable(false);
			save();
			break;

		default:
			break;
		}
	}

	/**
	 * Wraps list1 in an AttendanceSave and sends it as JSON in the "list" form field, together
	 * with the same identifying fields used by initData.
	 */
	private void save() {
		Toast.makeText(getBaseContext(), "正在上传，请耐心等待", Toast.LENGTH_SHORT).show();
		Gson gson = new Gson();

		AttendanceSave att = new AttendanceSave();
		att.list = list1;
		listString = gson.toJson(att);
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "17");
		builder.add("c", account);
		builder.add("role", role);
		builder.add("attendance_date", attendance_date);
		builder.add("list", listString);
		builder.add("user_class", class_id);
		Request request = new Request.Builder()
				.url("http://m.service.example/ycsj_platform/ManageMsg")
				.post(builder.build()).build();

		mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tv_save.setClickable(true);
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接",
								Toast.LENGTH_SHORT).show();
						Log.e("test", "fail");
					}
				});
			}

			@Override
			public void onResponse(Response response)
					throws IOException {
				// Re-enabled before parsing, so the button comes back even when the reply cannot
				// be read.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_save.setClickable(true);
					}
				});
				Gson gson = new Gson();
				String json = response.body().string();
				Log.e("test", json);
				AttResponse fromJson;
				try {
					fromJson = gson.fromJson(json, AttResponse.class);
				} catch (JsonSyntaxException e) {
					// A parse error shows the network-failure toast, and that path re-enables the
					// button again.
					onFailure(response.request(), new IOException(e));
					return;
				}

				// A null result, which an empty body produces, shows no toast at all.
				if (fromJson != null) {
					// Only a state of exactly "1" counts as success. Any other value, including a
					// missing state, shows the failure toast.
					if ("1".equals(fromJson.state)) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getBaseContext(), "保存成功",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getBaseContext(), "保存失败，请检查网络连接是否正常",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}

			}
		});
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AttendanceResponse fromJson = (AttendanceResponse) msg.obj;
			if (fromJson == null) {
				Toast.makeText(getApplicationContext(), "错误，请检查网络是否正常",
						Toast.LENGTH_SHORT).show();
			} else if (fromJson.list != null) {
				// The adapter shows the server's list directly.
				mAdapter = new MyAdapter(getBaseContext(), fromJson.list);
				
				// list1 gets new objects that copy only ATTENDANCE_TYPE, name and sttel. Later
				// edits to list1 therefore never touch the objects the adapter reads names from.
				list1 = new ArrayList<StudentAttendance>();
				int i=0;
				for (i = 0; i < fromJson.list.size(); i++) {
					list1.add(new StudentAttendance());
				}
				for (i = 0; i < fromJson.list.size(); i++) {
					list1.get(i).ATTENDANCE_TYPE = fromJson.list.get(i).ATTENDANCE_TYPE;
					list1.get(i).name = fromJson.list.get(i).name;
					list1.get(i).sttel = fromJson.list.get(i).sttel;
				}

				lv_attend.setAdapter(mAdapter);
			}

		}
	}

	class MyAdapter extends BaseAdapter {
		List<StudentAttendance> list;
		private LayoutInflater mInflater = null;

		private MyAdapter(Context context, List list) {
			// 根据context上下文加载布局
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row's data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_attendance, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.rb1 = (RadioButton) convertView.findViewById(R.id.rb1);
				holder.rb2 = (RadioButton) convertView.findViewById(R.id.rb2);
				holder.rb3 = (RadioButton) convertView.findViewById(R.id.rb3);
				holder.rb4 = (RadioButton) convertView.findViewById(R.id.rb4);

				holder.rg = (RadioGroup) convertView.findViewById(R.id.rg);

				convertView.setTag(holder);// 绑定ViewHolder对象
			} else {
				holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			}

			holder.tv_name.setText(list.get(position).name);

			// The checked state is read from list1, not from list. A row that scrolls back into
			// view then shows the user's current choice instead of the server's original value.
			String TYPE = list1.get(position).ATTENDANCE_TYPE;
			// The listener must be set before the setChecked call below. A recycled view still
			// carries the listener bound to its old position. If that listener were still attached
			// when the new position's button was checked, it would overwrite the old row's entry
			// in list1.
			holder.rg
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// rb1 to rb4 map to ATTENDANCE_TYPE "0" to "3". Each change replaces
							// the list1 entry with a new object that keeps the row's name and
							// sttel. For example, tapping rb3 on row 2 stores type "2" at index 2.
							switch (checkedId) {
							case R.id.rb1:
								StudentAttendance st1 = new StudentAttendance();
								st1.ATTENDANCE_TYPE = "0";
								st1.name = list.get(position).name;
								st1.sttel = list.get(position).sttel;
								list1.set(position, st1);
								break;
							case R.id.rb2:

								StudentAttendance st2 = new StudentAttendance();
								st2.ATTENDANCE_TYPE = "1";
								st2.name = list.get(position).name;
								st2.sttel = list.get(position).sttel;
								list1.set(position, st2);
								break;
							case R.id.rb3:
								StudentAttendance st3 = new StudentAttendance();
								st3.ATTENDANCE_TYPE = "2";
								st3.name = list.get(position).name;
								st3.sttel = list.get(position).sttel;
								list1.set(position, st3);
								break;
							case R.id.rb4:
								StudentAttendance st4 = new StudentAttendance();
								st4.ATTENDANCE_TYPE = "3";
								st4.name = list.get(position).name;
								st4.sttel = list.get(position).sttel;
								list1.set(position, st4);
								break;
							default:
								break;
							}

						}
					});

			// A missing type defaults to "0", which checks rb1. A non-numeric type makes
			// Integer.parseInt throw NumberFormatException. Numbers outside 0–3 change no button.
			if (TYPE == null) {
				TYPE = "0";
			}

			switch (Integer.parseInt(TYPE)) {
			case 0:
				holder.rb1.setChecked(true);
				break;
			case 1:
				holder.rb2.setChecked(true);
				break;
			case 2:
				holder.rb3.setChecked(true);
				break;
			case 3:
				holder.rb4.setChecked(true);
				break;

			default:
				break;
			}
			return convertView;
		}

	}

	/**
	 * Cached on each row view through setTag, so getView skips the findViewById lookups when a
	 * view is recycled.
	 */
	class ViewHolder {
		public TextView tv_name;
		public RadioButton rb1;
		public RadioButton rb2;
		public RadioButton rb3;
		public RadioButton rb4;
		public RadioGroup rg;
	}
}
