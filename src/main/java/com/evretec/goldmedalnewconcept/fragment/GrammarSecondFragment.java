/*
 * Fetches the lesson list for one grade, shows its units as children of a FerrisWheelLayout and
 * opens the lesson behind a tapped unit. onCreateView sends an OkHttp request built from the
 * GRADE_ID argument and the stored username and role. The worker-thread callback fills list and
 * saves UnitCount to preferences; two seconds later, on the main thread via handler, it sizes the
 * wheel and hides surplus children. unitClickListener sends logged-out users to login and
 * otherwise turns a unit's number minus firstNum into an index into list. onViewCreated binds the
 * title from GRADE_NAME and the back button.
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
import com.evretec.goldmedalnewconcept.activity.GrammarThirdActivity;
import com.evretec.goldmedalnewconcept.activity.LoginActivity;
import com.evretec.goldmedalnewconcept.bean.GrammarSecondListInfo;
import com.evretec.goldmedalnewconcept.bean.GrammarSecondResp;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;
import com.evretec.goldmedalnewconcept.view.FerrisWheelLayout;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reports TAG through getFragmentName. list, the views and mActivity are shared between the
 * network callbacks and the click listener.
 */
public class GrammarSecondFragment extends BaseFragment {
    private static final String TAG = "GrammarSecondFragment";
    /**
     * Kept from onAttach so the background response callback can write preferences through it. The
     * posted runnables use getActivity() instead, because its null result is their detach check.
     */
    private Activity mActivity;

    private String mMsgName;
    private TextView mMsgTv;

    public void setMsgName(String name) {
        mMsgName = name;
    }

    private TextView tv_title;

    private FerrisWheelLayout fwl;

    private RelativeLayout progressBar;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_miniclass_second, container, false);
        // getArguments() must be non-null. A missing GRADE_ID key yields 0, and that 0 still goes
        // into the request.
        int GRADE_ID = getArguments().getInt("GRADE_ID");
        progressBar = (RelativeLayout) view.findViewById(R.id.progressBar);
        fwl = (FerrisWheelLayout) view.findViewById(R.id.fw_fwl);
        // unitClickListener subtracts this same stored firstNum when it turns a tapped unit's
        // number into a list index.
        fwl.setFirstNum(SPUtils.getInt(getActivity(), "firstNum"));
        // Created here on the main thread, so runnables posted from OkHttp's worker thread run on
        // the UI thread, where the views may be touched.
        final Handler handler = new Handler();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The query carries the grade id, the stored username and the stored role, with role
        // falling back to "0" when none is saved. The values are concatenated as they are.
        Request request = new Request.Builder()
                .url("http://platform.example:8080/ycsj_platform/ycsj_platform.aspx?type=1&gradeid="+GRADE_ID+"&account="+SPUtils.getString(getActivity(),"username")+"&role="+ SPUtil.getString(getActivity(), "role", "0"))
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once and the callbacks run later on an OkHttp thread, after
        // onCreateView has returned the view. progressBar therefore stays visible until one of
        // them posts back.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while the request was in flight.
                        // getActivity() is then null and the UI update is skipped.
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
                // string() consumes the body, so it can be read only once.
                String json = response.body().string();
                Log.i("test_class",json);
                        Gson gson = new Gson();
                        // A non-2xx status skips parsing and leaves the result null, so it is
                        // handled like a malformed body.
                        GrammarSecondResp grammarSecondResp = response.isSuccessful() ? gson.fromJson(json,GrammarSecondResp.class) : null;
                if (grammarSecondResp == null || grammarSecondResp.LIST == null) {
                    // Reuses the failure path so the progress bar is hidden and the toast shown.
                    // response.message() carries the HTTP reason phrase.
                    onFailure(response.request(), new IOException(response.message()));
                    return;
                }
                        // Cleared first so a repeated response replaces the lessons instead of
                        // appending to them.
                        list.clear();
                        list.addAll(grammarSecondResp.LIST);
                // Exactly 18 lessons stores 18. Any other count, including 0 or 20, stores 4.
                if (list.size()==18){
                    SPUtils.put(mActivity,"UnitCount",18);
                }else{
                    SPUtils.put(mActivity,"UnitCount",4);
                }
                // Runs on the main thread two seconds after the response arrives; the delay is
                // measured from here, not from the request.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        if (!SPUtils.getBoolean(getActivity(), "is_login_on")) {
                            // Logged-out users see four units: the loop hides children 8, 7, 6, 5
                            // and 4 and leaves 0 to 3. The wheel needs at least nine children, or
                            // getChildAt returns null.
                            fwl.setcount(4);
                            progressBar.setVisibility(View.GONE);
                            fwl.setVisibility(View.VISIBLE);
                            for (int i = 8;i>3;i--){
                                fwl.getChildAt(i).setVisibility(View.GONE);
                            }
                        }else {
                            fwl.setcount(SPUtils.getInt(getActivity(), "UnitCount"));
                            progressBar.setVisibility(View.GONE);
                            fwl.setVisibility(View.VISIBLE);
                            Log.e("LoginActivity","ccccc"+SPUtils.getInt(getActivity(), "UnitCount"));
                            // Hides children from index 8 down to UnitCount. With 4 it hides 8 to
                            // 4, as in the logged-out case. With 18 the test 8 >= 18 fails at once
                            // and every child stays visible.
                            for (int i = 8;i>=SPUtils.getInt(getActivity(),"UnitCount");i--){
                                fwl.getChildAt(i).setVisibility(View.GONE);
                            }
                        }
                    }
                }, 2000);
                // Every child gets the same listener, which reads the child's own text to find its
                // lesson.
                final int childCount = fwl.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    fwl.getChildAt(i).setOnClickListener(unitClickListener);
                }
                        }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Records this fragment's name under currentfragment each time the view is created.
        SPUtils.put(getActivity(), "currentfragment", "GrammarSecondFragment");
        String GRADE_NAME = getArguments().getString("GRADE_NAME");
        tv_title.setText(GRADE_NAME);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }

    private void initViews(View parentView) {
        tv_title = (TextView) parentView.findViewById(R.id.tv_title);

        TextView tv_back = (TextView) parentView.findViewById(R.id.tv_back);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts a new HomeFragment into center_layout and pushes the transaction on the
                // back stack, so Back returns here instead of leaving.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                HomeFragment gf = new HomeFragment();
                ft.replace(R.id.center_layout, gf);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }

    private void initDisplay() {
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    /**
     * Returning true consumes every touch event, so a view given this listener gets no click
     * callbacks. The shake from R.anim.shake plays only when the finger lifts.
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

    private View.OnClickListener unitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // While is_login_on is false, any tap opens login instead of a lesson.
            if (!SPUtils.getBoolean(getActivity(), "is_login_on")) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                TextView tv = (TextView) v;
                // The unit's text must parse as an integer, or parseInt throws. Example: firstNum
                // 1 and a unit labelled 3 give index 2, the third lesson in list.
                int index = Integer.parseInt(tv.getText().toString()) - SPUtils.getInt(getActivity(), "firstNum");

                if (index < list.size()) { // a unit still shown by the previous visit's count does nothing
                    Intent intent = new Intent(getActivity(), GrammarThirdActivity.class);
                    // The extra key is spelled lESSON_ID, and extra keys are case-sensitive, so
                    // the receiver must use exactly that spelling.
                    intent.putExtra("lESSON_ID", list.get(index).LESSON_ID);
                    intent.putExtra("LESSON_NAME", list.get(index).LESSON_NAME);
                    startActivity(intent);
                }

            }
        }
    };

    /**
     * Lessons in server order, written by the response callbacks and indexed by unitClickListener.
     */
    private ArrayList<GrammarSecondListInfo> list = new ArrayList<GrammarSecondListInfo>();

    /**
     * Parses the same response type as the OkHttp path, but each success appends to list without
     * clearing it. Failures are ignored.
     */
    private RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Gson gson = new Gson();
            GrammarSecondResp grammarSecondResp = gson.fromJson(json,GrammarSecondResp.class);
            list.addAll(grammarSecondResp.LIST);
            int childCount = fwl.getChildCount();
            for (int i = 0; i < childCount; i++) {
                fwl.getChildAt(i).setOnClickListener(unitClickListener);
            }


        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }


    };

    // CycleTimes=1的时候，抖动一次
    //            2的时候抖动两次
    public Animation shakeAnimation(int CycleTimes) {
        // Moves along y from -10 to 10 pixels, driven by CycleInterpolator's f =
        // sin(2π·CycleTimes·t). The offset -10 + 20·f therefore swings between -30 and 10. With
        // CycleTimes 2 over 1000 ms, each full swing takes 500 ms.
        Animation translateAnimation = new TranslateAnimation(0, 0, -10, 10);
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
