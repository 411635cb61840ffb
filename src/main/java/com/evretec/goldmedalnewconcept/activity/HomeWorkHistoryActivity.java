/*
 * Shows one class's homework history for a chosen month as a paged list, and tapping a row opens
 * its detail screen. onCreate reads the account and role from SPUtil and the class id from the
 * launching Intent, then builds the views, wires the listeners and requests page "0". Each request
 * runs through OkHttp and the shared callBack, which parses the JSON with Gson and posts every
 * view change through handler. The fields list, page, i, isLoading and yearmonth are shared by the
 * footer click, the month picker and the callback, and together they track the current month and
 * paging position.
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
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.HomeworkListResponse;
import com.evretec.goldmedalnewconcept.bean.HomeworkListResponse.HomeworkListDetail;
import com.evretec.goldmedalnewconcept.pickerview.view.TimePickerView;
import com.evretec.goldmedalnewconcept.pickerview.view.TimePickerView.OnTimeSelectListener;
import com.evretec.goldmedalnewconcept.pickerview.view.TimePickerView.Type;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.TimeUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HomeWorkHistoryActivity extends Activity {
	private ListView lv_homework;
	private ImageView iv_back;
	private TextView tv_empty;
	private String account;
	private String role;
	private Intent intent;
	private View footerView;
	private TextView loadTextView;
	/**
	 * Set while a "load more" request is in flight so that repeated footer taps do not stack
	 * requests; it is cleared on a successful later page or on failure.
	 */
	private boolean isLoading = false;
	/**
	 * Numeric counter behind page: incremented on each footer tap, decremented when that page's
	 * request fails, and reset to 0 when a new month is picked.
	 */
	private int i = 0;
	/**
	 * Page index sent to the server as text; "0" means the first page, and both the callback and
	 * onFailure branch on that exact value.
	 */
	private String page;
	private TextView tv_rili;
	TimePickerView pvTime;
	/**
	 * Month sent as the yearmonth query parameter in "yyyy-MM" form; TimeUtil supplies the first
	 * value and the picker replaces it.
	 */
	private String yearmonth;
	/**
	 * Scroll position captured before an appended page is shown, so the list can jump back near
	 * where the user was.
	 */
	private int index = 0;
	private String userclass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeworkhistory);
		page="0";
		account=SPUtil.getString(this, "account", "");
		 role = SPUtil.getString(this, "role", "");
		 intent = getIntent();
		 // Class id passed by the caller; it is used in the request URL and forwarded to the
		 // detail screen.
		 userclass = intent.getStringExtra("class_id");
		 yearmonth = TimeUtil.getYearMonth();
		 Log.e("TimeUtil", yearmonth);
		initView();
		setOnListener();
		initData();
		 
	}

	private void initView() {
		lv_homework = (ListView) findViewById(R.id.lv_homework);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_rili = (TextView) findViewById(R.id.tv_rili);
		// The footer is inflated now but only attached to the list once a response fills it to
		// exactly 10 items.
		footerView = getLayoutInflater().inflate(R.layout.load_more_homework, null);  
		loadTextView=(TextView) footerView.findViewById(R.id.loadmore_tv);
		// Ten times the default scroll friction makes flings stop much sooner.
		lv_homework.setFriction(ViewConfiguration.getScrollFriction() *10);
		// Calendar.MONTH is zero-based, so adding 1 shows the current month as 1 to 12, without a
		// leading zero.
		tv_rili.setText((Calendar.getInstance().get(Calendar.MONTH)+1)+"");
	}

	private void setOnListener() {
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!isLoading){
					loadTextView.setText("正在加载...");
					isLoading = true;
					// For example, the first tap moves i from 0 to 1 and page to "1", which
					// initData sends as the next page.
					i++;
					page = i + "";
					initData();
				}
			}
		});
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_rili.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the month label opens the year-month picker configured below.
				if(pvTime!=null)
				pvTime.show();
			}
		});
		pvTime = new TimePickerView(this, Type.YEAR_MONTH);
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// A new month starts paging from scratch, so the counter, the in-flight flag and
				// the footer text are reset before the request.
				page="0";
				i = 0;
				isLoading = false;
				loadTextView.setText("加载更多");
				String time = getTime(date);
				// getTime gives "yyyy-MM", so datas[0] is the year and datas[1] is a two-digit
				// month.
				String[] datas = time.split("-");
				String year = datas[0];
				String month = datas[1];
				
				//重新适配月份显示
				if("12".equals(month)){
					
					// The month stored is the one after the picked month, so December rolls over
					// into January of the following year, e.g. year Y and "12" become (Y+1)-01.
					String res=(Integer.valueOf(year)+1)+"-01";
					yearmonth=res;
				}else if(month.startsWith("0")){
					// A picked month with a leading zero is bumped by one and re-padded: "03"
					// becomes 4 and gives "-04", while "09" becomes 10 and gives "-10" with no
					// padding.
					int res = Integer.valueOf(month.substring(1))+1;
					Log.i("test", "转换后的res的月份值是"+res);
					if(res<10){
						
						yearmonth = year+"-0"+res;
						
					}else{
						
						yearmonth=year+"-"+res;
					}		
				}else{
					// Months "10" and "11" become 11 and 12 and never need padding.
					int res = Integer.valueOf(month)+1;
					yearmonth = year+"-"+res;
					
				}
				Log.i("test", "获取到的时间是:"+yearmonth);
				// The label shows the month part of the stored value, which keeps its leading zero
				// here, e.g. "04", unlike the unpadded label set in initView.
				tv_rili.setText(yearmonth.split("-")[1]);
				initData();
			}
		});
	}

	/**
	 * Formats with the default locale and time zone into "yyyy-MM".
	 */
	public String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

	/**
	 * Created on the main thread with the activity, so the runnables the OkHttp callback posts to
	 * it run where views may be touched.
	 */
	Handler handler = new Handler();
	
	private void initData() {
			OkHttpClient mOkHttpClient = new OkHttpClient();
			// Combines account, role, class, month and page into the query; type=3 selects this
			// screen's list and the values are concatenated without URL encoding.
			String Url = "http://m.homework.example/ycsj_platform/ManageMsg?type=3&c="+account+"&role="+role+"&school=&userclass="+userclass+"&status=0&yearmonth="+yearmonth+"&page="+page;
			Request request = new Request.Builder().url(Url).build();
			Call call = mOkHttpClient.newCall(request);
	        // Asynchronous, so results arrive later in callBack on an OkHttp worker thread rather
	        // than in this method.
	        call.enqueue(callBack);
	}
	
	/**
	 * Rows accumulated across pages for the current month; it is emptied only when a page "0"
	 * response arrives.
	 */
	private   ArrayList<HomeworkListDetail> list = new ArrayList<HomeworkListDetail>();
	
	Callback callBack = new Callback() {

		@Override
		public void onResponse(Response response) throws IOException {
				// The body is read fully as text, because it is both parsed and compared as a raw
				// string below.
				String json = response.body().string();
				Log.e("test", json);
				Gson gson = new Gson();
				final HomeworkListResponse fromJson;
				try {
					fromJson = gson.fromJson(json, HomeworkListResponse.class);
				} catch (JsonSyntaxException e) {
					// Malformed JSON is handled like a network failure, so the user sees the same
					// toast and paging rolls back.
					onFailure(response.request(), new IOException(e));
					return;
				}
				if(fromJson!=null){
					// A state of "-1" means no rows; on a later page the footer says the end was
					// reached, and on page "0" the empty view replaces the list.
					if("-1".equals(fromJson.state)){
						if(!"0".equals(page)){
							
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									loadTextView.setText("已经是最后一条了");
									// Resetting page here makes a later failure or response behave
									// as if it were on the first page.
									page="0";
								}
							}, 0);
						}
						else{
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									tv_empty.setVisibility(View.VISIBLE);
									lv_homework.setAdapter(null);
								}
							}, 0);
							
						}
					}
				}
				// This exact-text check skips the bare {"state":"-1"} reply, but a "-1" reply
				// carrying other fields still reaches the list branch when list is non-null.
				if(!"{\"state\":\"-1\"}".equals(json)){
					if(fromJson!=null && fromJson.list!=null){
						// Read on the worker thread before posting; adding 1 targets the row just
						// below the first one visible.
						index = lv_homework.getFirstVisiblePosition()+1;
						Log.e("test", index+"");
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if("0".equals(page)){
									// removeAll with the list itself empties it, so page "0"
									// replaces the rows while later pages append.
									list.removeAll(list);
								}
								list.addAll(fromJson.list);
								// The footer is added once, and only when the accumulated list
								// holds exactly 10 rows; a first page of any other size gets no
								// "load more" footer.
								if(list!=null && list.size()==10 && lv_homework.getFooterViewsCount()==0){
									lv_homework.addFooterView(footerView, null, false);
								}
								tv_empty.setVisibility(View.GONE);
								// A fresh adapter is set on every response, which redraws from the
								// top, hence the setSelection for later pages below.
								lv_homework.setAdapter(new MyAdapter(getBaseContext()));
								lv_homework.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent(HomeWorkHistoryActivity.this,HomeWorkDetailActivity.class);
										intent.putExtra("userclass", userclass);
										// position indexes list directly; the footer is added as
										// non-selectable, so only data rows are clicked.
										intent.putExtra("rowid", list.get(position).row_id);
										intent.putExtra("time", list.get(position).update_date);
										startActivity(intent);
										
									}
								});
								if(!"0".equals(page)){
									
									// Restores the scroll position captured before posting, then
									// lets the footer accept taps again.
									lv_homework.setSelection(index);
									isLoading=false;
									loadTextView.setText("加载更多");
								}}  
						}, 0);
						
					}
				}
			
			

		}
		@Override
		public void onFailure(Request arg0, IOException arg1) {
			// The toast always shows; the paging rollback applies only to a later page, so a
			// failed first page leaves i and isLoading as they were.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					if(!"0".equals(page)){
						// Undoes the footer tap's increment so the next tap asks for the same page
						// again.
						i--;
						isLoading=false;
						loadTextView.setText("加载更多");
					}
				}
			}, 0);
		}
	};
	
		/**
		 * Reads straight from the shared list, so it is accurate only while list is not changed
		 * without a new adapter being set.
		 */
		class MyAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater = null;
			 private MyAdapter(Context context){
			        //根据context上下文加载布局  
			        this.mInflater = LayoutInflater.from(context);  
			         
			    }
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns the position rather than the row object; callers use list.get(position)
				// instead.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				ViewHolder holder ;
					// The ViewHolder caches the three TextViews on the row's tag so recycled rows
					// skip findViewById.
					if (convertView == null) {  
		                holder=new ViewHolder();    
		                //根据自定义的Item布局加载布局
		                convertView = mInflater.inflate(R.layout.list_homework, null);  
		                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);  
		                
		                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		                convertView.setTag(holder);  
		                // A fresh row is colored only when it is row 0; other fresh rows keep the
		                // layout's own color.
		                if(position==0){
		                	holder.tv_name.setTextColor(getResources().getColor(R.color.titlered));//设置第一条消息为红色
		                }
		            } else {
		                 holder = (ViewHolder) convertView.getTag();  
		                 // A recycled row may carry row 0's red, so its color is set again in both
		                 // directions.
		                 if(position!=0){ 
			            	 holder.tv_name.setTextColor(getResources().getColor(R.color.black));//其余消息为黑色
		            	 }else{
		            		 holder.tv_name.setTextColor(getResources().getColor(R.color.titlered));//设置第一条消息为红色
		            	 }  
		                 
		              
		                 
		                 
		                
		            }  
					
					// Every call sets all three texts, each prefixed with a fixed label, so a
					// recycled row never shows stale data.
					holder.tv_name.setText("上次作业点评："+list.get(position).comment);
					holder.tv_content.setText("本次作业内容："+list.get(position).content);
					holder.tv_date.setText("发布作业时间:"+list.get(position).update_date);
					
		       
				
				return convertView;
			}

			
			
			class ViewHolder {  
				private TextView tv_name;  
				private TextView tv_content;  
				private TextView tv_date;
			  
			}  
			
		}
	}
