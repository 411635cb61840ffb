/*
 * Fetches a list of broadcast entries from a remote endpoint, keeps only those flagged for Android
 * and for the user's stored role, and shows them in a ListView. onCreate reads the role before
 * initDate queues the request. The OkHttp callback parses the reply off the main thread, fills
 * filterlist, then posts the view update through handler. filterlist is shared by the callback,
 * the adapter and the click listener, and every list position indexes into it.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.ZhiboInfo;
import com.evretec.goldmedalnewconcept.bean.ZhiboListResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ZhiboListActivity extends Activity{

	private ImageView iv_back;
	private TextView tv_nodata;
	private ListView lv_zhibo;
	private MyAdapter mAdapter;
	private Intent intent;
	/**
	 * list holds the parsed response entries, while filterlist holds only the shown ones; adapter
	 * rows and click positions both index filterlist, so they always refer to the same entry.
	 */
	private List<ZhiboInfo> list= new ArrayList<ZhiboInfo>();
	private List<ZhiboInfo> filterlist= new ArrayList<ZhiboInfo>();
	/**
	 * The role value picks the flag checked when filtering: "0" checks L_ST, "1" checks L_PA, "2"
	 * checks L_TE and "3" checks L_PR.
	 */
	private String role;//判断是哪种用戶
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhibolist);
		
		// A missing key yields "", which matches no role branch, so nothing is kept and the
		// no-data text is shown.
		role=SPUtil.getString(this, "role", "");
		initView();
		setOnListener();
		initDate();
	}

	private void setOnListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		lv_zhibo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Routing by state: "2" with a url opens the replay screen, "2" without a url
				// shows dialog1, "0" shows dialog, and any other value (such as "1") opens
				// ZhiboActivity.
				if("2".equals(filterlist.get(position).state)&&!TextUtils.isEmpty(filterlist.get(position).url)){
					//已结束且有录播地址，打开回放页面
					intent = new Intent(getBaseContext(), ZhiboOverActivity.class);
					intent.putExtra("url", filterlist.get(position).url);
					intent.putExtra("v_id", filterlist.get(position).v_id);
					intent.putExtra("title", filterlist.get(position).title);
					// Only the first 16 characters of playtime are passed on, so playtime must be
					// at least 16 characters long or substring throws.
					intent.putExtra("time", filterlist.get(position).playtime.substring(0, 16));
					intent.putExtra("picurl", filterlist.get(position).pic);
					startActivity(intent);
				}else if("2".equals(filterlist.get(position).state)&&TextUtils.isEmpty(filterlist.get(position).url)){
					dialog1(position);	
				}else if ("0".equals(filterlist.get(position).state)){
					dialog(position);
					
				}
				else{
					intent = new Intent(getBaseContext(), ZhiboActivity.class);
					// The position within filterlist is passed along with the v_id.
					intent.putExtra("p", position);
					intent.putExtra("v_id", filterlist.get(position).v_id);
					startActivity(intent);
				}
			}

			// The dialog only informs the user; both buttons just dismiss it.
			private void dialog1(final int position) {
				final NormalDialog dialog = new NormalDialog(
						ZhiboListActivity.this);
				dialog.content(
						"直播已结束，程序GG正在加急审核，请稍后观看录播（一般会审核1-3个工作日）")
						.btnText("取消", "确定").style(NormalDialog.STYLE_TWO)
						.titleTextSize(23).show();

				// With outside touches disabled, only one of the two buttons can close the dialog.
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
					}
				});

			
			}

			private void dialog(final int position) {
				final NormalDialog dialog = new NormalDialog(
						ZhiboListActivity.this);
				// The message joins the title with the first 16 characters of playtime, the same
				// cut used for the replay extra.
				dialog.content(filterlist.get(position).title+",直播时间为"+filterlist.get(position).playtime.substring(0, 16)+",请稍后观看")
						.btnText("取消", "确定").style(NormalDialog.STYLE_TWO)
						.titleTextSize(23).show();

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
					}
				});

			
			}
		});
	}

	private void initView() {
		iv_back=(ImageView) findViewById(R.id.iv_back);
		lv_zhibo=(ListView) findViewById(R.id.lv_zhibo);
		tv_nodata=(TextView) findViewById(R.id.tv_nodata);
	}
	class ViewHolder{
		public ImageView iv_img;
		public TextView tv_time;
		public TextView tv_title;
		public TextView tv_speaker;
		public TextView tv_state;
	}
	
	/**
	 * The Handler is created with the activity on the main thread, so runnables posted with a zero
	 * delay run on the UI thread as soon as possible.
	 */
	Handler handler = new Handler();
	/**
	 * OkHttp invokes these methods on a worker thread, so every view change below is posted
	 * through handler.
	 */
	Callback callBack = new Callback() {

		@Override
		public void onFailure(Request request, IOException e) {
			
		
		}


		@Override
		public void onResponse(Response response) throws IOException {
			// The body can be read only once, so it is kept as a string for both the comparisons
			// and Gson.
			String json = response.body().string();
			Log.e("test", json);
			Gson gson = new Gson();
			list.removeAll(list);
			
			// The comparison is exact, so a reply with extra whitespace skips this branch and goes
			// to Gson.
			if ("{\"state\":-1}".equals(json)) {
				handler.postDelayed(new Runnable() {
					public void run() {
					}
				}, 0);

			}
			if (!"{\"state\":-1}".equals(json)) {
				ZhiboListResponse msg = null;
				msg = gson.fromJson(json, ZhiboListResponse.class);
				if (msg != null && "0".equals(msg.state)) {
					handler.postDelayed(new Runnable() {
						public void run() {
						}
					}, 0);
				}
				// When parsing yields null or the state is "-1", filterlist is left unchanged, and
				// the posted runnable below then shows the no-data text if it is empty.
				if (msg == null || "-1".equals(msg.state)) {
					// 没有可用数据，不做筛选
				} else {
					// msg.list must be non-null here because its size is read in the loop.
					list=msg.list;
					//只保留Android端且当前角色可见的直播
					for (int i = 0; i < list.size(); i++) {
						// Example: with role "2", an entry with Android "1" and L_TE "1" is kept,
						// while one with Android "1" and L_TE "0" is dropped.
						if ("1".equals(list.get(i).Android)) {
							if ("1".equals(role)) {
								if("1".equals(list.get(i).L_PA)){
									filterlist.add(list.get(i));
								}
							} else if ("2".equals(role)) {
								if("1".equals(list.get(i).L_TE)){
									filterlist.add(list.get(i));
								}
							} else if ("3".equals(role)) {
								if("1".equals(list.get(i).L_PR)){
									filterlist.add(list.get(i));
								}
							} else if ("0".equals(role)) {
								if("1".equals(list.get(i).L_ST)){
									filterlist.add(list.get(i));
								}
							}
						}
					}
				}
				// The adapter is created only here, after filtering is done, so getCount never
				// sees a partly built list.
				handler.postDelayed(new Runnable() {
					public void run() {
						if (filterlist==null||filterlist.size()==0) {
							tv_nodata.setVisibility(View.VISIBLE);
						} else {
							mAdapter = new MyAdapter(ZhiboListActivity.this);
							lv_zhibo.setAdapter(mAdapter);
						}
						
					}
				}, 0);
			}
		}
	};

	/**
	 * Posts the single form field type=110; enqueue returns at once, and the result arrives in
	 * callBack.
	 */
	private void initDate(){
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder formEncodingBuiler = new FormEncodingBuilder();
		formEncodingBuiler.add("type", "110");
		Request request = new Request.Builder()
				.url("http://m.service.example/ycsj_count/MessageCenter")
				.post(formEncodingBuiler.build()).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(callBack);
	}
	/**
	 * The adapter reads filterlist directly rather than a copy.
	 */
	class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater = null;
		private MyAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return filterlist.size();
		}

		@Override
		public Object getItem(int position) {
			
			// Returns the position itself, not the entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in the tag so reused rows skip findViewById.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.list_zhibo, null);
                
                holder.iv_img = (ImageView)convertView.findViewById(R.id.iv_img);
                holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
                holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
                holder.tv_speaker = (TextView)convertView.findViewById(R.id.tv_speaker);
                holder.tv_state = (TextView)convertView.findViewById(R.id.tv_state);
                convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Picasso loads the picture asynchronously and shows applogo if loading fails.
			Picasso.with(ZhiboListActivity.this)
			.load(filterlist.get(position).pic)
			.error(R.drawable.applogo)
			.into(holder.iv_img);
			// The full playtime string is shown here, unlike the 16-character cut used for the
			// dialog and the replay extra.
			holder.tv_time.setText(filterlist.get(position).playtime);
			holder.tv_title.setText(filterlist.get(position).title);
			holder.tv_speaker.setText("主讲人："+filterlist.get(position).speaker);
			// A state other than "0", "1" or "2" sets no label, so a recycled row keeps the text
			// and background it last had.
			if("0".equals(filterlist.get(position).state)){
				holder.tv_state.setText("未开始");
				holder.tv_state.setBackgroundResource(R.drawable.shape_red_5);
			}else if("1".equals(filterlist.get(position).state)){
				holder.tv_state.setText("直播中");
				holder.tv_state.setBackgroundResource(R.drawable.shape_blue);
			}else if("2".equals(filterlist.get(position).state)){
				holder.tv_state.setText("已结束");
				holder.tv_state.setBackgroundResource(R.drawable.shape_gary_bg);
			}
			return convertView;
		}
		
	}
}
