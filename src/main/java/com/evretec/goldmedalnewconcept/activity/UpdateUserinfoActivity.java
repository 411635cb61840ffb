/*
 * Edits one profile field, the name or the phone as chosen by the "title" extra, by posting a form
 * to the account endpoint with OkHttp. onCreate reads the title and sex extras and the stored
 * role, and maps the sex text to the string "true" or "false" for the form. Save fills only the
 * field that matches the title and sends the others empty; the JSON reply is parsed into
 * AttResponse, and a state of "1" counts as success. The network callbacks run off the main
 * thread, so toasts are posted through runOnUiThread. Save always opens UserInfoActivity, and
 * onPause finishes this screen.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;

public class UpdateUserinfoActivity extends Activity implements View.OnClickListener{

	private ImageView img_back;
	private TextView txt_title;
	private EditText et_input;
	private Button bt_save;
	
	private String title;
	private String sex;
	private String sexValue;
	private String role;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateuserinfo);
		
		Intent getintent = getIntent();
		title = getintent.getStringExtra("title");
		sex = getintent.getStringExtra("sex");
		role = SPUtil.getString(this, "role", "");
		// Only the exact text "男" gives "true"; any other value, including a missing extra, gives
		// "false".
		if("男".equals(sex)){
			sexValue = "true";
		}else{
			sexValue = "false";
		}
		
		initView();
		
		setOnListener();
		
		initData();
	}
	
	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		et_input = (EditText) findViewById(R.id.et_input);
		bt_save = (Button) findViewById(R.id.bt_save);
	}
	
	private void setOnListener() {
		img_back.setOnClickListener(this);
		bt_save.setOnClickListener(this);
	}
	
	private void initData() {
		txt_title.setText("修改"+title);
		et_input.setHint("输入新的"+title);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
			
		case R.id.bt_save:
			String etstr = et_input.getText().toString().trim();
			// Empty input skips the request, but control still falls through to opening
			// UserInfoActivity below.
			if(!"".equals(etstr)){
				OkHttpClient mOkHttpClient = new OkHttpClient();
				FormEncodingBuilder builder = new FormEncodingBuilder();
				// Fixed form values: type "4" selects the operation and platform "2" is sent each
				// time; "c" carries the stored account.
				builder.add("type", "4");
				builder.add("c", SPUtil.getString(this, "account", ""));
				builder.add("role", role);
				builder.add("platform", "2");
				// The title decides which field carries the input; the field not being edited is
				// sent as an empty string, as are birthday and address.
				if("姓名".equals(title)){
					builder.add("name", etstr);
				}else{
					builder.add("name", "");
				}
				if("电话".equals(title)){
					builder.add("tel", etstr);
				}else{
					builder.add("tel", "");
				}
				builder.add("birthday", "");
				builder.add("sex", sexValue);
				builder.add("province", "");
				builder.add("city", "");
				builder.add("area", "");
				// The "favorite" field is added only when the stored role is "1".
				if("1".equals(role)){
					builder.add("favorite", "");			
				}
				Request request = new Request.Builder().url("https://m.platform.example/ycsj_platform/AccountMsg").post(builder.build()).build();
				// enqueue returns at once; both callbacks run on an OkHttp worker thread, which is
				// why they post toasts with runOnUiThread.
				mOkHttpClient.newCall(request).enqueue(new Callback() {	
					@Override
					public void onFailure(Request arg0, IOException arg1) {
						runOnUiThread(new Runnable() { public void run() {
						Toast.makeText(UpdateUserinfoActivity.this, "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
						}});
					}
		
					@Override
					public void onResponse(Response response) throws IOException {
						final String json = response.body().string();
						// The body is read before checking the status, so a non-2xx reply leaves
						// jo null and shows the failure toast.
						final AttResponse jo = response.isSuccessful() ? new Gson().fromJson(json, AttResponse.class) : null;
						runOnUiThread(new Runnable() { public void run() {
						Toast.makeText(UpdateUserinfoActivity.this, jo != null && "1".equals(jo.state) ? "修改成功！" : "修改失败", Toast.LENGTH_SHORT).show();
		
						}});
						Log.e("test",json);
					}
			     });
			}
		
			// Runs right after the request is queued, without waiting for the reply, and also when
			// the input was empty.
			Intent intent = new Intent(this,UserInfoActivity.class);
			startActivity(intent);
			break;
		}			
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means starting UserInfoActivity above also ends this screen.
		finish();
	}
	
}
