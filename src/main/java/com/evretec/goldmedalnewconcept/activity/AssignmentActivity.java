/*
 * Lets a teacher pick students of a class, write homework and a remark, and publish them. On start
 * a type 2 request fetches the students, and its callback fills stulist and selects every index in
 * potionlist. MyHandler1 then copies the same list into list and attaches HomeworkAdapter to the
 * grid. Ticking checkboxes in the grid adds or removes indices in potionlist. Submit turns the
 * chosen students into JSON and posts them with the text through initData, after which MyHandler
 * notifies each chosen student with pushMsg and opens the history screen for class_id.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.evretec.goldmedalnewconcept.bean.HomeworkResponse;
import com.evretec.goldmedalnewconcept.bean.StudentInfo;
import com.evretec.goldmedalnewconcept.bean.StudentInfoResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "HandlerLeak" })
public class AssignmentActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_submit;
	private TextView tv_history;
	private TextView finish;
	private GridView gv_student;
	private Intent intent;
	// Students shown by the grid, set in MyHandler1; its indices match those of stulist and
	// potionlist.
	private List<StudentInfo> list;
	private HomeworkAdapter mAdapter;
	// Both handlers are created in onCreate on the UI thread, so messages sent from network
	// callbacks are handled there.
	private Handler handler;
	private Handler handler1;
	private EditText et_homework;
	private EditText et_comment;
	private String account;
	private String role;
	private String title;
	private String content;
	private String comment;
	private String class_id;//班级id，用于跳转页面
	// Students from the latest reply, used at submit to map chosen indices back to students.
	private List<StudentInfo> stulist;
	// Students chosen at the last submit, in potionlist order; MyHandler reads it to send
	// notifications.
	private List<StudentInfo> stulist2;
	private List<String> stulist3;
	// Grid positions of chosen students, each held at most once. It is filled with every index
	// when the students load, so all of them start selected.
	private List<Integer> potionlist;

	// JSON array of the chosen students, built at submit and sent as one form field.
	private String studentids;
	private String ttel;
	private String num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assignment);
		intent=getIntent();
		list = new ArrayList<StudentInfo>();
		stulist = new ArrayList<StudentInfo>();
		stulist2=new ArrayList<StudentInfo>();
		stulist3=new ArrayList<String>();
		potionlist=new ArrayList<Integer>();
		handler = new MyHandler();
		handler1=new MyHandler1();
		class_id=intent.getStringExtra("class_id");//获得班级id号
		ttel=intent.getStringExtra("ttel");
		num=intent.getStringExtra("num");
		account=SPUtil.getString(this, "account", "");
		role=SPUtil.getString(this, "role", "");
		Log.e("test", class_id);
		initView();
		setOnListener();
		// initStudent runs after initView because its reply ends with MyHandler1 setting the
		// grid's adapter.
		initStudent();
	}
	
	/** 服务器返回老师班里的孩子
	 * 
	 */
	private void initStudent() {
		// Sends ttel, num and platform 2 and returns at once; the results arrive in the callback
		// below.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder=new FormEncodingBuilder();
		builder.add("type", "2");
		builder.add("ttel", ttel);
		builder.add("num",num);
		builder.add("platform", "2");
		Request request = new Request.Builder()
						    .url("http://m.server.example/ycsj_count/MessageCenter")
							.post(builder.build())
				            .build();
		mOkHttpClient.newCall(request).enqueue(new Callback(){
			public void onFailure(Request request, IOException arg1) {
				AssignmentActivity.this.runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(AssignmentActivity.this.getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}

			public void onResponse(Response response) throws IOException {
				Gson gson = new Gson();
				String json=response.body().string();
				StudentInfoResponse	fromJson;
				try {
					fromJson = gson.fromJson(json, StudentInfoResponse.class);
				} catch (JsonSyntaxException e) {
					// A body Gson cannot parse is reported like a network failure, with the same
					// toast, and no message reaches handler1.
					onFailure(response.request(), new IOException(e));
					return;
				}
				Log.e("test", json);
				if( fromJson!=null){
					// Runs on OkHttp's thread. stulist is replaced, and every index is appended to
					// what potionlist already holds; for example, three students give [0, 1, 2].
					if(fromJson.list!=null){
						stulist=fromJson.list;
						for(int i=0;i<stulist.size();i++){
							potionlist.add(i);
						}
						Log.e("test", "size"+potionlist.size());
					}
				}
				// The message is sent even when fromJson is null, so MyHandler1 can show its error
				// toast.
				Message msg = Message.obtain();
				msg.arg1 = 0;
				msg.obj =fromJson;
				handler1.sendMessage(msg);	
			}
		});
	}
	private void initView() {
		iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_submit=(TextView) findViewById(R.id.tv_submit);
		tv_history=(TextView) findViewById(R.id.tv_history);
		finish=(TextView) findViewById(R.id.finish);
		gv_student=(GridView) findViewById(R.id.gv_student);
		et_homework=(EditText) findViewById(R.id.et_homework);
		et_comment=(EditText) findViewById(R.id.et_comment);
	}

	private void initData() {
		// Publishes the homework, so content, comment and studentids must already be set by the
		// submit click. Title and school are sent empty. The parsed reply, or null, is passed to
		// MyHandler.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder=new FormEncodingBuilder();
		builder.add("type", "1");//发送作业type=1
		builder.add("c",account );
		builder.add("role",role);
		builder.add("studentids", studentids);
		builder.add("title", "");//作业标题
		builder.add("school", "");//学校
		builder.add("userclass",class_id);//id class班级id
		builder.add("content", content);//作业详情
		builder.add("comment",comment);//评语
		builder.add("status","0");
		Request request = new Request.Builder()
						    .url("http://m.server.example/ycsj_platform/ManageMsg")
							.post(builder.build())
				            .build();
		mOkHttpClient.newCall(request).enqueue(new Callback(){
			public void onFailure(Request request, IOException arg1) {
				AssignmentActivity.this.runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(AssignmentActivity.this.getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}
			public void onResponse(Response response) throws IOException {
				Gson gson = new Gson();
				String json=response.body().string();
				Log.e("test", json);
				HomeworkResponse fromJson;
				try {
					fromJson = gson.fromJson(json, HomeworkResponse.class);
				} catch (JsonSyntaxException e) {
					onFailure(response.request(), new IOException(e));
					return;
				}
				Message msg = Message.obtain();
				msg.arg1 = 0;
				msg.obj = fromJson;
				handler.sendMessage(msg);
			}
		});
	
	}
	/**
	 *ycsj极光推送
	 * */

	private void pushMsg(String userid) {
		//ycsj极光推送
		OkHttpClient mOkHttpClient3 = new OkHttpClient();
		// Sends one GET per student, using the given id with "1" appended as the alias; for
		// example, an id "x" gives alias "x1". The reply goes only to callback3.
		Request request3 = new Request.Builder()
				.url("http://m.server.example/ycsj_count/MessageCenter?type=32&alias="+userid+"1&content=点击查看最新作业&title=收到作业&ptype=1")
				.build();
		Call call3 = mOkHttpClient3.newCall(request3);
		call3.enqueue(callback3);
	}
	// Only logs the reply. The runnable it posts does nothing, and failures are ignored.
	Callback callback3 =new Callback(){
		public void onFailure(Request arg0, IOException arg1) {

		}
		public void onResponse(Response response) throws IOException {
			String json=response.body().string();
			Log.e("jpush", json);
			handler.postDelayed(new Runnable(){
				public void run() {

				}
			}, 0L);
		}
	};

	private void setOnListener() {
		iv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv_history.setOnClickListener(this);
		finish.setOnClickListener(this);
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.finish:
			finish();
			break;
		case R.id.tv_history:		//页面跳转，切换到作业历史页面
			intent=new Intent(this,HomeWorkHistoryActivity.class);
			intent.putExtra("class_id", class_id);
			startActivity(intent);
			break;
		case R.id.tv_submit:
			content = et_homework.getText().toString().trim();
			comment = et_comment.getText().toString().trim();
			if(comment==null){
				comment="";
			}
			// Empty content is checked before the selection, so when both are missing only the
			// content message shows.
			if("".equals(content)){
				Toast.makeText(this, "作业内容不能为空", Toast.LENGTH_SHORT).show();
			}else if(potionlist.size()==0){
				Toast.makeText(this,"请选中学生", Toast.LENGTH_SHORT).show();
			}else{
				// Rebuilt on every submit so that a repeated submit reflects the current
				// selection; the order follows potionlist, not the grid order.
				stulist2.clear();
				for(int i=0;i<potionlist.size();i++){
					// Each index is looked up in stulist, so the indices hold only while stulist
					// and the grid's list come from the same reply.
					stulist2.add(stulist.get(potionlist.get(i)));
				}
				Gson gson= new Gson();
//				转化成json格式
				studentids=gson.toJson(stulist2);
				initData();
			}
			break;
		}
	}

	// Shows list in the grid, one cell per student, and keeps each checkbox in step with
	// potionlist.
	class HomeworkAdapter extends BaseAdapter{
		private LayoutInflater inflater=LayoutInflater.from(getBaseContext());  
		
		@Override
		public int getCount() {
			//班级学生人数
			return list!=null?list.size():0;
		}
		
		@Override
		public Object getItem(int position) {
			
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder=null;
			// Cells are recycled: a new one is inflated only when none is offered, and its views
			// are cached in a ViewHolder tag.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.gv_item_homework, null);
				viewHolder=new ViewHolder();
				viewHolder.title=(TextView) convertView.findViewById(R.id.title);
				viewHolder.tv_birthday=(TextView) convertView.findViewById(R.id.tv_birthday);
				viewHolder.image=(ImageView) convertView.findViewById(R.id.image);
				viewHolder.ck_student=(CheckBox) convertView.findViewById(R.id.ck_student);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			viewHolder.tv_birthday.setText(list.get(position).name);//孩子姓名
			Picasso.with(getBaseContext()).load(list.get(position).icon).error(R.drawable.header).into(viewHolder.image);//头像
			// a reused box shows whether this student is chosen, not the one it showed before
			viewHolder.ck_student.setOnCheckedChangeListener(null);
			viewHolder.ck_student.setChecked(potionlist.contains(position));
			viewHolder.ck_student.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// s stays 1 if the position was not chosen and becomes 2 once it has been
					// removed; a missing position is then appended. For example, with [0, 1, 2],
					// unticking position 1 leaves [0, 2], and ticking it again gives [0, 2, 1].
					int s=1;
					for(int i=0;i<potionlist.size();i++){
						if(position==potionlist.get(i)){
							s=2;
							// Because i is an int, remove(int) removes by index, not by value.
							potionlist.remove(i);
						}
					}
//						向list中添加
					if(s==1){
						potionlist.add(position);
					}
						Log.e("test", "size"+potionlist.size());
				}
			});
			
			return convertView;
		}
		
	}
	class ViewHolder{
		public TextView title;//组别
		public TextView tv_birthday;//学生姓名
		public ImageView image;//学生头像
		public CheckBox ck_student;//学生选项
	}
	
	public class MyHandler extends Handler{
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// hw is null when the reply body parsed to nothing; a state other than "1" counts as a
			// failed upload.
			HomeworkResponse hw=(HomeworkResponse)msg.obj;
			if(hw==null){
				Toast.makeText(AssignmentActivity.this.getApplicationContext(), "错误，请检查网络是否正常", Toast.LENGTH_SHORT).show();
			}else{
				if("1".equals(hw.state)){
					for(int i=0;i<stulist2.size();i++){
						// Sends one notification per chosen student, keyed by that student's
						// sttel.
						pushMsg(stulist2.get(i).sttel);
					}
					Toast.makeText(AssignmentActivity.this.getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
					// This activity stays open beneath the history screen.
					intent=new Intent(AssignmentActivity.this,HomeWorkHistoryActivity.class);
					intent.putExtra("class_id", class_id);
					startActivity(intent);

				}else{
					Toast.makeText(AssignmentActivity.this.getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	public class MyHandler1 extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			StudentInfoResponse sir=(StudentInfoResponse) msg.obj;
			if (sir==null) {
				Toast.makeText(AssignmentActivity.this.getApplicationContext(),
						"错误，请检查网络是否正常", Toast.LENGTH_SHORT).show();
			} else {
				// Replacing list and setting a new adapter redraws the grid; a null list shows an
				// empty grid because getCount then returns 0.
				list = sir.list;
				mAdapter = new HomeworkAdapter();
				gv_student.setAdapter(mAdapter);			
			}
		}
	}
}
