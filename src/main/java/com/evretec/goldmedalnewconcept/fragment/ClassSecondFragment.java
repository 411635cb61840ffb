/*
 * Shows the lesson list for one grade: once the view exists it requests that grade's lessons over
 * HTTP with OkHttp, parses the JSON with Gson, and fills a ListView through the inner adapter.
 * Views are looked up and wired in initViews before the request is sent. The network callback runs
 * off the UI thread, so every view change is posted through the shared handler. The parsed list
 * field is shared by the callback, the adapter and the item-click listener. A click opens the
 * lesson screen, or the login screen when the user is not logged in.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.activity.ClassThirdActivity;
import com.evretec.goldmedalnewconcept.activity.LoginActivity;
import com.evretec.goldmedalnewconcept.bean.ClassSecondListInfo;
import com.evretec.goldmedalnewconcept.bean.ClassSecondResp;
import com.evretec.goldmedalnewconcept.bean.WordSecondResq2;
import com.evretec.goldmedalnewconcept.bean.mineBasicInfoResp2;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;
import com.evretec.goldmedalnewconcept.view.RoundedTransformationBuilder;

import java.io.IOException;
import java.util.ArrayList;

public class ClassSecondFragment extends BaseFragment {

	private static final String TAG = "ClassSecondFragment";
	private RelativeLayout mProgressBar;
	private TextView mMsgTv;

	private Activity mActivity;
	private String mMsgName;
	private TextView tv_title;
	private ListView lv_grammar;
	/**
	 * Filled only by the network callback; the adapter is built from this same list, so a row
	 * position is also an index into it.
	 */
	private ArrayList<ClassSecondListInfo> list;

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

		View view = inflater.inflate(R.layout.fragment_grammar_second, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// Records this fragment's name under "currentfragment" in preferences before the request
		// goes out.
		SPUtils.put(getActivity(), "currentfragment", "ClassSecondFragment");
		// Arguments must be set by the caller and hold GRADE_ID and GRADE_NAME, since both
		// initViews and this line read them.
		int GRADE_ID = getArguments().getInt("GRADE_ID");
		OkHttpClient mOkHttpClient = new OkHttpClient();
		// The query sends type=1, the grade id, the stored username as account, and the stored
		// role, which defaults to "0" when none is saved.
		Request request = new Request.Builder()
				.url("http://platform.example:8080/ycsj_platform/ycsj_platform.aspx?type="+"1"+"&gradeid="+GRADE_ID+"&account="+SPUtils.getString(getActivity(), "username") + "&role=" + SPUtil.getString(getActivity(), "role", "0"))
				.build();
		Call call = mOkHttpClient.newCall(request);
		// enqueue returns at once; the reply arrives later in callBack on an OkHttp worker thread.
		call.enqueue(callBack);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDisplay();
	}

	private void initViews(View view) {
		mProgressBar = (RelativeLayout) view.findViewById(R.id.progressBar);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
		String GRADE_NAME = getArguments().getString("GRADE_NAME");
		tv_title.setText(GRADE_NAME);
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back swaps a new HomeFragment into center_layout and adds the swap to the back
				// stack, so the system back key returns here.
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				HomeFragment gf = new HomeFragment();
				ft.replace(R.id.center_layout, gf);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		lv_grammar = (ListView) view.findViewById(R.id.lv_grammar);
		lv_grammar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Users who are not logged in go to LoginActivity, and nothing is read from the
				// list for them.
				if (!SPUtils.getBoolean(getActivity(), "is_login_on")) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), ClassThirdActivity.class);
					// The extra key is spelled "lESSON_ID", so the receiving activity must read
					// that exact key.
					intent.putExtra("lESSON_ID", list.get(position).LESSON_ID);
					intent.putExtra("LESSON_NAME", list.get(position).LESSON_NAME);
					startActivity(intent);
				}
			}
		});
		
	}

	/**
	 * On finger-up the touched view plays R.anim.shake; returning true consumes every touch event,
	 * so the view's own click handling never runs.
	 */
	public View.OnTouchListener onTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				Animation shakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
				v.startAnimation(shakeAnim);
				break;
			}
			return true;

		}
	};

	private void initDisplay() {

	}

	@Override
	public String getFragmentName() {
		return TAG;
	}


	/**
	 * Moves the view vertically from -10 to +10 px, and CycleInterpolator repeats the motion
	 * CycleTimes times within 1000 ms; for example, 4 cycles take 250 ms each.
	 */
	public Animation shakeAnimation(int CycleTimes) {
		Animation translateAnimation = new TranslateAnimation(0, 0, -10, 10);
		translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	
	/**
	 * A Handler made with no Looper binds to the thread that builds the fragment, and the
	 * callbacks post UI work to it.
	 */
	Handler handler = new Handler();
	Callback callBack = new Callback() {
		@Override
		public void onResponse(Response response) throws IOException {
			// The body can be read only once, so it is kept as a string and reused for all three
			// parses below.
			final String json = response.body().string();
			Log.e("test", json);
			if (!response.isSuccessful()) {
				// A non-2xx reply takes the same path as a network error: the progress view is
				// hidden and a toast is shown.
				onFailure(response.request(), new IOException(response.message()));
				return;
			}
			Gson gson = new Gson();
			// The same JSON is parsed three ways; the list is shown only when result is not "1"
			// and RESULTTYPE is neither "2" nor the listed text.
			mineBasicInfoResp2 mineResp2 = gson.fromJson(json, mineBasicInfoResp2.class);
			if (!"1".equals(mineResp2.result)) {
				WordSecondResq2 wordResp2 = gson.fromJson(json, WordSecondResq2.class);
				if (!"2".equals(wordResp2.RESULTTYPE) && !"没查询到用户基本信息".equals(wordResp2.RESULTTYPE)) {
					ClassSecondResp courseResp2 = gson.fromJson(json, ClassSecondResp.class);
					list = courseResp2.LIST;
					// The adapter is set on the handler's thread after a 10 ms delay, since views
					// may only be touched there.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mProgressBar.setVisibility(View.GONE);
							lv_grammar.setAdapter(new MyAdapter(list));
						}
					}, 10);
				}
			}
		}
		@Override
		public void onFailure(Request request, IOException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// If the fragment has been detached by the time the post runs, no view is
					// touched and no toast is shown.
					if (getActivity() == null) {
						return;
					}
					mProgressBar.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	/**
	 * Binds lesson names to rows and alternates two rounded cover images behind them.
	 */
	class MyAdapter extends BaseAdapter {
		ViewHolder vh = null;
		private ArrayList<ClassSecondListInfo> list;

		public MyAdapter(ArrayList<ClassSecondListInfo> lessonList) {
			list = lessonList;
			notifyDataSetChanged();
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
			// A new row is inflated only when no recycled view is offered; a recycled row carries
			// its holder as its tag, so findViewById is skipped.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.items_grammar_lv, null);
				vh = new ViewHolder();
				vh.tv_grammar_unit = (TextView) convertView.findViewById(R.id.tv_grammar_unit);
				vh.iv_grammar_second_bg = (ImageView) convertView.findViewById(R.id.iv_grammar_second_bg);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_grammar_unit.setText(list.get(position).LESSON_NAME);
			Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(10).build();
			// Even positions (0, 2, 4…) get cover1 and odd ones get cover2, so neighbouring rows
			// always differ.
			if (position%2 == 0) {
				Picasso.with(getActivity()).load(R.drawable.grammer_cover1).fit().transform(transformation).into(vh.iv_grammar_second_bg);
			} else {
				Picasso.with(getActivity()).load(R.drawable.grammer_cover2).fit().transform(transformation).into(vh.iv_grammar_second_bg);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_grammar_unit;
			private ImageView iv_grammar_second_bg;
		} 

	}

}
