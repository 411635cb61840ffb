/*
 * Shows a paged list of activity entries fetched from a remote form-post endpoint, with
 * pull-to-refresh, a tap-to-load-more footer, a detail screen per item and, for role "2", a create
 * button and long-press deletion. onCreate reads role and account from stored preferences, builds
 * the views, registers a receiver for BROADCAST_ACTION and requests page 0. initData is the one
 * fetch path: refresh, load-more, the broadcast and a successful delete each reset or advance the
 * shared page counter and then call it. Its network callbacks hop back to the UI thread with
 * runOnUiThread before touching views or the page, isLoading and list fields.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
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
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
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
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.adapter.HuodongAdapter;
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.bean.HuodongResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.view.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in the fields below; the lint suppression covers Handler use in onRefresh.
 */
@SuppressLint("HandlerLeak")
public class HuodongActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private ListView lv_friends;
	private ImageView iv_back;
	private TextView tv_newhuodong;
	private HuodongAdapter mAdapter;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Zero-based page index sent with each fetch; load-more increments it before fetching, and
	 * refresh or an end-of-list response sets it back to 0.
	 */
	private int page = 0;
	private View loading;
	private TextView loadTextView;
	private View footerView;
	private String role;
	/**
	 * Guards the load-more footer: true while a page request is in flight and also once the server
	 * signals no more data, so a footer tap does nothing in either state.
	 */
	private boolean isLoading = false;
	/**
	 * Backing list of the adapter; rebuilt on page 0 and appended to on later pages, and read by
	 * the item click handlers at click time.
	 */
	private List<HuodongResponse.Huodonglist> list;
	/**
	 * Items from the most recent response only; its size decides whether more pages may exist.
	 */
	private List<HuodongResponse.Huodonglist> list2;
	private String account;
	private LinearLayout llLoading;
	private RotateAnimation loadingAnimation;
	private TextView tv_empty;
	/**
	 * Row id of the entry last long-pressed, passed to the delete request.
	 */
	private String rowid;
	private MyBroadcastReceiver myBroadcastReceiver;
	private IntentFilter intentFilter;
	/**
	 * Any broadcast with this action makes the screen reload from page 0.
	 */
	public final static String BROADCAST_ACTION = "refreshbroadcast";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong);
		role = SPUtil.getString(this, "role", "");
		account =  SPUtil.getString(this, "account", "");
		list = new ArrayList<HuodongResponse.Huodonglist>();
		list2 = new ArrayList<HuodongResponse.Huodonglist>();
		// The rotating animation is played on the footer's loading icon while a further page is
		// fetched; a linear interpolator keeps the spin at constant speed.
		loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(HuodongActivity.this, R.anim.rotating);
		LinearInterpolator lir = new LinearInterpolator();
		loadingAnimation.setInterpolator(lir);
		initView();
		setOnListener();
		// The receiver is registered before the first fetch and unregistered in onDestroy, so the
		// two must stay paired.
		registerCast();
		initData();
	}

	private void registerCast() {
		intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);
		myBroadcastReceiver = new MyBroadcastReceiver();
		this.registerReceiver(myBroadcastReceiver, intentFilter);
		
	}

	private void initView() {
		// The create button is looked up and shown only for role "2"; for other roles
		// tv_newhuodong stays null, which is why setOnListener checks the role again before using
		// it.
		if ("2".equals(role)) {
		tv_newhuodong = (TextView) findViewById(R.id.tv_newhuodong);
		tv_newhuodong.setVisibility(View.VISIBLE);
		}
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
		lv_friends = (ListView) findViewById(R.id.lv_friends);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		footerView = getLayoutInflater().inflate(R.layout.load_more, null);
		loading = footerView.findViewById(R.id.loading_icon);
		loadTextView = (TextView) footerView.findViewById(R.id.loadmore_tv);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		// The footer is added as a non-selectable footer view so it is not treated as a list item,
		// and its clicks go through onClick.
		lv_friends.addFooterView(footerView, null, false);
		footerView.setOnClickListener(this);
	}

	private void setOnListener() {
		refreshLayout.setOnRefreshListener(this);
		iv_back.setOnClickListener(this);
		if ("2".equals(role)) {
			tv_newhuodong.setOnClickListener(this);
		}
	}

	/**
	 * Posts type 6 with account, role and the current page, then handles the result
	 * asynchronously; callers set page before calling.
	 */
	private void initData() {
		// 1.okHttpClient对象
		OkHttpClient mOkHttpClient = new OkHttpClient();
		// 2.设置参数
		// 3.构造请求Request
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "6");
		builder.add("c", account);
		builder.add("role", role);
		builder.add("page", page+"");
		Request request = new Request.Builder().url("http://m.server.example/ycsj_platform/PersonalAssistantMsg").post(builder.build()).build();
		// OkHttp runs these callbacks off the main thread, so every view change below is wrapped
		// in runOnUiThread.
		mOkHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Request failedRequest, IOException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
						// Code 1 marks the pull-to-refresh as failed, whereas the success paths
						// pass 0.
						refreshLayout.refreshFinish(1);
						loading.setVisibility(View.GONE);
						loading.clearAnimation();
						loadTextView.setText("加载更多");
						isLoading = false;
						// Rolls back the increment made by the load-more tap so the same page is
						// requested again; e.g. tapping from page 1 sets page to 2, a failure
						// returns it to 1, and the next tap asks for 2 again.
						if (page > 0) {
							page--;
						}
					}
				});

			}

			@Override
			public void onResponse(Response response) throws IOException {
				Gson gson = new Gson();
				String json = response.body().string();
				final HuodongResponse fromJson;
				try {
					fromJson = gson.fromJson(json, HuodongResponse.class);
				} catch (JsonSyntaxException e) {
					// Malformed JSON is routed through onFailure so the UI is reset the same way
					// as on a network error.
					onFailure(response.request(), new IOException(e));
					return;
				}
				if (fromJson != null) {
					// States "-1" and "0" mean no data: on the first page the empty text replaces
					// the list, and in every case the footer shows the end text, becomes
					// unclickable and further load-more is blocked.
					if ("-1".equals(fromJson.state) || "0".equals(fromJson.state)) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								refreshLayout.refreshFinish(0);
								if (page == 0) {
									if (llLoading.getVisibility() != View.GONE) {
										llLoading.setVisibility(View.GONE);
									}
									tv_empty.setVisibility(View.VISIBLE);
									lv_friends.setVisibility(View.GONE);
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
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								list2 = fromJson.list;
								// Page 0 replaces the backing list with the new items; later pages
								// append so earlier rows stay in place.
								if (page == 0) {
									list = list2;
								} else {
									list.addAll(list2);
								}
								refreshLayout.refreshFinish(0);
								tv_empty.setVisibility(View.GONE);
								lv_friends.setVisibility(View.VISIBLE);
								if (page == 0) {
									// A new adapter is built only for page 0; appended pages just
									// notify the existing adapter.
									mAdapter = new HuodongAdapter(HuodongActivity.this, list);
									if (list.size() != 0 && llLoading.getVisibility() != View.GONE) {
										llLoading.setVisibility(View.GONE);
									}
									lv_friends.setAdapter(mAdapter);
								} else {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											mAdapter.notifyDataSetChanged();

										}
									});
								}
								// The listener is reset after every successful load; it reads list
								// at click time, so position always indexes the current backing
								// list.
								lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										Intent intent = new Intent(HuodongActivity.this,HuodongDetailsActivity.class);
										intent.putExtra("tag", list.get(position).tag);
										intent.putExtra("begin_date", list.get(position).begin_date);
										intent.putExtra("end_date", list.get(position).end_date);
										intent.putExtra("address", list.get(position).address);
										intent.putExtra("content", list.get(position).content);
										intent.putExtra("persons", list.get(position).persons);
										intent.putExtra("rowid", list.get(position).row_id+"");
										intent.putExtra("start_status", list.get(position).start_status);
										intent.putExtra("enroll_status", list.get(position).enroll_status);
										// Each of the nine picture fields is added as pic1 to pic9
										// only when non-null and non-empty, so the detail screen
										// can treat a missing extra as no picture.
										if (list.get(position).user_picture1 != null&&!"".equals(list.get(position).user_picture1)) {
											intent.putExtra("pic1", list.get(position).user_picture1);
										}
										if (list.get(position).user_picture2 != null&&!"".equals(list.get(position).user_picture2)) {
											intent.putExtra("pic2", list.get(position).user_picture2);
										}
										if (list.get(position).user_picture3 != null&&!"".equals(list.get(position).user_picture3)) {
											intent.putExtra("pic3", list.get(position).user_picture3);
										}
										if (list.get(position).user_picture4 != null&&!"".equals(list.get(position).user_picture4)) {
											intent.putExtra("pic4", list.get(position).user_picture4);
										}
										if (list.get(position).user_picture5 != null&&!"".equals(list.get(position).user_picture5)) {
											intent.putExtra("pic5", list.get(position).user_picture5);
										}
										if (list.get(position).user_picture6 != null&&!"".equals(list.get(position).user_picture6)) {
											intent.putExtra("pic6", list.get(position).user_picture6);
										}
										if (list.get(position).user_picture7 != null&&!"".equals(list.get(position).user_picture7)) {
											intent.putExtra("pic7", list.get(position).user_picture7);
										}
										if (list.get(position).user_picture8 != null&&!"".equals(list.get(position).user_picture8)) {
											intent.putExtra("pic8", list.get(position).user_picture8);
										}
										if (list.get(position).user_picture9 != null&&!"".equals(list.get(position).user_picture9)) {
											intent.putExtra("pic9", list.get(position).user_picture9);
										}
										startActivity(intent);
										
									}
								});
								// Long-press deletion is offered only to role "2".
								if ("2".equals(role)) {
									lv_friends.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


										@Override
										public boolean onItemLongClick(AdapterView<?> parent, View view,
												int position, long id) {
											
											rowid = list.get(position).row_id+"";
											Log.e("test", rowid);
											deldialog(rowid);
											// Returning true consumes the long press so the normal
											// item click does not also fire.
											return true;
										}
										// Show and dismiss animations for the confirm dialog; they
										// are passed to the dialog as stored here.
										private BaseAnimatorSet bas_in;
										private BaseAnimatorSet bas_out;

										public void setBasIn(BaseAnimatorSet bas_in) {
											this.bas_in = bas_in;
										}

										public void setBasOut(BaseAnimatorSet bas_out) {
											this.bas_out = bas_out;
										}

										private void deldialog(final String rowid) {
											final NormalDialog dialog = new NormalDialog(HuodongActivity.this);
											dialog.content("确定删除此活动？")
													.btnText("取消", "确认")
													.style(NormalDialog.STYLE_TWO)
													.titleTextSize(23).showAnim(bas_in)
													.dismissAnim(bas_out)
													.show();

											// Touching outside does not close the dialog, so it
											// ends only through one of its two buttons.
											dialog.setCanceledOnTouchOutside(false);
											dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
												@Override
												public void onBtnLeftClick() {

													dialog.dismiss();
												}
											});
											// Confirming posts type 7 with the row id and status
											// "-1" for this account and role.
											dialog.setOnBtnRightClickL(new OnBtnRightClickL() {

												@Override
												public void onBtnRightClick() {
													dialog.dismiss();
													// 1.okHttpClient对象
													OkHttpClient mOkHttpClient = new OkHttpClient();
													// 2.设置参数
													// 3.构造请求Request
													FormEncodingBuilder builder = new FormEncodingBuilder();
													builder.add("type", "7");
													builder.add("rowid", rowid);
													builder.add("c", account);
													builder.add("role", role);
													builder.add("status", "-1");
													Request request = new Request.Builder().url("http://m.server.example/ycsj_platform/PersonalAssistantMsg").post(builder.build()).build();
													mOkHttpClient.newCall(request).enqueue(new Callback() {

														@Override
														public void onFailure(Request failedRequest, IOException e) {
															runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
																
																}
															});
														}

														@Override
														public void onResponse(Response response) throws IOException {
															// 拿到服务器返回的数据
															Gson gson = new Gson();
															String json = response.body().string();
															Log.e("test", json);
															AttResponse fromJson;
															try {
																fromJson = gson.fromJson(json, AttResponse.class);
															} catch (JsonSyntaxException e) {
																onFailure(response.request(), new IOException(e));
																return;
															}
															if (fromJson != null) {
																// States "-1" and "0" are reported as a failed
																// delete; the list is left unchanged.
																if ("-1".equals(fromJson.state) || "0".equals(fromJson.state)) {
																	runOnUiThread(new Runnable() {

																		@Override
																		public void run() {
																			Toast.makeText(getBaseContext(), "删除失败，请检查网络连接是否正常", Toast.LENGTH_SHORT).show();

																		}
																	});
																} else if ("1".equals(fromJson.state)) {
																	runOnUiThread(new Runnable() {

																		@Override
																		public void run() {
																			// A successful delete reloads from page 0 so the
																			// removed entry disappears.
																			onRefresh();
																			Toast.makeText(getBaseContext(), "删除成功！",
																					Toast.LENGTH_SHORT).show();

																		}
																	});

																}
															}
														}
													});
												
											
					}
											});
										}
									});
									
								}
								loading.setVisibility(View.GONE);
								loading.clearAnimation();
								// Fewer than 5 items in this response is taken as the last page:
								// with 3 items the footer shows the end text and load-more is
								// blocked, while with 5 or more it stays active.
								if (list2.size() < 5) {
									loadTextView.setText("已经是最后一条了");
									loadTextView.setClickable(false);
									isLoading = true;
									// Page goes back to 0 so a later refresh starts from the first
									// page.
									page = 0;
								} else {

									loadTextView.setText("加载更多");
									isLoading = false;
								}
							}
						});
					}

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
			case R.id.tv_newhuodong:
				// Opens the class list with view_type "7" and the account as user_id; only role
				// "2" sees this button.
				Intent intent = new Intent(this,ClassListActivity.class);
				intent.putExtra("view_type", "7");
				intent.putExtra("user_id", account);
				startActivity(intent);
				break;
			case R.id.loadmore_layout:
				// Load-more starts only when no request is in flight and the end has not been
				// reached; it shows the spinner, sets the guard and requests the next page.
				if (!isLoading) {
					loading.setVisibility(View.VISIBLE);
					loading.startAnimation(loadingAnimation);
					loadTextView.setText("正在加载...");
					isLoading = true;
					page++;
					initData();
				}
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		// The reload runs 500 ms later on a Handler; it resets to page 0, re-enables the footer
		// and refetches, and serves pull-to-refresh, the broadcast and post-delete reloads alike.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				page = 0;
				initData();

				loadTextView.setText("加载更多");
				loading.setVisibility(View.GONE);
				isLoading = false;

			}
		}, 500);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate so it is not leaked once the activity is
		// destroyed.
		unregisterReceiver(myBroadcastReceiver);
	}

	public class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action so only BROADCAST_ACTION triggers a reload, even though the filter
			// already limits delivery to that action.
			if (BROADCAST_ACTION.equals(intent.getAction())) {
				onRefresh();
				Log.e("TEST", "RUN");
			}
		}
	}

	}
