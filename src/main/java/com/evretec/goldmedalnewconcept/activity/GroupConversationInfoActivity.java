/*
 * Shows a group's profile: the group name, id and icon come from SPUtils prefs, and the member
 * list comes from a POST of type 24 with the account, role and group id. The parsed members go
 * into a sticky-header list that splits the owner from the other members. The owner is found by
 * matching the group id's first 11 characters and its 12th character against each member's USER_ID
 * and ROLE. Tapping your own entry can open UserInfoActivity, tapping another member starts a
 * RongIM private chat, and tapping the icon opens a picture viewer. Response handling is moved to
 * the UI thread through a Handler.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.evretec.goldmedalnewconcept.bean.GldConversationGroupInfo;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupConversationInfoActivity extends BaseActivity {

	private TextView textView1;
	private TextView textView2;
	private ImageView imageView2;
	private TextView tv_main_back;
	private TextView tv_title_main;
	private StickyListHeadersListView lv_group_list;
	/**
	 * Members of the group, appended from the response on the UI thread; the adapter, item clicks
	 * and header logic all index into it.
	 */
	public ArrayList<GldConversationGroupInfo.GrouplistDetail> list = new ArrayList<GldConversationGroupInfo.GrouplistDetail>();
	/**
	 * Holds only the group icon URL, set when the response is handled, and passed to the picture
	 * viewer.
	 */
	private ArrayList<String> listurl;
	public ArrayList<UserInfo> UserList = new ArrayList<UserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupconversitioninfo);
		
		tv_main_back = (TextView) findViewById(R.id.tv_main_back);
		tv_title_main = (TextView) findViewById(R.id.tv_title_main);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		lv_group_list = (StickyListHeadersListView) findViewById(R.id.lv_group_list);
		
		tv_title_main.setText("群资料");
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "24");
		builder.add("c", SPUtil.getString(this, "account", ""));
		builder.add("role", SPUtil.getString(this, "role", ""));
		// groupId comes from the clickGroupid pref; the same pref is later shown as the id text
		// and split to find the owner.
		builder.add("groupId",SPUtils.getString(this, "clickGroupid"));
        //创建一个Request
        final Request request = new Request.Builder()
        		.url("http://api.example/ycsj_count/MessageCenter")
                .post(builder.build())
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(callBack);
        
		tv_main_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		lv_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For your own entry, when USER_ID equals the stored username, the id is saved as
				// onUserPortraitClickid, and UserInfoActivity opens with that username and the
				// member's role only when the username is 11 characters long.
				String onUserPortraitClickid = list.get(position).USER_ID;
				if(onUserPortraitClickid.equals(SPUtils.getString(GroupConversationInfoActivity.this, "username"))){
						SPUtils.put(GroupConversationInfoActivity.this, "onUserPortraitClickid", SPUtils.getString(GroupConversationInfoActivity.this,"username"));
					if(SPUtils.getString(GroupConversationInfoActivity.this, "username").length() == 11){
						Intent intent = new Intent(GroupConversationInfoActivity.this,UserInfoActivity.class);
						intent.putExtra("c", SPUtils.getString(GroupConversationInfoActivity.this, "username"));
						intent.putExtra("role", list.get(position).ROLE);
						startActivity(intent);
					}
				}else{
				// For other members, the chat target id is USER_ID followed by ROLE, so USER_ID
				// "u7" with ROLE "1" gives "u71", and the name becomes the chat title. The two
				// SPUtils writes below run even when RongIM.getInstance() is null, since only the
				// chat call sits under the if.
				if (RongIM.getInstance() != null)
					RongIM.getInstance().startPrivateChat(
							GroupConversationInfoActivity.this,
							list.get(position).USER_ID+list.get(position).ROLE,
							list.get(position).NAME);
				
					SPUtils.put(GroupConversationInfoActivity.this, "tagetUsername", list.get(position).NAME);
					SPUtils.put(GroupConversationInfoActivity.this, "onUserPortraitClickid", list.get(position).USER_ID);
				}
			}
		});
		
		imageView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupConversationInfoActivity.this, com.evretec.goldmedalnewconcept.conversationphoto.GetPicShowActivity.class);
				// The viewer gets a one-item list holding the group icon URL and starts at index
				// 0.
				intent.putStringArrayListExtra("urllist", listurl);
				intent.putExtra("position", 0);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Created while the activity is being constructed, so it posts to the main thread's looper;
	 * the callback uses it to move view work off OkHttp's background thread.
	 */
	Handler handler = new Handler();
	Callback callBack = new Callback() {
		
		@Override
		public void onResponse(Response response) throws IOException {
			String json = response.body().string(); 
			Log.i("home", json);
			Gson gson = new Gson();
			final GldConversationGroupInfo mConversationGroupInfo;
			try {
				// Malformed JSON ends the callback with nothing shown; a null result or null list
				// still fills the name, id and icon but leaves the member list empty.
				mConversationGroupInfo = gson.fromJson( json, GldConversationGroupInfo.class );
			} catch (JsonSyntaxException e) {
				return;
			}
			// Runs on the UI thread about 10 ms later; mConversationGroupInfo is final so that the
			// runnable can capture it.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					textView1.setText(SPUtils.getString(GroupConversationInfoActivity.this,"clickGroupname"));
					textView2.setText(SPUtils.getString(GroupConversationInfoActivity.this,"clickGroupid"));
					
					listurl= new ArrayList<String>();
					listurl.add(SPUtils.getString(GroupConversationInfoActivity.this,"clickGroupicon"));
					if (mConversationGroupInfo != null && mConversationGroupInfo.list != null) {
						list.addAll(mConversationGroupInfo.list);
					}
					
					// An empty icon pref skips Picasso, leaving imageView2 with whatever image its
					// layout gives it.
					if(!"".equals(SPUtils.getString(GroupConversationInfoActivity.this,"clickGroupicon"))) {
						Picasso.with(GroupConversationInfoActivity.this)
						.load(SPUtils.getString(GroupConversationInfoActivity.this,"clickGroupicon")).fit().into(imageView2);
					}
					lv_group_list.setAdapter(new MyAdapter());
				}
			}, 10);
		}
		
		@Override
		public void onFailure(Request arg0, IOException arg1) {
			
		}
	};
	
	/**
	 * Rows are group members; through StickyListHeadersAdapter, consecutive rows that share a
	 * getHeaderId value are drawn under one header.
	 */
	class MyAdapter extends BaseAdapter implements StickyListHeadersAdapter {

		ViewHolder vh;
		private String substring;
		private String substringrole;
		@Override
		public int getCount() {
			return list.size();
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
				convertView = View.inflate(parent.getContext(),
						R.layout.item_conversationlist, null);
				vh = new ViewHolder();
				vh.friend_name = (TextView) convertView.findViewById(R.id.tv_friend_name);
				vh.friend = (TextView) convertView.findViewById(R.id.tv_friend);
				vh.iv_friend_headimg = (ImageView) convertView.findViewById(R.id.iv_friend_headimg);
				vh.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.friend_name.setText(list.get(position).NAME);
			vh.friend.setText(list.get(position).USER_ID);
			// The label is reset to invisible first so a recycled row doesn't keep the previous
			// member's label; role codes "2", "0", "1" and "3" map to Teacher, Student, Parent and
			// Master, and any other value shows no label.
			vh.tv_teacher.setVisibility(View.INVISIBLE);
			if("2".equals(list.get(position).ROLE)){
				vh.tv_teacher.setVisibility(View.VISIBLE);
				vh.tv_teacher.setText("Teacher");
			}else if("0".equals(list.get(position).ROLE)){
				vh.tv_teacher.setVisibility(View.VISIBLE);
				vh.tv_teacher.setText("Student");
			}else if("1".equals(list.get(position).ROLE)){
				vh.tv_teacher.setVisibility(View.VISIBLE);
				vh.tv_teacher.setText("Parent");
			}else if("3".equals(list.get(position).ROLE)){
				vh.tv_teacher.setVisibility(View.VISIBLE);
				vh.tv_teacher.setText("Master");
			}
			// An empty HEADIMG shows the bundled xuesheng drawable; otherwise the URL is loaded
			// and fitted to the view.
			if("".equals(list.get(position).HEADIMG)) {
				Picasso.with(GroupConversationInfoActivity.this)
				.load(R.drawable.xuesheng).fit().into(vh.iv_friend_headimg);
			}else {
				Picasso.with(GroupConversationInfoActivity.this)
				.load(list.get(position).HEADIMG).fit().into(vh.iv_friend_headimg);
			}
			return convertView;
		}

		class ViewHolder {
			private ImageView iv_friend_headimg;
			private TextView friend_name;
			private TextView friend;
			private TextView tv_teacher;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			final TextView tv;
            // A header view is reused only when it is already a TextView; otherwise a new one is
            // created.
            if (convertView != null && convertView instanceof TextView) {
                tv = (TextView) convertView;
            } else {
                tv = new TextView(GroupConversationInfoActivity.this);
            }
            // The group id's characters 0 to 10 are taken as the owner's USER_ID and character 11
            // as the owner's ROLE. A member matching both gets the header 群主 (owner) and every
            // other member gets 群成员 (member). Both substrings are stored in fields that
            // getHeaderId reads.
            substring = SPUtils.getString(GroupConversationInfoActivity.this, "clickGroupid").substring(0, 11);
            substringrole = SPUtils.getString(GroupConversationInfoActivity.this, "clickGroupid").substring(11, 12);
                if ((substring.equals(list.get(position).USER_ID)) && substringrole.equals(list.get(position).ROLE)) {
                    tv.setText("群主");
                } else {
                    tv.setText("群成员");
                }
			    tv.setTextSize(14);
			    tv.setPadding(10, 0, 10, 0);
			    tv.setTextColor(0xCC000000);
			    tv.setBackgroundColor(0xFFE1E1E1);
			return tv;
		}

		@Override
		public long getHeaderId(int position) {
			// Owner rows get header id 0 and all other rows get 1, which is how the sticky list
			// decides where a new header starts.
			if ((substring.equals(list.get(position).USER_ID)) && substringrole.equals(list.get(position).ROLE)) {
				return 0;
			} else {
				return 1;
			}
		}
	}
}
