/*
 * Shows four level tiles; tapping one saves a start number in preferences and replaces
 * center_layout with a DetectionSecondFragment that carries that level's grade id and name. The
 * image views are found in onViewCreated, and their click listener is attached in
 * onActivityCreated, which the lifecycle calls afterwards. The fragment also creates a Timer in
 * onCreateView and releases it in onDestroy. It holds a swipe-aware touch listener and five xUtils
 * request callbacks; four of them parse a test list into the shared list field and a per-level
 * count.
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
import com.evretec.goldmedalnewconcept.bean.TestSecondColumnInfo;
import com.evretec.goldmedalnewconcept.bean.TestSecondResp;
import com.evretec.goldmedalnewconcept.bean.WordSecondResq2;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import java.util.ArrayList;
import java.util.Timer;

public class DetectionFragment extends BaseFragment implements
        View.OnClickListener {

    private static final String TAG = "DetectionFragment";

    private Activity mActivity;
    private String mMsgName;
    private TextView mMsgTv;
    private Timer mTimer;
    private ImageView iv_home01;
    private ImageView iv_home02;
    private ImageView iv_home03;
    private ImageView iv_home04;
    private Button bt_homework;
    /**
     * Each is set by its matching callback (unitcount1 by callBack1, and so on) to the size of the
     * parsed list.
     */
    int unitcount1;
    int unitcount2;
    int unitcount3;
    int unitcount4;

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

        View view = inflater.inflate(R.layout.fragment_home_tab2, container,
                false);
        // Created anew for each view and released in onDestroy.
        mTimer = new Timer();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here; initDisplay, run later from onActivityCreated, depends on
        // these fields being set.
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
        iv_home03 = (ImageView) view.findViewById(R.id.iv_home03);
        iv_home04 = (ImageView) view.findViewById(R.id.iv_home04);


    }

    private void initDisplay() {
        // The fragment itself handles all four clicks and tells them apart by view id in onClick.
        iv_home01.setOnClickListener(this);
        iv_home02.setOnClickListener(this);
        iv_home03.setOnClickListener(this);
        iv_home04.setOnClickListener(this);

    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel stops any scheduled tasks, purge clears cancelled ones from the queue, and
        // clearing the field lets a second onDestroy skip this block.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

    }

    /**
     * Builds a vertical -10 to +10 px shake that repeats CycleTimes times within one second; for
     * example, 2 cycles take 500 ms each.
     */
    public Animation shakeAnimation(int CycleTimes) {
        Animation translateAnimation = new TranslateAnimation(0, 0, -10, 10);
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public View.OnTouchListener onTouch = new View.OnTouchListener() {
        // The finger-down position is kept between events so that the finger-up handler can
        // measure the movement.
        private float x1;
        private float y1;
        private float x2;
        private float y2;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Starts true so that ACTION_DOWN is consumed; without that, Android would not deliver
            // the later ACTION_UP to this listener.
            boolean flag = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    y1 = event.getY();
                    break;

                case MotionEvent.ACTION_UP:
                    x2 = event.getX();
                    y2 = event.getY();
                    // For example, down at (100,200) and up at (103,250) gives dx = 3 < 6: the
                    // event is not consumed and there is no shake. Up at (120,215) gives dx = 20
                    // and dy = 15 > 10, so the view shakes.
                    if (Math.abs(x1 - x2) < 6) {

                        flag = false;
                    } else {
                        if (Math.abs(y1 - y2) > 10) {
                            Animation shakeAnim = AnimationUtils.loadAnimation(
                                    getActivity(), R.anim.shake);
                            v.startAnimation(shakeAnim);
                        }
                    }
                    break;
            }
            return flag;

        }
    };

    public ArrayList<TestSecondColumnInfo> list = new ArrayList<TestSecondColumnInfo>();
    /**
     * Checks RESULTTYPE first; "2" leaves list and unitcount1 unchanged, and any other value
     * parses the full TestSecondResp.
     */
    private RequestCallBack<String> callBack1 = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            final String json = responseInfo.result;
            Gson gson = new Gson();
            WordSecondResq2 wordResp2 = gson.fromJson(json,
                    WordSecondResq2.class);
            if ("2".equals(wordResp2.RESULTTYPE)) {

            } else {
                TestSecondResp classTestSecondResp = gson.fromJson(json,
                        TestSecondResp.class);
                // All four list callbacks write this same field, so it holds whichever reply
                // arrived last.
                list = classTestSecondResp.LIST;
                unitcount1 = classTestSecondResp.LIST.size();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }

    };
    /**
     * Same parsing as callBack1, but the count goes to unitcount2.
     */
    private RequestCallBack<String> callBack2 = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            final String json = responseInfo.result;
            Gson gson = new Gson();
            WordSecondResq2 wordResp2 = gson.fromJson(json,
                    WordSecondResq2.class);
            if ("2".equals(wordResp2.RESULTTYPE)) {

            } else {
                TestSecondResp classTestSecondResp = gson.fromJson(json,
                        TestSecondResp.class);
                list = classTestSecondResp.LIST;
                unitcount2 = classTestSecondResp.LIST.size();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }

    };
    /**
     * Same parsing as callBack1, but the count goes to unitcount3.
     */
    private RequestCallBack<String> callBack3 = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            final String json = responseInfo.result;
            Gson gson = new Gson();
            WordSecondResq2 wordResp2 = gson.fromJson(json,
                    WordSecondResq2.class);
            if ("2".equals(wordResp2.RESULTTYPE)) {

            } else {
                TestSecondResp classTestSecondResp = gson.fromJson(json,
                        TestSecondResp.class);
                list = classTestSecondResp.LIST;
                unitcount3 = classTestSecondResp.LIST.size();
            }
        }
        @Override
        public void onFailure(HttpException error, String msg) {

        }

    };
    /**
     * Same parsing as callBack1, but the count goes to unitcount4.
     */
    private RequestCallBack<String> callBack4 = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            final String json = responseInfo.result;
            Gson gson = new Gson();
            WordSecondResq2 wordResp2 = gson.fromJson(json,
                    WordSecondResq2.class);
            if ("2".equals(wordResp2.RESULTTYPE)) {

            } else {
                TestSecondResp classTestSecondResp = gson.fromJson(json,
                        TestSecondResp.class);
                list = classTestSecondResp.LIST;
                unitcount4 = classTestSecondResp.LIST.size();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }

    };
    /**
     * Reads the raw reply and builds a Gson instance, but parses nothing.
     */
    private RequestCallBack<String> callBack5 = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            final String result = responseInfo.result;
            Gson gson = new Gson();
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }

    };



    @Override
    public void onClick(View v) {
        // Each case has its own braces, so ft, tf and args can be declared again in every case.
        switch (v.getId()) {
            case R.id.iv_home01: {
                FragmentTransaction ft = getFragmentManager()
                        .beginTransaction();
                // The value for each tile is stored under "firstNum" before the next fragment is
                // created: 1, 19, 37 and 55 for tiles one to four.
                SPUtils.put(getActivity(), "firstNum", 1);
                DetectionSecondFragment tf = new DetectionSecondFragment();
                Bundle args = new Bundle();
                // Each tile passes its own GRADE_ID (1001 to 1004) and display name, and
                // DetectionSecondFragment reads them from its arguments.
                args.putInt("GRADE_ID", 1001);
                args.putString("GRADE_NAME", "第一级");
                tf.setArguments(args);
                ft.replace(R.id.center_layout, tf);
                // Added to the back stack so that the back key brings this tile screen back.
                ft.addToBackStack(null);
                ft.commit();
            }
            break;
            case R.id.iv_home02: {
                SPUtils.put(getActivity(), "firstNum", 19);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                DetectionSecondFragment tf = new DetectionSecondFragment();
                Bundle args = new Bundle();
                args.putInt("GRADE_ID", 1002);
                args.putString("GRADE_NAME", "第二级");
                tf.setArguments(args);
                ft.replace(R.id.center_layout, tf);
                ft.addToBackStack(null);
                ft.commit();
            }
            break;
            case R.id.iv_home03: {
                SPUtils.put(getActivity(), "firstNum", 37);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                DetectionSecondFragment tf = new DetectionSecondFragment();
                Bundle args = new Bundle();
                args.putInt("GRADE_ID", 1003);
                args.putString("GRADE_NAME", "第三级");
                tf.setArguments(args);
                ft.replace(R.id.center_layout, tf);
                ft.addToBackStack(null);
                ft.commit();
            }
            break;
            case R.id.iv_home04: {
                SPUtils.put(getActivity(), "firstNum", 55);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                DetectionSecondFragment tf = new DetectionSecondFragment();
                Bundle args = new Bundle();
                args.putInt("GRADE_ID", 1004);
                args.putString("GRADE_NAME", "第四级");
                tf.setArguments(args);
                ft.replace(R.id.center_layout, tf);
                ft.addToBackStack(null);
                ft.commit();
            }
            break;

        }
    }
}
