/*
 * Shows one user's posts as a paged list. The viewer's account and role come from SPUtil, and the
 * viewed user's id, role, name and avatar come from the Intent extras. initView builds the list
 * with a header (background, name, avatar) and a load-more footer. initData posts one page request
 * and, back on the UI thread, appends the returned posts whose user_id matches the viewed user.
 * Paging state lives in page, update_date and isLoading: a footer click increments page and calls
 * initData again, and each response updates update_date and decides whether more pages may be
 * requested.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.evretec.goldmedalnewconcept.adapter.UserQuanziAdapter;
import com.evretec.goldmedalnewconcept.bean.QuanziResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.view.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个用户的相册：他在圈子里发过的动态，按日期列出
 */
public class UserQuanziActivity extends Activity implements View.OnClickListener {

	private static final String URL_QUANZI = "http://m.platform-host.example/platform/CircleMsg";

	private ImageView iv_back;
	private TextView tv_title;
	private ListView lv_quanzi;
	private ImageView iv_bg;
	private TextView tv_name;
	private RoundImageView mImageView;
	private View footerView;
	private View loading;
	private TextView loadTextView;
	private TextView tv_empty;
	private RotateAnimation loadingAnimation;
	private UserQuanziAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter, which is built on this same instance, so rows change by
	 * mutating it and calling notifyDataSetChanged, never by replacing it.
	 */
	private List<QuanziResponse.CircleInfo> list = new ArrayList<QuanziResponse.CircleInfo>();

	/**
	 * account and role identify the viewer and are sent as c/role; c and c_role identify the user
	 * whose posts are shown and are sent as c2/role2.
	 */
	private String account;
	private String role;
	private String c;
	private String c_role;
	private String name;
	private String headimg;
	/**
	 * Cursor sent with each page request: it starts at "0" and is replaced by the update_date of
	 * the last post in each non-empty response.
	 */
	private String update_date = "0";
	/**
	 * Zero-based page number; page 0 clears the list and loads the background picture, while later
	 * pages append.
	 */
	private int page = 0;
	/**
	 * True while a footer-started request is in flight or once the last page is reached; footer
	 * clicks do nothing while it is set.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userquanzi);
		// Viewer identity defaults to empty strings when nothing is stored.
		account = SPUtil.getString(this, "account", "");
		role = SPUtil.getString(this, "role", "");
		Intent intent = getIntent();
		// name and headimg may be absent; initView null-checks both.
		c = intent.getStringExtra("c");
		c_role = intent.getStringExtra("role");
		name = intent.getStringExtra("name");
		headimg = intent.getStringExtra("headimg");

		loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotating);
		// The linear interpolator keeps the footer spinner turning at a steady speed.
		loadingAnimation.setInterpolator(new LinearInterpolator());

		// initView must run before initData, because the response handler uses the footer views
		// and the adapter that initView creates.
		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_quanzi = (ListView) findViewById(R.id.lv_quanzi);
		View headerView = LayoutInflater.from(this).inflate(R.layout.myquanzi_header, null);
		iv_bg = (ImageView) headerView.findViewById(R.id.iv_bg);
		tv_name = (TextView) headerView.findViewById(R.id.tv_name);
		mImageView = (RoundImageView) headerView.findViewById(R.id.mImageView);
		// The header is not selectable, so it scrolls with the list but is never treated as a
		// clickable row.
		lv_quanzi.addHeaderView(headerView, null, false);
		footerView = getLayoutInflater().inflate(R.layout.load_more, null);
		loading = footerView.findViewById(R.id.loading_icon);
		loadTextView = (TextView) footerView.findViewById(R.id.loadmore_tv);
		tv_empty = (TextView) footerView.findViewById(R.id.tv_empty);
		// The footer row itself is not selectable, but its own click listener, set below, triggers
		// the next page.
		lv_quanzi.addFooterView(footerView, null, false);
		mAdapter = new UserQuanziAdapter(this, list);
		lv_quanzi.setAdapter(mAdapter);

		if (name != null) {
			tv_title.setText(name + "的相册");
			tv_name.setText(name);
		}
		// The avatar loads only for a non-empty URL; if loading fails, Picasso shows the default
		// header drawable.
		if (headimg != null && !"".equals(headimg)) {
			Picasso.with(this).load(headimg).error(R.drawable.header).into(mImageView);
		}
		iv_back.setOnClickListener(this);
		footerView.setOnClickListener(this);
	}

	/**
	 * 与我的圈子同一个接口（type=10），c2/role2 为要看的用户，不带好友列表，只取他自己的动态
	 */
	private void initData() {
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "10");
		builder.add("c", account);
		builder.add("role", role);
		builder.add("friendlist", "");
		builder.add("c2", c);
		builder.add("role2", c_role);
		// update_date and page together select the page: page 0 with "0" is the first page, and
		// later calls carry the cursor from the previous response.
		builder.add("update_date", update_date);
		builder.add("page", page + "");
		Request request = new Request.Builder().url(URL_QUANZI).post(builder.build()).build();
		// enqueue runs the call off the main thread, so both callbacks switch to runOnUiThread
		// before touching views or the list.
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading.setVisibility(View.GONE);
						loading.clearAnimation();
						// Clearing isLoading lets the footer be tapped again to retry.
						isLoading = false;
						Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is read and parsed on the callback thread; a null parse result returns
				// without touching the UI.
				String json = response.body().string();
				final QuanziResponse fromJson = new Gson().fromJson(json, QuanziResponse.class);
				if (fromJson == null) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loading.setVisibility(View.GONE);
						loading.clearAnimation();
						// Only state "1" with at least one post counts as data; any other reply is
						// handled as the end of the list.
						if ("1".equals(fromJson.state) && fromJson.circlelist != null && fromJson.circlelist.size() != 0) {
							if (page == 0) {
								list.clear();
								if (fromJson.circle_bgimg != null && !"".equals(fromJson.circle_bgimg)) {
									Picasso.with(UserQuanziActivity.this).load(fromJson.circle_bgimg).into(iv_bg);
								}
							}
							// 看自己的相册时平台连同好友的动态一起返回（同我的圈子），只留他自己的
							for (QuanziResponse.CircleInfo info : fromJson.circlelist) {
								// Posts by other users are dropped, so a page may add fewer rows
								// than it returned, or none at all.
								if (c.equals(info.user_id)) {
									list.add(info);
								}
							}
							// The cursor comes from the last returned post, not the last kept one,
							// so posts that were filtered out still advance paging.
							update_date = fromJson.circlelist.get(fromJson.circlelist.size() - 1).update_date;
							mAdapter.notifyDataSetChanged();
							// A page of fewer than 5 posts marks the end, and isLoading stays true
							// to block further clicks. For example, if 3 posts come back and none
							// is this user's, the list stays empty and the empty message shows.
							if (fromJson.circlelist.size() < 5) {
								loadTextView.setText("已经是最后一条了");
								isLoading = true;
								if (list.isEmpty()) {
									tv_empty.setVisibility(View.VISIBLE);
								}
							} else {
								loadTextView.setText("加载更多");
								isLoading = false;
							}
						} else {
							// The empty message appears only when the first page has no data; an
							// empty later page just ends the list.
							if (page == 0) {
								tv_empty.setVisibility(View.VISIBLE);
							}
							loadTextView.setText("已经是最后一条了");
							isLoading = true;
						}
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.loadmore_layout:
			// Setting isLoading here makes repeated taps ignored until a response or failure
			// decides the next state.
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
}
