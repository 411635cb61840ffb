/*
 * Fetches leave requests with query type 16 for the account and role that SPUtil returns, and
 * lists them with name, dates, reason, creation time and avatar. The user can approve a pending
 * request or phone about it. Each network reply arrives on an OkHttp worker thread, so every
 * screen change is posted through handler to the thread that built the activity. The list field is
 * shared: callBack refills it, MyAdapter reads it, and callback2 flips one of its rows to
 * approved. A successful approval then sets user_id and calls pushMsg, which must run after
 * user_id is set because it builds the push alias from it.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.LeaveApprovalTeacherResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//请假审批
public class LeaveApprovalActivity extends Activity implements View.OnClickListener{

	private ImageView iv_back;
	private ListView lv_leave;
	private MyAdapter mAdapter;
	/**
	 * Rows of the current reply. callBack empties and refills it, MyAdapter reads it by position,
	 * and callback2 edits one row in place.
	 */
	private List<LeaveApprovalTeacherResponse.LeaveApprovalListDetail>  list = new ArrayList<LeaveApprovalTeacherResponse.LeaveApprovalListDetail>();
	/**
	 * Set from the approved row's USER_ID just before pushMsg reads it.
	 */
	private String user_id;
	private TextView tv_empty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leaveapproval);
		initView();
		setOnListener();

		initData();
	
	}

	private void initView() {
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		lv_leave = (ListView) this.findViewById(R.id.lv_leave);
		tv_empty = (TextView) this.findViewById(R.id.tv_empty);
	}

	private void initData() {
		SPUtil.getString(LeaveApprovalActivity.this, "role", "");
		OkHttpClient mOkHttpClient = new OkHttpClient();
		final Request request = new Request.Builder().url("http://m.server.example/ycsj_platform/ManageMsg?type=16&c" +"="+SPUtil.getString(LeaveApprovalActivity.this, "account", "")+"&"
				+"role"+"="+SPUtil.getString(LeaveApprovalActivity.this, "role", "")).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(callBack);
	}

	/**
	 * Built while the activity is constructed, so it is bound to the main thread. Posting to it
	 * with a zero delay is how the callbacks below reach the views.
	 */
	Handler handler = new Handler();

	Callback callBack = new Callback() {

		@Override
		public void onFailure(Request arg0, IOException arg1) {

		}

		@Override
		public void onResponse(Response arg0) throws IOException {
			// OkHttp lets a response body be read only once, so the text is kept in json for both
			// logging and parsing.
			final String json = arg0.body().string();
			Log.e("test",json);
			Gson gson = new Gson();
			// Emptied before parsing so that a reply never adds to the rows of an earlier one.
			list.removeAll(list);
			if (json!=null) {
				LeaveApprovalTeacherResponse response;
				// Text that is not valid JSON for this response type is treated like no response:
				// the list stays empty and the adapter below is still rebuilt.
				try {
					response= gson.fromJson(json, LeaveApprovalTeacherResponse.class);
				} catch (JsonSyntaxException e) {
					response = null;
				}
				if (response!=null) {
					// State "-1" means there are no rows, so only the empty view is shown. Any
					// other state appends the reply's list.
					if ("-1".equals(response.state)) {
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								tv_empty.setVisibility(View.VISIBLE);
							}
						}, 0);
						
					}else {
						list.addAll(response.list);
					}
				}
				// A new adapter is set after every non-null reply, so the list view shows whatever
				// list holds now, including the empty case.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mAdapter = new MyAdapter(LeaveApprovalActivity.this);
						lv_leave.setAdapter(mAdapter);
					}
				}, 0);
			}
		}
	};
	private void setOnListener() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	/**
	 * Builds one row per entry of the outer list. getItem and getItemId both return the position.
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
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,ViewGroup parent){
			ViewHolder holder;
			//getView中每次都将view进行findviewbyid进行初始化的话，会造成内存资源的浪费以及图片资源的浪费！
			if (convertView == null) {
				holder = new ViewHolder(); // 自定义内部类,数据容器
				convertView = mInflater.inflate(R.layout.list_leave, null);

				holder.iv_header = (ImageView) convertView
						.findViewById(R.id.iv_header);
				holder.tv_leavename = (TextView) convertView.findViewById(R.id.tv_leavename);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_yes = (TextView) convertView.findViewById(R.id.tv_yes);
				holder.tv_call = (TextView) convertView.findViewById(R.id.tv_call);
				holder.tv_creattime = (TextView) convertView.findViewById(R.id.tv_creattime);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_leavename.setText(list.get(position).studentname);
			// The label sits on its own line, followed by the begin date, the 至 separator and the
			// end date.
			holder.tv_time.setText("请假时间："+"\n\r"+list.get(position).BEGIN_DATE+"至"+list.get(position).END_DATE);
			holder.tv_content.setText("请假事由："+list.get(position).CONTENT);
			holder.tv_creattime.setText("创建时间："+list.get(position).CREATE_DATE);
			// A Picasso load into the avatar starts only when the icon URL is non-null and
			// non-empty.
			if (list.get(position).icon!=null&&!("").equals(list.get(position).icon)) {
				Picasso.with(LeaveApprovalActivity.this).load(list.get(position).icon).into(holder.iv_header);
			}
			//请假状态的判断
			if ("0".equals(list.get(position).STATUS)) {
				// Status "0" is pending, so the button reads 批准 and accepts clicks. Every other
				// status shows 已批准 and is made not clickable.
				holder.tv_yes.setText("批准");
				holder.tv_yes.setBackgroundResource(R.drawable.shape_border_leave);
				holder.tv_yes.setTextColor(getResources().getColor(R.color.title));
				holder.tv_yes.setClickable(true);
			}else {
				holder.tv_yes.setBackgroundResource(R.drawable.shape_yipizhun_button);
				holder.tv_yes.setText("已批准");
				holder.tv_yes.setTextColor(R.color.base_black);
				holder.tv_yes.setClickable(false);
			}
			//批准
			if ("批准".equals(holder.tv_yes.getText().toString())) {
				// This listener is attached only when the button text was just set to 批准, that is,
				// for status "0".
				holder.tv_yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The request sends status=1 for this row's ROW_ID, together with the
						// stored account and role. callback2 handles the reply.
						OkHttpClient mOkHttpClient = new OkHttpClient();
						// the request carries its row, so that its answer marks that row and tells
						// that row's parent
						final Request request = new Request.Builder().url("http://m.server.example/ycsj_platform/ManageMsg?type=14&rowid=" + list.get(position).ROW_ID +"&"
								+"c" +"="+SPUtil.getString(LeaveApprovalActivity.this, "account", "")+"&"
								+"role"+"="+SPUtil.getString(LeaveApprovalActivity.this, "role", "")+"&"+"status="+1)
								.tag(list.get(position)).build();
						Call call = mOkHttpClient.newCall(request);
						call.enqueue(callback2);
					}
				});
			}
			holder.tv_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row's USER_ID is what the dialog shows and dials.
					callPhone(list.get(position).USER_ID);
				}
			});
			return convertView;
		}

	}



	/**
	 * Caches a row's child views so getView looks them up once per inflated view and reuses them
	 * through the view's tag.
	 */
	class ViewHolder { // 内部类
		private ImageView iv_header;
		private TextView  tv_leavename,tv_time,tv_content,tv_yes,tv_call,tv_creattime;
	}
	/**
	 * 
	 * 确认后拨打家长电话
	 * @param tel
	 */
	private void callPhone(final String tel){
		// Nothing is dialled unless the positive button is pressed. The negative button only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("联系家长");
		builder.setMessage("拨打家长电话："+tel);
		builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The CALL action places the call straight away instead of opening the dialler for
				// confirmation.
				Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+tel));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消",null);
		builder.show();
	}
	//批准
	Callback callback2 = new Callback() {

		@Override
		public void onResponse(Response arg0) throws IOException {
			final String json = arg0.body().string();
			Log.e("test",json);
			final LeaveApprovalTeacherResponse.LeaveApprovalListDetail approved =
					(LeaveApprovalTeacherResponse.LeaveApprovalListDetail) arg0.request().tag();
			// Only a body exactly equal to {"state":"1"} counts as approved. Any other reply
			// leaves the row pending and shows nothing.
			if ("{\"state\":\"1\"}".equals(json)) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// the row shows approved only once the platform has approved it
						user_id = approved.USER_ID;
						// Status "1" falls into the non-pending branch of getView, so after
						// notifyDataSetChanged the button reads 已批准 and is not clickable.
						approved.STATUS = 1+"";
						mAdapter.notifyDataSetChanged();
						Toast.makeText(LeaveApprovalActivity.this,"已批准", Toast.LENGTH_SHORT).show();
						// The flag is appended to user_id to form the push alias.
						pushMsg("1");
					}
				}, 0);
			}

		}

		@Override
		public void onFailure(Request arg0, IOException arg1) {
			// A failed approve call shows a network message on the main thread, and the row keeps
			// its pending state.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(LeaveApprovalActivity.this, "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}, 0);
		}
	};
	/*
	 * 极光推送
	 */
	private void pushMsg(String flag) {
		OkHttpClient mOkHttpClient3 = new OkHttpClient();
		// The alias is user_id followed by flag, so user_id "abc" with flag "1" gives alias
		// "abc1". Type 32 and ptype 1 are sent with a fixed title and message.
		final Request request3 = new Request.Builder().url("http://m.server.example/ycsj_count/MessageCenter?type=32&alias="+user_id+flag+"&content="+"您的请假申请已批准"+"&title=请假消息&ptype=1").build();

		Call call3 = mOkHttpClient3.newCall(request3);
		call3.enqueue(callback3);
	}
	/**
	 * The push reply is only logged and leaves the screen as it is.
	 */
	Callback callback3 = new Callback() {

		@Override
		public void onResponse(Response arg0) throws IOException {
			final String json = arg0.body().string();
			Log.e("jpush",json);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 0);

		}
		@Override
		public void onFailure(Request arg0, IOException arg1) {
		}
	};
}
