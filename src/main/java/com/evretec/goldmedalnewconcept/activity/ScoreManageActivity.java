/*
 * Shows a paged list of test themes for one class and lets the user add, delete or open them, all
 * by POSTing form fields to the same ManageMsg endpoint with a different "type": 36 lists, 33
 * adds, 35 deletes. onCreate reads account and role from SPUtil and the class id, num and team
 * from the launching intent, then loads page 0 through initData. OkHttp callbacks run off the UI
 * thread and switch back with runOnUiThread before touching views or the shared paging fields page
 * and isLoading. Adding, deleting and returning to the screen all go through onRefresh, which
 * resets to page 0 and reloads.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.animation.BaseAnimatorSet;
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
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.adapter.ScoreManageAdapter;
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.bean.ScoreManageResponse;
import com.evretec.goldmedalnewconcept.bean.ScoreManageResponse.TestTheme;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.view.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the refresh listener for the pull layout and as the click listener for the back icon,
 * the add-theme text and the load-more footer.
 */
public class ScoreManageActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private ListView lv_friends;
	private ImageView iv_back;
	/**
	 * Rows currently shown; the adapter is built on this exact list object, so later pages must be
	 * appended into it rather than replacing it.
	 */
	private List<TestTheme> list;
	/**
	 * Rows from the most recent response only; its size decides whether another page may exist.
	 */
	private List<TestTheme> list2;

	private ScoreManageAdapter mAdapter;

	private TextView tv_testthme;

	private String userclass;
	private Intent intent;

	private String account;
	private String role;

	private PullToRefreshLayout refreshLayout;
	private String num;
	private String team;

	private View footerView;
	private View loading;
	private TextView loadTextView;
	private RotateAnimation loadingAnimation;
	/**
	 * Zero-based page index sent with each list request; the footer click raises it before the
	 * request and a failure lowers it again.
	 */
	private int page = 0;
	/**
	 * True while a page request is running or after the last page was reached; either way it makes
	 * footer clicks do nothing until onRefresh clears it.
	 */
	private boolean isLoading = false;

	private TextView tv_empty;
	private String rowid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scoremanage);
		role = SPUtil.getString(this, "role", "");
		account = SPUtil.getString(this, "account", "");
		intent = getIntent();
		userclass = intent.getStringExtra("class_id");
		num = intent.getStringExtra("num");
		team = intent.getStringExtra("team");

		list = new ArrayList<TestTheme>();
		list2 = new ArrayList<TestTheme>();

		loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotating);
		LinearInterpolator lir = new LinearInterpolator();
		// A linear interpolator keeps the footer spinner turning at a constant speed instead of
		// easing in and out.
		loadingAnimation.setInterpolator(lir);

		// initView must run first because setOnListener and the initData callbacks both use the
		// views it looks up.
		initView();
		setOnListener();
		initData();
	}

	private void initView() {
		tv_testthme = (TextView) findViewById(R.id.tv_newscoremanage);
		lv_friends = (ListView) findViewById(R.id.lv_scoremanage);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);

		footerView = getLayoutInflater().inflate(R.layout.load_more, null);
		loading = footerView.findViewById(R.id.loading_icon);
		loadTextView = (TextView) footerView.findViewById(R.id.loadmore_tv);
		tv_empty = (TextView) findViewById(R.id.tv_empty);

		// Passing false makes the footer unselectable as a list item, so item click positions
		// never point past the data rows.
		lv_friends.addFooterView(footerView, null, false);
		footerView.setOnClickListener(this);
	}

	private void setOnListener() {
		refreshLayout.setOnRefreshListener(this);
		iv_back.setOnClickListener(this);
		tv_testthme.setOnClickListener(this);
	}

	/**
	 * Sends a type 36 request for the current page; on success, page 0 replaces the list while
	 * later pages append to it.
	 */
	private void initData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		// 创建一个Request
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "36");
		builder.add("c", account);
		builder.add("role", role);
		builder.add("userclass", userclass);
		builder.add("page", page + "");
		Request request = new Request.Builder().url("http://m.school-platform.example/ycsj_platform/ManageMsg").post(builder.build()).build();
		// new call
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request arg0, IOException arg1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Passing 1 here and 0 on success tells the pull layout whether the
						// refresh failed or succeeded.
						refreshLayout.refreshFinish(1);
						loading.setVisibility(View.GONE);
						loading.clearAnimation();
						loadTextView.setText("加载更多");
						// Undoes the increment made by the footer click so a retry asks for the
						// same page; page 0 stays at 0.
						if (page > 0) {
							page--;
						}
						isLoading = false;
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response arg0) throws IOException {
				Gson gson = new Gson();
				// The body is read before the status check, and a non-success status is sent to
				// onFailure with a null exception so the same rollback runs.
				String json = arg0.body().string();
				Log.e("test", json);
				if (!arg0.isSuccessful()) {
					onFailure(arg0.request(), null);
					return;
				}
				final ScoreManageResponse jo = gson.fromJson(json, ScoreManageResponse.class);
				// If parsing yields null or a state other than -1, 0 or 1, nothing is updated on
				// screen, so the spinner and isLoading keep their current values.
				if (jo != null) {
					// States -1 and 0 mean no rows: on the first page the empty text appears and
					// the adapter is removed, and the footer is locked at its end state.
					if ("-1".equals(jo.state) || "0".equals(jo.state)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (page == 0) {
									tv_empty.setVisibility(View.VISIBLE);
									lv_friends.setAdapter(null);
								}
								refreshLayout.refreshFinish(0);
								loading.setVisibility(View.GONE);
								loading.clearAnimation();
								loadTextView.setText("已经是最后一条了");
								loadTextView.setClickable(false);
								isLoading = true;
								page = 0;
							}
						});

					} else if ("1".equals(jo.state)) {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								list2 = jo.list;
								if (page == 0) {
									// On page 0 list becomes the very object from the response, so
									// a later page's addAll grows the same list the adapter holds.
									list = list2;
								} else {
									list.addAll(list2);
								}

								tv_empty.setVisibility(View.GONE);
								refreshLayout.refreshFinish(0); // 加载完毕。
								if (page == 0) {
									// A new adapter is needed only on page 0, where the list
									// reference changed; later pages just notify the existing
									// adapter.
									mAdapter = new ScoreManageAdapter(ScoreManageActivity.this, list);
									lv_friends.setAdapter(mAdapter);
								} else {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											mAdapter.notifyDataSetChanged();
										}
									});

								}

								// The listeners are set again on each successful load and read
								// list at click time, so a position always maps to the rows shown
								// now.
								lv_friends.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										Intent intent = new Intent(ScoreManageActivity.this, ScoreThemeActivity.class);
										// row_id is turned into a string, and the class id, tag,
										// num and team go along so ScoreThemeActivity can work on
										// this theme.
										intent.putExtra("rowid", list.get(position).row_id + "");
										intent.putExtra("userclass", userclass);
										intent.putExtra("tag", list.get(position).tag);
										intent.putExtra("num", num);
										intent.putExtra("team", team);
										startActivity(intent);
									}

								});
								lv_friends.setOnItemLongClickListener(new OnItemLongClickListener() {

									private BaseAnimatorSet bas_in;
									private BaseAnimatorSet bas_out;

									@Override
									public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
										// The row id is also kept in the rowid field before the
										// confirm dialog opens.
										rowid = list.get(position).row_id + "";
										Log.e("test", rowid);
										deldialog(rowid);
										return true;
									}

									public void setBasIn(BaseAnimatorSet bas_in) {
										this.bas_in = bas_in;
									}

									public void setBasOut(BaseAnimatorSet bas_out) {
										this.bas_out = bas_out;
									}

									// Confirmation dialog: the left button only closes it, the
									// right one sends a type 35 delete for the row; touches
									// outside do not dismiss it.
									private void deldialog(final String rowid) {
										final NormalDialog dialog = new NormalDialog(ScoreManageActivity.this);
										dialog.content("确定删除此测试主题？").btnText("取消", "确认").style(NormalDialog.STYLE_TWO)
												.titleTextSize(23).showAnim(bas_in).dismissAnim(bas_out).show();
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
												OkHttpClient mOkHttpClient = new OkHttpClient();
												FormEncodingBuilder builder = new FormEncodingBuilder();
												builder.add("type", "35");
												builder.add("rowid", rowid);
												builder.add("c", account);
												builder.add("role", role);
												builder.add("status", "0");
												Request request = new Request.Builder().url("http://m.school-platform.example/ycsj_platform/ManageMsg")
														.post(builder.build()).build();
												Call call2 = mOkHttpClient.newCall(request);
												call2.enqueue(new Callback() {

													@Override
													public void onFailure(Request arg0, IOException arg1) {
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT)
																		.show();
															}
														});
													}

													@Override
													public void onResponse(Response arg0) throws IOException {
														Gson gson = new Gson();
														String json = arg0.body().string();
														Log.e("test", json);
														if (!arg0.isSuccessful()) {
															onFailure(arg0.request(), null);
															return;
														}
														AttResponse jo = gson.fromJson(json, AttResponse.class);
														if (jo != null) {
															// Only state 1 counts as deleted; it triggers
															// onRefresh so the list reloads from page 0 without
															// the removed row.
															if ("-1".equals(jo.state) || "0".equals(jo.state)) {
																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		Toast.makeText(getBaseContext(), "删除失败，请检查网络连接是否正常", Toast.LENGTH_SHORT)
																				.show();
																	}
																});
															} else if ("1".equals(jo.state)) {
																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		onRefresh();
																		Toast.makeText(getBaseContext(), "删除成功！", Toast.LENGTH_SHORT).show();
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

								loading.setVisibility(View.GONE);
								loading.clearAnimation();
								// Fewer than 5 rows marks the last page. Example: page 2 returns 3
								// rows, so the footer shows its end text, isLoading turns true and
								// page goes back to 0; with 5 or more rows the footer is enabled
								// again.
								if (list2.size() < 5) {
									loadTextView.setText("已经是最后一条了");
									loadTextView.setClickable(false);
									isLoading = true;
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

	/**
	 * Dispatches on the clicked view's id: the back icon closes the screen, the add text opens an
	 * input dialog, and the footer loads the next page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_newscoremanage:
			final EditText et = new EditText(this);
			et.setBackgroundResource(R.color.white);
			new AlertDialog.Builder(this).setTitle("添加测试主题")
					.setIcon(android.R.drawable.ic_dialog_info).setView(et)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String input = et.getText().toString();
							// An empty entry only shows a toast; no request is sent and the dialog
							// has already closed.
							if ("".equals(input)) {
								Toast.makeText(getApplicationContext(),
										"主题内容不能为空！" + input, Toast.LENGTH_LONG).show();
							} else {
								OkHttpClient mOkHttpClient = new OkHttpClient();
								// 创建一个Request
								FormEncodingBuilder builder = new FormEncodingBuilder();
								// Type 33 creates a theme, with the typed text as its tag and
								// status 0.
								builder.add("type", "33");
								builder.add("c", account);
								builder.add("role", role);
								builder.add("userclass", userclass);
								builder.add("tag", input);
								builder.add("status", "0");
								Request request = new Request.Builder().url("http://m.school-platform.example/ycsj_platform/ManageMsg").post(builder.build())
										.build();
								// new call
								Call call = mOkHttpClient.newCall(request);
								// 请求加入调度
								call.enqueue(new Callback() {
									@Override
									public void onFailure(Request arg0, IOException arg1) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
											}
										});
									}

									@Override
									public void onResponse(Response arg0) throws IOException {
										Gson gson = new Gson();
										String json = arg0.body().string();
										Log.e("test", json);
										if (!arg0.isSuccessful()) {
											onFailure(arg0.request(), null);
											return;
										}
										AttResponse jo = gson.fromJson(json, AttResponse.class);
										if (jo != null) {
											// States -1 and 0 report a server-side failure; state
											// 1 shows success and reloads the list so the new
											// theme appears.
											if ("-1".equals(jo.state) || "0".equals(jo.state)) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(getBaseContext(), "服务器开小差了，请重新添加", Toast.LENGTH_SHORT).show();
													}
												});
											} else if ("1".equals(jo.state)) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(getBaseContext(), "测试主题创建成功！", Toast.LENGTH_SHORT).show();
														onRefresh();
													}
												});
											}

										}
									}
								});

							}
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.loadmore_layout:
			// The guard stops repeat clicks during a request and after the last page; page is
			// raised before initData so the request asks for the next page.
			if (!isLoading) {
				loading.setVisibility(View.VISIBLE);
				loading.startAnimation(loadingAnimation);
				loadTextView.setText("正在加载...");
				isLoading = true;
				page++;
				initData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		onRefresh(); // 刷新页面
	}

	@Override
	public void onRefresh() {
		// Runs 500 ms later on the thread that called onRefresh; it resets page and the footer
		// before reloading, and the response callback then sets the footer's final text.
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

}
