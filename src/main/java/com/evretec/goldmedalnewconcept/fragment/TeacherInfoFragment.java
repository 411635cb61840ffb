/*
 * Shows one teacher's profile. When the lazy base class calls lazyInit, the view fields are bound,
 * the user_id argument is read, and a form POST is queued. The OkHttp callbacks run off the main
 * thread, so both the failure path and the success path hop to the UI thread through the hosting
 * activity. There they hide the loading layout and either show a toast or fill the views.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evretec.goldmedalnewconcept.adapter.LazyBaseFragment;
import com.evretec.goldmedalnewconcept.bean.TeacherManageInfo;

import java.io.IOException;

public class TeacherInfoFragment extends LazyBaseFragment {
    private ImageView iv_img;
    private TextView tv_name, tv_sex, tv_birthday, tv_school, tv_jiaofeibili, tv_chuqinlv, tv_score;
    private String user_id;
    private LinearLayout llLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacherinfo;
    }

    @Override
    public void lazyInit(View rootView, Bundle savedInstanceState) {
        llLoading = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        iv_img = (ImageView) rootView.findViewById(R.id.iv_img);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_sex = (TextView) rootView.findViewById(R.id.tv_sex);
        tv_birthday = (TextView) rootView.findViewById(R.id.tv_birthday);
        tv_school = (TextView) rootView.findViewById(R.id.tv_school);
        tv_jiaofeibili = (TextView) rootView.findViewById(R.id.tv_jiaofeibili);
        tv_chuqinlv = (TextView) rootView.findViewById(R.id.tv_chuqinlv);
        tv_score = (TextView) rootView.findViewById(R.id.tv_score);
        // The argument is read with getSerializable and cast, so it must have been stored under
        // "user_id" as a String.
        user_id = (String) getArguments().getSerializable("user_id");
        // This runs last so every view field is set before any callback can touch it.
        initData();
    }

    private void initData() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("type", "28");
        // The form values are posted exactly as shown, with user_id sent under key c.
        builder.add("c", user_id);
        builder.add("role", "2");

        Request request = new Request.Builder()
                .url("http://m.service.example/ycsj_count/MessageCenter")
                .post(builder.build())
                .build();
        // The enqueue call runs the request on an OkHttp worker thread and returns at once, so the
        // loading layout stays visible until a callback hides it.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            // A network failure or an error page hides the loading indicator and says so.
            @Override
            public void onFailure(Request request, IOException e) {
                // If the fragment is detached, getActivity() returns null and the call throws; the
                // catch swallows this and only logs it.
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            llLoading.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e2) {
                    Log.e("test", "错误");
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Gson gson = new Gson();
                // The body is read before the status check, so the raw text is logged even for
                // error replies; OkHttp lets a body be read only once.
                String Json = response.body().string();
                Log.e("test", Json);
                if (!response.isSuccessful()) {
                    // An unsuccessful status is passed to onFailure with the status message, which
                    // reuses its toast and its loading-layout handling.
                    onFailure(response.request(), new IOException(response.message()));
                    return;
                }
                // Gson returns null for an empty body; in that case nothing is shown and the
                // loading layout stays visible.
                final TeacherManageInfo fromJson = gson.fromJson(Json, TeacherManageInfo.class);
                if (fromJson != null) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                llLoading.setVisibility(View.GONE);
                                // If the icon fails to load, the header drawable is shown instead.
                                Picasso.with(getActivity()).load(fromJson.icon).error(R.drawable.header).into(iv_img);
                                tv_name.setText(fromJson.name);
                                // Sex "1" shows male and "0" shows female; any other value leaves
                                // tv_sex unchanged.
                                if ("1".equals(fromJson.sex)) {
                                    tv_sex.setText("性别：男");
                                }
                                if ("0".equals(fromJson.sex)) {
                                    tv_sex.setText("性别：女");
                                }
                                // Values are concatenated after their labels as they are, so a
                                // null object field shows as the text null.
                                tv_birthday.setText("出生年月日：" + fromJson.birthday);
                                tv_school.setText("所在校区：" + fromJson.school);
                                tv_jiaofeibili.setText("学生总缴费比例：" + fromJson.payment);
                                tv_chuqinlv.setText("学生平均出勤率：" + fromJson.averageAttendance);
                                tv_score.setText("学生平均成绩：" + fromJson.averageExamResult);
                            }
                        });
                    } catch (Exception e) {
                        Log.e("test", "错误");
                    }
                }
            }
        });
    }

}
