/*
 * Shows the user's classes as an icon grid and, when one is tapped, opens a screen chosen by the
 * view_type extra. onCreate reads the view_type and user_id extras, initView sets the title and
 * the tap routing, and initData posts a form request. Its asynchronous callback unpacks numbered
 * class fields from the JSON into list, then binds FileManageAdapter to that list on the UI
 * thread. The tap handler reads list by grid position, so it relies on the adapter showing that
 * same list. For view type 5 the userID sent is the user_id extra; otherwise it is the stored
 * account value.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.evretec.goldmedalnewconcept.bean.Classinfo;
import com.evretec.goldmedalnewconcept.bean.ClassinfoResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ClassListActivity extends Activity implements View.OnClickListener{
	private ImageView iv_back;
	private GridView gv_filemanage;
	/**
	 * Classes in display order; filled once by the network callback and shared by the adapter and
	 * the tap handler, so grid cell i shows list.get(i).
	 */
	private List<Classinfo> list = new ArrayList<>();
	private String account;
	private FileManageAdapter mAdapter;
	/**
	 * Holds the launching intent at first, then is reused for each outgoing intent built in the
	 * tap handler.
	 */
	private Intent intent;
	/**
	 * Selects the title and tap destination by string compare; a missing extra stays null, so no
	 * title or tap branch matches it.
	 */
	private String view_type;
	private String user_id;
	private String class_id;
	private TextView tv_title;
	private TextView tv_empty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classlist);
		// Extras must be read before initView and initData, which both branch on view_type.
		intent = getIntent();
		view_type = intent.getStringExtra("view_type");
		user_id = intent.getStringExtra("user_id");
		// initView runs before initData so the grid and empty-label fields are set before the
		// network callback can use them.
		initView();
		setOnListener();
		initData();
	}
	
	private void initView() {
		gv_filemanage = (GridView) findViewById(R.id.gv_filemanage);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		// Types 1, 3, 4, 6, 7 and 8 get a fixed title; type 5 and any other value keep the
		// layout's own title.
		if("1".equals(view_type)){
			tv_title.setText("布置作业");
		}
		if("3".equals(view_type)){
			tv_title.setText("课程进度");
		}
		if("4".equals(view_type)){
			tv_title.setText("考勤管理");
		}
		if("6".equals(view_type)){
			tv_title.setText("教学与反思 ");
		}
		if("8".equals(view_type)){
			tv_title.setText("成绩管理 ");
		}
		if("7".equals(view_type)){
			tv_title.setText("新活动 ");
		}
		gv_filemanage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each branch opens a different screen for the tapped class; types 1, 3 and 4 also
				// finish this screen so back does not return here, while 5 to 8 keep it on the
				// stack.
				if("1".equals(view_type)){
					intent = new Intent(getBaseContext(),AssignmentActivity.class);
					// For type 1 the extras class_id and num both carry the class's num, and ttel
					// carries its userID.
					class_id = list.get(position).id;
					String num = list.get(position).num;
					String userid = list.get(position).userID;
					intent.putExtra("class_id", num);
					intent.putExtra("ttel", userid);
					intent.putExtra("num", num);
					startActivity(intent);
					finish();
				}else if("3".equals(view_type)){
					intent = new Intent(getBaseContext(),CourseProgressActivity.class);
					class_id = list.get(position).num;
					intent.putExtra("class_id", class_id);
					startActivity(intent);
					finish();
				}else if("4".equals(view_type)){
					intent = new Intent(getBaseContext(),AttendanceActivity.class);
					class_id = list.get(position).num;
					intent.putExtra("class_id", class_id);
					startActivity(intent);
					finish();
				}else if("5".equals(view_type)){
					intent = new Intent(ClassListActivity.this,PrepareLessonsManagerActivity.class);
					class_id = list.get(position).num;
					intent.putExtra("class_id",class_id);
					intent.putExtra("user_id",user_id);
					startActivity(intent);
					Log.e("test",class_id);
					Log.e("test",user_id);
				}else if("6".equals(view_type)){
					intent = new Intent(ClassListActivity.this,PrepareLessonsActivity.class);
					class_id = list.get(position).num;
					intent.putExtra("class_id",class_id);
					intent.putExtra("title","教学与反思");
					startActivity(intent);
				}else if("7".equals(view_type)){
					intent = new Intent(ClassListActivity.this,HuodongCreatActivity.class);
					class_id = list.get(position).num;
					intent.putExtra("class_id",class_id);
					startActivity(intent);
				}else if("8".equals(view_type)){
					intent = new Intent(ClassListActivity.this,ScoreManageActivity.class);
					class_id = list.get(position).num;
					String num = list.get(position).num;
					intent.putExtra("class_id",class_id);
					intent.putExtra("num", num);
					startActivity(intent);
				}
			}
		});
	}
	
	private List<Classinfo> list2 = new ArrayList<>();
	int[] classIcons = {R.drawable.class1,R.drawable.class2,R.drawable.class3,R.drawable.class4,R.drawable.class5,
			R.drawable.class6,R.drawable.class7,R.drawable.class8,R.drawable.class9,R.drawable.class10};
	/**
	 * The request runs asynchronously, so onCreate returns before any data arrives and the grid
	 * has no adapter until the callback finishes.
	 */
	private void initData() {
		if("5".equals(view_type)){
			account = user_id;

		}else{
			// Falls back to an empty string when no account is stored, and that value is sent as
			// userID as is.
			account = SPUtil.getString(ClassListActivity.this, "account", "");

		}
		
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "3");
		builder.add("userID", account);
		Request request = new Request.Builder()
		                .url("http://app.example/ycsj_platform/AppClassMsg")
		                .post(builder.build())
		                .build();
		// OkHttp calls these methods on a background thread, so every view change below goes
		// through runOnUiThread.
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Response arg0) throws IOException {
				Gson gson = new Gson();
				String json = arg0.body().string();
				final ClassinfoResponse fromJson = gson.fromJson(json, ClassinfoResponse.class);
				Log.e("test",json);
				int size = 0;
				if(fromJson!=null){
					// States -1 and 0 mean no classes: only the empty label is shown and no
					// adapter is set.
					if("-1".equals(fromJson.state)||"0".equals(fromJson.state)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tv_empty.setVisibility(View.VISIBLE);
							}
						});
						return;
					}
					// An empty size string or a null response keeps size at 0, which falls to
					// default, so list stays empty and the adapter below shows no cells.
					if(!"".equals(fromJson.size))
					size = Integer.parseInt(fromJson.size);
				}
				// the response carries classinfo0..classinfoN as separate fields; collect them in reverse, then flip
				switch (size) {
				// Each case falls through to the ones below it, so a size of 3 appends classinfo2,
				// classinfo1, classinfo0 in that order; sizes above 14 reach default and add
				// nothing.
				case 14:
					list2.add(fromJson.classinfo13);
				case 13:
					list2.add(fromJson.classinfo12);
				case 12:
					list2.add(fromJson.classinfo11);
				case 11:
					list2.add(fromJson.classinfo10);
				case 10:
					list2.add(fromJson.classinfo9);
				case 9:
					list2.add(fromJson.classinfo8);
				case 8:
					list2.add(fromJson.classinfo7);
				case 7:
					list2.add(fromJson.classinfo6);
				case 6:
					list2.add(fromJson.classinfo5);
				case 5:
					list2.add(fromJson.classinfo4);
				case 4:
					list2.add(fromJson.classinfo3);
				case 3:
					list2.add(fromJson.classinfo2);
				case 2:
					list2.add(fromJson.classinfo1);
				case 1:
					list2.add(fromJson.classinfo0);
					// Copies list2 backwards into list, so for size 3 list becomes classinfo0,
					// classinfo1, classinfo2, matching field order.
					for (int i = 0; i < list2.size(); i++) {
						list.add(list2.get(list2.size()-i-1));
					}
					break;

				default:
					break;
				}
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Built on the UI thread once list is complete; the adapter keeps a
						// reference to this same list object.
						mAdapter = new FileManageAdapter(list,getBaseContext());
						gv_filemanage.setAdapter(mAdapter);
					}
				});
			}
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A failed request only shows a toast; the grid gets no adapter and the
						// empty label is left as it was.
						Toast.makeText(getBaseContext(),"网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	private void setOnListener() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Binds each Classinfo to a name and an icon in a grid cell, reusing recycled cells through
	 * ViewHolder.
	 */
	class FileManageAdapter extends BaseAdapter{

		public FileManageAdapter(List<Classinfo> list, Context context) {
			super();
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		private LayoutInflater inflater;
		private List<Classinfo> list;
		@Override
		public int getCount() {
			// A null list reports zero cells.
			return list!=null?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, matching the position argument the tap handler uses to
			// index list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflate and look up child views only for a new cell; recycled cells get their holder
			// back from the tag.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.gv_classlist_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.name.setText(list.get(position).getName());
			// icon is parsed as a 1-based index into classIcons, so "3" loads classIcons[2];
			// Picasso shows R.drawable.header if the image fails to load.
			Picasso.with(ClassListActivity.this).load(classIcons[Integer.parseInt(list.get(position).icon)-1]).error(R.drawable.header).into(viewHolder.icon);
			return convertView;
		}
		
	}
	 class ViewHolder{
		    public TextView name;
		    public ImageView icon;
   }
	 
}
