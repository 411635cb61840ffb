/*
 * Shows one class and its teams, each team listing four seats in the fixed order of roles. It lets
 * the teacher rename the class, change its icon, toggle edit mode and open team creation. Class
 * id, number, name, icon and a list of class names arrive as intent extras. initData posts the
 * class id and number and builds a fresh team list from the reply; on the UI thread it replaces
 * list and sets a new ClassInfoAdapter. That reload runs at creation, on every restart and on
 * every "refreshbroadcast" broadcast. The receiver is registered in onCreate and unregistered in
 * onDestroy. Class edits go through updateClass, which changes the local name and icon only after
 * the server answers with state "1".
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.adapter.ClassInfoAdapter;
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.bean.ClassUseInfo;
import com.evretec.goldmedalnewconcept.bean.PersonInfo;
import com.evretec.goldmedalnewconcept.utils.GsonUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级详情：班级的各个小组和组里的学生（智、勇、欢、爱四个位置）
 */
public class ClassInfoActivity extends Activity implements OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_edit;
    private LinearLayout ll_class;
    private ImageView iv_classicon;
    private TextView tv_classname;
    private TextView tv_addteam;
    private TextView tv_empty;
    private ListView lv_team;
    private ClassInfoAdapter mAdapter;
    private List<ClassUseInfo> list = new ArrayList<>();
    /**
     * Ten class icons; the stored icon number is 1-based, so icon "1" maps to index 0 and "10" to
     * index 9.
     */
    int[] classIcons = { R.drawable.class1, R.drawable.class2,
            R.drawable.class3, R.drawable.class4, R.drawable.class5,
            R.drawable.class6, R.drawable.class7, R.drawable.class8,
            R.drawable.class9, R.drawable.class10, };
    // 小组里四个位置的顺序
    private String[] roles = { "wisdom", "brave", "joy", "love" };

    private String classid;
    private String classnum;
    private String classname;
    private String icon;
    /**
     * Class names parsed from the "names" extra, used to reject a duplicate name on rename; null
     * when the extra is missing, which skips that check.
     */
    private String[] names;
    private String account;
    /**
     * Screen size in pixels, read once in onCreate; used to size and place the popup and passed to
     * the adapter.
     */
    private int width;
    private int height;
    /**
     * Edit mode flag, copied into each filled seat's isdeleted flag on load and flipped by the
     * edit control.
     */
    private boolean isEdit = false;
    /**
     * Zero-based index into classIcons for the icon chosen in the edit popup; the arrow handlers
     * keep it between 0 and 9.
     */
    private int iconNumn;
    /**
     * The edit popup last shown; its close and confirm handlers dismiss it.
     */
    private PopupWindow popup;
    private RefreshReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_info);
        Intent intent = getIntent();
        classid = intent.getStringExtra("classid");
        classnum = intent.getStringExtra("classnum");
        classname = intent.getStringExtra("classname");
        icon = intent.getStringExtra("icon");
        names = new Gson().fromJson(intent.getStringExtra("names"), String[].class);
        account = SPUtil.getString(this, "account", "");
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height = metric.heightPixels;
        // initView calls showClass, which reads classname and icon, so the extras must be read
        // before it.
        initView();
        initBroadCast();
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        iv_classicon = (ImageView) findViewById(R.id.iv_classicon);
        tv_classname = (TextView) findViewById(R.id.tv_classname);
        tv_addteam = (TextView) findViewById(R.id.tv_addteam);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_team = (ListView) findViewById(R.id.lv_team);
        showClass();
        iv_back.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        ll_class.setOnClickListener(this);
        tv_addteam.setOnClickListener(this);
    }

    private void showClass() {
        tv_title.setText(classname);
        tv_classname.setText(classname);
        // icon is a 1-based number held as text: "3" selects class3 at index 2. Non-numeric text
        // throws NumberFormatException, and a number outside 1 to 10 throws an index error.
        iv_classicon.setImageResource(classIcons[Integer.parseInt(icon) - 1]);
    }

    /**
     * 学生加入小组后（ClassGvAdapter 发出 "refreshbroadcast"）重新加载
     */
    private void initBroadCast() {
        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refreshbroadcast");
        // Registered for the activity's whole life and undone in onDestroy.
        registerReceiver(receiver, filter);
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast starts a full new request; if replies overlap, each one replaces the
            // list, so the last reply to arrive is the one shown.
            initData();
        }
    }

    @Override
    protected void onRestart() {
        // 从新建/编辑小组、修改学生信息返回时刷新
        initData();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initData() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("type", "4");
        builder.add("userID", account);
        builder.add("classID", classid);
        builder.add("classnum", classnum);
        Request request = new Request.Builder()
                .url("http://m.example/ycsj_jpxgn/servlet/MessageController")
                .post(builder.build()).build();
        // The reply is parsed into a new local list on the worker thread, so the field list is
        // touched only on the UI thread.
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
                String json = response.body().string();
                Log.e("test", json);
                final List<ClassUseInfo> teams = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(json);
                    // optJSONObject gives null when "classinfo" is absent or not an object, which
                    // leaves zero teams and shows the empty view.
                    JSONObject classinfo = object.optJSONObject("classinfo");
                    if (classinfo != null) {
                        int teamsize = classinfo.getInt("teamsize");
                        JSONObject teamlist = classinfo.getJSONObject("teamlist");
                        // Teams are stored under keys "team0" up to "team" + (teamsize - 1); for
                        // teamsize 3 the keys read are team0, team1 and team2.
                        for (int i = 0; i < teamsize; i++) {
                            JSONObject team = teamlist.getJSONObject("team" + i);
                            ClassUseInfo info = new ClassUseInfo();
                            // Numeric fields are stored as strings by appending "" to the int.
                            info.icon = team.getInt("icon") + "";
                            info.name = team.getString("name");
                            info.teamID = team.getInt("teamID") + "";
                            info.classnum = team.getInt("classnum") + "";
                            info.num = team.getInt("num") + "";
                            info.slogan = team.getString("slogan");
                            info.taget = team.getString("taget");
                            info.music = team.getString("music");
                            info.personInfos = new ArrayList<>();
                            // Each team always gets exactly four entries, one per role in roles
                            // order, whether the seat is filled or empty.
                            for (String role : roles) {
                                // 空位置是 ""，有学生时是学生对象
                                JSONObject stu = team.optJSONObject(role);
                                // Filled and empty seats alike carry the team id, team number and
                                // class number, so an empty seat still knows its team and class.
                                PersonInfo person = new PersonInfo();
                                person.teamId = info.teamID;
                                person.setTeamnum(team.getInt("num"));
                                person.setClassnum(team.getInt("classnum"));
                                if (stu == null) {
                                    // An empty name marks an empty seat; the edit toggle uses this
                                    // to skip such seats.
                                    person.setName("");
                                } else {
                                    person.setId(stu.getInt("id"));
                                    person.setUserID(stu.getString("userID"));
                                    person.setName(stu.getString("name"));
                                    person.setNickname(stu.getString("nickname"));
                                    person.setIcon(stu.getString("icon"));
                                    person.setBirthday(stu.getString("birthday"));
                                    person.setTel(stu.getString("tel"));
                                    person.setGender(stu.getString("gender"));
                                    person.setSchool(stu.getString("school"));
                                    person.setGrade(stu.getString("grade"));
                                    person.setAddress(stu.getString("address"));
                                    // favorite and payment use optString, so a missing key gives
                                    // an empty string instead of aborting the parse.
                                    person.setFavorite(stu.optString("favorite"));
                                    person.setPayment(stu.optString("payment"));
                                    person.setExp(stu.getInt("exp"));
                                    person.setMoney(stu.getInt("money"));
                                    // Filled seats take the current edit mode, so a reload during
                                    // editing keeps them in the edit state.
                                    person.setIsdeleted(isEdit);
                                }
                                info.personInfos.add(person);
                            }
                            teams.add(info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each load replaces the list and builds a new adapter instead of
                        // notifying the old one.
                        list = teams;
                        tv_empty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                        mAdapter = new ClassInfoAdapter(ClassInfoActivity.this, list, R.layout.item_lv_team, width, ClassInfoActivity.this);
                        lv_team.setAdapter(mAdapter);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                // 编辑状态下学生头像上显示删除按钮
                isEdit = !isEdit;
                tv_edit.setText(isEdit ? "完成" : "编辑");
                // Only filled seats are changed; empty seats, whose name is "", keep their flag
                // untouched.
                for (ClassUseInfo info : list) {
                    for (PersonInfo person : info.getPersonInfos()) {
                        if (!"".equals(person.getName())) {
                            person.setIsdeleted(isEdit);
                        }
                    }
                }
                // mAdapter is null until the first reply arrives, so toggling earlier only changes
                // the flags.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_addteam:
                // Collects every team's icon number and name and passes them, with classnum, to
                // CreateTeamActivity as JSON through GsonUtil. An icon string that is not numeric
                // makes parseInt throw here.
                List<Integer> teamIcons = new ArrayList<>();
                List<String> teamNames = new ArrayList<>();
                for (ClassUseInfo info : list) {
                    teamIcons.add(Integer.parseInt(info.getIcon()));
                    teamNames.add(info.getName());
                }
                Intent intent = new Intent(this, CreateTeamActivity.class);
                intent.putExtra("team", GsonUtil.listToJson(teamIcons));
                intent.putExtra("teamNameList", GsonUtil.listToJson(teamNames));
                intent.putExtra("classnum", classnum);
                // No result is read from that screen; the team list reloads through onRestart when
                // the user returns.
                startActivity(intent);
                break;
            case R.id.ll_class:
                showEditClass();
                break;
            default:
                break;
        }
    }

    /**
     * 修改班级名称和图标
     */
    private void showEditClass() {
        // The popup layout is inflated without a parent, so the root gets explicit wrap-content
        // layout params.
        final ViewGroup head = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.popwindow_editclass, null);
        head.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout ll_main = (LinearLayout) head.findViewById(R.id.ll_main);
        ImageView iv_close_editclass = (ImageView) head.findViewById(R.id.iv_close_editclass);
        final ImageView iv_classicon_pop = (ImageView) head.findViewById(R.id.iv_classicon);
        ImageView iv_classicon_left = (ImageView) head.findViewById(R.id.iv_classicon_left);
        ImageView iv_classicon_right = (ImageView) head.findViewById(R.id.iv_classicon_right);
        final EditText et_inputclassname = (EditText) head.findViewById(R.id.et_inputclassname);
        Button bt_updateclassinfo = (Button) head.findViewById(R.id.bt_updateclassinfo);
        ll_main.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up_in));
        // The popup is created at full screen width and then narrowed to three quarters. On a
        // 1080-pixel-wide screen it becomes 810 pixels wide and is placed 120 pixels from the
        // left, 30% of the height down.
        popup = new PopupWindow(head, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setWidth(width * 3 / 4);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(false);
        // Focusable so that the name field can receive typing.
        popup.setFocusable(true);
        popup.showAtLocation((View) lv_team.getParent(), Gravity.NO_GRAVITY, width / 9, height * 3 / 10);

        // Every opening starts again from the class's current icon, discarding any earlier choice
        // that was not confirmed.
        iconNumn = Integer.parseInt(icon) - 1;
        iv_classicon_pop.setImageResource(classIcons[iconNumn]);
        et_inputclassname.setText(classname);
        bt_updateclassinfo.setText("修改班级");
        iv_classicon_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows stop at the ends without wrapping: index 9 is the last icon and index
                // 0 the first.
                if (iconNumn < 9) {
                    iconNumn++;
                    iv_classicon_pop.setImageResource(classIcons[iconNumn]);
                }
            }
        });
        iv_classicon_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconNumn > 0) {
                    iconNumn--;
                    iv_classicon_pop.setImageResource(classIcons[iconNumn]);
                }
            }
        });
        iv_close_editclass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        bt_updateclassinfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_inputclassname.getText().toString().trim();
                if ("".equals(name)) {
                    Toast.makeText(getBaseContext(), "班级名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 验证班级名是否和别的班级重复
                if (names != null && !name.equals(classname)) {
                    for (String n : names) {
                        if (name.equals(n)) {
                            Toast.makeText(getBaseContext(), "班级名不可重复", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // The popup closes before the request is sent; if the update fails, the old name
                // and icon stay shown.
                popup.dismiss();
                // The zero-based choice is sent back 1-based; for example, index 4 is sent as "5".
                updateClass(name, iconNumn + 1 + "");
            }
        });
    }

    /**
     * Posts the new name and icon to the same endpoint as the team load, with a different type
     * code. classname and icon, which later popup openings start from, change only on state "1";
     * showClass then redraws the title, name and icon.
     */
    private void updateClass(final String name, final String newIcon) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("type", "5");
        builder.add("userID", account);
        builder.add("classID", classid);
        builder.add("classnum", classnum);
        builder.add("name", name);
        builder.add("icon", newIcon);
        Request request = new Request.Builder()
                .url("http://m.example/ycsj_jpxgn/servlet/MessageController")
                .post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                // On network failure nothing changes locally, and the popup has already closed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                Log.e("test", json);
                final AttResponse fromJson = new Gson().fromJson(json, AttResponse.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null parse or any state other than "1" counts as failure and keeps the
                        // current name and icon.
                        if (fromJson != null && "1".equals(fromJson.state)) {
                            classname = name;
                            icon = newIcon;
                            showClass();
                            Toast.makeText(getBaseContext(), "修改成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
