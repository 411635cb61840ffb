/*
 * Shows a grid of teaching videos fetched from a form-encoded POST and opens the tapped one in
 * VideoWebActivity. onCreate picks the account from the role, then initData posts the role,
 * account and video type (vtype) and, on the UI thread, swaps the grid between an empty-text view
 * and one of two adapters. The state shared by the callbacks is vtype, the sort mode in array, and
 * the two lists morenlist and playlist, both filled from the same JSON reply. The radio buttons
 * re-request with a new vtype, and the popup opened from tv_array changes array and rebinds the
 * grid without a new request.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.evretec.goldmedalnewconcept.bean.TeacherVideoArray;
import com.evretec.goldmedalnewconcept.bean.TeacherVideoArrayResponse;
import com.evretec.goldmedalnewconcept.bean.TeacherVideoInfo;
import com.evretec.goldmedalnewconcept.bean.TeacherVideoResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeacherShowActivity extends Activity implements
		View.OnClickListener {
	private ImageView iv_back;
	private ImageView iv_upload;
	private TextView tv_array, tv_videonull;
	private PopupWindow mPopWindow;
	private RadioButton rb_shaike, rb_pingke;
	/**
	 * Value sent as "c" (and as "teacherid" for role "3"); it stays null when role is not "1", "2"
	 * or "3", since no branch in onCreate assigns it then.
	 */
	private String account;
	private RelativeLayout rl_array;
	/**
	 * Video category sent with every request: "0" after onCreate and rb_shaike, "1" after
	 * rb_pingke.
	 */
	private String vtype;
	private GridView gv_teachershow;
	private Intent intent;
	private List<TeacherVideoInfo> morenlist;// 默认排序集合
	private List<TeacherVideoArray> playlist;// 按播放次数排序集合
	private TeacherShowAdapter mAdapter;
	private TeacherShowArrayAdapter mAdapter1;
	private String userid;
	private String role;
	/**
	 * Sort mode, "0", "1" or "2", set only by the popup buttons; "2" selects playlist and
	 * TeacherShowArrayAdapter, any other value selects morenlist and TeacherShowAdapter, both for
	 * the grid and for item-click lookups.
	 */
	private String array = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachershow);
		intent = getIntent();
		// For role "3" this extra becomes the account, so that caller must supply "user_id".
		userid = intent.getStringExtra("user_id");
		role = SPUtil.getString(TeacherShowActivity.this, "role", "");
		// Roles "1" and "2" read the same stored account; only role "3" takes it from the
		// launching intent.
		if ("3".equals(role)) {
			account = userid;
		} else if ("2".equals(role)) {
			account = SPUtil.getString(TeacherShowActivity.this, "account", "");
		} else if ("1".equals(role)) {
			account = SPUtil.getString(TeacherShowActivity.this, "account", "");
		}
		// Lists start empty so the sort handlers have something to bind if a click arrives before
		// the first reply.
		morenlist = new ArrayList<TeacherVideoInfo>();
		playlist = new ArrayList<TeacherVideoArray>();
		vtype = "0";
		// Views must be found before setOnListener and initData, which both dereference them.
		initView();
		setOnListener();
		initData();
		// setChecked on the radio button does not trigger its OnClickListener, so this only marks
		// the button and sends no second request.
		rb_shaike.setChecked(true);
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so a newly created screen sends the request
		// from both, and each return to the screen reloads the list for the current vtype.
		initData();
		super.onResume();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_upload = (ImageView) findViewById(R.id.iv_upload);
		gv_teachershow = (GridView) findViewById(R.id.gv_teachershow);
		tv_array = (TextView) findViewById(R.id.tv_array);
		tv_videonull = (TextView) findViewById(R.id.tv_videonull);
		rb_shaike = (RadioButton) findViewById(R.id.rb_shaike);
		rb_pingke = (RadioButton) findViewById(R.id.rb_pingke);
		rl_array = (RelativeLayout) findViewById(R.id.rl_array);
	}

	private void initData() {
		// Role "3" uses request type "25" and also sends the account as teacherid; every other
		// role uses type "26" without it. Both branches handle the reply the same way.
		if ("3".equals(role)) {
			// 按教师查询视频
			OkHttpClient mOkHttpClient = new OkHttpClient();
			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("type", "25");
			builder.add("c", account);
			builder.add("role", role);
			builder.add("teacherid", account);
			builder.add("vtype", vtype);
			Request request = new Request.Builder()
					.url("http://m.server.example/platform/ManageMsg")
					.post(builder.build()).build();

			// enqueue runs the callbacks on an OkHttp worker thread, so every view change below is
			// posted with runOnUiThread.
			mOkHttpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Request arg0, IOException arg1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onResponse(Response arg0) throws IOException {
					Gson gson = new Gson();
					// The body is read before the status check; string() consumes it, so it cannot
					// be read a second time.
					String json = arg0.body().string();
					if (!arg0.isSuccessful()) {
						// A non-2xx reply is routed to onFailure, which shows the same no-network
						// toast as a transport error.
						onFailure(arg0.request(), null);
						return;
					}
					// The same JSON is parsed twice, once per bean type, so morenlist and playlist
					// hold the same records in two shapes.
					TeacherVideoResponse teachervideobean = gson.fromJson(json,
							TeacherVideoResponse.class);

					TeacherVideoArrayResponse teachervideoarraybean = gson
							.fromJson(json, TeacherVideoArrayResponse.class);
					// Only state "-1", "0" or "1" changes the screen; any other state, or a null
					// parse, leaves the grid as it was.
					if (teachervideobean != null) {
						// 数据为空
						if ("-1".equals(teachervideobean.state)
								|| "0".equals(teachervideobean.state)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tv_videonull.setVisibility(View.VISIBLE);
									gv_teachershow.setVisibility(View.GONE);
								}
							});
						}
						// 数据不为空
						else if ("1".equals(teachervideobean.state)) {
							// The lists are replaced on this worker thread before the UI runnable
							// reads them; the click listeners read the fields, not these local
							// beans, so later replacements are seen too.
							morenlist = teachervideobean.list;
							playlist = teachervideoarraybean.list;
							// Sorting uses the Comparable order defined by TeacherVideoArray and
							// rearranges the list in place, so the "2" mode shows it already
							// ordered.
							Collections.sort(playlist);
							mAdapter = new TeacherShowAdapter(morenlist);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tv_videonull.setVisibility(View.GONE);
									gv_teachershow.setVisibility(View.VISIBLE);
									// The current sort mode is kept across reloads: with array "2"
									// the sorted playlist is shown, otherwise the adapter built
									// from morenlist.
									gv_teachershow.setAdapter("2".equals(array) ? new TeacherShowArrayAdapter(playlist) : mAdapter);
									gv_teachershow
											.setOnItemClickListener(new OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int position, long id) {

													Intent intent = new Intent(
															TeacherShowActivity.this,
															VideoWebActivity.class);
													// The index must match whichever list the adapter
													// shows, so the lookup uses the same array test as
													// the adapter choice; for example with array "2",
													// tapping position 0 opens playlist's first sorted
													// item.
													if ("2".equals(array)) {
														intent.putExtra(
																"row_id",
																playlist.get(
																		position).row_id);
														intent.putExtra(
																"url",
																playlist.get(
																		position).url);
														intent.putExtra(
																"title",
																playlist.get(
																		position).title);
													} else {
														intent.putExtra(
																"row_id",
																morenlist
																		.get(position).row_id);
														intent.putExtra(
																"url",
																morenlist
																		.get(position).url);
														intent.putExtra(
																"title",
																morenlist
																		.get(position).title);
													}
													// VideoWebActivity receives row_id, url and title as
													// extras.
													startActivity(intent);
												}
											});

								}
							});
						}
					}
				}
			});
		} else {
			// 视频列表
			OkHttpClient mOkHttpClient = new OkHttpClient();
			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("type", "26");
			builder.add("c", account);
			builder.add("role", role);
			builder.add("vtype", vtype);
			Request request = new Request.Builder()
					.url("http://m.server.example/platform/ManageMsg")
					.post(builder.build()).build();

			mOkHttpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Request arg0, IOException arg1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

				@SuppressWarnings("static-access")
				@Override
				public void onResponse(Response arg0) throws IOException {
					Gson gson = new Gson();
					String json = arg0.body().string();
					// Logs the raw reply under the "test" tag before the status check.
					Log.e("test", json);
					if (!arg0.isSuccessful()) {
						onFailure(arg0.request(), null);
						return;
					}
					TeacherVideoResponse teachervideobean = gson.fromJson(json,
							TeacherVideoResponse.class);

					TeacherVideoArrayResponse teachervideoarraybean = gson
							.fromJson(json, TeacherVideoArrayResponse.class);
					// Same state handling as the role "3" branch: "-1" or "0" shows the empty
					// text, "1" fills the lists and binds the grid.
					if (teachervideobean != null) {
						// 数据为空
						if ("-1".equals(teachervideobean.state)
								|| "0".equals(teachervideobean.state)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tv_videonull.setVisibility(View.VISIBLE);
									gv_teachershow.setVisibility(View.GONE);
								}
							});
						}
						// 数据不为空
						else if ("1".equals(teachervideobean.state)) {
							morenlist = teachervideobean.list;
							playlist = teachervideoarraybean.list;
							Collections.sort(playlist);
							mAdapter = new TeacherShowAdapter(morenlist);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tv_videonull.setVisibility(View.GONE);
									gv_teachershow.setVisibility(View.VISIBLE);
									gv_teachershow.setAdapter("2".equals(array) ? new TeacherShowArrayAdapter(playlist) : mAdapter);
									gv_teachershow
											.setOnItemClickListener(new OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int position, long id) {

													Intent intent = new Intent(
															TeacherShowActivity.this,
															VideoWebActivity.class);
													if ("2".equals(array)) {
														intent.putExtra(
																"row_id",
																playlist.get(
																		position).row_id);
														intent.putExtra(
																"url",
																playlist.get(
																		position).url);
														intent.putExtra(
																"title",
																playlist.get(
																		position).title);
													} else {
														intent.putExtra(
																"row_id",
																morenlist
																		.get(position).row_id);
														intent.putExtra(
																"url",
																morenlist
																		.get(position).url);
														intent.putExtra(
																"title",
																morenlist
																		.get(position).title);
													}
													startActivity(intent);
												}
											});

								}
							});
						}
					}
				}
			});
		}
	}

	// 事件监听
	private void setOnListener() {
		// All clicks go to onClick, which dispatches on the view id.
		iv_back.setOnClickListener(this);
		tv_array.setOnClickListener(this);
		rb_shaike.setOnClickListener(this);
		rb_pingke.setOnClickListener(this);
		// 仅角色"2"显示上传入口
		if ("2".equals(role)) {
			iv_upload.setVisibility(View.VISIBLE);
			iv_upload.setOnClickListener(this);

		}
	}

	@Override
	public void onClick(View v) {
		// The rb_default, rb_new and rb_total ids belong to the popup, so those cases run only
		// after Popwindow has created mPopWindow.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// 跳转到上传界面
		case R.id.iv_upload:
			Intent intent = new Intent(TeacherShowActivity.this,
					MyUploadActivity.class);
			startActivity(intent);
			break;
		// 晒课视频点击事件
		case R.id.rb_shaike:
			vtype = "0";
			// Changing vtype issues a fresh request; the sort mode in array is kept and applied
			// when the reply arrives.
			initData();
			break;
		// 评课视频点击事件
		case R.id.rb_pingke:
			vtype = "1";
			initData();
			break;
		// 排序
		case R.id.tv_array:
			Popwindow();
			break;
		// 默认排序
		case R.id.rb_default:
			array = "0";
			// onClick already runs on the UI thread, so the runOnUiThread below runs its body at
			// once.
			mPopWindow.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tv_array.setText("默认排序");
					// Rebinds from morenlist without a request, so the grid shows the data of the
					// last successful reply in server order.
					mAdapter = new TeacherShowAdapter(morenlist);
					gv_teachershow.setAdapter(mAdapter);
					gv_teachershow
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											TeacherShowActivity.this,
											VideoWebActivity.class);
									// array was set to "0" above, so the morenlist branch is taken
									// while this mode holds; the check still follows array if it
									// changes later.
									if ("2".equals(array)) {
										intent.putExtra("row_id",
												playlist.get(position).row_id);
										intent.putExtra("url",
												playlist.get(position).url);
										intent.putExtra("title",
												playlist.get(position).title);
									} else {
										intent.putExtra("row_id",
												morenlist.get(position).row_id);
										intent.putExtra("url",
												morenlist.get(position).url);
										intent.putExtra("title",
												morenlist.get(position).title);
									}
									startActivity(intent);
								}
							});
				}
			});

			break;
		// 人气指数
		case R.id.rb_new:
			// Mode "1" binds the same morenlist adapter as mode "0"; only the label differs.
			array = "1";
			mPopWindow.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tv_array.setText("人气指数");
					mAdapter = new TeacherShowAdapter(morenlist);
					gv_teachershow.setAdapter(mAdapter);
					gv_teachershow
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											TeacherShowActivity.this,
											VideoWebActivity.class);
									if ("2".equals(array)) {
										intent.putExtra("row_id",
												playlist.get(position).row_id);
										intent.putExtra("url",
												playlist.get(position).url);
										intent.putExtra("title",
												playlist.get(position).title);
									} else {
										intent.putExtra("row_id",
												morenlist.get(position).row_id);
										intent.putExtra("url",
												morenlist.get(position).url);
										intent.putExtra("title",
												morenlist.get(position).title);
									}
									startActivity(intent);
								}
							});

				}
			});

			break;
		// 播放最多
		case R.id.rb_total:
			array = "2";
			mPopWindow.dismiss();
			// Re-sorts playlist in place before binding, so the grid order matches the order used
			// by the item-click lookup.
			Collections.sort(playlist);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tv_array.setText("播放最多");
					// Stored in mAdapter1 so the grid shows playlist; positions then index
					// playlist in the listener below.
					mAdapter1 = new TeacherShowArrayAdapter(playlist);
					gv_teachershow.setAdapter(mAdapter1);
					gv_teachershow
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									Intent intent = new Intent(
											TeacherShowActivity.this,
											VideoWebActivity.class);
									if ("2".equals(array)) {
										intent.putExtra("row_id",
												playlist.get(position).row_id);
										intent.putExtra("url",
												playlist.get(position).url);
										intent.putExtra("title",
												playlist.get(position).title);
									} else {
										intent.putExtra("row_id",
												morenlist.get(position).row_id);
										intent.putExtra("url",
												morenlist.get(position).url);
										intent.putExtra("title",
												morenlist.get(position).title);
									}
									startActivity(intent);
								}
							});
				}
			});

			break;
		default:
			break;
		}
	}

	// 排序方式弹窗
	private void Popwindow() {
		// A new popup is inflated on each tap of tv_array; mPopWindow always holds the latest one,
		// which is the one the sort cases dismiss.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_array, null);
		// The last argument makes the popup focusable so its radio buttons receive touches.
		mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setContentView(contentView);

		RadioButton rb_default = (RadioButton) contentView
				.findViewById(R.id.rb_default);
		RadioButton rb_new = (RadioButton) contentView
				.findViewById(R.id.rb_new);
		RadioButton rb_total = (RadioButton) contentView
				.findViewById(R.id.rb_total);

		rb_default.setOnClickListener(this);
		rb_new.setOnClickListener(this);
		rb_total.setOnClickListener(this);

		// A background drawable is set so that outside touches dismiss the popup together with
		// setOutsideTouchable.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.showAsDropDown(rl_array);
		// Pre-checks the button matching the current sort mode so the popup reflects the active
		// choice.
		if ("0".equals(array)) {
			rb_default.setChecked(true);
		} else if ("1".equals(array)) {
			rb_new.setChecked(true);
		} else if ("2".equals(array)) {
			rb_total.setChecked(true);
		}
	}

	// 适配器1
	class TeacherShowAdapter extends BaseAdapter {
		List<TeacherVideoInfo> list = new ArrayList<TeacherVideoInfo>();
		ViewHolder vh = null;

		public TeacherShowAdapter(List<TeacherVideoInfo> list) {
			super();
			// Keeps a reference to the passed list rather than a copy, so the list must not be
			// null.
			this.list = list;
		}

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
			// A recycled view carries its ViewHolder in its tag; a new one gets a fresh holder
			// attached.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(),
						R.layout.gv_teachershow_item, null);
				vh = new ViewHolder();
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// The child views are looked up again on every call, so the holder is refreshed even
			// when reused.
			vh.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_score = (TextView) convertView.findViewById(R.id.tv_score);

			Picasso.with(TeacherShowActivity.this)
					.load(list.get(position).picture_url).into(vh.iv_image);
			vh.tv_name.setText(list.get(position).title);
			// Shows only the first ten characters of create_date, which must be at least ten
			// characters long.
			vh.tv_time.setText(list.get(position).create_date.substring(0, 10)
					+ "");
			// Appending "" turns the count into a string, so setText takes it as text rather than
			// as a resource id.
			vh.tv_score.setText(list.get(position).play_times + "");
			return convertView;
		}
	}

	// 适配器2
	class TeacherShowArrayAdapter extends BaseAdapter {
		List<TeacherVideoArray> list = new ArrayList<TeacherVideoArray>();
		ViewHolder vh = null;

		public TeacherShowArrayAdapter(List<TeacherVideoArray> list) {
			super();
			this.list = list;
		}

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
						R.layout.gv_teachershow_item, null);
				vh = new ViewHolder();
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_score = (TextView) convertView.findViewById(R.id.tv_score);

			Picasso.with(TeacherShowActivity.this)
					.load(list.get(position).picture_url).into(vh.iv_image);
			vh.tv_name.setText(list.get(position).title);
			// Unlike the default adapter, the full create_date value is shown.
			vh.tv_time.setText(list.get(position).create_date + "");
			vh.tv_score.setText(list.get(position).play_times + "");
			return convertView;
		}
	}

	/**
	 * Holds the four views of one grid item; it is stored in the item view's tag so both adapters
	 * can reuse it.
	 */
	class ViewHolder {
		public ImageView iv_image;
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_score;
	}

}
