/*
 * Shows one page of 18 unit cells in a grid, where four radio buttons pick the page and a tap on a
 * cell opens TeachingObjectivesActivity for that unit. The page offset lives in the field i, which
 * the buttons set and the adapter reads on every bind. For stored role "2" a form POST fetches
 * lesson entries. The reply replaces list on the network thread, and the grid is then rebuilt on
 * the UI thread, highlighting each unit whose odd lesson number appears in list.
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

public class PrepareLessonsActivity extends Activity implements View.OnClickListener{
	
	private Intent intent;
	private ImageView iv_back;
	/**
	 * Offset added to each grid position: 0, 18, 36 or 54 for rb_1 to rb_4, so the pages show
	 * units 1-18, 19-36, 37-54 and 55-72.
	 */
	private int i=0;// 开始位置
	private MyAdapter mAdapter;
	private GridView lv_preparelessons;
	private TextView tv_titleprepare;
	private RadioButton rb_1,rb_2,rb_3,rb_4;
	private Handler mHandler;
	private String title;
	private String class_id;
	/**
	 * Starts empty and is replaced whole by the parsed reply, so it can become null if the reply
	 * has no list; getView checks for that.
	 */
	private List<TeacherFansiResponse.FansiContent> list;
	private String schoolId;
	private String account;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_preparelessons);
		
		mHandler = new Handler();
		intent=getIntent();
		title=getIntent().getStringExtra("title");
		class_id = getIntent().getStringExtra("class_id");
		list = new ArrayList<TeacherFansiResponse.FansiContent>();
		
		schoolId = SPUtil.getString(this, "schoolId", "");
		account = SPUtil.getString(this, "account", "");
		
		//type	22	查改变过资料的课次	
		//role	2	老师身份
		//userclass	109,113	这个老师带的班级
		//c	123456789		老师的id
		//schoolid	4		某个学校编号
		
		
		initView();
		rb_1.setChecked(true);
		setOnListener();
		initDate();
		
		// Only stored role "2" sends the request; any other role keeps the empty list, so no cell
		// is highlighted.
		if("2".equals(SPUtil.getString(PrepareLessonsActivity.this, "role",""))){ // 老师
			http();
		}
		
		
	}
	
	
	
	private void http() {
		OkHttpClient mOkHttpClient = new OkHttpClient(); 
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "22");
		builder.add("c", account);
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
				// OkHttp runs this callback off the main thread, so the toast and the adapter
				// reset go to the UI thread; the grid is redrawn with whatever list already holds.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
						mAdapter= new MyAdapter(PrepareLessonsActivity.this);
						lv_preparelessons.setAdapter(mAdapter);
					}
				});
			}
			@Override
			public void onResponse(Response arg0) throws IOException {
				Gson gson=new Gson();
				String success=arg0.body().string();
				TeacherFansiResponse result=gson.fromJson(success, TeacherFansiResponse.class);
				Log.e("test", success);
				if(result!=null)
				{
					// Assigned on the network thread; the adapter built below on the UI thread
					// reads the new value when the grid rebinds.
					list = result.list;
				}
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A fresh adapter makes the GridView call getView again for every visible
						// cell, which applies the new highlights.
						mAdapter= new MyAdapter(PrepareLessonsActivity.this);
						lv_preparelessons.setAdapter(mAdapter);
					}
				});
				
			}
		});

		
		
	}



	private void initView() {
		lv_preparelessons = (GridView) findViewById(R.id.lv_preparelessons);
		tv_titleprepare   = (TextView) findViewById(R.id.tv_titleprepare);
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
			// Each page button changes only the offset and re-sets the same adapter. The post runs
			// after this handler returns, and the rebind reads the new i.
			i=0;
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					lv_preparelessons.setAdapter(mAdapter);
				}
			});
			break;
		case R.id.rb_2:
			i=18;
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					lv_preparelessons.setAdapter(mAdapter);
				}
			});
			break;
		case R.id.rb_3:
			i=36;
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					lv_preparelessons.setAdapter(mAdapter);
				}
			});
			break;
		case R.id.rb_4:
			i=54;
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					lv_preparelessons.setAdapter(mAdapter);
				}
			});
			break;
		}
	}

	/**
	 * Fills the grid at once with no highlights, before any reply arrives.
	 */
	private void initDate() {
		tv_titleprepare.setText(title);
		mAdapter = new MyAdapter(PrepareLessonsActivity.this);
		lv_preparelessons.setAdapter(mAdapter);
	}
	class ViewHolder {
		private TextView tv_unit;
	}

	/**
	 * Adapter over a fixed page of 18 cells; labels and highlights come from the outer fields i
	 * and list, not from adapter state.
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
				convertView.setTag(holder); // 绑定ViewHolder对象
			} else {
				holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
			}
			// Label and default colours are set on every bind because a recycled cell may still
			// carry the orange style from another position; i=18, position 2 gives "Unit21".
			holder.tv_unit.setText("Unit" + (i+position +1));
			holder.tv_unit.setTextColor(getResources().getColor(R.color.title));
			holder.tv_unit.setBackground(getResources().getDrawable(R.drawable.lessonweidu_bg));
			
			// Unit n covers lessons 2n-1 and 2n, so for i=18, position 2 these are "41" and "42".
			// They are strings because they are compared with each entry's lesson field using
			// equals.
			String newWatch = (i+position)*2+1 +"";
			String readSpeak = (i+position)*2+2+"";
			if(list != null){
				// The loop does not stop at a match, so the cell is highlighted if any entry has
				// the odd lesson number.
				for (int j = 0; j < list.size(); j++) {
					if(newWatch.equals(list.get(j).lesson)){
						holder.tv_unit.setTextColor(getResources().getColor(R.color.white));
						holder.tv_unit.setBackground(getResources().getDrawable(R.drawable.shape_orange_score));
					}else if(readSpeak.equals(list.get(j).lesson)){
					}
				}
			}
			holder.tv_unit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PrepareLessonsActivity.this, TeachingObjectivesActivity.class);
					// Reads i when the tap happens, not when the cell was bound; for i=18,
					// position 2 this sends Unit 21 and Lesson 41.
					intent.putExtra("Unit", position+i + 1);// 课时第几个单元
					intent.putExtra("Lesson", (position+i)*2 + 1);// 单元第几个课次
					    
					// The class_id extra is left out when the launching intent passed an empty
					// string.
					if(!"".equals(class_id)){
						intent.putExtra("class_id", class_id);
					}
					
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
