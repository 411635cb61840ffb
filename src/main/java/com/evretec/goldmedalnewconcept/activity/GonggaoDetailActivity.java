/*
 * Shows one notice in detail: the caller passes a list index and a request type, the activity
 * posts that type with the stored account and role, and picks the entry at that index from the
 * returned list. The entry's tag, update date and content fill a header view at the top of a list,
 * and its non-empty picture URLs, in order, become the list rows, each loaded by Picasso. Network
 * work runs on OkHttp's background thread, and every view change is posted to the UI thread. The
 * back image closes the screen.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.GonggaoInfo;
import com.evretec.goldmedalnewconcept.bean.GonggaoResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GonggaoDetailActivity extends Activity implements View.OnClickListener{

	/**
	 * role and account come from SPUtil prefs, defaulting to empty strings, and are posted with
	 * type in initData.
	 */
	private String role;
	private String account;
	/**
	 * Index into the server's list, chosen by the caller; it is -1 when the intent carries no
	 * position, and then the bounds check in onResponse stops any display.
	 */
	private int position;
	private String type;
	private ImageView iv_back;
	private ListView lv_gonggao;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_content;
	private GongaoInfoAdapter mAdapter;
	/**
	 * Written on the OkHttp thread in onResponse before the UI runnable is posted, then read by
	 * that runnable; imglist is likewise filled before the adapter that reads it is built.
	 */
	private List<GonggaoInfo> gonggaolist;
	private List<String> imglist;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonggaodetail);
		role = SPUtil.getString(GonggaoDetailActivity.this, "role", "");
		account = SPUtil.getString(GonggaoDetailActivity.this, "account", "");
		intent = getIntent();
		position = intent.getIntExtra("position", -1);
		type = intent.getStringExtra("type");
		Log.e("test", position+"p");
		Log.e("test", type);
		// initView must run before initData because the response callback writes into the header
		// views and sets the list adapter.
		initView();
		setOnListener();
		initData();
	}
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_gonggao = (ListView) findViewById(R.id.lv_gonggao);
		// Title, time and content sit in a header that is inflated separately and added to the
		// ListView, so they scroll with the image rows; addHeaderView runs before setAdapter,
		// which is only called once the response arrives.
		View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.gonggaodetail_header, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		lv_gonggao.addHeaderView(view);
	}
	private void initData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// The request's form fields are type from the intent, the account sent as c, and role.
		builder.add("type", type);
		builder.add("c", account);
		builder.add("role", role);
		
		Request request = new Request.Builder()
				.url("http://api.example/ycsj_platform/ManageMsg")
				.post(builder.build())
				.build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

			@Override
			public void onFailure(Request arg0, IOException arg1) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response arg0) throws IOException {
				Gson gson = new Gson();
				// body().string() reads the whole body on this background thread; a body that is
				// not valid JSON for GonggaoResponse is routed to onFailure, so it shows the same
				// network toast.
				String urlresult = arg0.body().string();
				Log.e("test", urlresult);
				GonggaoResponse fromJson;
				try {
					fromJson = gson.fromJson(urlresult, GonggaoResponse.class);
				} catch (JsonSyntaxException e) {
					onFailure(arg0.request(), new IOException(e));
					return;
				}
				// Only state "1" changes the screen; a null result, "-1" or "0" leaves the views
				// as they were.
				if(fromJson == null){
					
				}
				else if("-1".equals(fromJson.state)){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
						}
					});
				}else if("0".equals(fromJson.state)){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
						}
					});
				}else if("1".equals(fromJson.state) && fromJson.list != null && position >= 0 && position < fromJson.list.size()){
					gonggaolist = fromJson.list;
					if(position != -1){
						// Picture fields 1 to 9 are collected in order, skipping null or empty
						// ones: with picture1 "a.jpg", picture2 "" and picture3 "c.jpg" and the
						// rest null, imglist becomes [a.jpg, c.jpg] and the list shows two rows.
						imglist = new ArrayList<String>();
						if(gonggaolist != null){
							if(gonggaolist.get(position).user_picture1 != null && !"".equals(gonggaolist.get(position).user_picture1)){
								imglist.add(gonggaolist.get(position).user_picture1);
							}
							if(gonggaolist.get(position).user_picture2 != null && !"".equals(gonggaolist.get(position).user_picture2)){
								imglist.add(gonggaolist.get(position).user_picture2);
							}
							if(gonggaolist.get(position).user_picture3 != null && !"".equals(gonggaolist.get(position).user_picture3)){
								imglist.add(gonggaolist.get(position).user_picture3);
							}
							if(gonggaolist.get(position).user_picture4 != null && !"".equals(gonggaolist.get(position).user_picture4)){
								imglist.add(gonggaolist.get(position).user_picture4);
							} 
							if(gonggaolist.get(position).user_picture5 != null && !"".equals(gonggaolist.get(position).user_picture5)){
								imglist.add(gonggaolist.get(position).user_picture5);
							}
							if(gonggaolist.get(position).user_picture6 != null && !"".equals(gonggaolist.get(position).user_picture6)){
								imglist.add(gonggaolist.get(position).user_picture6);
							}
							if(gonggaolist.get(position).user_picture7 != null && !"".equals(gonggaolist.get(position).user_picture7)){
								imglist.add(gonggaolist.get(position).user_picture7);
							}
							if(gonggaolist.get(position).user_picture8 != null && !"".equals(gonggaolist.get(position).user_picture8)){
								imglist.add(gonggaolist.get(position).user_picture8);
							}
							if(gonggaolist.get(position).user_picture9 != null && !"".equals(gonggaolist.get(position).user_picture9)){
								imglist.add(gonggaolist.get(position).user_picture9);
							}
						}
					}
					// The adapter is built only after imglist is complete because getCount reads
					// imglist.size().
					mAdapter = new GongaoInfoAdapter();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Header texts and the adapter are set here on the UI thread, since
							// views must not be touched from OkHttp's callback thread.
							tv_title.setText(gonggaolist.get(position).tag);
							tv_time.setText(gonggaolist.get(position).update_date);
							tv_content.setText(gonggaolist.get(position).content);
							lv_gonggao.setAdapter(mAdapter);
						}
					});
				}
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
	 * Rows are the collected image URLs; getItem and getItemId carry no data, so only getCount and
	 * getView drive the list.
	 */
	class GongaoInfoAdapter extends BaseAdapter{
		
		ViewHolder vh = null;
		@Override
		public int getCount() {
			return imglist.size();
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
			// A recycled row reuses the ViewHolder stored as its tag and skips findViewById; a new
			// row inflates the item layout and stores a new holder.
			if(convertView == null){
				convertView = View.inflate(parent.getContext(), R.layout.item_gonggaodetail, null);
				vh = new ViewHolder();
				vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			// Picasso loads the URL asynchronously into the row's image.
			Picasso.with(GonggaoDetailActivity.this).load(imglist.get(position)).into(vh.iv_img);
			return convertView;
		}
		
		class ViewHolder{
			private ImageView iv_img;
		}
	}
}
