/*
 * Signs a user in: the role comes from the launching intent and a stored registration id from
 * preferences, and the typed account and password are posted as a form with OkHttp on a background
 * thread. The JSON reply is parsed with Gson into a LoginResponse and sent as a Message to a
 * Handler on the main thread. The Handler saves the session fields to preferences and opens
 * ButtonActivity, or shows an error. The login button stays disabled from the tap until a failure
 * callback or a handler message arrives. The back key leads to StartActivity.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.ButtonActivity;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.StartActivity;
import com.evretec.goldmedalnewconcept.bean.LoginResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;

import java.io.IOException;

public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText et_user;
    private EditText et_password;
    private TextView tv_login;
    private TextView tv_register;
    private TextView forget_password;
    private ImageView iv_fengche;
    private String account;
    private String password;
    private String role;
    private String registration_id;

    private String token1;
    private String token2;
    private String name;
    private String icon;
    private String schoolName;
    private String schoolId;
    private String disableGroup;

    /**
     * Built at field initialisation on the UI thread, so handleMessage runs on the main thread and
     * may touch views even though the network callback posts from a worker thread.
     */
    Handler handler = new MyHandler();
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        intent = getIntent();
        // May be null when no extra is passed; onClick replaces null or empty with "0" before
        // sending the request.
        role = intent.getStringExtra("role");
        // Defaults to "" so the form field "registration_id" always gets a value.
        registration_id = SPUtil.getString(this, "RegistrationID", "");
        initView();
        initListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化加载组件
     */
    private void initView() {
        et_user = (EditText) findViewById(R.id.et_user);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        forget_password = (TextView) findViewById(R.id.tv_forget_password);
        iv_fengche = (ImageView) findViewById(R.id.iv_fengche);
        // For roles "2" and "3" the register link becomes a forgot-password link and the separate
        // link is hidden; onClick checks the same two roles to pick where tv_register leads.
        if ("2".equals(role) || "3".equals(role)) {
            tv_register.setText("忘记密码");
            forget_password.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        forget_password.setOnClickListener(this);
    }

    /**
     * 初始化加载数值
     */
    private void initData() {
        // Turns the image from 0 to 720 degrees around its own centre (0.5, 0.5 relative to
        // itself), so each 5000 ms cycle is two full turns.
        Animation am = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        am.setDuration(5000);
        // A repeat count of Integer.MAX_VALUE makes the spin run for as long as the screen is
        // shown.
        am.setRepeatCount(Integer.MAX_VALUE);
        am.setFillAfter(true);
        iv_fengche.setAnimation(am);
        am.startNow();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinished;
        // Back is consumed by returning true: StartActivity is started and this activity finished,
        // rather than simply closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, StartActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            isFinished = true;
        }
        else {
            isFinished = super.onKeyDown(keyCode, event);
        }
        return isFinished;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                account = et_user.getText().toString().trim();
                password = et_password.getText().toString().trim();
                // Both values are trimmed first, so input made only of spaces counts as empty and
                // gets the toast.
                if (!account.equals("") && !password.equals("")) {
                    // The default is written into the field, so the "0" is also sent in the form
                    // and saved under "role" on success.
                    if (role == null || role.equals("")) {
                        role = "0";
                    }
                    login();
                    // Blocks repeat taps while the request is in flight; onFailure and
                    // handleMessage set it clickable again.
                    tv_login.setClickable(false);
                }
                else {
                    Toast.makeText(getBaseContext(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_register:
                if ("2".equals(role) || "3".equals(role)) {
                    Intent intent =
                        new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                    //传递角色
                    intent.putExtra("role", role);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    intent.putExtra("role", role);
                    startActivity(intent);
                }
                break;
            case R.id.tv_forget_password:
                Intent intent =
                    new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                //传递角色
                intent.putExtra("role", role);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 联网请求登录
     */
    private void login() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // "type" and "platform" are fixed at "2"; only the account, password, role and
        // registration id vary.
        builder.add("type", "2");
        builder.add("c", account);
        builder.add("p", password);
        builder.add("role", role);
        builder.add("platform", "2");
        builder.add("registration_id", registration_id);
        Request request =
            new Request.Builder().url("https://m.login-host.example/ycsj_platform/AccountMsg").post(builder.build()).build();

        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once and calls back on an OkHttp worker thread, so every UI change
        // below goes through runOnUiThread or the handler.
        call.enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request arg0, IOException arg1) {
                // 网络无响应
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
                        // Nothing is sent to the handler on a network failure, so the button has
                        // to be re-enabled here.
                        tv_login.setClickable(true);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    //通过GSON把json数据转成java--bean
                    Gson gson = new Gson();
                    // The body can be read only once; a read or parse error falls through to the
                    // catch below.
                    String jsonString = response.body().string();
                    LoginResponse fromJson = gson.fromJson(jsonString, LoginResponse.class);
                    //把java--bean发给Handler
                    Message obtain = Message.obtain();
                    // The handler never reads arg1; it branches only on whether obj holds a
                    // LoginResponse.
                    obtain.arg1 = 0;
                    obtain.obj = fromJson;
                    handler.sendMessage(obtain);
                } catch(Exception e) {
                    Log.e("test", "登录" + e.toString());
                    // An empty message leaves obj null, which the handler treats as a failed login
                    // and reports with a generic toast.
                    handler.sendEmptyMessage(0);
                }
            }
        });

    }


    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Re-enabled on every result, success included, before the reply is examined.
            tv_login.setClickable(true);
            LoginResponse fromJson;
            fromJson = (LoginResponse) msg.obj;
            if (fromJson == null) {
                Toast.makeText(getApplicationContext(), "登录失败，请检查网络是否正常", Toast.LENGTH_SHORT)
                    .show();
            }
            else {
                // Only state "1" together with result "successful" logs in; state "1" with any
                // other result does nothing beyond re-enabling the button.
                if ("1".equals(fromJson.state)) {
                    if ("successful".equals(fromJson.result)) {
                        token1 = fromJson.token1;
                        token2 = fromJson.token2;
                        name = fromJson.name;
                        icon = fromJson.icon;
                        schoolName = fromJson.schoolName;
                        schoolId = fromJson.schoolId;
                        disableGroup = fromJson.disableGroup;
                        // A missing or empty disableGroup is stored as "1".
                        if (disableGroup == null || TextUtils.isEmpty(disableGroup)) {
                            disableGroup = "1";
                        }
                        //将用户的登录信息保存进sp
                        SPUtil.putString(getApplicationContext(), "account", account);
                        SPUtil.putString(getApplicationContext(), "token1", token1);
                        SPUtil.putString(getApplicationContext(), "token2", token2);
                        SPUtil.putString(getApplicationContext(), "name", name);
                        SPUtil.putString(getApplicationContext(), "icon", icon);
                        SPUtil.putString(getApplicationContext(), "role", role);
                        SPUtil.putString(getApplicationContext(), "username", account);
                        SPUtil.putString(getApplicationContext(), "schoolName", schoolName);
                        SPUtil.putString(getApplicationContext(), "schoolId", schoolId);
                        SPUtil
                            .putString(getApplicationContext(), "disableGroup", disableGroup);
                        // A second preferences helper keeps the login flag and also keeps token2
                        // under "usertoken".
                        SPUtils.put(getApplicationContext(), "is_login_on", true);
                        SPUtils.put(getApplicationContext(), "usertoken", token2);

                        Toast.makeText(getApplicationContext(), "登录成功，欢迎您", Toast.LENGTH_SHORT)
                            .show();
                        // 登录成功
                        Intent intent = new Intent(getBaseContext(), ButtonActivity.class);
                        startActivity(intent);
                        // Finishing means Back from ButtonActivity will not return to this screen.
                        finish();
                    }
                }
                else {
                    // For any state other than "1", only these two result strings get a specific
                    // toast; any other result just clears the password.
                    if ("Account wrong".equals(fromJson.result)) {
                        Toast.makeText(
                            getApplicationContext(),
                            "账号尚未注册，请检查后重新登录", Toast.LENGTH_SHORT)
                            .show();
                    }
                    else if ("Password wrong".equals(fromJson.result)) {
                        Toast.makeText(getApplicationContext(),
                            "密码错误，请检查后重新登录", Toast.LENGTH_SHORT)
                            .show();
                    }
                    // The password field is cleared for every state other than "1", whether or not
                    // a toast was shown.
                    et_password.setText("");
                }

            }
        }
    }

}
