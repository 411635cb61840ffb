/*
 * Shows a home screen with three entry rows and a looping image carousel, fed by a form POST sent
 * on every resume. On first creation it inflates one layout and keeps it, loads account, role,
 * region and last-seen IDs from preferences, and asks the platform location service for the last
 * known fix. A reverse-geocoding request turns that fix into a province, city and district, which
 * are saved back to preferences. Each server reply toggles the rows' new badges, titles and images
 * and records the newest IDs, and a tap on a row persists that row's ID before opening the
 * matching activity. The carousel is built once, on the first resume, from server pictures or
 * built-in drawables, with a wraparound copy at each end so a timer thread and the page listener
 * can loop it.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.MainActivity;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.activity.GonggaoActivity;
import com.evretec.goldmedalnewconcept.activity.HuodongActivity;
import com.evretec.goldmedalnewconcept.activity.MyQuanziActivity;
import com.evretec.goldmedalnewconcept.adapter.EvaluationAdapter;
import com.evretec.goldmedalnewconcept.adapter.MyPagerAdapter;
import com.evretec.goldmedalnewconcept.bean.LocResponse;
import com.evretec.goldmedalnewconcept.bean.QuanzishouyeResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FriendsFragment extends Fragment implements View.OnClickListener {
	private View layout;

	private Activity ctx;
	private MainActivity parentActivity;
	private Intent intent;

	// 服务器数据
	private String account, role, province = "", city = "", district = "",
			NoticeInfo_ID = "", MeetingInfo_ID = "", CircleMessage_ID = "",
			TNoticeInfo_ID = "", TMeetingInfo_ID = "", TCircleMessage_ID = "";

	// 控件
	private ViewPager mViewPager;
	private LinearLayout mLinearLayoutDot; // 小圆点的线性布局
	/**
	 * Carousel pages: the real pictures plus one copy at each end, so for n pictures it holds n +
	 * 2 views and indexes 1 to n are the real ones.
	 */
	private List<ImageView> mImageViewList;
	/**
	 * One dot per real picture, in page order; dot i belongs to page i + 1.
	 */
	private List<ImageView> mImageViewDotList;
	private TextView tv_gonggaotitle, tv_huodongtitle, tv_quanzititle;
	private ImageView iv_newgonggao, iv_newhuodong, iv_newquanzi, iv_gonggaoimg,
			iv_huodongimg, iv_quanziimg;
	private LinearLayout tv_gonggao, tv_huodong, tv_quanzi;
	private EvaluationAdapter mAdapter;
	// 无网络替代数据
	private int[] images = { R.drawable.b1,R.drawable.b2,R.drawable.b3,R.drawable.b4 };
	/**
	 * Page index being shown; it starts at 1 because page 0 is the copy of the last picture. It is
	 * written by the timer thread and by the page listeners.
	 */
	private int currentPosition = 1;
	/**
	 * Index of the highlighted dot; each page listener call sets it to currentPosition - 1.
	 */
	private int dotPosition = 0;
	/**
	 * Dot highlighted before the current one; the next page change resets it to the plain
	 * drawable.
	 */
	private int prePosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept across view re-creation, so the setup below runs only on the
		// first call. Later calls detach the layout from its previous parent, because a view still
		// attached to one parent cannot be added to another.
		if (layout == null) {
			ctx = getActivity();
			parentActivity = (MainActivity) getActivity();
			layout = ctx.getLayoutInflater().inflate(R.layout.fragment_friends,
					null);
			// The region values are whatever the last reverse-geocode lookup stored, or empty on a
			// first run. The first init() posts these values, because the lookup started below
			// replies asynchronously.
			account = SPUtil.getString(getActivity(), "account", "");
			role = SPUtil.getString(getActivity(), "role", "");
			province = SPUtil.getString(getActivity(), "province", "");
			city = SPUtil.getString(getActivity(), "city", "");
			district = SPUtil.getString(getActivity(), "district", "");

			NoticeInfo_ID = SPUtil.getString(getActivity(), "NoticeInfo_ID", "");
			MeetingInfo_ID = SPUtil.getString(getActivity(), "MeetingInfo_ID",
					"");
			CircleMessage_ID = SPUtil.getString(getActivity(),
					"CircleMessage_ID", "");

			// The T-prefixed copies start equal to the last-seen IDs. Server replies overwrite
			// them with the newest IDs, and a tap on a row copies them back into the last-seen
			// fields and preferences.
			TNoticeInfo_ID = SPUtil.getString(getActivity(), "NoticeInfo_ID", "");
			TMeetingInfo_ID = SPUtil.getString(getActivity(), "MeetingInfo_ID",
					"");
			TCircleMessage_ID = SPUtil.getString(getActivity(),
					"CircleMessage_ID", "");
			// Order matters: initView must find the views before the server callbacks use them,
			// and initData creates the lists that setDot fills if the first request fails.
			initLocation();
			initView();
			initData();
		} else {
			ViewGroup p = (ViewGroup) layout.getParent();
			if (p != null) {
				p.removeView(layout);
			}
		}
		return layout;
	}

	/**
	 * Counts onResume calls. The carousel and its timer thread are built only when this equals 1,
	 * so later resumes refresh the rows without adding more dots or threads.
	 */
	private int resumeCount = 0;

	@Override
	public void onResume() {
		resumeCount++;
		// Each resume reposts the request, so the badges and titles follow the server state
		// whenever the screen comes back.
		init();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops the updates requested in initLocation, so no further listener callbacks arrive
		// after destruction.
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	// 以下为定位
	private LocationManager locationManager;
	private Location location;
	private String provider, url;

	/**
	 * Picks a provider, registers for updates and geocodes the last known fix, if there is one.
	 * Nothing happens when judgeProvider finds no enabled provider.
	 */
	private void initLocation() {
		// 获取到LocationManager对象
		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		// 判断可用的位置提供器
		provider = judgeProvider(locationManager);
		if (null != provider) {
			// 低耗电模式
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			// 根据设置的Criteria对象，获取最符合此标准的provider
			provider = locationManager.getBestProvider(criteria, true);
			// A minimum time and distance of 0 ask for every update.
			locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
			// 获取最后一次的已知位置
			location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				getLocation(location);
			} else {
				Log.e("testloc", "暂时无法获得当前位置");
			}
		}
	}

	/**
	 * Receives the updates requested in initLocation; each callback only logs and changes no
	 * state.
	 */
	private LocationListener locationListener = new LocationListener() {
		// 当位置发生变化时，调用此方法
		@Override
		public void onLocationChanged(Location location) {
			Log.d("testlic", "onLocationChanged: .."
					+ Thread.currentThread().getName());
		}

		@Override
		// 当gps或基站状态改变时调用
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		// 当某个locationprovider被enabled的时候调用
		public void onProviderEnabled(String provider) {
			Log.d("testloc",
					"onProviderEnabled: " + provider + ".."
							+ Thread.currentThread().getName());
		}

		@Override
		// 当某个locationprovider被disabled的时候调用
		public void onProviderDisabled(String provider) {
			Log.d("testloc",
					"onProviderDisabled: " + provider + ".."
							+ Thread.currentThread().getName());
		}
	};
	// 请求地址jsonRenderReverse
	Callback callBack = new Callback() {
		// A failed lookup is ignored, which leaves the stored region in place.
		@Override
		public void onFailure(Request arg0, IOException arg1) {

		}

		// Runs on an OkHttp worker thread. The URL asks for a reply wrapped in the renderReverse
		// callback, so the prefix and the parentheses are stripped to leave JSON that Gson can
		// parse into LocResponse.
		@Override
		public void onResponse(Response arg0) throws IOException {
			try {
				String rsp = arg0.body().string();
				Log.e("testloc", rsp);
				rsp = rsp.replace("renderReverse&&renderReverse", "");
				rsp = rsp.replace("(", "");
				rsp = rsp.replace(")", "");
				Gson gson = new Gson();
				LocResponse locr = gson.fromJson(rsp, LocResponse.class);
				// The region is updated in memory for the next init() and saved to preferences for
				// the next launch. A reply without a result leaves both unchanged.
				if (null != locr && locr.result != null) {
					province = locr.result.addressComponent.province;
					city = locr.result.addressComponent.city;
					district = locr.result.addressComponent.district;
					SPUtil.putString(getActivity(), "province", province);
					SPUtil.putString(getActivity(), "city", city);
					SPUtil.putString(getActivity(), "district", district);
				}

			} catch (Exception e) {
				Log.e("error", e.toString());
			}
		}
	};

	// 请求百度地图：
	private void initBaidu() {
		// Relies on url having been set by getLocation, its only caller here; callBack handles the
		// reply asynchronously.
		OkHttpClient okHttpClient = new OkHttpClient();

		Request request = new Request.Builder().url(url).build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(callBack);
	}

	/**
	 * 判断使用那种位置提供器
	 * 
	 * @param locationManager
	 * @return 返回可用的位置提供器
	 */
	private String judgeProvider(LocationManager locationManager) {
		// Returns null when neither provider is enabled; the network provider is preferred over GPS
		// when both are enabled.
		String provider = LocationManager.NETWORK_PROVIDER;
		List<String> prodiverlist = locationManager.getProviders(true);
		if (prodiverlist.contains(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;

		} else if (prodiverlist.contains(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else {
			provider = null;
			Log.e("testloc", "没有可用的位置提供器");
		}
		return provider;

	}

	/**
	 * Puts latitude before longitude in the query. For example, a fix at latitude 39.9 and
	 * longitude 116.4 gives location=39.9,116.4, and the lookup then starts at once.
	 */
	public void getLocation(Location location) {
		String latitude = "", longitude = "";
		longitude = String.valueOf(location.getLongitude());
		latitude = String.valueOf(location.getLatitude());
		url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location="
				+ latitude
				+ ","
				+ longitude
				+ "&output=json&pois=0";
		initBaidu();

	}
	
	//取出服务器数据
	private void init() {

		// Posts type 101 with the account, role, region and last-seen IDs as form fields; the
		// district is sent under the name area.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("type", "101");
		builder.add("c", account);
		builder.add("role", role);
		builder.add("province", province);
		builder.add("city", city);
		builder.add("area", district);
		builder.add("NoticeInfo_ID", NoticeInfo_ID);
		builder.add("MeetingInfo_ID", MeetingInfo_ID);
		builder.add("CircleMessage_ID", CircleMessage_ID);

		Log.e("province", province + "1");
		Log.e("city", city + "2");
		Log.e("district", district + "3");

		String Url = "http://server.example/ycsj_platform/ManageMsg";
		Request request = new Request.Builder().url(Url).post(builder.build())
				.build();
		// Both callbacks run on an OkHttp worker thread, so all view work is posted with
		// runOnUiThread.
		Callback callback = new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// The catch covers posting only, for instance when getActivity() returns null
				// after the fragment has detached.
				try {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With no server reply the carousel falls back to the built-in images
							// prepared by initData(), built on the first resume only, as on a reply.
							Toast.makeText(getActivity(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
							if (resumeCount == 1) {
								setDot();
								setViewPager();
								autoPlay();
							}

						}
					});
				} catch (Exception e2) {
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {

				Gson gson = new Gson();
				String rsp = "";
				// The body is read before the status check so it is logged either way. A non-2xx
				// status goes to onFailure, which gives it the same toast and fallback as a
				// network error.
				rsp = response.body().string();
				Log.e("test", rsp);
				if (!response.isSuccessful()) {
					onFailure(response.request(), new IOException(response.message()));
					return;
				}
				// Gson returns null for an empty body, and the UI step below then does nothing.
				final QuanzishouyeResponse qz = gson.fromJson(rsp,
						QuanzishouyeResponse.class);
				try {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (qz != null) {
								// All three badges are hidden first, so a badge shows only while
								// the reply marks that item as both enabled and new. Otherwise the
								// row keeps its previous title and image.
								iv_newgonggao.setVisibility(View.GONE);
								iv_newhuodong.setVisibility(View.GONE);
								iv_newquanzi.setVisibility(View.GONE);
								if ("1".equals(qz.NoticeInfo_state)
										&& "1".equals(qz.NoticeInfo_isNew)) {
									iv_newgonggao.setVisibility(View.VISIBLE);
									tv_gonggaotitle.setText(qz.NoticeInfo_Content);
									if (qz.NoticeInfo!=null&&qz.NoticeInfo.size()!=0) {
										Picasso.with(getActivity())
										.load(qz.NoticeInfo.get(0))
										.into(iv_gonggaoimg);
									} 
									// The newest ID is only held here; it becomes the last-seen ID
									// when the user taps the row.
									TNoticeInfo_ID=qz.NoticeInfo_ID+"";
								}
								if ("1".equals(qz.MeetingInfo_state)
										&& "1".equals(qz.MeetingInfo_isNew)) {
									iv_newhuodong.setVisibility(View.VISIBLE);
									tv_huodongtitle.setText(qz.MeetingInfo_Content);
									if (qz.MeetingInfo!=null&&qz.MeetingInfo.size()!=0) {
										Picasso.with(getActivity()).load(qz.MeetingInfo.get(0)).into(iv_huodongimg);
									}
									TMeetingInfo_ID=qz.MeetingInfo_ID+"";
								}
								if ("1".equals(qz.CircleMessage_state)
										&& "1".equals(qz.CircleMessage_isNew)) {
									iv_newquanzi.setVisibility(View.VISIBLE);
									tv_quanzititle.setText(qz.CircleMessage_Content);
									if (qz.CircleMessage!=null&&qz.CircleMessage.size()!=0) {
										Picasso.with(getActivity()).load(qz.CircleMessage.get(0)).into(iv_quanziimg);
									}
									TCircleMessage_ID=qz.CircleMessage_ID+"";
								}
								// The carousel is built once per fragment, because a later build
								// would add a second set of dots and another timer thread.
								if (resumeCount == 1) {
									if ("1".equals(qz.RollPicture_state)) {
										mImageViewList = new ArrayList<ImageView>();
										mImageViewDotList = new ArrayList<ImageView>();
										// Wraparound padding: for pictures p1, p2 and p3 the pages
										// are p3, p1, p2, p3, p1. Swiping left of p1 or right of
										// p3 therefore lands on a copy, which the page listener
										// replaces with the real page.
										for (int i = 0; i < qz.RollPicture
												.size() + 2; i++) {
											if (i == 0) {// 第0张，放最后一张图
												ImageView im = new ImageView(
														getActivity());
												im.setScaleType(ImageView.ScaleType.FIT_XY);
												Picasso.with(getActivity())
														.load(qz.RollPicture
																.get(qz.RollPicture
																		.size() - 1))
														.into(im);
												mImageViewList.add(im);
											} else if (i == qz.RollPicture
													.size() + 1) { // 末尾一张，放第一张图
												ImageView im = new ImageView(
														getActivity());
												im.setScaleType(ImageView.ScaleType.FIT_XY);
												Picasso.with(getActivity())
														.load(qz.RollPicture
																.get(0))
														.into(im);
												mImageViewList.add(im);
											} else { // 其余
												ImageView im = new ImageView(
														getActivity());
												im.setScaleType(ImageView.ScaleType.FIT_XY);
												Picasso.with(getActivity())
														.load(qz.RollPicture
																.get(i - 1))
														.into(im);
												mImageViewList.add(im);
											}
										}

										// Dots and pager are sized from the server list, so these
										// variants take the count from mImageViewList instead of
										// images.
										setDotmod();
										setViewPagermod();
										autoPlay();
									} else {
										// Without server pictures, the lists are rebuilt from the
										// built-in drawables. This gives a fresh, empty dot list
										// for setDot to fill.
										initData();
										setDot();
										setViewPager();
										autoPlay();
									}
								}
							}
						}
					});
				} catch (Exception e2) {
				}
			}
		};
		mOkHttpClient.newCall(request).enqueue(callback);
	}

	/**
	 * Each call starts a new thread that, while the fragment is attached, advances currentPosition
	 * every 3 seconds; the page change itself is posted to the handler because the ViewPager may
	 * only be touched on the UI thread.
	 */
	private void autoPlay() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The loop ends once the fragment detaches and getActivity() returns null; this is
				// checked before each sleep.
				while (getActivity() != null) {
					SystemClock.sleep(3000);
					// Past the last real page this reaches the end copy. With four built-in
					// images, page 4 becomes 5, onPageSelected resets currentPosition to 1, and
					// the next tick shows page 2.
					currentPosition++;
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * It is created without an explicit Looper, so it is bound to the thread that constructs the
	 * fragment, and the page changes requested by autoPlay run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// With smoothScroll false the pager moves straight to the page; on an end copy,
				// this triggers the wraparound reset in onPageSelected.
				mViewPager.setCurrentItem(currentPosition, false);
			}
		}
	};

	/**
	 * Wires the pager for the built-in drawables. The wrap bounds come from images.length, so
	 * mImageViewList must hold images.length + 2 pages, as initData builds it.
	 */
	private void setViewPager() {
		MyPagerAdapter mAdapter = new MyPagerAdapter(mImageViewList);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(currentPosition); // 设置初始位置
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Maps copies to their real pages: with four images, page 0 maps to page 4 and dot
				// 3, page 5 maps to page 1 and dot 0, and any other page p maps to dot p - 1.
				if (position == 0) {
					currentPosition = images.length;
					dotPosition = images.length - 1;
				} else if (position == images.length + 1) {
					currentPosition = 1;
					dotPosition = 0;
				} else {
					currentPosition = position;
					dotPosition = position - 1;
				}

				// 上一页的圆点恢复默认，当前页的圆点高亮
				mImageViewDotList.get(prePosition).setBackgroundResource(
						R.drawable.red_dot_night);
				mImageViewDotList.get(dotPosition).setBackgroundResource(
						R.drawable.red_dot);

				prePosition = dotPosition;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Once a swipe settles on an end copy, this jumps without animation to the real
				// page chosen in onPageSelected, so the loop looks continuous.
				if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
					mViewPager.setCurrentItem(currentPosition, false);
				}
			}
		});
	}

	/**
	 * Same wraparound logic as setViewPager, with the real page count taken as
	 * mImageViewList.size() - 2 for server pictures.
	 */
	private void setViewPagermod() {
		MyPagerAdapter mAdapter = new MyPagerAdapter(mImageViewList);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(currentPosition); // 设置初始位置
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					// With five real pictures the list holds seven pages: page 0 maps to page 5
					// and dot 4, and page 6 maps to page 1 and dot 0.
					currentPosition = mImageViewList.size() - 2;
					dotPosition = mImageViewList.size() - 2 - 1;
				} else if (position == mImageViewList.size() - 2 + 1) {
					currentPosition = 1;
					dotPosition = 0;
				} else {
					currentPosition = position;
					dotPosition = position - 1;
				}

				// 上一页的圆点恢复默认，当前页的圆点高亮
				mImageViewDotList.get(prePosition).setBackgroundResource(
						R.drawable.red_dot_night);
				mImageViewDotList.get(dotPosition).setBackgroundResource(
						R.drawable.red_dot);

				prePosition = dotPosition;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
					mViewPager.setCurrentItem(currentPosition, false);
				}
			}
		});
	}

	/**
	 * Appends one 15 by 15 pixel dot per built-in image to the dot row, then highlights
	 * dotPosition. It expects mImageViewDotList to exist already, as created by initData.
	 */
	private void setDot() {
		// 设置每个小圆点的边长和右边间距
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
		params.rightMargin = 20;
		for (int i = 0; i < images.length; i++) {
			ImageView imageViewDot = new ImageView(getActivity());
			imageViewDot.setLayoutParams(params);
			imageViewDot.setBackgroundResource(R.drawable.red_dot_night);
			mLinearLayoutDot.addView(imageViewDot);
			mImageViewDotList.add(imageViewDot);
		}
		mImageViewDotList.get(dotPosition).setBackgroundResource(R.drawable.red_dot);
	}

	/**
	 * Server-picture variant of setDot, with one dot per real page: mImageViewList.size() minus
	 * the two copies.
	 */
	private void setDotmod() {
		// 设置每个小圆点的边长和右边间距
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
		params.rightMargin = 20;
		for (int i = 0; i < mImageViewList.size() - 2; i++) {
			ImageView imageViewDot = new ImageView(getActivity());
			imageViewDot.setLayoutParams(params);
			imageViewDot.setBackgroundResource(R.drawable.red_dot_night);
			mLinearLayoutDot.addView(imageViewDot);
			mImageViewDotList.add(imageViewDot);
		}
		mImageViewDotList.get(dotPosition).setBackgroundResource(R.drawable.red_dot);
	}

	/**
	 * Builds images.length + 2 pages from the built-in drawables, so for b1 to b4 the pages are
	 * b4, b1, b2, b3, b4, b1. It also replaces the dot list with an empty one.
	 */
	private void initData() {
		mImageViewList = new ArrayList<ImageView>();
		mImageViewDotList = new ArrayList<ImageView>();

		for (int i = 0; i < images.length + 2; i++) {
			if (i == 0) {// 第0张，放最后一张图
				ImageView im = new ImageView(getActivity());
				im.setBackgroundResource(images[images.length - 1]);
				mImageViewList.add(im);
			} else if (i == images.length + 1) { // 末尾一张，放第一张图
				ImageView im = new ImageView(getActivity());
				im.setBackgroundResource(images[0]);
				mImageViewList.add(im);
			} else { // 其余
				ImageView im = new ImageView(getActivity());
				im.setBackgroundResource(images[i - 1]);
				mImageViewList.add(im);
			}
		}
	}

	/**
	 * Looks up the rows, titles, images, badges, pager and dot row in the kept layout, and routes
	 * clicks on the three rows to onClick.
	 */
	private void initView() {
		tv_gonggao = (LinearLayout) layout.findViewById(R.id.tv_gonggao);
		tv_huodong = (LinearLayout) layout.findViewById(R.id.tv_huodong);
		tv_quanzi = (LinearLayout) layout.findViewById(R.id.tv_quanzi);
		
		tv_gonggaotitle = (TextView) layout.findViewById(R.id.tv_gonggaotitle);
		tv_huodongtitle = (TextView) layout.findViewById(R.id.tv_huodongtitle);
		tv_quanzititle = (TextView) layout.findViewById(R.id.tv_quanzititle);
		
		iv_gonggaoimg = (ImageView) layout.findViewById(R.id.iv_gonggaoimg);
		iv_huodongimg = (ImageView) layout.findViewById(R.id.iv_huodongimg);
		iv_quanziimg = (ImageView) layout.findViewById(R.id.iv_quanziimg);

		iv_newgonggao = (ImageView) layout.findViewById(R.id.iv_newgonggao);
		iv_newhuodong = (ImageView) layout.findViewById(R.id.iv_newhuodong);
		iv_newquanzi = (ImageView) layout.findViewById(R.id.iv_newquanzi);

		mViewPager = (ViewPager) layout.findViewById(R.id.vp_main);
		mLinearLayoutDot = (LinearLayout) layout.findViewById(R.id.ll_main_dot);
		tv_gonggao.setOnClickListener(this);
		tv_huodong.setOnClickListener(this);
		tv_quanzi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row commits its pending newest ID as last seen, both in memory for the next init()
		// and in preferences. It then resets its title to a fixed label, hides its badge and
		// image, and opens its activity.
		switch (v.getId()) {
		case R.id.tv_gonggao:
			// onClick already runs on the UI thread, so runOnUiThread executes this at once,
			// before the activity is started.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					NoticeInfo_ID=TNoticeInfo_ID;
					iv_newgonggao.setVisibility(View.GONE);
					iv_gonggaoimg.setVisibility(View.GONE);
					tv_gonggaotitle.setText("我的公告");
					SPUtil.putString(ctx, "NoticeInfo_ID", TNoticeInfo_ID);
				}
			});
			intent = new Intent(getActivity(), GonggaoActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_huodong:
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MeetingInfo_ID=TMeetingInfo_ID;
					iv_newhuodong.setVisibility(View.GONE);
					iv_huodongimg.setVisibility(View.GONE);
					tv_huodongtitle.setText("我的活动");
					SPUtil.putString(ctx, "MeetingInfo_ID", TMeetingInfo_ID);
				}
			});
			intent = new Intent(getActivity(), HuodongActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_quanzi:
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CircleMessage_ID=TCircleMessage_ID;
					iv_newquanzi.setVisibility(View.GONE);
					iv_quanziimg.setVisibility(View.GONE);
					tv_quanzititle.setText("我的圈子");
					SPUtil.putString(ctx, "CircleMessage_ID", TCircleMessage_ID);
				}
			});
			intent = new Intent(getActivity(), MyQuanziActivity.class);
			startActivity(intent);
			break;
		}

	}
}
