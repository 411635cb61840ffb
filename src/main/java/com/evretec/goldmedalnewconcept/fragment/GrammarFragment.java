/*
 * Shows four grade images. Tapping one records that grade's first unit number under "firstNum" and
 * replaces the content of center_layout with a GrammarSecondFragment for that grade. initViews
 * finds the images once the view exists, and initDisplay, run later from onActivityCreated, makes
 * this fragment their click listener, so onClick handles all four. Four response callbacks parse a
 * ClassSecondResp reply and keep its list size in unitcount1 to unitcount4, and onDestroy cancels
 * mTimer when one is set.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.ClassSecondResp;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import java.util.Timer;

public class GrammarFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "GrammarFragment";

	private Activity mActivity;

	/**
	 * Cancelled, purged and cleared in onDestroy whenever it is non-null.
	 */
	private Timer mTimer;

	private TextView mMsgTv;

	private String mMsgName;

	private Button bt_homework;
	/**
	 * Found in initViews and given listeners in initDisplay; their ids are also the case labels in
	 * onClick.
	 */
	private ImageView iv_home01, iv_home02, iv_home03,iv_home04;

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
		// The fragment_home_class layout has to contain iv_home01 to iv_home04, since initViews
		// and initDisplay use each one without a null check.
		View view = inflater
				.inflate(R.layout.fragment_home_class, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so the image fields set by initViews are already assigned when
		// initDisplay registers the listeners.
		initDisplay();
	}

	private void initViews(View view) {
		iv_home01 = (ImageView) view.findViewById(R.id.iv_home01);
		iv_home02 = (ImageView) view.findViewById(R.id.iv_home02);
		iv_home03 = (ImageView) view.findViewById(R.id.iv_home03);
		iv_home04 = (ImageView) view.findViewById(R.id.iv_home04);
	}

	private void initDisplay() {
		iv_home01.setOnClickListener(this);
		iv_home02.setOnClickListener(this);
		iv_home03.setOnClickListener(this);
		iv_home04.setOnClickListener(this);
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
	 * Stores the size of the parsed LIST in unitcount1; a reply that parses to null or has no LIST
	 * throws instead of updating the count.
	 */
	private RequestCallBack<String> callBack1 = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;

			Gson gson = new Gson();
			ClassSecondResp class1 = gson.fromJson(result,
					ClassSecondResp.class);
			unitcount1 = class1.LIST.size();

		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};

	/**
	 * Same as callBack1 but writes unitcount2; callBack3 and callBack4 follow the same pattern
	 * with unitcount3 and unitcount4.
	 */
	private RequestCallBack<String> callBack2 = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;

			Gson gson = new Gson();
			ClassSecondResp class2 = gson.fromJson(result,
					ClassSecondResp.class);
			unitcount2 = class2.LIST.size();

		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};
	private RequestCallBack<String> callBack3 = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;

			Gson gson = new Gson();
			ClassSecondResp class3 = gson.fromJson(result,
					ClassSecondResp.class);
			unitcount3 = class3.LIST.size();

		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};
	private RequestCallBack<String> callBack4 = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;

			Gson gson = new Gson();
			ClassSecondResp class3 = gson.fromJson(result,
					ClassSecondResp.class);
			unitcount4 = class3.LIST.size();

		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};
	private RequestCallBack<String> callBack5 = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			Gson gson = new Gson();

		}

		@Override
		public void onFailure(HttpException error, String msg) {

		}
	};

	/**
	 * Each image maps to a grade n from 1 to 4. GRADE_ID is 4000 + n and "firstNum" is 1 + 18 × (n
	 * − 1), giving 1, 19, 37 and 55 in steps of 18; for example, iv_home03 gives 4003 and 37.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home01:
			// Written before the transaction is committed. The key is shared:
			// DetectionSecondFragment subtracts "firstNum" from a button label to find a lesson
			// index.
			SPUtils.put(getActivity(), "firstNum", 1);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			GrammarSecondFragment wf1 = new GrammarSecondFragment();
			Bundle args1 = new Bundle();
			args1.putInt("GRADE_ID", 4001);
			args1.putString("GRADE_NAME", "第一级");
			wf1.setArguments(args1);
			ft.replace(R.id.center_layout, wf1);
			// Adding the transaction to the back stack lets Back return from the grade screen to
			// these four images.
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.iv_home02:
			SPUtils.put(getActivity(), "firstNum", 19);
			FragmentTransaction ft2 = getFragmentManager().beginTransaction();
			GrammarSecondFragment wf2 = new GrammarSecondFragment();
			Bundle args2 = new Bundle();
			args2.putInt("GRADE_ID", 4002);
			args2.putString("GRADE_NAME", "第二级");
			wf2.setArguments(args2);
			ft2.replace(R.id.center_layout, wf2);
			ft2.addToBackStack(null);
			ft2.commit();
			break;
		case R.id.iv_home03:
			SPUtils.put(getActivity(), "firstNum", 37);
			FragmentTransaction ft3 = getFragmentManager().beginTransaction();
			GrammarSecondFragment wf3 = new GrammarSecondFragment();
			Bundle args3 = new Bundle();
			args3.putInt("GRADE_ID", 4003);
			args3.putString("GRADE_NAME", "第三级");
			wf3.setArguments(args3);
			ft3.replace(R.id.center_layout, wf3);
			ft3.addToBackStack(null);
			ft3.commit();
			break;
		case R.id.iv_home04:
			SPUtils.put(getActivity(), "firstNum", 55);
			FragmentTransaction ft4 = getFragmentManager().beginTransaction();
			GrammarSecondFragment wf4 = new GrammarSecondFragment();
			Bundle args4 = new Bundle();
			args4.putInt("GRADE_ID", 4004);
			args4.putString("GRADE_NAME", "第四级");
			wf4.setArguments(args4);
			ft4.replace(R.id.center_layout, wf4);
			ft4.addToBackStack(null);
			ft4.commit();
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Lesson counts written by callBack1 to callBack4; each stays 0 until its callback succeeds.
	 */
	int unitcount1 = 0;
	int unitcount2 = 0;
	int unitcount3 = 0;
	int unitcount4 = 0;

	@Override
	public void onDestroy() {
		// cancel stops further runs, purge drops the cancelled tasks from the timer's queue, and
		// setting the field to null marks the timer as gone.
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

}
