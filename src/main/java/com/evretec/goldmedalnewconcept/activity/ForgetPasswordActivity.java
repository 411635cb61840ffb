/*
 * Lets a user set a new password for a phone number. onCreate takes the role from the intent, then
 * wires the back and submit views. onClick checks the inputs before post sends a form-encoded
 * request through OkHttp. The reply is parsed with Gson and handled on the UI thread, where the
 * submit view is re-enabled and the result string picks one of three messages. Only a successful
 * reset closes the screen.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.ForgetPasswordResponse;

import java.io.IOException;

/**
 * 忘记密码：按手机号设置新密码
 */
public class ForgetPasswordActivity extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private EditText et_phone;
    private EditText et_password;
    private EditText et_password2;
    private TextView tv_submit;
    /**
     * Sent as the role form field. It comes from the "role" extra, and both a missing and an empty
     * extra become "0", so post always has a non-empty value to send.
     */
    private String role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        role = getIntent().getStringExtra("role");
        if (role == null || role.equals("")) {
            role = "0";
        }
        initView();
        initListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password2 = (EditText) findViewById(R.id.et_password2);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // All three inputs are trimmed, so an entry of only spaces counts as empty, and
                // "abc " matches "abc" in the equality check. The second entry is only compared
                // with the first and is never sent.
                String account = et_phone.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                String password2 = et_password2.getText().toString().trim();
                if ("".equals(account) || "".equals(password)) {
                    Toast.makeText(getBaseContext(), "手机号或新密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(password2)) {
                    Toast.makeText(getBaseContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // Stays unclickable until one of the callbacks turns it back on, so repeated
                    // taps cannot queue a second reset while one is pending.
                    tv_submit.setClickable(false);
                    post(account, password);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重设密码（type=3）
     */
    private void post(String account, String password) {
        // A new client is made for each submit. The form carries type 3, the phone under c, the
        // new password under p, the role, and platform 2.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("type", "3");
        builder.add("c", account);
        builder.add("p", password);
        builder.add("role", role);
        builder.add("platform", "2");
        Request request = new Request.Builder()
            .url("https://m.login-host.example/ycsj_platform/AccountMsg").post(builder.build()).build();
        // enqueue runs the call on OkHttp's own thread. Both callbacks hop back through
        // runOnUiThread because toasts and views must be touched on the main thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
                        // Re-enabled after a network failure so the user can retry with the same
                        // inputs.
                        tv_submit.setClickable(true);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read in full on the callback thread, before the UI hop.
                String json = response.body().string();
                Log.e("test", json);
                final ForgetPasswordResponse fromJson = new Gson().fromJson(json, ForgetPasswordResponse.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_submit.setClickable(true);
                        // A null parse result, such as Gson returns for an empty body, gives a
                        // null result string, which falls through to the generic failure message.
                        String result = fromJson == null ? null : fromJson.result;
                        // Only the exact string "successful" closes the screen. "Account wrong"
                        // means the phone is not registered, and any other value, including null,
                        // shows the generic failure toast.
                        if ("successful".equals(result)) {
                            Toast.makeText(getBaseContext(), "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if ("Account wrong".equals(result)) {
                            Toast.makeText(getBaseContext(), "该手机号尚未注册", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "密码修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
