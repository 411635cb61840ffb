/*
 * Shows one grade's units on a FerrisWheelLayout. onCreateView reads the grade arguments and
 * requests the grade's lesson list over OkHttp. When a good reply arrives, it fills the shared
 * list and stores a UnitCount in SharedPreferences. Two seconds later it posts work to the main
 * thread through handler to hide the spinner, reveal the wheel and hide surplus unit views.
 * Tapping a unit turns its label, through firstNum, into an index into list and opens a dialog.
 * Its two buttons start lesson activities, or LoginActivity when "is_login_on" is false.
 * Logged-out users see four units.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.activity.LoginActivity;
import com.evretec.goldmedalnewconcept.activity.WordFuxiAndroidActivity;
import com.evretec.goldmedalnewconcept.activity.WordsYuxiActivity;
import com.evretec.goldmedalnewconcept.bean.WordSecondListInfo;
import com.evretec.goldmedalnewconcept.bean.WordSecondResp;
import com.evretec.goldmedalnewconcept.bean.WordSecondResq2;
import com.evretec.goldmedalnewconcept.bean.mineBasicInfoResp2;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;
import com.evretec.goldmedalnewconcept.view.FerrisWheelLayout;

import java.io.IOException;
import java.util.ArrayList;

public class PreviewSecondFragment extends BaseFragment {

	private static final String TAG = "PreviewSecondFragment";
	private Activity mActivity;
	private TextView mMsgTv;
	private String mMsgName;
	private TextView tv_title;
	private int firstNum;
	private RelativeLayout progressBar;

	private FerrisWheelLayout fwl;
	private ImageView iv_person;

	/**
	 * Created with the fragment, so it posts to the thread that constructed it; OkHttp callbacks
	 * use it to get back onto that thread before touching views.
	 */
	Handler handler = new Handler();

	public PreviewSecondFragment() {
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

	int j = 8;
	/**
	 * Plays the shake animation when a finger lifts and returns true for every action, so the
	 * touched view consumes the whole gesture.
	 */
	public View.OnTouchListener onTouch = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
		    switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
				Animation shakeAnim = AnimationUtils.loadAnimation(
						PreviewSecondFragment.this.getActivity(), R.anim.shake);
				v.startAnimation(shakeAnim);
				break;
			}
			}
			return true;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_preview_second,
				container, false);
		fwl=(FerrisWheelLayout) view.findViewById(R.id.fw_fwl);
		iv_person=(ImageView) view.findViewById(R.id.iv_person);
		// Reads the starting unit number that PreviewFragment stored just before this fragment was
		// created.
		fwl.setFirstNum(SPUtils.getInt(getActivity(),"firstNum"));
		
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		SPUtils.put(getActivity(), "currentfragment", "PreviewSecondFragment");
		// getArguments() must be non-null here; PreviewFragment always sets GRADE_ID and
		// GRADE_NAME before committing.
		int GRADE_ID = getArguments().getInt("GRADE_ID");
		// The arguments from PreviewFragment carry no "firstNum" key, so Bundle.getInt returns its
		// default 0; unit indexing reads firstNum from SPUtils instead.
		firstNum=getArguments().getInt("firstNum");
		String GRADE_NAME = getArguments().getString("GRADE_NAME");
		if (!SPUtils.getBoolean(getActivity(), "is_login_on")) {
			fwl.setcount(4);
			fwl.setVisibility(View.VISIBLE);
			// Hides children 8 down to 4, leaving indexes 0 to 3. This assumes the wheel has at
			// least nine children.
			for (int i = 8; i > 3; i--) {
				fwl.getChildAt(i).setVisibility(View.GONE);
			}
		}
		OkHttpClient mOkHttpClient = new OkHttpClient();
		Request request = new Request.Builder()
				.url("http://m.platform.example:8080/edu_platform/edu_platform.aspx?type=1&gradeid="
						+ GRADE_ID
						+ "&account="
						+ SPUtils.getString(getActivity(), "username")
						+ "&role="
						+ SPUtil.getString(getActivity(), "role", "0"))
				.build();
		Log.e("test", "url=http://m.platform.example:8080/App_Class/WordLearning/LevelTwo.aspx?gradeid=" + GRADE_ID
				+ "&account=" + SPUtils.getString(getActivity(), "username")
				+ "&usertoken=<hidden>");
		Call call = mOkHttpClient.newCall(request);
		
		// enqueue runs these callbacks on an OkHttp worker thread, which is why every view change
		// below goes through handler.
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The fragment may have been detached before the reply arrives; without
						// this check the Toast would get a null context.
						if (getActivity() == null) {
							return;
						}
						progressBar.setVisibility(View.GONE);
						Toast.makeText(getActivity(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body can be read only once, so it is read before the status check and reused
				// for parsing.
				String json = response.body().string();
				Log.e("test", json);
				if (!response.isSuccessful()) {
					// A non-2xx status reuses the network-failure path, so the spinner is hidden
					// and the same toast is shown.
					onFailure(response.request(), new IOException(response.message()));
					return;
				}
				Gson gson = new Gson();
				// The result "1" or RESULTTYPE "2" markers skip the whole branch, so no UI update
				// is posted for such replies.
				if (!"1".equals(gson.fromJson(json, mineBasicInfoResp2.class).result)
						&& !"2".equals(gson.fromJson(json, WordSecondResq2.class).RESULTTYPE)) {
					WordSecondResp wordSecondResp = gson.fromJson(json,
							WordSecondResp.class);
					if (wordSecondResp != null) {
						// Clearing first keeps a repeated reply from appending duplicates to the
						// list the unit dialog indexes into.
						list.clear();
						list.addAll(wordSecondResp.LIST);
					}
					// Exactly 18 lessons store 18; any other size, including 0, stores 4. The
					// value is read by the runnable below and by initViews on the next visit.
					if (list.size() == 18) {
						SPUtils.put(mActivity, "UnitCount", 18);
					} else {
						SPUtils.put(mActivity, "UnitCount", 4);
					}

					// Reveals the wheel 2000 ms later; until then the progress overlay stays
					// visible.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (getActivity() == null) {
								return;
							}
							if (!SPUtils.getBoolean(getActivity(),
									"is_login_on")) {
								fwl.setcount(4);

								progressBar.setVisibility(View.GONE);
								fwl.setVisibility(View.VISIBLE);
								for (int i = 8; i > 3; i--) {
									fwl.getChildAt(i).setVisibility(View.GONE);

								}
							} else {

								fwl.setcount(SPUtils.getInt(getActivity(),
										"UnitCount"));
								
								Log.e("LoginActivity", "ccccc" + list.size());
								
								progressBar.setVisibility(View.GONE);
								fwl.setVisibility(View.VISIBLE);
 								// Hides children from 8 down to list.size(). With 4 lessons,
 								// children 4 to 8 are hidden; with 18, the loop never runs; with
 								// 0, all nine are hidden.
 								for (int i = 8; i > list.size()-1; i--) {
									Log.e("LoginActivity", "ccccc=" + i);
									fwl.getChildAt(i).setVisibility(View.GONE);

								}
								// Attaches the listener to every child, because initViews may have
								// covered only the first four, based on the UnitCount stored by an
								// earlier visit.
								for (int i = 0; i < fwl.getChildCount(); i++) {
									fwl.getChildAt(i).setOnClickListener(unitClickListener);
								}
							}

						}
					}, 2000);
				}
			}
		});
		tv_title.setText(GRADE_NAME);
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
		progressBar = (RelativeLayout) view.findViewById(R.id.progressBar);
		TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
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
		// initViews runs after onCreateView, so this overrides the VISIBLE set there for
		// logged-out users until the delayed runnable shows the wheel. INVISIBLE still keeps its
		// layout space.
		fwl.setVisibility(View.INVISIBLE);
		// UnitCount here is the value saved by an earlier reply; above 4, every child gets the
		// listener, otherwise only children 0 to 3.
		if(SPUtils.getInt(getActivity(), "UnitCount")>4){
		int count = fwl.getChildCount();

		for (int i = 0; i < count; ++i) {

			fwl.getChildAt(i).setOnClickListener(unitClickListener);

		}}else{
			int count = 4;

			for (int i = 0; i < count; ++i) {

				fwl.getChildAt(i).setOnClickListener(unitClickListener);

			}
			
		}
	}

	private void initDisplay() {
	}

	private View.OnClickListener unitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast requires every wheel child to be a TextView whose text is a unit number.
			TextView tv = (TextView) v;
			// 创建dialog

			final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
			// 设置它的ContentView

			dialog.setContentView(R.layout.dialog);
			dialog.setCanceledOnTouchOutside(true);
			TextView tv_dialog_unit = (TextView) dialog
					.findViewById(R.id.tv_dialog_unit);
			Button dialog_button_cancel = (Button) dialog
					.findViewById(R.id.dialog_button_cancel);
			Button dialog_button_ok = (Button) dialog
					.findViewById(R.id.dialog_button_ok);
			
			// Example: in the second grade firstNum is 19, so a child labelled "21" gives index 2,
			// the third lesson in list.
			final int index = Integer.parseInt(tv.getText().toString())-SPUtils.getInt(getActivity(), "firstNum");
			if (index < list.size()) { // a unit still shown by the previous visit's count does nothing
				tv_dialog_unit.setText(list.get(index).LESSON_NAME);
				// For logged-in users the cancel button opens WordsYuxiActivity with the lesson id
				// and closes the dialog; logged-out users go to LoginActivity and the dialog stays
				// open.
				dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (!SPUtils
								.getBoolean(getActivity(), "is_login_on")) {
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									WordsYuxiActivity.class);
							// The extra key is "lESSON_ID" with a lowercase l; a receiving
							// activity must use that exact spelling.
							intent.putExtra("lESSON_ID",
									list.get(index).LESSON_ID);
							startActivity(intent);
							dialog.cancel();
						}

					}

				});
				// For logged-in users the ok button opens WordFuxiAndroidActivity with the lesson
				// id and name; logged-out users go to LoginActivity.
				dialog_button_ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (!SPUtils
								.getBoolean(getActivity(), "is_login_on")) {
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									WordFuxiAndroidActivity.class);
							intent.putExtra("lESSON_ID",
									list.get(index).LESSON_ID);
							intent.putExtra("LESSON_NAME",
									list.get(index).LESSON_NAME);
							startActivity(intent);
							dialog.cancel();
						}

					}

				});
				dialog.show();
			}

		}

	};
	private ArrayList<WordSecondListInfo> list = new ArrayList<WordSecondListInfo>();

	/**
	 * Unlike the OkHttp path, this appends to list without clearing it first, and on failure it
	 * shows the library's message as a toast.
	 */
	private RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			Gson gson = new Gson();
			if (!"1".equals(gson.fromJson(json, mineBasicInfoResp2.class).result)
					&& !"2".equals(gson.fromJson(json, WordSecondResq2.class).RESULTTYPE)) {
				WordSecondResp wordSecondResp = gson.fromJson(json,
						WordSecondResp.class);
				list.addAll(wordSecondResp.LIST);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	};



	@Override
	public String getFragmentName() {
		return TAG;
	}


	// 上下晃动的动画，CycleTimes为晃动次数
    public Animation shakeAnimation(int CycleTimes) {   
        // Moves on Y between offsets -10 and 10. CycleInterpolator(CycleTimes) repeats the sine
        // wave CycleTimes times within the 1000 ms, e.g. 4 gives cycles of 250 ms.
        Animation translateAnimation = new TranslateAnimation(0, 0, -10, 10);   
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));   
        translateAnimation.setDuration(1000);   
    
        return translateAnimation;   
    }   

}
