/*
 * Shows a list of app version entries fetched from the server, with the first entry's version also
 * shown in a list header. onCreate sets up the status bar and views, then initData creates the
 * shared oldDatas list and its adapter before http(NORMAL) sends the first request. http posts the
 * same form each time, parses the reply on OkHttp's worker thread, and hands the parsed list to
 * the UI thread. A pull-to-refresh gesture calls http(PULLTOREFRESH), which replaces the list
 * contents instead of appending to them.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.utils.Log;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.adapter.CommonAdapter;
import com.evretec.goldmedalnewconcept.adapter.ViewHolder;
import com.evretec.goldmedalnewconcept.bean.VersionInfo;
import com.evretec.goldmedalnewconcept.view.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最新版本
 */
@SuppressLint("NewApi")
public class NewVersionActivity extends Activity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
	/**
	 * These two flags only choose which UI branch the response handler runs; the request sent is
	 * the same for both.
	 */
	public static final int NORMAL = 0x110;
    public static final int PULLTOREFRESH = 0x120;
	private ImageView iv_back;
	private ListView lv_newversion;
	private ArrayList<String> list;
	private TextView tvVersion;
	private View ll_logo;
	private PullToRefreshLayout ptrl;
	private LinearLayout llLoading;
	/**
	 * This is the same list instance given to the adapter, so changing it and calling
	 * notifyDataSetChanged updates the rows; it must exist before any response arrives.
	 */
	private List<VersionInfo> oldDatas;//刷新前的数据
	private LinearLayout llEmpty;
	private LvAdapter adapter;
	private LinearLayout llBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newversion);
		setBar();
		list = new ArrayList<>();
		list.add("1");
		initView();
		setOnListener();
		// initData must run before http so that oldDatas and adapter are set when the callback
		// reaches the UI thread.
		initData();
		http(NORMAL);
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_newversion = (ListView) findViewById(R.id.lv_newversion);
		// Inflated without a parent and added as the ListView header in initData; its text view
		// shows the first entry's version.
		ll_logo = LayoutInflater.from(getBaseContext()).inflate(R.layout.head_newversion, null);
		tvVersion = (TextView) ll_logo.findViewById(R.id.tv_head_version);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
		llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
		ptrl = (PullToRefreshLayout)findViewById(R.id.refresh_view);
	}
	private void http(final int method) {
		//创建okHttpClient对象
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("apptype", "Android");
		builder.add("page", "0");
		//创建一个Request
		final Request request = new Request.Builder()
				.url("http://m.moregolden.com/ycsj_platform/AppVerMsg")
				.post(builder.build())
				.build();
		//new call
		Call call = mOkHttpClient.newCall(request);
		//请求加入调度
		call.enqueue(new Callback()
		{
			@Override
			public void onFailure(Request request, IOException e)
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(llLoading != null){
							llLoading.setVisibility(View.GONE);
						}
						Toast.makeText(NewVersionActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(final Response response) throws IOException
			{
				// string() reads the whole body on the worker thread; the body can only be
				// consumed once.
				String json = response.body().string();
				try {
					// An empty body does nothing at all, so the loading view stays visible.
					if(!TextUtils.isEmpty(json)){
						final JSONObject object = new JSONObject(json);
						if("1".equals(object.getString("state"))){
							JSONArray array = object.getJSONArray("list");
							final List<VersionInfo> newDatas = new ArrayList<VersionInfo>();
							for (int i = 0; i < array.length(); i++) {
								// Each element of "list" is itself an array read by position:
								// index 1 is the name, 3 the version and 4 the content; other
								// positions are not read.
								JSONArray res= (JSONArray)array.get(i);
								VersionInfo entity = new VersionInfo();
								entity.setName(res.getString(1));
								entity.setContent(res.getString(4));
								entity.setVersion(res.getString(3));
								newDatas.add(entity);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The first load appends and attaches the adapter only now;
									// the header was added in initData, before setAdapter, as
									// ListView requires on older API levels.
									if (method == NORMAL) {
										if(llLoading != null){
											llLoading.setVisibility(View.GONE);
										}
										oldDatas.addAll(newDatas);
										lv_newversion.setAdapter(adapter);
										if (!oldDatas.isEmpty()) {
											// The header shows whichever entry the server lists
											// first; for example, a first version of "2.1" gives
											// "金牌君2.1".
											tvVersion.setText("金牌君"+oldDatas.get(0).getVersion());
										}
									}else {
										// Clearing first means a refresh shows only the latest
										// reply and never duplicates entries.
										oldDatas.clear();
										oldDatas.addAll(newDatas);
										ptrl.refreshFinish(0);
										if (!oldDatas.isEmpty()) {
											tvVersion.setText("金牌君"+oldDatas.get(0).getVersion());
										}
										adapter.notifyDataSetChanged();
									}
								}
							});
						}else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(llLoading != null){
										llLoading.setVisibility(View.GONE);
									}
									Toast.makeText(NewVersionActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}catch (Exception e){
					// Parse errors are only logged; the loading view and any refresh in progress
					// are left as they are.
					Log.i("test", e.toString());
				}
			}
		});
	}
	private void initData() {
		oldDatas = new ArrayList<>();
		adapter = new LvAdapter(NewVersionActivity.this, oldDatas, R.layout.list_newversion);
		lv_newversion.addHeaderView(ll_logo);
	}
	private void setOnListener() {
		iv_back.setOnClickListener(this);
		ptrl.setOnRefreshListener(this);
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
	 * Binds each VersionInfo into a list_newversion row; CommonAdapter supplies the holder and the
	 * backing list.
	 */
	class LvAdapter extends CommonAdapter<VersionInfo> {
		public LvAdapter(Context context, List<VersionInfo> datas, int layoutId) {
			super(context, datas, layoutId);
		}
		@Override
		public void convert(ViewHolder holder, VersionInfo item) {

			TextView tvName = holder.getView(R.id.tv_name);
			tvName.setText(item.getName());
			TextView tvContent = holder.getView(R.id.tv_content);
			tvContent.setText(item.getContent());
			TextView tvVersion = holder.getView(R.id.tv_version);
			tvVersion.setText("最新版本号:"+item.getVersion());
			View view = holder.getView(R.id.view);
		}
	}
	/**************************
	 * 
	 * 设置状态栏透明
	 * 
	 *************************/
	private void setBar() {
		// On Lollipop and later, content is laid out under a transparent status bar; on KitKat
		// only the translucent flag is set; older versions are left unchanged.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	@Override
	public void onRefresh() {
		http(PULLTOREFRESH);
	}
}
