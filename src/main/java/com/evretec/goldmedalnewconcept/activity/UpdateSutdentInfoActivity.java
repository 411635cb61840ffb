/*
 * Edits one student in a group. The student arrives as JSON in the "studentinfo" extra, is parsed
 * into PersonInfo and fills the form. Sex and payment state are picked from an ActionSheet and the
 * birthday from a date picker. Saving checks name, birthday and phone, disables the save button,
 * and posts a type 9 form. That form mixes the edited fields with the id, team number, class
 * number and icon kept from PersonInfo. Both callbacks re-enable the button, and a state of "1"
 * closes the screen.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.bean.PersonInfo;
import com.evretec.goldmedalnewconcept.pickerview.view.TimePickerView;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.view.ActionSheet;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 修改小组里一个学生的信息
 */
@SuppressLint("SimpleDateFormat")
public class UpdateSutdentInfoActivity extends Activity implements View.OnClickListener {
	private ImageView img_back;
	private TextView tv_upload;
	private ImageView iv_user_headimg;
	private EditText et_user_name, et_user_nickname, et_user_tel, et_user_address, et_school, et_grade;
	private RelativeLayout rl_user_sex, rl_user_birthday, rl_status;
	private TextView tv_user_sex, tv_user_birthday, tv_status;
	private TimePickerView pvTime;// 选择生日控件
	/**
	 * Parsed once in onCreate and read by initData and upload; edits on the form are never written
	 * back into it.
	 */
	private PersonInfo personInfo;
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatestudent);
		account = SPUtil.getString(this, "account", "");
		personInfo = new Gson().fromJson(getIntent().getStringExtra("studentinfo"), PersonInfo.class);
		// initView must run first, because setOnListener and initData both use the views it looks
		// up.
		initView();
		setOnListener();
		initData();
	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		iv_user_headimg = (ImageView) findViewById(R.id.iv_user_headimg);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_user_nickname = (EditText) findViewById(R.id.et_user_nickname);
		et_user_tel = (EditText) findViewById(R.id.et_user_tel);
		et_user_address = (EditText) findViewById(R.id.et_user_address);
		et_school = (EditText) findViewById(R.id.et_school);
		et_grade = (EditText) findViewById(R.id.et_grade);
		rl_user_sex = (RelativeLayout) findViewById(R.id.rl_user_sex);
		rl_user_birthday = (RelativeLayout) findViewById(R.id.rl_user_birthday);
		rl_status = (RelativeLayout) findViewById(R.id.rl_status);
		tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
		tv_user_birthday = (TextView) findViewById(R.id.tv_user_birthday);
		tv_status = (TextView) findViewById(R.id.tv_status);
	}

	private void setOnListener() {
		img_back.setOnClickListener(this);
		tv_upload.setOnClickListener(this);
		rl_user_sex.setOnClickListener(this);
		rl_user_birthday.setOnClickListener(this);
		rl_status.setOnClickListener(this);
		// 时间选择器
		pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
		pvTime.setRange(2000, 2017);
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// The yyyy-MM-dd text written here is what upload later splits into year, month
				// and day.
				tv_user_birthday.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
			}
		});
	}

	private void initData() {
		et_user_name.setText(personInfo.name);
		et_user_nickname.setText(personInfo.nickname);
		tv_user_sex.setText(personInfo.gender);
		tv_user_birthday.setText(personInfo.birthday);
		et_user_tel.setText(personInfo.tel);
		et_user_address.setText(personInfo.address);
		et_school.setText(personInfo.school);
		et_grade.setText(personInfo.grade);
		// tv_status holds the payment state, which upload sends back as the payment field.
		tv_status.setText(personInfo.payment);
		// 头像名缺少扩展名时补上 .jpg
		if (!(personInfo.getIcon().endsWith(".jpg"))) {
			// An icon named abc loads abc.jpg, and an icon already ending in .jpg is used as
			// given. Either load shows defaultimage if it fails.
			Picasso.with(this).load("http://m.example/ycsj_jpxgn/img/" + personInfo.getIcon() + ".jpg").error(R.drawable.defaultimage).into(iv_user_headimg);
		} else {
			Picasso.with(this).load("http://m.example/ycsj_jpxgn/img/" + personInfo.getIcon()).error(R.drawable.defaultimage).into(iv_user_headimg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.rl_user_sex:
			setTheme(R.style.ActionSheetStyleIOS7);
			showMenu(tv_user_sex, "男", "女");
			break;
		case R.id.rl_user_birthday:
			pvTime.show();
			break;
		case R.id.rl_status:
			setTheme(R.style.ActionSheetStyleIOS7);
			showMenu(tv_status, "已缴", "未缴");
			break;
		case R.id.tv_upload:
			// Name, then birthday, then phone are checked. A failing check shows its toast and
			// leaves the button enabled.
			String name = et_user_name.getText().toString().trim();
			String tel = et_user_tel.getText().toString().trim();
			String birthday = tv_user_birthday.getText().toString().trim();
			if ("".equals(name)) {
				Toast.makeText(this, "请输入学生姓名", Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(birthday)) {
				Toast.makeText(this, "请选择学生生日", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!isChinaPhoneLegal(tel)) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			// The button stays unclickable until a callback runs, so repeated taps cannot post the
			// same update twice.
			tv_upload.setClickable(false);
			upload(name, tel, birthday);
			break;
		}
	}

	/*
	 * 性别、缴费状态的选择
	 */
	private void showMenu(final TextView tv, String... items) {
		// Shared by the sex and payment rows; the text for the tapped entry goes into the TextView
		// passed in.
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle("cancel");
		menuView.addItems(items);
		menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
			@Override
			public void onItemClick(int itemPosition) {
				tv.setText(ActionSheet.returnCancelButtonTitle(itemPosition));
			}
		});
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	/**
	 * 验证手机格式
	 */
	public boolean isChinaPhoneLegal(String phone) {
		// matches() needs the whole string to fit: one of the listed three-character prefixes,
		// then eight digits. So "13812345678" passes, while "15412345678" and a ten-digit number
		// fail, as does the empty string.
		String regExp = "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";
		Pattern pattern = Pattern.compile(regExp);
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	private void upload(String name, String tel, String birthday) {
		// The birthday text is expected as yyyy-MM-dd, so "2010-05-03" gives "2010", "05" and "03"
		// for the year, month and day fields.
		String[] item = birthday.split("-");
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "9");
		builder.add("userID", account);
		// The id, team and class numbers come from the parsed PersonInfo and are turned into text
		// by appending "".
		builder.add("studentID", personInfo.getId() + "");
		builder.add("name", name);
		builder.add("nickname", et_user_nickname.getText().toString().trim());
		builder.add("gender", tv_user_sex.getText().toString().trim());
		builder.add("year", item[0]);
		builder.add("month", item[1]);
		builder.add("day", item[2]);
		builder.add("tel", tel);
		builder.add("address", et_user_address.getText().toString().trim());
		builder.add("school", et_school.getText().toString().trim());
		builder.add("grade", et_grade.getText().toString().trim());
		builder.add("teamnum", personInfo.getTeamnum() + "");
		builder.add("classnum", personInfo.getClassnum() + "");
		builder.add("payment", tv_status.getText().toString().trim());
		// The icon is sent as received, without the .jpg that initData may add for display.
		builder.add("icon", personInfo.getIcon());
		Request request = new Request.Builder()
				.url("http://m.example/ycsj_jpxgn/servlet/MessageController")
				.post(builder.build()).build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_upload.setClickable(true);
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String json = response.body().string();
				Log.e("test", json);
				// Gson runs on the worker thread, and the result reaches the UI thread through a
				// final local.
				final AttResponse fromJson = new Gson().fromJson(json, AttResponse.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_upload.setClickable(true);
						// Any state but "1", or a null parse result, keeps the screen open with a
						// failure toast so the user can save again.
						if (fromJson != null && "1".equals(fromJson.state)) {
							Toast.makeText(getBaseContext(), "修改成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getBaseContext(), "修改失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}
}
