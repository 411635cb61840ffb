/*
 * Shows the same 18-cell unit pages for a user whose id arrives in the launching intent, and marks
 * each unit from lesson entries sent by the server. initDate always sends the form POST, with
 * user_id as the c field. The reply replaces list on the network thread, and a new adapter is then
 * set on the UI thread. Page buttons set the offset i and install a new adapter, so every cell
 * rebinds. A cell turns orange when an entry for its odd or even lesson has status "1". It shows
 * the tv_newmsg1 marker when its odd-lesson entry has edit_status "1".
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.TeacherFansiResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PrepareLessonsManagerActivity extends Activity implements View.OnClickListener {

	private Intent intent;
	private ImageView iv_back;
	/**
	 * Offset added to each position: 0, 18, 36 or 54 for rb_1 to rb_4, giving units 1-18, 19-36,
	 * 37-54 and 55-72.
	 */
	private int i=0;// 开始位置
	private MyAdapter mAdapter;
	private GridView lv_preparelessons;
	private TextView tv_titleprepare;
	private RadioButton rb_1, rb_2, rb_3, rb_4;
	private Handler mHandler;
	private String title;
	private String class_id;
	private String user_id;
	private String schoolId;
	/**
	 * Replaced whole by the parsed reply, so it may become null; getView checks for that.
	 */
	private List<TeacherFansiResponse.FansiContent> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_preparelessons);

		// Starts empty, so cells drawn before the reply arrives get no highlight or marker.
		list = new ArrayList<TeacherFansiResponse.FansiContent>();
		mHandler = new Handler();
		intent = getIntent();
		title = getIntent().getStringExtra("title");
		class_id = getIntent().getStringExtra("class_id");
		// Id of the user whose lessons are shown; it is sent as c and passed on with each tap.
		user_id = getIntent().getStringExtra("user_id");
		
		schoolId = SPUtil.getString(this, "schoolId", "");
		
		Log.e("test", user_id+"user_id1");
		initView();
		rb_1.setChecked(true);
		setOnListener();
		initDate();
	}

	private void initView() {
		lv_preparelessons = (GridView) findViewById(R.id.lv_preparelessons);
		tv_titleprepare = (TextView) findViewById(R.id.tv_titleprepare);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rb_1 = (RadioButton) findViewById(R.id.rb_1);
		rb_2 = (RadioButton) findViewById(R.id.rb_2);
		rb_3 = (RadioButton) findViewById(R.id.rb_3);
		rb_4 = (RadioButton) findViewById(R.id.rb_4);

	}

	private void setOnListener() {
		iv_back.setOnClickListener(this);
		rb_1.setOnClickListener(this);
		rb_2.setOnClickListener(this);
		rb_3.setOnClickListener(this);
		rb_4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rb_1:
			i = 0;
			// Each page button sets the offset and posts a new adapter. The post runs after this
			// handler returns, and the rebind uses the new i.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mAdapter = new MyAdapter(PrepareLessonsManagerActivity.this);
					lv_preparelessons.setAdapter(mAdapter);
				}
			});
			break;
		case R.id.rb_2:
			i = 18;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mAdapter = new MyAdapter(PrepareLessonsManagerActivity.this);
					lv_preparelessons.setAdapter(mAdapter);
				}
			});

			break;
		case R.id.rb_3:
			i = 36;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mAdapter = new MyAdapter(PrepareLessonsManagerActivity.this);
					lv_preparelessons.setAdapter(mAdapter);
				}
			});
			break;
		case R.id.rb_4:
			i = 54;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mAdapter = new MyAdapter(PrepareLessonsManagerActivity.this);
					lv_preparelessons.setAdapter(mAdapter);
				}
			});
			break;
		}
	}

	/**
	 * Sets the title, then fetches lesson entries. The grid gets its first adapter only from a
	 * callback or a page button, so it stays empty until the request succeeds or fails.
	 */
	private void initDate() {
		tv_titleprepare.setText(title);
		
			//type	22	查改变过资料的课次	
			//role	2	老师身份
			//userclass	109,113	这个老师带的班级
			//c	123456789		老师的id
			//schoolid	4		某个学校编号
		OkHttpClient mOkHttpClient = new OkHttpClient(); 
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "22");
		// The form sends user_id and class_id exactly as the intent gave them.
		builder.add("c", user_id);
		builder.add("role", "2");
		builder.add("schoolid", schoolId);
		builder.add("userclass", class_id);
		// 创建一个请求
		Request request = new Request.Builder()
				.url("http://m.lessons.example/platform/ManageMsg")
				.post(builder.build()) 
				.build();
		// 创建一个Call
		final Call call = mOkHttpClient.newCall(request);  
		// 执行Call
		call.enqueue(new Callback() { 
			@Override
			public void onFailure(com.squareup.okhttp.Request arg0, IOException arg1) {
				// Runs off the main thread, so the toast and an adapter built with the current
				// list go to the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
						mAdapter= new MyAdapter(PrepareLessonsManagerActivity.this);
						lv_preparelessons.setAdapter(mAdapter);
					}
				});
			}
			@Override
			public void onResponse(Response arg0) throws IOException {
				Gson gson=new Gson();
				String success=arg0.body().string();
				TeacherFansiResponse result=null;
				// A body that is not valid JSON throws JsonSyntaxException, which is swallowed so
				// result stays null.
				try {
					result=gson.fromJson(success, TeacherFansiResponse.class);
				} catch (JsonSyntaxException e) {
				}
				Log.e("test", success);
				if(result!=null)
				{
					// On a null parse, or a reply that is not this JSON, the list stays at its earlier
					// value, initially empty, and no cell is highlighted.
					list = result.list;
				}
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The new adapter makes the grid bind every cell again with the list set
						// above.
						mAdapter= new MyAdapter(PrepareLessonsManagerActivity.this);
						lv_preparelessons.setAdapter(mAdapter);
					}
				});
			}
		});

	}

	/**
	 * Caches the unit label and the new-edit marker of a cell so that recycled views skip
	 * findViewById.
	 */
	class ViewHolder {
		private TextView tv_unit;
		private TextView tv_newmsg1;
	}

	/**
	 * Adapter over a fixed page of 18 cells; each bind reads the outer fields i and list.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		private MyAdapter(Context context) {
			// 根据context上下文加载布局
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// How many items are in the data set represented by this Adapter.
			return 18;
		}

		@Override
		public Object getItem(int position) {
			// Get the data item associated with the specified position in the
			// data set.
			return position;
		}

		@Override
		public long getItemId(int position) {
			// Get the row id associated with the specified position in the
			// list.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Get a View that displays the data at the specified position in
			// the data set.
			final ViewHolder holder;
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_prepare, null);
				// 初始化控件
				holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
				holder.tv_newmsg1 = (TextView) convertView.findViewById(R.id.tv_newmsg1);
				convertView.setTag(holder); // 绑定ViewHolder对象
			} else {
				holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
			}
			// 设置数据的显示
			
			holder.tv_unit.setText("Unit" + (i+position +1));
			// The marker is hidden and the default colours are restored on every bind, since a
			// recycled cell may keep the marker or orange style from another position.
			holder.tv_newmsg1.setVisibility(View.INVISIBLE);
			holder.tv_unit.setTextColor(getResources().getColor(R.color.title));
			holder.tv_unit.setBackground(getResources().getDrawable(R.drawable.lessonweidu_bg));
			
			// Unit n covers lessons 2n-1 and 2n; for i=36, position 0 the label is Unit37 and the
			// strings are "73" and "74", matched against each entry's lesson.
			String newWatch = (i+position)*2+1 +"";
			String readSpeak = (i+position)*2+2+"";
			if(list != null){
				// No break: every entry is checked, and a style once applied is never undone
				// within this bind, so one matching entry with status "1" is enough.
				for (int j = 0; j < list.size(); j++) {
					if(newWatch.equals(list.get(j).lesson)){
						// Only the edit_status of the odd lesson controls the marker, so an
						// even-lesson entry never shows it.
						if("1".equals(list.get(j).edit_status)){
							holder.tv_newmsg1.setVisibility(View.VISIBLE);
						}
						if("1".equals(list.get(j).status)){
							holder.tv_unit.setTextColor(getResources().getColor(R.color.white));
							holder.tv_unit.setBackground(getResources().getDrawable(R.drawable.shape_orange_score));
						}
					}else if(readSpeak.equals(list.get(j).lesson)){
						// An even-lesson entry can highlight the unit but never turns on the
						// marker.
						if("1".equals(list.get(j).status)){
							holder.tv_unit.setTextColor(getResources().getColor(R.color.white));
							holder.tv_unit.setBackground(getResources().getDrawable(R.drawable.shape_orange_score));
						}
					}
				}
			}
			
			
			holder.tv_unit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PrepareLessonsManagerActivity.this,
							TeachingObjectivesActivity.class);
					// For i=36, position 0 this sends Unit 37 and Lesson 73; i is read at tap
					// time.
					intent.putExtra("Unit", position+i + 1);// 课时第几个单元
					intent.putExtra("Lesson", (position+i)*2 + 1);// 单元第几个课次
					// Both ids are always passed on, with no empty check on class_id.
					intent.putExtra("class_id", class_id);
					intent.putExtra("user_id", user_id);
					startActivity(intent);
				}
			});

			return convertView;
		}
	}
}
