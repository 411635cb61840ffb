/*
 * Shows the students of one score theme in a grid and lets the user rename the theme. onCreate
 * reads the theme id (rowid), class and title from the intent and the account and role from
 * SPUtil, then initData posts a type 38 request. Its background callback stores the parsed list in
 * scorelist and sends the response to MyHandler on the main thread, which installs HomeworkAdapter
 * and the item click listener. Tapping a student opens ScoreDetailActivity when score_status is
 * "1" or AddScoreActivity when it is "0". tv_mod opens a dialog that posts a type 34 rename and
 * updates the title when the server answers state "1".
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.bean.ScoreThemeResponse;
import com.evretec.goldmedalnewconcept.bean.StudentInfoResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.List;

/**
 * 成绩主题的所有学生
 */
public class ScoreThemeActivity extends Activity implements View.OnClickListener {

    /**
     * Sent only by initStudent, as its "num" form field.
     */
    private String num;
    /**
     * Initial title text; the title keeps the intent value until a rename succeeds.
     */
    private String tag;
    private String userclass;
    private ImageView iv_back;
    private GridView gv_student;
    private Handler handler;
    private HomeworkAdapter mAdapter;
    /**
     * Written on the OkHttp callback thread in initData and read on the UI thread by the adapter
     * and the item click listener; it stays null until the first response arrives.
     */
    private List<ScoreThemeResponse.ScoreTheme> scorelist;
    private String team;
    private String account;
    private String role;
    private TextView tv_title;
    private TextView tv_mod;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoretheme);
        // The extras are read before initView and initData, which depend on tag, userclass and
        // rowid.
        intent = getIntent();
        userclass = intent.getStringExtra("userclass");
        rowid = intent.getStringExtra("rowid");
        tag = intent.getStringExtra("tag");
        num = intent.getStringExtra("num");
        team = intent.getStringExtra("team");
        account = SPUtil.getString(this, "account", "");
        role = SPUtil.getString(this, "role", "");
        Log.e("test", userclass + "userclass");
        Log.e("test", rowid + "rowid");
        Log.e("test", tag + "tag");
        Log.e("test", num + "num");
        // Built on the main thread with the no-argument constructor, so messages run on the main
        // looper; it must exist before initData, whose callback calls handler.sendMessage.
        handler = new MyHandler();
        initView();
        initData();
        setOnListener();
    }
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        gv_student = (GridView) findViewById(R.id.gv_student);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_mod = (TextView) findViewById(R.id.tv_mod);
        // Without a tag extra the title keeps whatever the layout defines.
        if (tag != null) {
            tv_title.setText(tag);}
    }

    @Override
    protected void onRestart() {
        // Runs on every return to this screen, for example after AddScoreActivity, so the grid
        // reflects newly added scores; each call ends in a fresh adapter.
        initData();
        super.onRestart();
    }
    private void initStudent() {
        // Posts a type 2 request with the account as "ttel"; the reply is parsed and logged, but
        // only the local variable holds the result.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("type", "2");
        builder.add("ttel", account);
        builder.add("num", num);
        builder.add("platform", "2");
        Request request = new Request.Builder().url("http://m.service.example/ycsj_count/MessageCenter").post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {
                Gson gson = new Gson();
                // string() reads the whole body at once, and that body can be consumed only once.
                String json = response.body().string();
                StudentInfoResponse studentinfo = gson.fromJson(json, StudentInfoResponse.class);
                Log.e("teststu", json);
            }
        });
    }

    /**
     * Lists the theme's students using account, role, userclass and rowid as the "tagid" field.
     * schoolid is always sent as "0".
     */
    private void initData() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("type", "38");
        builder.add("c", account);
        builder.add("role", role);
        builder.add("userclass", userclass);
        builder.add("schoolid", "0");
        builder.add("tagid", rowid);
        Request request = new Request.Builder().url("http://m.service.example/ycsj_platform/ManageMsg").post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                // Toast needs the UI thread, while OkHttp calls onFailure on a background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {
                Gson gson = new Gson();
                String json = response.body().string();
                Log.e("test", json);
                ScoreThemeResponse scoreThemeResponse;
                try {
                    // A malformed body is caught here so that the handler, rather than this
                    // thread, decides what the user sees.
                    scoreThemeResponse = gson.fromJson(json, ScoreThemeResponse.class);
                } catch (JsonSyntaxException e) {
                    scoreThemeResponse = null;
                }
                // an empty or unreadable body yields null; the handler reports that case
                scorelist = scoreThemeResponse != null ? scoreThemeResponse.list : null;
                Message msg = Message.obtain();
                msg.arg1 = 0;
                msg.obj = scoreThemeResponse;
                // sendMessage hands the result to the main thread, where views may be touched.
                // scorelist is assigned just before this call, so the adapter created in MyHandler
                // sees the new list.
                handler.sendMessage(msg);
            }
        });
    }

    private void setOnListener() {
        iv_back.setOnClickListener(this);
        tv_mod.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_mod:
                // The EditText is final so that the positive button listener can read it after the
                // dialog is shown.
                final EditText et = new EditText(this);
                et.setBackgroundResource(R.color.white);
                new AlertDialog.Builder(this).setTitle("修改测试主题")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Kept in a field rather than a local because the success
                                // runnable, which runs after the network reply, writes it into the
                                // title.
                                input = et.getText().toString();
                                // Only an exactly empty entry is rejected; whitespace-only text is
                                // sent as the new tag.
                                if ("".equals(input)) {
                                    Toast.makeText(getApplicationContext(), "主题内容不能为空！" + input, Toast.LENGTH_LONG).show();
                                }else {
                                    OkHttpClient mOkHttpClient = new OkHttpClient();
                                    FormEncodingBuilder builder = new FormEncodingBuilder();
                                    builder.add("type", "34");
                                    // The rename targets the same theme id that initData lists,
                                    // sent here as "rowid".
                                    builder.add("rowid", rowid);
                                    builder.add("c", account);
                                    builder.add("role", role);
                                    builder.add("tag", input);
                                    builder.add("status", "0");
                                    Request request = new Request.Builder().url("http://m.service.example/ycsj_platform/ManageMsg").post(builder.build())
                                            .build();
                                    mOkHttpClient.newCall(request).enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Request arg0, IOException arg1) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onResponse(Response response) throws IOException {
                                            Gson gson = new Gson();
                                            String json = response.body().string();
                                            Log.e("test", json);
                                            AttResponse attResponse;
                                            try {
                                                attResponse = gson.fromJson(json, AttResponse.class);
                                            } catch (JsonSyntaxException e) {
                                                attResponse = null;
                                            }
                                            // A null or unparsable reply shows nothing to the
                                            // user.
                                            if (attResponse != null) {
                                                // State "-1" or "0" asks the user to retry, and "1"
                                                // confirms the rename; any other state value gives
                                                // no feedback at all.
                                                if ("-1".equals(attResponse.state)||"0".equals(attResponse.state)) {
                                                    runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(getBaseContext(), "服务器开小差了，请重新添加",
                                                                    Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                } else if ("1".equals(attResponse.state)) {
                                                    runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(getBaseContext(), "测试主题修改成功！",
                                                                    Toast.LENGTH_SHORT).show();
                                                            // Shows the current value of the input field, so a
                                                            // second submit made before this reply has arrived
                                                            // would show the newer text.
                                                            tv_title.setText(input);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            default:
                break;
        }
    }

    /**
     * Binds scorelist to the grid; it reads the field on every call instead of holding a copy, so
     * its data is whatever initData stored last.
     */
    class HomeworkAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public HomeworkAdapter() {
            inflater = LayoutInflater.from(getBaseContext());
        }

        @Override
        public int getCount() {
            // Returning 0 while the list is null keeps the grid empty instead of throwing before
            // data has loaded.
            return scorelist != null ? scorelist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return scorelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views carry their ViewHolder in the tag, so findViewById runs only when a
            // row is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gv_item_scorestudent, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                viewHolder.root = (LinearLayout) convertView.findViewById(R.id.root);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(scorelist.get(position).name);
            // If the icon cannot be loaded, R.drawable.header is shown instead.
            Picasso.with(getBaseContext()).load(scorelist.get(position).icon).error(R.drawable.header)
                    .into(viewHolder.image);
            // Both status branches reset the text and the background, because a recycled view
            // still holds the previous row's values; a status other than "0" or "1" leaves those
            // values in place.
            if ("1".equals(scorelist.get(position).score_status)) {
                // A score of 95 is shown as "95分" on the gray shape background.
                viewHolder.tv_score.setText(scorelist.get(position).score+"分");
                viewHolder.root.setBackgroundResource(R.drawable.shape_gary);
            }
            if ("0".equals(scorelist.get(position).score_status)) {
                viewHolder.tv_score.setText("");
                viewHolder.root.setBackgroundResource(R.color.transparent);
            }
            return convertView;
        }
    }
    /**
     * Theme id from the intent. It is sent as "tagid" in the list request and as "rowid" in the
     * rename, and it is passed on as "tagid" to the detail and add screens.
     */
    private String rowid;
    private Intent intent;
    private String input;
    /**
     * Receives the result of initData on the main thread and either sets up the grid or shows an
     * error.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ScoreThemeResponse res = (ScoreThemeResponse) msg.obj;
            // A null reply means the body was empty or failed to parse.
            if (res == null) {
                Toast.makeText(getApplicationContext(), "错误，请检查网络是否正常", Toast.LENGTH_SHORT).show();
            } else if ("1".equals(res.state)) {
                mAdapter = new HomeworkAdapter();
                gv_student.setAdapter(mAdapter);
                // The listener reads scorelist at click time, so after a refresh it acts on the
                // newest list.
                gv_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // Both targets get the same extras (the student's name and sttel as
                        // userid, plus tagid and userclass); a graded student opens the detail
                        // screen, an ungraded one opens the add screen, and any other status does
                        // nothing.
                        if ("1".equals(scorelist.get(position).score_status)) {
                            Intent intent = new Intent(ScoreThemeActivity.this, ScoreDetailActivity.class);
                            intent.putExtra("name", scorelist.get(position).name);
                            intent.putExtra("tagid", rowid);
                            intent.putExtra("userclass", userclass);
                            intent.putExtra("userid", scorelist.get(position).sttel);
                            startActivity(intent);
                        }else if ("0".equals(scorelist.get(position).score_status)) {
                            Intent intent = new Intent(ScoreThemeActivity.this, AddScoreActivity.class);
                            intent.putExtra("name", scorelist.get(position).name);
                            intent.putExtra("tagid", rowid);
                            intent.putExtra("userclass", userclass);
                            intent.putExtra("userid", scorelist.get(position).sttel);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                // The request succeeded, but the reply's state was not "1".
                Toast.makeText(getApplicationContext(), "请检查网络是否正常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same pattern as MyHandler, for a StudentInfoResponse; it only reports a null result.
     */
    public class MyHandler1 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StudentInfoResponse res = (StudentInfoResponse) msg.obj;
            if (res == null) {
                Toast.makeText(getApplicationContext(), "错误，请检查网络是否正常", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Caches the four child views of gv_item_scorestudent for reuse in getView.
     */
    class ViewHolder {
        public TextView title;
        public LinearLayout root;
        public ImageView image;
        public TextView tv_score;
    }

}
