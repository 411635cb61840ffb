/*
 * Registration form for a new account. onClick checks the fields locally, then register posts them
 * to the account servlet. The register button is disabled before the request and enabled again in
 * both callbacks, so one tap sends at most one request at a time. The JSON reply is parsed into
 * LoginResponse, and its state and result decide the message shown. Only success closes the
 * screen. The role comes from the launching intent's "role" extra.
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
import com.evretec.goldmedalnewconcept.bean.LoginResponse;

import java.io.IOException;

/**
 * 注册（学生、家长）
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private EditText et_phone;
    private EditText et_name;
    private EditText et_password;
    private EditText et_password2;
    private TextView tv_register;
    /**
     * Role sent with the registration, fixed once in onCreate.
     */
    private String role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        role = getIntent().getStringExtra("role");
        // A missing or empty extra falls back to "0".
        if (role == null || role.equals("")) {
            role = "0";
        }
        initView();
        initListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_name = (EditText) findViewById(R.id.et_name);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password2 = (EditText) findViewById(R.id.et_password2);
        tv_register = (TextView) findViewById(R.id.tv_register);
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_register:
                String account = et_phone.getText().toString().trim();
                String name = et_name.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                String password2 = et_password2.getText().toString().trim();
                // Checks run in order and stop at the first failure: phone or password empty, then
                // name empty, then a confirmation that differs. All values are trimmed first, so
                // "abc " and "abc" count as matching and "abc" is what gets sent.
                if ("".equals(account) || "".equals(password)) {
                    Toast.makeText(getBaseContext(), "手机号或密码不能为空", Toast.LENGTH_SHORT).show();
                } else if ("".equals(name)) {
                    Toast.makeText(getBaseContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(password2)) {
                    Toast.makeText(getBaseContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled before sending, so further taps cannot start another request while
                    // one is pending.
                    tv_register.setClickable(false);
                    register(account, name, password);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 联网请求注册
     */
    private void register(String account, String name, String password) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The phone number goes in c and the password in p, alongside name and role. type and
        // platform are fixed values.
        builder.add("type", "1");
        builder.add("c", account);
        builder.add("p", password);
        builder.add("name", name);
        builder.add("role", role);
        builder.add("platform", "2");
        Request request = new Request.Builder()
            .url("https://m.login-host.example/ycsj_platform/AccountMsg").post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
                        tv_register.setClickable(true);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any HTTP reply reaches this point whatever its status, and its body is parsed
                // the same way.
                String json = response.body().string();
                Log.e("test", json);
                final LoginResponse fromJson = new Gson().fromJson(json, LoginResponse.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Enabled again in every branch, including success just before finish.
                        tv_register.setClickable(true);
                        if (fromJson == null) {
                            Toast.makeText(getBaseContext(), "注册失败，请检查网络是否正常", Toast.LENGTH_SHORT).show();
                        } else if ("1".equals(fromJson.state) && "successful".equals(fromJson.result)) {
                            Toast.makeText(getBaseContext(), "注册成功，请登录", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if ("Account exists".equals(fromJson.result)) {
                            Toast.makeText(getBaseContext(), "该手机号已注册", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "注册失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
