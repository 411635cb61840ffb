/*
 * Lists one page of class attendance records for the stored account as a grid of lesson cards.
 * onCreate reads the account and binds views, then initData sends a GET whose callback parses the
 * JSON into unit and total. The callback runs off the main thread and hands view changes to
 * handler with zero-delay posts. MyAdapter reads unit and total directly each time the grid asks
 * for cells.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.ClassQueryResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//班级查询
public class ClassQueryActivity extends Activity {
	
	//返回键
	private ImageView iv_back;
	private GridView gridview_classquery;
	private String account;
	private TextView tv_nodata;
	/**
	 * Never changed here, so only page 0 is requested.
	 */
	private int page = 0;
	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted to it run
	 * on the main thread.
	 */
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_classquery);
		account = SPUtil.getString(ClassQueryActivity.this, "account", "");
		//初始化view
		initView();
		//设置监听
		setOnListener();
		//初始化数据
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		gridview_classquery = (GridView) findViewById(R.id.gridview_classquery);
		
	}
	
	

	private void setOnListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassQueryActivity.this.finish();
			}
		});
	}
	
	/**
	 * Total lesson count from the server, used to number the cards counting down.
	 */
	private int total;
	
	/**
	 * 请求班级查询列表（type=43，role=1）
	 */
	private void initData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		Request request = new Request.Builder()
		        .url("http://app.example/ycsj_platform/ManageMsg?type=43&c="+account+"&role=1&page="+page)
		        .build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(callBack);
	}
	/**
	 * Replaced wholesale by the callback; MyAdapter reads this field on every call instead of
	 * keeping its own copy.
	 */
	public List<ClassQueryResponse.ClassQueryInfo> unit = new ArrayList<>();
	Callback callBack = new Callback() {
		
		@Override
		public void onResponse(Response arg0) throws IOException {
			String json = arg0.body().string();
				Log.e("testtt", json);
				Gson gson = new Gson();
				ClassQueryResponse fromJson = gson.fromJson(json, ClassQueryResponse.class);
				// State -1 shows the no-data label; it is checked before the null and empty-list
				// tests in the else branch.
				if(fromJson != null && "-1".equals(fromJson.state)){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							tv_nodata.setVisibility(View.VISIBLE);
						}
					}, 0);
				}else{
					// A null response or an empty list returns without touching any view, so the
					// grid stays without an adapter.
					if(fromJson == null || fromJson.list.size()==0)
						return;
					total = Integer.parseInt(fromJson.total);
					unit = fromJson.list;
					// total and unit are stored for any other state, but the adapter is attached
					// only when state is 1.
					if("1".equals(fromJson.state)){
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								gridview_classquery.setAdapter(new MyAdapter());
							}
						}, 0);
					}
				}
				
		}
		
		@Override
		public void onFailure(Request arg0, IOException arg1) {
		}
	};
	class MyAdapter extends BaseAdapter{
		private LayoutInflater inflater = LayoutInflater.from(ClassQueryActivity.this);
		@Override
		public int getCount() {
			return unit.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.gv_item_classquery, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_classunit = (TextView) convertView.findViewById(R.id.tv_classunit);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Cards count down from total: with total 10, position 0 is numbered 10 and position 9
			// is numbered 1.
			viewHolder.tv_classunit.setText("第"+(total-position)+"次课");
			viewHolder.tv_time.setText(unit.get(position).attendance_date);
			// Attendance types 0 and 1 get the classtime background; any other value, including
			// null, gets the classmiss one.
			if("0".equals(unit.get(position).attendance_type)||"1".equals(unit.get(position).attendance_type)){
				viewHolder.rl_bg.setBackgroundResource(R.drawable.classtime_bg);
			}
			else{
				viewHolder.rl_bg.setBackgroundResource(R.drawable.classmiss_bg);
			}
			return convertView;
		}
		 class ViewHolder{
			    public TextView tv_classunit;
			    public TextView tv_time;
			    public RelativeLayout rl_bg;
		   }
		
	}
}
