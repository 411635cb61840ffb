/*
 * Lets the signed-in user score and write a comment on a teacher, either as a new entry or as an
 * edit of an existing one. On start it posts a type 13 request with the stored account and role.
 * callBack2 then fills in the teacher's name, sex, phone and picture from the first returned entry
 * and stores the phone in tel. The submit button sends the text and rating with that phone, as
 * type 8 or as type 9 with rowid, and callBack reports the outcome and closes the screen. Both
 * callbacks run off the UI thread and reach the views only through handler.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.bean.SumCommentResp;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddCommentActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private Button bt_content;
    private EditText et_content;
    private RatingBar ratingBar;
    /**
     * Star value read from ratingBar at submit time and sent to the server truncated to an int.
     */
    private float rating;
    private String text;
    /**
     * Intent extra that picks the request: "8" posts a new comment and "9" posts one tied to
     * rowid. Any other value makes the submit button send nothing after its checks pass.
     */
    private String type;
    /**
     * Record the type 9 request refers to; it is read from the intent and sent unchanged.
     */
    private String rowid;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_tel;
    private ImageView iv_addcomment;
    /**
     * Teacher's phone, which stays null until callBack2 has loaded the teacher; submit is refused
     * while it is null.
     */
    public String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcomment);
        type=getIntent().getStringExtra("type");
        rowid = getIntent().getStringExtra("rowid");
        initView();
        setOnListener();
        // initData runs after initView because callBack2 later writes into the views that initView
        // looks up.
        initData();
    }

    private void initView() {
        this.iv_back = ((ImageView) findViewById(R.id.iv_back));
        this.bt_content = ((Button) findViewById(R.id.bt_content));
        this.et_content = ((EditText) findViewById(R.id.et_content));
        this.ratingBar = ((RatingBar) findViewById(R.id.ratingBar));
        this.tv_name = ((TextView) findViewById(R.id.tv_name));
        this.tv_sex = ((TextView) findViewById(R.id.tv_sex));
        this.tv_tel = ((TextView) findViewById(R.id.tv_tel));
        this.iv_addcomment=((ImageView) findViewById(R.id.iv_addcomment));
    }

    private void setOnListener() {
        this.iv_back.setOnClickListener(this);
        this.bt_content.setOnClickListener(this);
    }
    private void initData() {
        this.text =  this.et_content.getText().toString().trim();
        this.rating = this.ratingBar.getRating();

        // Asks the server for the teacher to be commented on. The reply is handled asynchronously
        // by callBack2, the only place tel gets set.
        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("type", "13");
        builder.add("c", SPUtil.getString(this, "account", ""));
        builder.add("role", SPUtil.getString(this, "role", ""));
        Request request = new Request.Builder()
                .url("http://m.server.example/ycsj_platform/PersonalAssistantMsg")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(callBack2);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_content:
                this.text =  this.et_content.getText().toString();
                this.rating = this.ratingBar.getRating();
                Log.e("test", "text=" + this.text);
                Log.e("test", "rating=" + this.rating);

                // Checks run in order: empty text or zero stars come first, then a missing teacher
                // phone, which means the teacher lookup has not answered yet.
                if ((this.text == null) || ("".equals(this.text)) || (this.rating == 0.0F))
                    Toast.makeText(this, "您尚未给老师打分或评语为空", Toast.LENGTH_SHORT).show();
                else if(this.tel == null)
                    Toast.makeText(this, "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
                else if(type.equals("8")){

                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    FormEncodingBuilder builder = new FormEncodingBuilder();
                    builder.add("type", "8");
                    builder.add("c", SPUtil.getString(this, "account", ""));
                    builder.add("role", SPUtil.getString(this, "role", ""));
                    builder.add("user_class", "1");
                    builder.add("teachermobile", this.tel);
                    // The int cast drops the fraction, so a rating of 3.5 is sent as "3".
                    builder.add("score",  "" + (int)this.rating);
                    builder.add("content",this.text);
                    builder.add("status","0");

                    Request request = new Request.Builder()
                            .url("http://m.server.example/ycsj_platform/PersonalAssistantMsg")
                            .post(builder.build())
                            .build();

                    Call call = mOkHttpClient.newCall(request);

                    call.enqueue(callBack);
                }
                else if(type.equals("9")){

                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    FormEncodingBuilder builder = new FormEncodingBuilder();
                    builder.add("type", "9");
                    // Only this branch sends rowid; callBack then reports the result as a change
                    // rather than a new submission.
                    builder.add("rowid", this.rowid);
                    builder.add("c", SPUtil.getString(this, "account", ""));
                    builder.add("role", SPUtil.getString(this, "role", ""));
                    builder.add("user_class", "1");
                    builder.add("teachermobile", this.tel);
                    builder.add("score",  "" + (int)this.rating);
                    builder.add("content", this.text.toString());
                    builder.add("status", "0");

                    Request request = new Request.Builder()
                            .url("http://m.server.example/ycsj_platform/PersonalAssistantMsg")
                            .post(builder.build())
                            .build();

                    Call call = mOkHttpClient.newCall(request);

                    call.enqueue(callBack);
                }

                break;
        }
    }

    /**
     * Handles both submit requests on OkHttp's background thread. A reply that Gson cannot parse,
     * that parses to null, or whose state is not "1" shows the failure toast and keeps the screen
     * open. Otherwise it toasts success for type 8, or a change for any other type, and finishes
     * the activity.
     */
    Callback callBack =new Callback(){
            // Network failures are ignored, so the user sees no message and stays on the screen.
            public void onFailure(Request request, IOException arg1) {
            }

            public void onResponse(Response response) throws IOException {

                String json=response.body().string();
                Log.e("testtips",json);
                AttResponse fromJson = null;
                try {
                    fromJson = new Gson().fromJson(json, AttResponse.class);
                } catch (JsonSyntaxException e) {
                }
                if(fromJson == null || !"1".equals(fromJson.state)){
                    // Toasts must be shown on the UI thread, so they are posted through handler
                    // rather than shown here.
                    handler.postDelayed(new Runnable(){
                        public void run(){
                            Toast.makeText(AddCommentActivity.this, "提交失败，请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
                        }
                    }, 10L);
                    return;
                }
                if(type.equals("8")){
                    handler.postDelayed(new Runnable(){
                        public void run(){
                            Toast.makeText(AddCommentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        }
                    }, 10L);
                }else{
                    handler.postDelayed(new Runnable(){
                        public void run(){
                            Toast.makeText(AddCommentActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        }
                    }, 10L);
                }
                finish();
            }
        };
    /**
     * Holds the entries of the latest teacher reply; it is emptied on every reply before new
     * entries are added.
     */
    private List<SumCommentResp.SumCommentlistDetail> list=new ArrayList<SumCommentResp.SumCommentlistDetail>();
    /**
     * Created with the activity on the UI thread, so it is bound to that thread's looper and every
     * runnable the callbacks post runs there.
     */
    Handler handler  = new Handler();
    Callback callBack2 =new Callback(){
        public void onFailure(Request request, IOException arg1) {
        }

        public void onResponse(Response response) throws IOException {
            String json=response.body().string();
            Log.e("test",json);
            Gson gson = new Gson();
            // removeAll(list) empties the list, so a repeated reply never doubles its entries.
            list.removeAll(list);
            // A body exactly equal to {"state":-1} is treated as no data: no view changes and tel
            // stays null.
            if(!"{\"state\":-1}".equals(json)){
                final SumCommentResp fromJson;
                try {
                    fromJson = gson.fromJson(json, SumCommentResp.class);
                } catch (JsonSyntaxException e) {
                    // A parse error is routed to onFailure, which does nothing, so the teacher
                    // fields stay blank.
                    onFailure(response.request(), new IOException(e));
                    return;
                }
                // Only the first entry is displayed; any further entries are kept in list only.
                if(!fromJson.list.isEmpty()){
                    list.addAll(fromJson.list);
                    handler.postDelayed(new Runnable(){
                        public void run(){
                            tv_name.setText("姓名:"+fromJson.list.get(0).NAME);
                            // SEX "1" shows male; any other value, including null, shows female.
                            if("1".equals(fromJson.list.get(0).SEX)){
                                tv_sex.setText("性别:男♂");
                            }else{
                                tv_sex.setText("性别:女♀");
                            }
                            // Set on the UI thread; from this point the submit button can send
                            // requests.
                            tel = fromJson.list.get(0).TEACHER_MOBILE;
                            tv_tel.setText("电话:"+tel);
                            Picasso.with(AddCommentActivity.this).load(fromJson.list.get(0).ICON).into(iv_addcomment);
                        }
                    }, 0L);
                }
            }
        }

    };


}
