/*
 * Loads a list of notices from a server and shows them in a pull-to-refresh list, with an image
 * layout chosen by how many pictures each notice has. The saved role picks the request type, and
 * the request carries that type with the account and role. The reply arrives on an OkHttp worker
 * thread, and every UI change is posted back with runOnUiThread. A pull gesture, or a broadcast
 * with BROADCAST_ACTION1, reloads the list after a short delay. Users whose role is "3" also get a
 * create button and a long-press delete that reloads the list after it succeeds.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.bean.GonggaoInfo;
import com.evretec.goldmedalnewconcept.bean.GonggaoResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.view.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GonggaoActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	private ImageView iv_back;
	private ListView lv_gonggao;
	private TextView tv_newgonggao;
	private GongaoInfoAdapter mAdapter;
	/**
	 * Replaced as a whole on each successful load; the adapter and the long-press handler both
	 * index into it by list position.
	 */
	private List<GonggaoInfo> gonggaolist;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Request type derived from the role in onCreate; it is also handed to the detail screen on
	 * item click.
	 */
	private String type;
	private String role;
	private String account;
	/**
	 * Rebuilt for each row inside getView; holds only that row's non-empty picture URLs.
	 */
	private List<String> imglist;
	private TextView tv_empty;
	/**
	 * Holds the JSON payload of the notice chosen for deletion until the confirm button reads it.
	 */
	private String id;
	/* 广播 */
	private IntentFilter intentFilter;
	private MyBroadcastReceiver myBroadcastReceiver;
	/**
	 * Any broadcast with this action triggers a reload of the list.
	 */
	public static final String BROADCAST_ACTION1 = "refreshbroadcast1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonggao);
		// Both values default to "" when nothing is saved, and both are sent with every request.
		this.role = SPUtil.getString(this, "role", "");
		this.account = SPUtil.getString(this, "account", "");
		// Maps role to request type, e.g. role "2" gives type "31"; any other role leaves type
		// unassigned.
		if ("3".equals(this.role)) {
			type = "30";
		} else if ("2".equals(role)) {
			type = "31";
		} else if ("1".equals(role)) {
			type = "32";
		}	
		gonggaolist = new ArrayList<GonggaoInfo>();
		initView();
		setOnListener();
		// Views must be found before listeners are attached, and type, role and account must be
		// set before initData builds its request.
		initData();
		registerCast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in registerCast so the receiver does not outlive the
		// activity.
		if (myBroadcastReceiver != null) {
			unregisterReceiver(myBroadcastReceiver);
		}
	}

	private void registerCast() {
		intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION1);
		myBroadcastReceiver = new MyBroadcastReceiver();
		// Registered without a handler, so onReceive runs on the main thread.
		registerReceiver(myBroadcastReceiver, intentFilter);
	}

	private void initView() {
		this.iv_back = (ImageView) findViewById(R.id.iv_back);
		this.lv_gonggao = (ListView) findViewById(R.id.lv_gonggao);
		this.tv_newgonggao = (TextView) findViewById(R.id.tv_newgonggao);
		this.tv_empty = (TextView) findViewById(R.id.tv_empty);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		// Only role "3" sees the button that opens the create screen.
		if("3".equals(role)){
			tv_newgonggao.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts type, account and role as a form; the callbacks run off the main thread, so each one
	 * hops to the UI thread before touching views.
	 */
	private void initData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", type);
		builder.add("c", account);
		builder.add("role", role);
		Request request = new Request.Builder()
				.url("http://m.server.example/ycsj_platform/ManageMsg").post(builder.build()).build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Request arg0, IOException arg1) {
				GonggaoActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The failure path finishes the refresh with 1; the success and empty
						// paths use 0.
						refreshLayout.refreshFinish(1);
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();;
					}
				});

			}

			@Override
			public void onResponse(Response arg0) throws IOException {
				Gson gson = new Gson();
				String json = arg0.body().string();
				Log.e("test", json);
				final GonggaoResponse response;
				try {
					response = gson.fromJson(json, GonggaoResponse.class);
				} catch (JsonSyntaxException e) {
					// A body that is not valid JSON takes the same path as a network error, so the
					// spinner stops and a toast is shown.
					onFailure(arg0.request(), new IOException(e));
					return;
				}
				if (response != null) {
					// States "-1" and "0" both mean no notices: the empty label shows and the
					// adapter is detached.
					if ("-1".equals(response.state) || "0".equals(response.state)) {
						GonggaoActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								tv_empty.setVisibility(View.VISIBLE);
								refreshLayout.refreshFinish(0);
								lv_gonggao.setAdapter(null);
							}
						});
					} else if ("1".equals(response.state)) {
						GonggaoActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The list is swapped on the UI thread so the adapter never reads
								// it while it is being replaced.
								gonggaolist = response.list;
								mAdapter = new GongaoInfoAdapter();
								tv_empty.setVisibility(View.GONE);
								refreshLayout.refreshFinish(0);
								lv_gonggao.setAdapter(mAdapter);
								lv_gonggao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										Intent intent1 = new Intent(GonggaoActivity.this, GonggaoDetailActivity.class);
										// Only the position and type are passed on; the detail
										// screen gets no notice data from here.
										intent1.putExtra("position", position);
										intent1.putExtra("type", type);
										startActivity(intent1);
									}
								});
								
								// The long-press delete is wired only for role "3".
								if("3".equals(role)){
									lv_gonggao.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

										@Override
										public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
												long id) {
											// Builds a one-element JSON array, e.g. row_id 17
											// gives [{"rowid":"17"}].
											String jsonid="[{\"rowid\":\""+gonggaolist.get(position).row_id+"\"}]";
											Log.e("test", jsonid);
											deldialog(jsonid);

											// Returning true consumes the long press so the item
											// click does not also fire.
											return true;
										}
										
										// Show and dismiss animations handed to the dialog; they
										// hold whatever setBasIn and setBasOut last stored.
										private BaseAnimatorSet bas_in;
										private BaseAnimatorSet bas_out;

										public void setBasIn(BaseAnimatorSet bas_in) {
											this.bas_in = bas_in;
										}

										public void setBasOut(BaseAnimatorSet bas_out) {
											this.bas_out = bas_out;
										}
										
										private void deldialog(String jsonid){
											// Stored in the activity field because the confirm
											// handler reads id rather than the parameter.
											id=jsonid;
											final NormalDialog dialog = new NormalDialog(GonggaoActivity.this);
											dialog.content("确定删除此条公告？")//
													.btnText("取消","确认")//
													.style(NormalDialog.STYLE_TWO)//
													.titleTextSize(23).showAnim(bas_in)//
													.dismissAnim(bas_out)//
													.show();
											// Touches outside the dialog do not dismiss it, so it
											// closes through a button.
											dialog.setCanceledOnTouchOutside(false);
											dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
												@Override
												public void onBtnLeftClick() {
													dialog.dismiss();
												}
											});

											dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
												@Override
												public void onBtnRightClick() {
													dialog.dismiss();
													OkHttpClient mOkHttpClient = new OkHttpClient();
													FormEncodingBuilder builder = new FormEncodingBuilder();
													// Type "29" with jsonid asks the same endpoint to
													// delete the listed rows.
													builder.add("type", "29");
													builder.add("c", account);
													builder.add("role", role);
													builder.add("jsonid", id);
													
													Request request = new Request.Builder()
							    					.url("http://m.server.example/ycsj_platform/ManageMsg")
							    					.post(builder.build())
							    					.build();
													
													mOkHttpClient.newCall(request).enqueue(new Callback() {

														@Override
														public void onResponse(Response arg0) throws IOException {
															Gson gson = new Gson();
															String json = arg0.body().string();
															Log.e("test", json);
															AttResponse response;
															try {
																response = gson.fromJson(json, AttResponse.class);
															} catch (JsonSyntaxException e) {
																onFailure(arg0.request(), new IOException(e));
																return;
															}
															if(response != null){
        														// A failed delete leaves the shown list unchanged
        														// and only shows a toast.
        														if("-1".equals(response.state)||"0".equals(response.state)){ 
        															GonggaoActivity.this.runOnUiThread(new Runnable() {
																		
        																@Override
        																public void run() {
        																	Toast.makeText(getBaseContext(), "删除失败，请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
        																}
        															});
        														}else if("1".equals(response.state)){
        															GonggaoActivity.this.runOnUiThread(new Runnable() {
																	
        																@Override
        																public void run() {							        																
        																	// After a successful delete the whole list is
        																	// fetched again rather than removing the row
        																	// locally.
        																	GonggaoActivity.this.initData();
        																	Toast.makeText(getBaseContext(), "删除成功！", Toast.LENGTH_SHORT).show();
        																}
        															});

        														}
															}

														}

														@Override
														public void onFailure(Request arg0, IOException arg1) {
															GonggaoActivity.this.runOnUiThread(new Runnable() {
																
																@Override
																public void run() {
																	Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
																}
															});
															
														}
													});
												}
											});
										}

									});
								}						
							}
						});
					}
				}
			}
		});
	}

	private void setOnListener() {
		iv_back.setOnClickListener(this);
		tv_newgonggao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_newgonggao:
			Intent intent = new Intent(GonggaoActivity.this, GonggaoCreatActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Reads gonggaolist from the activity directly, so getCount follows whatever list the last
	 * load installed.
	 */
	class GongaoInfoAdapter extends BaseAdapter {
		ViewHolder vh = null;

		@Override
		public int getCount() {
			return gonggaolist.size();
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
			if (convertView == null) {
				// A new row inflates its layout, caches its child views in a ViewHolder stored as
				// the tag, and starts with both image areas hidden.
				convertView = View.inflate(parent.getContext(), R.layout.item_gonggao, null);
				vh = new ViewHolder();
				vh.ll_imgs = (LinearLayout) convertView.findViewById(R.id.ll_imgs);
				vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				vh.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
				vh.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
				vh.iv_img3 = (ImageView) convertView.findViewById(R.id.iv_img3);
				vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				vh.iv_img.setVisibility(View.GONE);
				vh.ll_imgs.setVisibility(View.GONE);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Collects the non-empty picture URLs in order 1, 2, 3, skipping null and "" entries.
			imglist = new ArrayList<String>();
			if (gonggaolist != null) {
				if (gonggaolist.get(position).user_picture1 != null && !"".equals(gonggaolist.get(position).user_picture1)) {
					imglist.add(gonggaolist.get(position).user_picture1);
				}
				if (gonggaolist.get(position).user_picture2 != null && !"".equals(gonggaolist.get(position).user_picture2)) {
					imglist.add(gonggaolist.get(position).user_picture2);
				}
				if (gonggaolist.get(position).user_picture3 != null && !"".equals(gonggaolist.get(position).user_picture3)) {
					imglist.add(gonggaolist.get(position).user_picture3);
				}

			}
			// The URL count picks the layout: 0 hides both image areas, 1 uses the single large
			// image, and 2 or 3 use the row of small images. For example, an empty picture1 with
			// picture2 and picture3 set gives two URLs, so iv_img1 shows picture2 and iv_img2
			// shows picture3.
			if (imglist.size() == 0) {
				vh.ll_imgs.setVisibility(View.GONE);
				vh.iv_img.setVisibility(View.GONE);
			} else if (imglist.size() == 1) {
				vh.ll_imgs.setVisibility(View.GONE);
				vh.iv_img.setVisibility(View.VISIBLE);
				Picasso.with(GonggaoActivity.this).load(imglist.get(0)).into(vh.iv_img);
			} else if (imglist.size() == 2) {
				vh.ll_imgs.setVisibility(View.VISIBLE);
				vh.iv_img.setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps the third slot's space in the row.
				vh.iv_img3.setVisibility(View.INVISIBLE);
				Picasso.with(GonggaoActivity.this).load(imglist.get(0)).into(vh.iv_img1);
				Picasso.with(GonggaoActivity.this).load(imglist.get(1)).into(vh.iv_img2);

			} else if (imglist.size() == 3) {
				vh.ll_imgs.setVisibility(View.VISIBLE);
				vh.iv_img.setVisibility(View.GONE);
				vh.iv_img3.setVisibility(View.VISIBLE);
				// All three fields are non-empty here, so loading them directly matches imglist
				// order.
				Picasso.with(GonggaoActivity.this).load(gonggaolist.get(position).user_picture1).into(vh.iv_img1);
				Picasso.with(GonggaoActivity.this).load(gonggaolist.get(position).user_picture2).into(vh.iv_img2);
				Picasso.with(GonggaoActivity.this).load(gonggaolist.get(position).user_picture3).into(vh.iv_img3);
			}

			// Text is set on every call because recycled rows still hold the previous notice's
			// text.
			vh.tv_title.setText(gonggaolist.get(position).tag);
			vh.tv_time.setText(gonggaolist.get(position).update_date);
			vh.tv_content.setText(gonggaolist.get(position).content);

			return convertView;
		}

		/**
		 * Caches findViewById results so recycled rows skip the lookups.
		 */
		class ViewHolder{
			private ImageView iv_img;
			private TextView tv_title;
			private TextView tv_time;
			private TextView tv_content;
			private LinearLayout ll_imgs;
			private ImageView iv_img1;
			private ImageView iv_img2;
			private ImageView iv_img3;
		}
	}

	@Override
	public void onRefresh() {
		// The Handler binds to the calling thread's looper; both callers run on the main thread,
		// so initData starts there after 500 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 500);
	}

	/* 广播接收器 */
	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Other actions are ignored; this one reuses the same delayed reload as a pull
			// gesture.
			if(BROADCAST_ACTION1.equals(action)){
				onRefresh();
				Log.e("TEST", "RUN");
			}
		}
	}
}
