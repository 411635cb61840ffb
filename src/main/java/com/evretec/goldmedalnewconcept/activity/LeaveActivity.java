/*
 * Leave request form. The user picks begin and end dates with a single shared TimePickerView and
 * enters a reason. The form is posted as type 13 with the account and role read from SPUtil. The
 * approved and pending counts arrive as int extras and only fill a summary line. tv_selected
 * records which date field the picker writes to. On state "1" the screen broadcasts the action
 * "LeaveActivity" and closes. Otherwise it shows a toast and re-enables submit.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.AddLeaveResponse;
import com.evretec.goldmedalnewconcept.pickerview.view.TimePickerView;
import com.evretec.goldmedalnewconcept.pickerview.view.TimePickerView.OnTimeSelectListener;
import com.evretec.goldmedalnewconcept.pickerview.view.TimePickerView.Type;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 家长请假：选择起止日期、填写原因后提交，提交成功后通知请假列表刷新
 */
public class LeaveActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_submit;
    private TextView tv_count;
    private RelativeLayout rl_begin, rl_end;
    private TextView tv_begin, tv_end;
    private EditText et_content;
    private TimePickerView pvTime;
    /**
     * Null until a date row is tapped. Each row assigns it before calling show, so the select
     * listener, which only fires after show, always has a target.
     */
    private TextView tv_selected;// 当前选择的日期显示在哪个控件
    private String account;
    private String role;
    /**
     * The approved count and the pending count both read from the intent and default to 0 when the
     * extra is absent.
     */
    private int approval;
    private int noapproval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
        account = SPUtil.getString(this, "account", "");
        role = SPUtil.getString(this, "role", "");
        approval = getIntent().getIntExtra("approval", 0);
        noapproval = getIntent().getIntExtra("noapproval", 0);
        initView();
        setOnListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_count = (TextView) findViewById(R.id.tv_count);
        rl_begin = (RelativeLayout) findViewById(R.id.rl_begin);
        rl_end = (RelativeLayout) findViewById(R.id.rl_end);
        tv_begin = (TextView) findViewById(R.id.tv_begin);
        tv_end = (TextView) findViewById(R.id.tv_end);
        et_content = (EditText) findViewById(R.id.et_content);
        // Example: approval 3 and noapproval 1 render as "已批准：3次    待批准：1次".
        tv_count.setText("已批准：" + approval + "次    待批准：" + noapproval + "次");
    }

    private void setOnListener() {
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        rl_begin.setOnClickListener(this);
        rl_end.setOnClickListener(this);
        // Built once and shared by both date rows. YEAR_MONTH_DAY limits it to dates. It starts at
        // today, does not wrap, and can be cancelled.
        pvTime = new TimePickerView(this, Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                tv_selected.setText(getTime(date));
            }
        });
    }

    /**
     * A new formatter is made on each call. Its zero-padded "yyyy-MM-dd" output makes string order
     * match date order, which the submit check relies on.
     */
    public String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_begin:
                tv_selected = tv_begin;
                pvTime.show();
                break;
            case R.id.rl_end:
                tv_selected = tv_end;
                pvTime.show();
                break;
            case R.id.tv_submit:
                String begin = tv_begin.getText().toString().trim();
                String end = tv_end.getText().toString().trim();
                String content = et_content.getText().toString().trim();
                // The checks run in order: both dates present, then date order, then the reason.
                // Only the first failure is shown.
                if ("".equals(begin) || "".equals(end)) {
                    Toast.makeText(this, "请选择请假日期", Toast.LENGTH_SHORT).show();
                } else if (end.compareTo(begin) < 0) {
                    Toast.makeText(this, "结束日期不能早于开始日期", Toast.LENGTH_SHORT).show();
                } else if ("".equals(content)) {
                    Toast.makeText(this, "请输入请假原因", Toast.LENGTH_SHORT).show();
                } else {
                    // Blocks duplicate submissions until a callback re-enables it.
                    tv_submit.setClickable(false);
                    submit(begin, end, content);
                }
                // There is no default branch, so clicks on any other view do nothing.
                break;
        }
    }

    private void submit(String begin, String end, String content) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The form carries type 13, the account under c, the role, both dates and the trimmed
        // reason.
        builder.add("type", "13");
        builder.add("c", account);
        builder.add("role", role);
        builder.add("begin_date", begin);
        builder.add("end_date", end);
        builder.add("content", content);
        Request request = new Request.Builder()
                .url("http://m.server.example/ycsj_platform/ManageMsg")
                .post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enabled on a network failure so the same inputs can be sent again.
                        tv_submit.setClickable(true);
                        Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                Log.e("test", json);
                final AddLeaveResponse fromJson = new Gson().fromJson(json, AddLeaveResponse.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enabled before the result is checked, so a rejected request leaves
                        // the form usable.
                        tv_submit.setClickable(true);
                        // Only state "1" counts as success. A null parse result or any other state
                        // shows the failure toast and keeps the screen open.
                        if (fromJson != null && "1".equals(fromJson.state)) {
                            Toast.makeText(getBaseContext(), "请假申请已提交", Toast.LENGTH_SHORT).show();
                            // 通知请假列表刷新
                            sendBroadcast(new Intent("LeaveActivity"));
                            // Closes only after the broadcast has been sent.
                            finish();
                        } else {
                            Toast.makeText(getBaseContext(), "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
