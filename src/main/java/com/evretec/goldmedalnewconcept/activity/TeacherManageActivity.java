/*
 * Shows a teacher's details on three swipeable pages. onCreate posts a type 31 form with the
 * teacher's user_id and role "2". Only when that call ends does initPager build the teacher info,
 * class info and course fragments and bind them to the ViewPager and indicator. Both a network
 * failure and an unparseable reply still build the pager, and the course page then gets an empty
 * CourseInfo.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.CourseInfo;
import com.evretec.goldmedalnewconcept.fragment.ClassInfoFragment;
import com.evretec.goldmedalnewconcept.fragment.CourseFragment;
import com.evretec.goldmedalnewconcept.fragment.TeacherInfoFragment;
import com.evretec.goldmedalnewconcept.utils.IndicatorManager;
import com.evretec.goldmedalnewconcept.view.magicindicator.MagicIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 教师详情：教师信息、班级信息、课程三个页面，参数为教师的 user_id
 */
public class TeacherManageActivity extends FragmentActivity {

	/**
	 * Tab titles in page order; IndicatorManager gets them with the ViewPager, and there are three
	 * of them to match the three fragments added in initPager.
	 */
	private static final String[] TITLES = { "教师信息", "班级信息", "课程" };

	private TextView tv_back;
	private MagicIndicator magic_indicator;
	private ViewPager vp_teacher;
	private String user_id;
	/**
	 * Filled only by initPager, which runs once when the course call ends; the pager adapter reads
	 * it by position.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachermanage);
		tv_back = (TextView) findViewById(R.id.tv_back);
		magic_indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
		vp_teacher = (ViewPager) findViewById(R.id.vp_teacher);
		user_id = getIntent().getStringExtra("user_id");
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 课程页面的数据在创建时传入，先取课程再建三个页面
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "31");
		builder.add("c", user_id);
		builder.add("role", "2");
		Request request = new Request.Builder()
				.url("http://m.service.example/ycsj_count/MessageCenter")
				.post(builder.build())
				.build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The teacher and class pages get only user_id, not this reply, so they
						// still appear after a network failure.
						initPager(new CourseInfo());
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				final CourseInfo info;
				try {
					// Parsing happens on OkHttp's worker thread; initPager touches views, so it is
					// posted with runOnUiThread.
					info = new Gson().fromJson(response.body().string(), CourseInfo.class);
				} catch (JsonSyntaxException e) {
					// an error page instead of the reply is shown as a failed request
					onFailure(response.request(), new IOException(e));
					// onFailure already posts initPager to the UI thread, so returning here keeps
					// the pager from being built twice.
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initPager(info);
					}
				});
			}
		});
	}

	private void initPager(CourseInfo info) {
		Bundle args = new Bundle();
		// The same Bundle, carrying the teacher's user_id, is set on both the teacher and class
		// fragments.
		args.putSerializable("user_id", user_id);
		TeacherInfoFragment teacherInfoFragment = new TeacherInfoFragment();
		teacherInfoFragment.setArguments(args);
		ClassInfoFragment classInfoFragment = new ClassInfoFragment();
		classInfoFragment.setArguments(args);
		fragments.add(teacherInfoFragment);
		fragments.add(classInfoFragment);
		fragments.add(CourseFragment.newInstance(info));

		// Returns the prebuilt fragment instances by position; getCount follows the list size,
		// which is three here.
		vp_teacher.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		IndicatorManager.setIndicator(this, 0, magic_indicator, vp_teacher, TITLES,
				Color.parseColor("#666666"), Color.parseColor("#3bb4f2"), null);
	}
}
