/*
 * Fetches leave requests with query type 15 for the account and role that SPUtil returns. Each
 * request is shown with an approved or pending badge, its dates and its content, and the code
 * counts how many are approved and how many pending. callBack receives each load's reply on an
 * OkHttp worker thread and posts through handler before touching list, the counts or the views.
 * The new-leave button opens LeaveActivity with the counts from the last completed load. A
 * broadcast with action "LeaveActivity" repeats the load; the receiver is registered in onCreate
 * before the first load and unregistered in onDestroy.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.LeaveApprovalParentResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LeaveParentListActivity extends Activity implements View.OnClickListener{

	private ImageView iv_back,iv_newleave;
	private ListView lv_leaveparent;
	private MyAdapter mAdapter;
	private TextView tv_empty;
	/**
	 * Kept so that onDestroy can unregister the same instance that initBroadCast registered.
	 */
	private MyReceiver mReceiver;
	/**
	 * Replaced as a whole by each load that returns rows, never appended to. MyAdapter reads it by
	 * position.
	 */
	private List<LeaveApprovalParentResponse.LeaveApprovalParentListDetail>  list = new ArrayList<LeaveApprovalParentResponse.LeaveApprovalParentListDetail>();
    /**
     * Counts of status "1" and status "0" rows. Both stay 0 until the first load with rows
     * finishes.
     */
    int approval = 0;
    int noapproval = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leaveparent);
		initView();
		setOnListener();
		initBroadCast();
		initData();
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in initBroadCast; without it the registration would outlive the
		// activity.
		unregisterReceiver(mReceiver);
	}

	private void initBroadCast() {
		IntentFilter filter = new IntentFilter();
		// Any broadcast with this action triggers a full reload through MyReceiver.
		filter.addAction("LeaveActivity");
		registerReceiver(mReceiver = new MyReceiver(), filter);
		
	}

	private void initView() {
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_newleave = (ImageView) this.findViewById(R.id.iv_newleave);
		lv_leaveparent = (ListView) this.findViewById(R.id.lv_leaveparent);
		tv_empty = (TextView) this.findViewById(R.id.tv_empty);
	}

	private void initData() {
		SPUtil.getString(LeaveParentListActivity.this, "role", "");
		OkHttpClient mOkHttpClient = new OkHttpClient();
		final Request request = new Request.Builder().url("http://m.server.example/ycsj_platform/ManageMsg?type=15&c" +"="+SPUtil.getString(LeaveParentListActivity.this, "account", "")+"&"
				+"role"+"="+SPUtil.getString(LeaveParentListActivity.this, "role", "")).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(callBack);
	}

	/**
	 * Created with the activity on the main thread, so anything posted to it runs where the views
	 * can be touched.
	 */
	Handler handler = new Handler();

	Callback callBack = new Callback() {

		@Override
		public void onFailure(Request arg0, IOException arg1) {

		}

		@Override
		public void onResponse(Response arg0) throws IOException {
			final String json = arg0.body().string();
			Log.e("test",json);
			Gson gson = new Gson();
			// A non-2xx status ends here, after the body has been read and logged. list, the
			// counts and the views stay as they were.
			if (!arg0.isSuccessful()) {
				return;
			}
			// The exact body {"state":"-1"} means there are no requests: list is cleared, an
			// existing adapter redraws it empty, and the empty view appears.
			if ("{\"state\":\"-1\"}".equals(json)) {
				
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						list.removeAll(list);
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						tv_empty.setVisibility(View.VISIBLE);
					}
				}, 0);
			}else {
				if (!"{\"state\":\"-1\"}".equals(json)) {
					// Parsing happens on the worker thread; only the swap into list and the view
					// updates run on the main thread.
					final LeaveApprovalParentResponse lrs = gson.fromJson(json, LeaveApprovalParentResponse.class);
					
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// The field now points at the parsed list, which the new adapter below
							// reads.
							list = lrs.list;
							tv_empty.setVisibility(View.GONE);
						    // Counts are rebuilt from scratch. Statuses "1", "0", "1", "2" give
						    // approval 2 and noapproval 1, because other values count toward
						    // neither.
						    approval = 0;
						    noapproval = 0;
						    for (LeaveApprovalParentResponse.LeaveApprovalParentListDetail leave : list) {
						    	if ("1".equals(leave.STATUS)) approval ++;
						    	else if ("0".equals(leave.STATUS)) noapproval ++;
						    }
							mAdapter = new MyAdapter(LeaveParentListActivity.this);
							lv_leaveparent.setAdapter(mAdapter);
						}
					}, 0);
				}
			}

		}
	};

	/**
	 * Shows the empty view when the body is exactly {"state":"-1"}; any other reply is only
	 * logged.
	 */
	Callback callback2 = new Callback() {

		@Override
		public void onResponse(Response arg0) throws IOException {
			final String json = arg0.body().string();
			Log.e("test",json);
			if ("{\"state\":\"-1\"}".equals(json)) {
				tv_empty.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure(Request arg0, IOException arg1) {
		}
	};
	private void setOnListener() {
		iv_back.setOnClickListener(this);
		iv_newleave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_newleave:
			// 跳转到创建请假消息界面
			Intent intent = new Intent(LeaveParentListActivity.this,LeaveActivity.class);
			// The counts come from the last completed load, so a tap before any load finishes
			// sends 0 and 0.
			intent.putExtra("approval", approval);
			intent.putExtra("noapproval", noapproval);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Draws one row per entry of list. getItem and getItemId return the position.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		private MyAdapter(Context context) {
			// 根据context上下文加载布局
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			//getView中每次都将view进行findviewbyid进行初始化的话，会造成内存资源的浪费以及图片资源的浪费！
			if (convertView == null) {
				holder = new ViewHolder(); // 自定义内部类,数据容器
				convertView = mInflater.inflate(R.layout.list_leaveparent, null);

				holder.tv_approval = (TextView) convertView
						.findViewById(R.id.tv_approval);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			//是否已批准
			if ("1".equals(list.get(position).STATUS)) {
				// Only status "1" (grey, 已批准) and status "0" (orange, 待批准) set the badge. Other
				// values leave its text and background untouched.
				holder.tv_approval.setText("已批准");
				holder.tv_approval.setBackgroundResource(R.drawable.shape_gary_bg);
			}else if ("0".equals(list.get(position).STATUS)) {
				holder.tv_approval.setText("待批准");
				holder.tv_approval.setBackgroundResource(R.drawable.shape_orange_5);
			}
			// The begin and end dates are joined with ~.
			holder.tv_time.setText("请假时间："+list.get(position).BEGIN_DATE+
					"~"+list.get(position).END_DATE);
			holder.tv_content.setText("请假内容："+list.get(position).CONTENT);
			Log.e("test","approval="+approval);
			return convertView;
		}

	}

	/**
	 * Each received broadcast calls initData, which sends a fresh type 15 request that callBack
	 * handles.
	 */
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}
		
	}

	/**
	 * Holds the three row views, found once per inflated row and stored as that row's tag.
	 */
	class ViewHolder { // 内部类
		private TextView tv_approval,tv_time,tv_content;
	}
	
}
