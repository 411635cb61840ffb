/*
 * Shows four grade images; tapping one stores a starting unit number under "firstNum" in
 * SharedPreferences and swaps a PreviewSecondFragment into center_layout, passing that grade's id
 * and name as arguments. Views are looked up in initViews during onViewCreated, and click
 * listeners are attached in initDisplay during onActivityCreated, so clicks depend on that
 * lifecycle order. xUtils callbacks parse a JSON reply with Gson. On certain result markers they
 * start LoginActivity; otherwise they record a list size in one of the unitcount fields. A Timer
 * is created with the view and torn down in onDestroy.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.activity.LoginActivity;
import com.evretec.goldmedalnewconcept.bean.TestSecondResp;
import com.evretec.goldmedalnewconcept.bean.WordSecondListInfo;
import com.evretec.goldmedalnewconcept.bean.WordSecondResq2;
import com.evretec.goldmedalnewconcept.bean.mineBasicInfoResp2;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import java.util.ArrayList;
import java.util.Timer;

@SuppressLint("NewApi")
public class PreviewFragment extends BaseFragment implements View.OnClickListener {
	
	private static final String TAG = "PreviewFragment";

	/**
	 * Set in onAttach, so it holds the host activity from attach onward.
	 */
	private Activity mActivity;
	private TextView mMsgTv;
	private String mMsgName;
	
	private Timer mTimer;
	private Button bt_homework;
	private ImageView iv_home01;
	private ImageView iv_home02;
	private ImageView iv_home03;
	private ImageView iv_home04;
    /**
     * Written by callBack1 to callBack4 respectively, each as the LIST size of a successfully
     * parsed TestSecondResp.
     */
    int unitcount1;
	int unitcount2;
	int unitcount3;
	int unitcount4;
	
	public PreviewFragment() {
			
	}

	public void setMsgName(String msgName) {
		mMsgName = msgName;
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
		View view = inflater.inflate(R.layout.fragment_home_tab, container, false);
		// A new Timer is made each time the view is inflated; onDestroy cancels and clears it.
		mTimer = new Timer();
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
		initDisplay();
	}

	private void initViews(View view) {
		iv_home01 = (ImageView) view.findViewById(R.id.iv_home01);
		iv_home02 = (ImageView) view.findViewById(R.id.iv_home02);
		iv_home03= (ImageView) view.findViewById(R.id.iv_home03);
		iv_home04= (ImageView) view.findViewById(R.id.iv_home04);
		
		// Logs the stored "haveHomeWork" value for inspection and does nothing else with it.
		Log.e("test", "haveHomeWork"+SPUtils.getString(getActivity(), "haveHomeWork"));
		
	}

	/**
	 * Runs from onActivityCreated, after initViews has filled the four image fields; called
	 * earlier, those fields would still be null.
	 */
	private void initDisplay() {
		iv_home01.setOnClickListener(this);
		iv_home02.setOnClickListener(this);
		iv_home03.setOnClickListener(this);
		iv_home04.setOnClickListener(this);
	}
	
	 /**
	  * Compares the press and lift points on ACTION_UP. If horizontal travel is under 6 px it
	  * returns false so the event is not consumed. Otherwise it shakes the view when vertical
	  * travel exceeds 10 px. Example: press (100,200), lift (103,230) gives dx 3, so false with no
	  * shake; lift (120,230) gives dx 20 and dy 30, so the view shakes and true is returned.
	  */
	 public View.OnTouchListener onTouch = new View.OnTouchListener() {

		private float x1;
		private float x2;
		private float y1;
		private float y2;

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				x1 = event.getX();
				y1 = event.getY();
			}
			case MotionEvent.ACTION_UP: {
				x2 = event.getX();
				y2 = event.getY();
				if (Math.abs(x1 - x2) < 6) {
					return false;
				}
				if (Math.abs(y1 - y2) > 10) {
					Animation shakeAnim = AnimationUtils.loadAnimation(
							PreviewFragment.this.getActivity(), R.anim.shake);
					v.startAnimation(shakeAnim);
				}
			}
			}
			return true;
		}
	};

	@Override
	public String getFragmentName() {
		return TAG;
	}
	
	private ArrayList<WordSecondListInfo> list = new ArrayList<WordSecondListInfo>();
	
	/**
	 * Builds a vertical shake: the CycleInterpolator runs CycleTimes sine cycles over the 1000 ms
	 * duration, e.g. 2 gives two swings of 500 ms each.
	 */
	public Animation shakeAnimation(int CycleTimes) {   
        Animation translateAnimation = new TranslateAnimation(0, 0, -10, 10);   
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));   
        translateAnimation.setDuration(1000);   
        return translateAnimation;   
    }   


	/**
	 * The same JSON string is parsed against mineBasicInfoResp2 and WordSecondResq2 only to read
	 * the result and RESULTTYPE markers. A "1" or "2" leads to LoginActivity; anything else is
	 * parsed as TestSecondResp and its list size is kept. HTTP failures are ignored.
	 */
	private RequestCallBack<String> callBack1 = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			Gson gson = new Gson();
			if ("1".equals(gson.fromJson(json, mineBasicInfoResp2.class).result)
					|| "2".equals(gson.fromJson(json,
							WordSecondResq2.class).RESULTTYPE)) {
				Intent intent = new Intent(PreviewFragment.this.getActivity(),
						LoginActivity.class);
				startActivity(intent);
			} else {
				TestSecondResp classTestSecondResp = gson.fromJson(
						json, TestSecondResp.class);
				unitcount1 = classTestSecondResp.LIST.size();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};
	/**
	 * Same flow as callBack1 but logs the raw JSON and fills unitcount2.
	 */
	private RequestCallBack<String> callBack2 = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			Log.i("test", "asdadadasdasda====="+json);
			Gson gson = new Gson();
			if ("1".equals(gson.fromJson(json, mineBasicInfoResp2.class).result)
					|| "2".equals(gson.fromJson(json,
							WordSecondResq2.class).RESULTTYPE)) {
				Intent intent = new Intent(PreviewFragment.this.getActivity(),
						LoginActivity.class);
				startActivity(intent);
			} else {
				TestSecondResp classTestSecondResp = gson.fromJson(
						json, TestSecondResp.class);
				unitcount2 = classTestSecondResp.LIST.size();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};
	
	/**
	 * Same flow as callBack1, filling unitcount3.
	 */
	private RequestCallBack<String> callBack3 = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			Gson gson = new Gson();
			if ("1".equals(gson.fromJson(json, mineBasicInfoResp2.class).result)
					|| "2".equals(gson.fromJson(json,
							WordSecondResq2.class).RESULTTYPE)) {
				Intent intent = new Intent(PreviewFragment.this.getActivity(),
						LoginActivity.class);
				startActivity(intent);
			} else {
				TestSecondResp classTestSecondResp = gson.fromJson(
						json, TestSecondResp.class);
				unitcount3 = classTestSecondResp.LIST.size();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};
	/**
	 * Same flow as callBack1, filling unitcount4.
	 */
	private RequestCallBack<String> callBack4 = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			Gson gson = new Gson();
			if ("1".equals(gson.fromJson(json, mineBasicInfoResp2.class).result)
					|| "2".equals(gson.fromJson(json,
							WordSecondResq2.class).RESULTTYPE)) {
				Intent intent = new Intent(PreviewFragment.this.getActivity(),
						LoginActivity.class);
				startActivity(intent);
			} else {
				TestSecondResp classTestSecondResp = gson.fromJson(
						json, TestSecondResp.class);
				unitcount4 = classTestSecondResp.LIST.size();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};
	/**
	 * Only logs the reply; the Gson instance is not used for parsing here.
	 */
	private RequestCallBack<String> callBack5 = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			Log.i("testtime", json);
			Gson gson = new Gson();

		}


		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};
	/**
	 * Each image maps to a grade id (2001 to 2004) and a starting unit number (1, 19, 37, 55,
	 * stepping by 18). PreviewSecondFragment subtracts that number from a tapped unit label to
	 * index its lesson list. Using replace with addToBackStack lets the back key return here.
	 */
	@Override
	public void onClick(View v) {
		FragmentTransaction ft;
		PreviewSecondFragment wf;
        Bundle args ;
		switch (v.getId()) {
		case R.id.iv_home01:
			// Stored before the transaction commits, so the new fragment's onCreateView reads this
			// grade's value rather than the previous one.
			SPUtils.put(getActivity(), "firstNum", 1);
			ft = getFragmentManager().beginTransaction();
			wf = new PreviewSecondFragment();
			 args = new Bundle();
			args.putInt("GRADE_ID", 2001);
			args.putString("GRADE_NAME", "第一级");
			wf.setArguments(args);
			ft.replace(R.id.center_layout, wf);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.iv_home02:
			SPUtils.put(getActivity(), "firstNum", 19);
			ft = getFragmentManager().beginTransaction();
			wf = new PreviewSecondFragment();
			args = new Bundle();
			args.putInt("GRADE_ID", 2002);
			args.putString("GRADE_NAME", "第二级");
			wf.setArguments(args);
			ft.replace(R.id.center_layout, wf);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.iv_home03:
			SPUtils.put(getActivity(), "firstNum", 37);
			ft = getFragmentManager().beginTransaction();
			wf = new PreviewSecondFragment();
			args = new Bundle();
			args.putInt("GRADE_ID", 2003);
			args.putString("GRADE_NAME", "第三级");
			wf.setArguments(args);
			ft.replace(R.id.center_layout, wf);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.iv_home04:
			SPUtils.put(getActivity(), "firstNum", 55);
			ft = getFragmentManager().beginTransaction();
			wf = new PreviewSecondFragment();
			args = new Bundle();
			args.putInt("GRADE_ID", 2004);
			args.putString("GRADE_NAME", "第四级");
			wf.setArguments(args);
			ft.replace(R.id.center_layout, wf);
			ft.addToBackStack(null);
			ft.commit();
			break;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The null check lets onDestroy run when no view was ever created; cancel stops the timer
		// thread and purge drops cancelled tasks from its queue.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
}
