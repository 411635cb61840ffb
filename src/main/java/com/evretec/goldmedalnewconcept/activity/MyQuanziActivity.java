/*
 * Shows the user's own circle feed as a paged list, with pull-to-refresh and a load-more footer,
 * and handles actions on its entries. initData posts the account, the role, the cached friend
 * list, the update_date cursor and the page to one endpoint. The reply arrives on an OkHttp thread
 * and is pushed to the UI thread, where page 0 replaces the rows and builds a new adapter while
 * later pages append to them. page, update_date and isLoading are shared by initData, the footer
 * click and onRefresh, which resets them. mhandler, handed to the adapter, turns message codes
 * into more posts to the same endpoint and refreshes after the ones the server confirms.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.adapter.EvaluationAdapter;
import com.evretec.goldmedalnewconcept.bean.QuanziResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.view.PullToRefreshLayout;
import com.evretec.goldmedalnewconcept.view.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MyQuanziActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener {

	/**
	 * Every request in this class posts form fields to this one address, and the type field
	 * selects the operation, such as 10 for the feed load in initData.
	 */
	private static final String URL_QUANZI = "http://m.platform-host.example/platform/CircleMsg";

	private LinearLayout llLoading;
	private TextView tv_newquanzi;
	private ImageView iv_bg;
	private TextView tv_name;
	private RoundImageView mImageView;
	private TextView tv_empty;
	/**
	 * Rows on screen. After a page-0 load it is the same object as that reply's circlelist, and
	 * later pages are appended to it.
	 */
	private List<QuanziResponse.CircleInfo> list;
	private List<QuanziResponse.Friendlist> list1;
	/**
	 * Rows from the latest reply, whose size decides whether paging has reached the end.
	 */
	private List<QuanziResponse.CircleInfo> list2;
	private EvaluationAdapter mAdapter;
	/**
	 * Friend list JSON saved by an earlier load under friendlistjson and sent back with each feed
	 * request; it is empty when nothing was saved.
	 */
	private String friendlist = "";
	private String role;
	private String account;
	private ListView lv_friends;
	private ImageView iv_back;
	/**
	 * Paging cursor sent with each feed request: "0" for a fresh load, then the update_date of the
	 * last row received.
	 */
	private String update_date = "0";
	/**
	 * Zero-based page index. A footer click raises it before loading, a failure lowers it again,
	 * and reaching the end or a refresh sets it back to 0.
	 */
	private int page = 0;
	private View loading;
	private RotateAnimation loadingAnimation;// 加载更多时的动画
	private TextView loadTextView;
	/**
	 * When true, footer clicks start no load. It is set while a page is loading and also once the
	 * end has been reached.
	 */
	private boolean isLoading = false;
	private View footerView;
	private PullToRefreshLayout refreshLayout;
	private String circle_bgimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquanzi);

		// These are read before initData runs so the first request already carries the saved
		// friend list; account and role identify the user in every post.
		friendlist = SPUtil.getString(getBaseContext(), "friendlistjson", "");
		role = SPUtil.getString(MyQuanziActivity.this, "role", "");
		account = SPUtil.getString(MyQuanziActivity.this, "account", "");
		list = new ArrayList<QuanziResponse.CircleInfo>();
		list2 = new ArrayList<QuanziResponse.CircleInfo>();

		// 加载更多动画
		loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this,
				R.anim.rotating);
		// A linear interpolator makes the footer spinner turn at an even speed.
		LinearInterpolator lir = new LinearInterpolator();
		loadingAnimation.setInterpolator(lir);

		// Views must exist before listeners are attached, and initData needs both the views and
		// the fields read above.
		initView();
		setOnListener();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
		tv_newquanzi = (TextView) findViewById(R.id.tv_newquanzi);
		lv_friends = (ListView) findViewById(R.id.lv_friends);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// The header holds the background image, name and avatar, and is added to the list so it
		// scrolls with the rows. It is added before any adapter is set, which older Android
		// versions require.
		View headerView = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.myquanzi_header, null);
		iv_bg = (ImageView) headerView.findViewById(R.id.iv_bg);
		tv_name = (TextView) headerView.findViewById(R.id.tv_name);
		mImageView = (RoundImageView) headerView
				.findViewById(R.id.mImageView);
		lv_friends.addHeaderView(headerView);

		footerView = getLayoutInflater().inflate(R.layout.load_more, null);
		loading = footerView.findViewById(R.id.loading_icon);
		loadTextView = (TextView) footerView.findViewById(R.id.loadmore_tv);
		tv_empty = (TextView) footerView.findViewById(R.id.tv_empty);
		// Passing false keeps the footer from being selectable as a row; its clicks reach onClick
		// through the listener set next.
		lv_friends.addFooterView(footerView, null, false);
		footerView.setOnClickListener(this);

		mImageView.setOnClickListener(this);
	}

	private void setOnListener() {
		refreshLayout.setOnRefreshListener(this);
		iv_back.setOnClickListener(this);
		tv_newquanzi.setOnClickListener(this);
		iv_bg.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Each call builds a new client and request. The reply is handled on an OkHttp worker
		// thread, so every view change below goes through runOnUiThread.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		Request request;
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "10");
		builder.add("c", account);
		builder.add("role", role);
		builder.add("friendlist", friendlist);
		builder.add("c2", account);
		builder.add("role2", role);
		// update_date and page together pick the slice of the feed the server returns; a fresh
		// load sends "0" and 0.
		builder.add("update_date", update_date);
		builder.add("page", page + "");
		request = new Request.Builder().url(URL_QUANZI)
				.post(builder.build()).build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if ((llLoading != null
								&& llLoading.getVisibility() != View.GONE)) {
							llLoading.setVisibility(View.GONE);
						}
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接",
								Toast.LENGTH_SHORT).show();
						// The pull-to-refresh layout is given 1 here and 0 after a successful
						// load.
						refreshLayout.refreshFinish(1);
						loading.setVisibility(View.GONE);
						loading.clearAnimation();
						loadTextView.setText("加载更多");
						isLoading = false;
						// This undoes the increment from the footer click so the same page is
						// asked for again. For example, a failed load of page 2 leaves page at 1,
						// and the next click asks for page 2 again.
						if (page > 0) {
							page--;
						}
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					Gson gson = new Gson();
					String json = response.body().string();
					final QuanziResponse fromJson = gson.fromJson(json,
							QuanziResponse.class);
					if (fromJson != null) {
						// State -1 or 0 is treated as the end of the feed. The footer shows its
						// last-item text, isLoading stays true so footer clicks are ignored, and
						// page returns to 0 until onRefresh clears the lock.
						if ("-1".equals(fromJson.state)
								|| "0".equals(fromJson.state)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if ((llLoading != null
											&& llLoading.getVisibility() != View.GONE)) {
										llLoading.setVisibility(View.GONE);
									}
									loading.setVisibility(View.GONE);
									loading.clearAnimation();
									loadTextView.setText("已经是最后一条了");
									loadTextView.setClickable(false);
									isLoading = true;
									page = 0;
								}
							});
						} else if ("1".equals(fromJson.state)) {
							// These fields are written on the OkHttp thread before the UI runnable
							// below reads them.
							circle_bgimg = fromJson.circle_bgimg;
							// The cursor for the next page is the update_date of the last row, and
							// an empty list keeps the previous cursor. A null circlelist throws
							// here, and the catch below sends it down the onFailure path.
							if (!fromJson.circlelist.isEmpty()) {
								update_date = fromJson.circlelist
										.get(fromJson.circlelist.size() - 1).update_date;
							}
							list1 = fromJson.friendlist;
							if (fromJson != null && fromJson.friendlist != null) {
								// The friend list is cached as JSON so later openings of this
								// screen send it in the friendlist field that onCreate reads.
								String friendlistjson = gson
										.toJson(fromJson.friendlist);
								SPUtil.putString(MyQuanziActivity.this,
										"friendlistjson", friendlistjson);
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									list2 = fromJson.circlelist;
									// Page 0 replaces the rows with the reply's own list, while
									// later pages append. For example, a second page of 5 rows
									// after a first page of 5 gives 10 rows.
									if (page == 0) {
										list = list2;
									} else {
										list.addAll(list2);
									}
									if ((llLoading != null
											&& llLoading.getVisibility() != View.GONE)) {
										llLoading.setVisibility(View.GONE);
									}
									refreshLayout.refreshFinish(0);
									// A new adapter is built only on page 0, which includes every
									// refresh. Later pages only notify the existing adapter, so
									// mAdapter must already exist from a page-0 load.
									if (page == 0) {
										mAdapter = new EvaluationAdapter(
												MyQuanziActivity.this, list,
												mhandler);
										lv_friends.setAdapter(mAdapter);
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												mAdapter.notifyDataSetChanged();
											}
										});
									}

									loading.setVisibility(View.GONE);
									loading.clearAnimation();
									// A reply with fewer than 5 rows ends paging. With 3 rows, the
									// footer shows the last-item text, isLoading is set so footer
									// clicks are ignored, and page returns to 0; with 5 or more,
									// the footer stays active.
									if (list2.size() < 5) {
										loadTextView.setText("已经是最后一条了");
										loadTextView.setClickable(false);
										isLoading = true;
										page = 0;
									} else {
										loadTextView.setText("加载更多");
										isLoading = false;
									}
									// The header images and name are reloaded after each
									// successful page. They come from the reply's background
									// address and from the icon and name saved in preferences.
									Picasso.with(MyQuanziActivity.this)
											.load(circle_bgimg).into(iv_bg);
									Picasso.with(MyQuanziActivity.this)
											.load(SPUtil.getString(
													MyQuanziActivity.this,
													"icon", "")).into(mImageView);
									tv_name.setText(SPUtil.getString(
											MyQuanziActivity.this, "name", ""));
								}
							});
						}
					}
				} catch (Exception e) {
					// an empty or unreadable reply is shown as a failed request
					onFailure(response.request(), new IOException(e));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_newquanzi:
			Intent intent = new Intent(this, QuanziCreatActivity.class);
			startActivity(intent);
			// The screen finishes after opening the create screen, so going back from there does
			// not return here.
			finish();
			break;
		case R.id.loadmore_layout:
			// Only one load runs at a time: isLoading is set before page is raised and initData
			// posts. The reply then clears the flag, or keeps it set once the end is reached.
			if (!isLoading) {
				loading.setVisibility(View.VISIBLE);
				loading.startAnimation(loadingAnimation);
				loadTextView.setText("正在加载...");
				isLoading = true;
				page++;
				initData();
			}
			break;
		case R.id.mImageView:
			Intent intent5 = new Intent(this, UserInfoActivity.class);
			// The user's own account and role are passed, so the profile screen opens on this
			// user.
			intent5.putExtra("c", account);
			intent5.putExtra("role", role);
			startActivity(intent5);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The reload runs 500 ms later on the UI thread, where this Handler is created. It resets
		// both page and cursor so the first page is fetched again and replaces the rows, and it
		// clears isLoading so the footer works again after the end was reached.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 0;
				update_date = "0";
				initData();
				loadTextView.setText("加载更多");
				loading.setVisibility(View.GONE);
				isLoading = false;
			}
		}, 500);
	}

	/**
	 * Whether the platform's reply says that the request was carried out; a refused request shows
	 * nothing, as a failed one does.
	 */
	private boolean done(String json) {
		try {
			QuanziResponse reply = new Gson().fromJson(json, QuanziResponse.class);
			// An empty body makes Gson return null and malformed text throws; both count as not
			// done, as does any state other than "1".
			return reply != null && "1".equals(reply.state);
		} catch (JsonSyntaxException e) {
			return false;
		}
	}

	/**
	 * Created on the UI thread, so handleMessage runs there; it is passed to EvaluationAdapter in
	 * initData. Each case reads msg.obj in the shape it expects: a row id string, or a list of
	 * strings with fixed positions.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 点赞
			case 0:
				// The string form of msg.obj is the circle row id that is liked.
				String rowid = msg.obj.toString();
				OkHttpClient mOkHttpClient = new OkHttpClient();
				FormEncodingBuilder builder = new FormEncodingBuilder();
				builder.add("type", "3");
				builder.add("cirlerowid", rowid);
				builder.add("c", account);
				builder.add("role", role);
				builder.add("status", "0");
				Request request = new Request.Builder()
						.url(URL_QUANZI).post(builder.build())
						.build();
				// The reply is only logged. The list is not refreshed, and a network failure is
				// dropped without notice.
				mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
					@Override
					public void onFailure(Request arg0, IOException arg1) {
					}

					@Override
					public void onResponse(Response response) throws IOException {
						Gson gson = new Gson();
						final String json = response.body().string();
						Log.e("test", json);
					}
				});
				break;
			// 评论
			case 1:
				List<String> list = new ArrayList<String>();
				// The list must have at least four entries: position 0 is the circle row id and
				// position 3 is the comment text.
				list = (List<String>) msg.obj;
				String crowid = list.get(0);
				String s = list.get(1);
				String s1 = list.get(2);
				String content = list.get(3);
				OkHttpClient mOkHttpClient1 = new OkHttpClient();
				FormEncodingBuilder builder1 = new FormEncodingBuilder();
				builder1.add("type", "6");
				builder1.add("cirlerowid", crowid);
				builder1.add("c", account);
				builder1.add("role", role);
				builder1.add("font", "");
				builder1.add("content", content);
				builder1.add("status", "0");
				Request request1 = new Request.Builder()
						.url(URL_QUANZI).post(builder1.build())
						.build();
				mOkHttpClient1.newCall(request1).enqueue(new com.squareup.okhttp.Callback() {
					@Override
					public void onFailure(Request arg0, IOException arg1) {
					}

					@Override
					public void onResponse(Response response) throws IOException {
						Gson gson = new Gson();
						final String json = response.body().string();
						Log.e("test", json);
						// Only a reply with state "1" shows the success toast and reloads the feed
						// from page 0. Any other reply, or a network failure, leaves the screen
						// unchanged.
						if (!done(json)) {
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyQuanziActivity.this, "评论成功",
										Toast.LENGTH_SHORT).show();
								onRefresh();
							}
						});
					}
				});
				break;
			// 删除
			case 2:
				// The whole post is deleted by its row id, sent with status -1.
				String delrowid = msg.obj.toString();
				OkHttpClient mOkHttpClient2 = new OkHttpClient();
				FormEncodingBuilder builder2 = new FormEncodingBuilder();
				builder2.add("type", "13");
				builder2.add("rowid", delrowid);
				builder2.add("c", account);
				builder2.add("role", role);
				builder2.add("status", "-1");
				Request request2 = new Request.Builder()
						.url(URL_QUANZI).post(builder2.build())
						.build();
				mOkHttpClient2.newCall(request2).enqueue(new com.squareup.okhttp.Callback() {
					@Override
					public void onFailure(Request arg0, IOException arg1) {
					}

					@Override
					public void onResponse(Response response) throws IOException {
						Gson gson = new Gson();
						final String json = response.body().string();
						Log.e("test", json);
						if (!done(json)) {
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyQuanziActivity.this, "删除成功",
										Toast.LENGTH_SHORT).show();
								onRefresh();
							}
						});
					}
				});
				break;
			// 取消点赞
			case 3:
				// Same request shape as a like, but with type 4 and status -1. As with a like, the
				// reply is only logged and nothing refreshes.
				String qurowid = msg.obj.toString();
				OkHttpClient mOkHttpClient3 = new OkHttpClient();
				FormEncodingBuilder builder3 = new FormEncodingBuilder();
				builder3.add("type", "4");
				builder3.add("cirlerowid", qurowid);
				builder3.add("c", account);
				builder3.add("role", role);
				builder3.add("status", "-1");
				Request request3 = new Request.Builder()
						.url(URL_QUANZI).post(builder3.build())
						.build();
				mOkHttpClient3.newCall(request3).enqueue(new com.squareup.okhttp.Callback() {
					@Override
					public void onFailure(Request arg0, IOException arg1) {
					}

					@Override
					public void onResponse(Response response) throws IOException {
						Gson gson = new Gson();
						final String json = response.body().string();
						Log.e("test", json);
					}
				});
				break;
			// 用户信息
			case 4:
				List<String> list4 = new ArrayList<String>();
				list4 = (List<String>) msg.obj;
				// Positions 0 and 1 are the account and role of the user whose profile opens.
				String c4 = list4.get(0);
				String role4 = list4.get(1);
				Intent intent1 = new Intent(MyQuanziActivity.this,
						UserInfoActivity.class);
				intent1.putExtra("c", c4);
				intent1.putExtra("role", role4);
				startActivity(intent1);
				break;
			// 删除评论
			case 5:
				List<String> list3 = new ArrayList<String>();
				list3 = (List<String>) msg.obj;
				// Position 0 names the circle row and position 1 the comment row to delete.
				String cirlerowid = list3.get(0);
				String crowid2 = list3.get(1);
				OkHttpClient mOkHttpClient5 = new OkHttpClient();
				FormEncodingBuilder builder5 = new FormEncodingBuilder();
				builder5.add("type", "8");
				builder5.add("rowid", crowid2);
				builder5.add("cirlerowid", cirlerowid);
				builder5.add("c", account);
				builder5.add("role", role);
				Request request5 = new Request.Builder()
						.url(URL_QUANZI).post(builder5.build())
						.build();
				mOkHttpClient5.newCall(request5).enqueue(new com.squareup.okhttp.Callback() {
					@Override
					public void onFailure(Request arg0, IOException arg1) {
					}

					@Override
					public void onResponse(Response response) throws IOException {
						Gson gson = new Gson();
						final String json = response.body().string();
						Log.e("test", json);
						if (!done(json)) {
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyQuanziActivity.this, "删除成功",
										Toast.LENGTH_SHORT).show();
								onRefresh();
							}
						});
					}
				});
				break;
			// 回复评论
			case 6:
				List<String> list2 = new ArrayList<String>();
				list2 = (List<String>) msg.obj;
				// A reply also carries the account and role of the user being answered, sent as c2
				// and role2, with the text at position 3.
				String crowid3 = list2.get(0);
				String c2 = list2.get(1);
				String role2 = list2.get(2);
				String content2 = list2.get(3);
				OkHttpClient mOkHttpClient6 = new OkHttpClient();
				FormEncodingBuilder builder6 = new FormEncodingBuilder();
				builder6.add("type", "7");
				builder6.add("cirlerowid", crowid3);
				builder6.add("c", account);
				builder6.add("role", role);
				builder6.add("c2", c2);
				builder6.add("role2", role2);
				builder6.add("font", "");
				builder6.add("content", content2);
				builder6.add("status", "0");
				Request request6 = new Request.Builder()
						.url(URL_QUANZI).post(builder6.build())
						.build();
				mOkHttpClient6.newCall(request6).enqueue(new com.squareup.okhttp.Callback() {
					@Override
					public void onFailure(Request arg0, IOException arg1) {
					}

					@Override
					public void onResponse(Response response) throws IOException {
						Gson gson = new Gson();
						final String json = response.body().string();
						Log.e("test", json);
						if (!done(json)) {
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyQuanziActivity.this, "评论成功",
										Toast.LENGTH_SHORT).show();
								onRefresh();
							}
						});
					}
				});
				break;
			// 转发
			case 7:
				List<String> list5 = new ArrayList<String>();
				list5 = (List<String>) msg.obj;
				// Positions 0 to 3 are the row id and the account, role and nickname of the second
				// user, sent as rowid, c2, role2 and usernickname2.
				String crowid5 = list5.get(0);
				String c5 = list5.get(1);
				String role5 = list5.get(2);
				String nickname5 = list5.get(3);
				OkHttpClient mOkHttpClient7 = new OkHttpClient();
				FormEncodingBuilder builder7 = new FormEncodingBuilder();
				builder7.add("type", "14");
				builder7.add("c", account);
				builder7.add("role", role);
				builder7.add("rowid", crowid5);
				builder7.add("c2", c5);
				builder7.add("role2", role5);
				builder7.add("usernickname2", nickname5);
				builder7.add("flag", "1");
				builder7.add("status", "0");
				Request request7 = new Request.Builder()
						.url(URL_QUANZI).post(builder7.build())
						.build();
				mOkHttpClient7.newCall(request7).enqueue(new com.squareup.okhttp.Callback() {
					@Override
					public void onFailure(Request arg0, IOException arg1) {
					}

					@Override
					public void onResponse(Response response) throws IOException {
						Gson gson = new Gson();
						final String json = response.body().string();
						Log.e("test", json);
						if (!done(json)) {
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyQuanziActivity.this, "转发成功",
										Toast.LENGTH_SHORT).show();
								onRefresh();
							}
						});
					}
				});
				break;
			default:
				break;
			}
		}
	};
}
