/*
 * Shows one grade's lessons as numbered buttons on a FerrisWheelLayout and opens the lesson the
 * user picks. onViewCreated calls initViews, which wires the views and schedules a first reveal of
 * the wheel two seconds later from the stored "UnitCount". It then sends a GET request for the
 * grade's lessons. callBack appends them to list, stores a new "UnitCount" and schedules a second
 * reveal. unitClickListener turns a pressed button's label back into an index into list, and both
 * reveals and the click handler depend on values read through SPUtils, including whether the user
 * is logged in.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.activity.LoginActivity;
import com.evretec.goldmedalnewconcept.activity.NewTestThirdActivity;
import com.evretec.goldmedalnewconcept.bean.TestSecondColumnInfo;
import com.evretec.goldmedalnewconcept.bean.TestSecondResp;
import com.evretec.goldmedalnewconcept.bean.WordSecondResq2;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;
import com.evretec.goldmedalnewconcept.view.FerrisWheelLayout;

import java.util.ArrayList;

/**
 * 二级目录
 */
public class DetectionSecondFragment extends BaseFragment {

	private static final String TAG = "DetectionSecondFragment";

	private Activity mActivity;

	private TextView mMsgTv;

	private String mMsgName;

	private FerrisWheelLayout fwl;

	private RelativeLayout progressBar;

	private TextView tv_title;

	private Handler handler;

	public void setMsgName(String mMsgName) {
		this.mMsgName = mMsgName;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detection_second,
				container, false);

		fwl = (FerrisWheelLayout) view.findViewById(R.id.fw_fwl);
		// The click handler subtracts this same stored "firstNum" from a button label, so the
		// wheel's numbering and the list indexing stay aligned only while both read this one
		// value.
		fwl.setFirstNum(SPUtils.getInt(getActivity(), "firstNum"));

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);

		SPUtils.put(getActivity(), "currentfragment", "DetectionSecondFragment");
		// getArguments() must be non-null, so the caller has to set a Bundle; a missing GRADE_ID
		// reads as 0 because Bundle.getInt defaults to 0.
		int GRADE_ID = getArguments().getInt("GRADE_ID");
		String GRADE_NAME = getArguments().getString("GRADE_NAME");
		tv_title.setText(GRADE_NAME);

		// Assigned before the request is sent so the field is ready when callBack posts its second
		// reveal; a Handler built here posts to the main thread, where the views may be touched.
		handler = new android.os.Handler();

		HttpUtils httpUtils = new HttpUtils();

		// Builds the query from type=1, the grade id (for example gradeid=4001), the stored
		// username as account, and role from SPUtil, which is "0" when none is stored.
		StringBuilder sb = new StringBuilder(
				"http://m.app-server.example:8080/platform/platform.aspx?");
		sb.append("type=" + 1);
		sb.append("&gradeid=" + GRADE_ID);
		sb.append("&account=" + SPUtils.getString(getActivity(), "username"));
		sb.append("&role="
				+ SPUtil.getString(getActivity(), "role", "0"));

		// send returns at once and the reply arrives later in callBack, so list is still empty
		// until then and logged-in unit taps do nothing.
		httpUtils.send(HttpRequest.HttpMethod.GET, sb.toString(), callBack);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDisplay();
	}

	private void initViews(View view) {
		progressBar = (RelativeLayout) view.findViewById(R.id.progressBar);
		tv_title = (TextView) view.findViewById(R.id.tv_title);

		TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
		// Back swaps a new HomeFragment into center_layout and keeps the transaction on the back
		// stack, so the system Back key reverses it.
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				HomeFragment gf = new HomeFragment();
				ft.replace(R.id.center_layout, gf);
				ft.addToBackStack(null);
				ft.commit();
			}
		});

		// Only the first four children get listeners unless the stored "UnitCount" is above 4, until
		// callBack gives every child one; the wheel must have at least four children for the else
		// branch.
		if (SPUtils.getInt(getActivity(), "UnitCount") > 4) {
			// 给所有子View添加点击事件
			int childCount = fwl.getChildCount();
			for (int i = 0; i < childCount; i++) {
				fwl.getChildAt(i).setOnClickListener(unitClickListener);
			}
		} else {
			// 给前4个子View添加点击事件
			int childCount = 4;
			for (int i = 0; i < childCount; i++) {
				fwl.getChildAt(i).setOnClickListener(unitClickListener);
			}
		}

		// Shows the wheel after two seconds using the "UnitCount" left from the previous visit;
		// callBack repeats this with the fresh count. Nothing is done once the fragment is detached.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				// Logged out: the loop runs for i = 8, 7, 6 and 5 and hides those children,
				// leaving 0 to 3 visible, so the wheel needs at least nine children.
				if (!SPUtils.getBoolean(getActivity(), "is_login_on")) {
					fwl.setcount(4);
					progressBar.setVisibility(View.GONE);
					fwl.setVisibility(View.VISIBLE);
					for (int i = 8; i > 8 - 5; i--) {
						fwl.getChildAt(i).setVisibility(View.GONE);
					}
				} else {
					fwl.setcount(SPUtils.getInt(getActivity(),
							"UnitCount"));
					progressBar.setVisibility(View.GONE);
					fwl.setVisibility(View.VISIBLE);
					// Logged in: children from index 8 down to the stored count are hidden, so a
					// count of 4 hides 8 to 4 and a count of 18 hides none.
					for (int i = 8; i >= SPUtils.getInt(getActivity(),
							"UnitCount"); i--) {
						fwl.getChildAt(i).setVisibility(View.GONE);
					}
				}

			}
		}, 2000);
	}

	/**
	 * 点击事件监听
	 */
	private View.OnClickListener unitClickListener = new View.OnClickListener() {

		// A user who is not logged in is sent to LoginActivity whatever was tapped; a logged-in
		// tap does nothing until callBack has filled list.
		@Override
		public void onClick(View element) {
			if (!SPUtils.getBoolean(getActivity(), "is_login_on")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				if (!list.isEmpty()) {
					// 按钮上的编号减去起始编号即为课程下标
					TextView tv = (TextView) element;
					// The button label minus "firstNum" gives the list index, e.g. label 21 with
					// firstNum 19 is index 2; a label below firstNum throws, and one past the list
					// end (a unit still shown by the previous visit's count) does nothing.
					int index = Integer.parseInt(tv.getText().toString())
							- SPUtils.getInt(getActivity(), "firstNum");

					if (index < list.size()) {
						Intent i = new Intent(getActivity(),
								NewTestThirdActivity.class);
						i.putExtra("LESSON_ID", list.get(index).LESSON_ID);
						i.putExtra("LESSON_NAME", list.get(index).LESSON_NAME);
						startActivity(i);
					}

				}
			}
		}
	};

	private void initDisplay() {
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	/**
	 * 动画
	 */
	public Animation shakeAnimation(int CycleTimes) {
		Animation translateAnimation = new TranslateAnimation(0, 0, -10, 10);
		translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	/**
	 * Plays R.anim.shake when the finger lifts; returning true consumes every event, so a view
	 * given this listener gets no click callbacks.
	 */
	public View.OnTouchListener onTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;

			case MotionEvent.ACTION_UP:
				Animation shakeAnim = AnimationUtils.loadAnimation(
						getActivity(), R.anim.shake);
				v.startAnimation(shakeAnim);
				break;
			default:
				break;
			}
			return true;
		}
	};

	/**
	 * Lessons from the server reply; callBack appends to it with addAll, nothing here clears it,
	 * and unitClickListener indexes into it.
	 */
	ArrayList<TestSecondColumnInfo> list = new ArrayList<TestSecondColumnInfo>();
	private RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// A reply that comes after the fragment is detached is dropped.
			if (getActivity() == null) {
				return;
			}
			String result = responseInfo.result;

			Gson gson = new Gson();
			WordSecondResq2 wordResp2 = gson.fromJson(result, WordSecondResq2.class);
			// The body is parsed twice, first to read RESULTTYPE and then as TestSecondResp. When
			// RESULTTYPE is "2" nothing happens, so list stays empty and only the reveal from
			// initViews shows the wheel.
			if ("2".equals(wordResp2.RESULTTYPE)) {

			} else {
				TestSecondResp testSecondResp = gson
						.fromJson(result, TestSecondResp.class);
				if (testSecondResp != null) {
					list.addAll(testSecondResp.LIST);
				}

				// Only a list of exactly 18 lessons stores 18; any other size, such as 0 or 10,
				// stores 4, and this is the value the next visit's first reveal uses.
				if (list.size() == 18) {
					SPUtils.put(getActivity(), "UnitCount", 18);
				} else {
					SPUtils.put(getActivity(), "UnitCount", 4);
				}
				// Now that the lessons are known every child gets the listener; the runnable below
				// hides the children past them.
				for (int i = 0; i < fwl.getChildCount(); i++) {
					fwl.getChildAt(i).setOnClickListener(unitClickListener);
				}

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (getActivity() == null) {
							return;
						}
						if (!SPUtils.getBoolean(getActivity(), "is_login_on")) {
							fwl.setcount(4);
							progressBar.setVisibility(View.GONE);
							fwl.setVisibility(View.VISIBLE);
							for (int i = 8; i > 8 - 5; i--) {
								fwl.getChildAt(i).setVisibility(View.GONE);
							}
						} else {
							fwl.setcount(SPUtils.getInt(getActivity(),
									"UnitCount"));
							Log.e("LoginActivity", "ccccc" + list.size());
							progressBar.setVisibility(View.GONE);
							fwl.setVisibility(View.VISIBLE);
							// Here children are hidden down to the number of lessons received: 6
							// lessons hides children 8, 7 and 6, and 18 lessons hides none.
							for (int i = 8; i >= list.size(); i--) {
								fwl.getChildAt(i).setVisibility(View.GONE);
							}
						}

					}
				}, 2000);
			}

		}

		// A failed request leaves list empty, so unit taps do nothing and the wheel is shown only
		// by the reveal scheduled in initViews.
		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};
}
