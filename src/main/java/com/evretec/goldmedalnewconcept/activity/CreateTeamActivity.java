/*
 * Creates a new team, or edits an existing one when flag is 100, with an icon, name, slogan,
 * target and sound. onCreate reads everything from the Intent: the icons taken by other teams and
 * the existing names arrive as JSON arrays. initData builds the sound list and either prefills the
 * edit form or picks the first free icon. The arrow buttons step through icons 1..10 with nextIcon
 * and isUsed, skipping taken ones. Submit checks the name, the icon and name duplicates, locks the
 * button and posts type 7 (edit) or 6 (create). The reply unlocks the button, and the page closes
 * only on state "1".
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.adapter.MusicAdapter;
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.bean.MusicInfo;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 新建小组，或编辑小组（flag 为 100）：图标、名称、口号、目标和小组音效
 */
public class CreateTeamActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_submit;
    private TextView tv_teamicon_left, tv_teamicon_right;
    private ImageView iv_teamicon;
    private EditText et_teamname, et_slogan, et_target;
    private TextView tv_music;
    private ListView lv_music;
    private MusicAdapter musicAdapter;
    private List<MusicInfo> musicList = new ArrayList<>();
    /**
     * Ten icon drawables. Icon number n (1..10) maps to index n - 1, so iconNum 3 shows group3.
     */
    int[] teamIcons = { R.drawable.group1, R.drawable.group2,
            R.drawable.group3, R.drawable.group4, R.drawable.group5,
            R.drawable.group6, R.drawable.group7, R.drawable.group8,
            R.drawable.group9, R.drawable.group10 };
    /**
     * Parallel to musicRes: index i names and plays the same sound, and the value sent to the
     * server is i + 1.
     */
    String[] musicNames = { "掌声", "欢呼", "号角", "鼓声", "铃声" };
    int[] musicRes = { R.raw.team_music1, R.raw.team_music2, R.raw.team_music3,
            R.raw.team_music4, R.raw.team_music5 };

    /**
     * 100 means edit an existing team; any other value creates a new one.
     */
    private int flag;
    private int[] usedIcons;// 本班其他小组已用的图标
    private String[] teamNameList;// 本班已有的小组名称
    private String classnum;
    private String teamid;
    private String teamnum;
    /**
     * Current team name from the "className" extra. It prefills the edit form and is exempt from
     * the duplicate-name check.
     */
    private String teamName;
    private int iconNum;// 当前图标 1..10，0 为没有可用的图标
    /**
     * Stays 0 when creating. isUsed then exempts nothing, since it is only asked about 1..10.
     */
    private int ownIcon;// 编辑时小组原来的图标
    private String music = "";// 所选音效 "1".."5"
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createteam);
        account = SPUtil.getString(this, "account", "");
        Intent intent = getIntent();
        Gson gson = new Gson();
        flag = intent.getIntExtra("flag", 0);
        // Gson returns null when an extra is missing. isUsed and the duplicate check both accept a
        // null array.
        usedIcons = gson.fromJson(intent.getStringExtra("team"), int[].class);
        teamNameList = gson.fromJson(intent.getStringExtra("teamNameList"), String[].class);
        classnum = intent.getStringExtra("classnum");
        teamid = intent.getStringExtra("teamid");
        teamnum = intent.getStringExtra("teamnum");
        teamName = intent.getStringExtra("className");
        initView();
        initData(intent);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_teamicon_left = (TextView) findViewById(R.id.tv_teamicon_left);
        tv_teamicon_right = (TextView) findViewById(R.id.tv_teamicon_right);
        iv_teamicon = (ImageView) findViewById(R.id.iv_teamicon);
        et_teamname = (EditText) findViewById(R.id.et_teamname);
        et_slogan = (EditText) findViewById(R.id.et_slogan);
        et_target = (EditText) findViewById(R.id.et_target);
        tv_music = (TextView) findViewById(R.id.tv_music);
        lv_music = (ListView) findViewById(R.id.lv_music);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_teamicon_left.setOnClickListener(this);
        tv_teamicon_right.setOnClickListener(this);
    }

    private void initData(Intent intent) {
        for (int i = 0; i < musicNames.length; i++) {
            MusicInfo info = new MusicInfo();
            info.name = musicNames[i];
            info.resId = musicRes[i];
            musicList.add(info);
        }
        // Each row pairs a name with its raw sound resource. A tap only records the choice through
        // selectMusic.
        musicAdapter = new MusicAdapter(this, musicList, R.layout.item_lv_music);
        lv_music.setAdapter(musicAdapter);
        lv_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectMusic(position);
            }
        });

        if (flag == 100) {
            // 编辑小组，显示原来的信息
            tv_title.setText("编辑小组");
            // teamicon must be a numeric string, or parseInt throws. The edit form starts on the
            // team's own icon.
            ownIcon = Integer.parseInt(intent.getStringExtra("teamicon"));
            iconNum = ownIcon;
            et_teamname.setText(teamName);
            et_slogan.setText(intent.getStringExtra("teamslogan"));
            et_target.setText(intent.getStringExtra("teamtarget"));
            String teammusic = intent.getStringExtra("teammusic");
            // Selects the entry whose 1-based position text matches teammusic: "3" picks index 2.
            // With no match, music stays "".
            for (int i = 0; i < musicNames.length; i++) {
                if ((i + 1 + "").equals(teammusic)) {
                    selectMusic(i);
                }
            }
        } else {
            // Resetting to 0 makes nextIcon(1) start at 1. With icons 1 and 2 taken it returns 3;
            // with all ten taken it returns 0, which later blocks submit.
            iconNum = 0;
            iconNum = nextIcon(1);
        }
        showIcon();
    }

    private void showIcon() {
        // With iconNum 0 the image view keeps whatever it showed before.
        if (iconNum > 0) {
            iv_teamicon.setImageResource(teamIcons[iconNum - 1]);
        }
    }

    private void selectMusic(int position) {
        // Position 0 gives "1". setItemChecked also marks that row in the list.
        music = position + 1 + "";
        lv_music.setItemChecked(position, true);
        tv_music.setText("小组音效：" + musicNames[position]);
    }

    /**
     * 从当前图标往 step 方向找下一个别的小组没用过的图标，找不到时不变
     */
    private int nextIcon(int step) {
        // Walks from the neighbour of iconNum in the step direction with no wrap-around. From 3
        // going left with 2 taken, it tries 2, then returns 1. Running past 1 or 10 returns
        // iconNum unchanged.
        int num = iconNum + step;
        while (num >= 1 && num <= 10) {
            if (!isUsed(num)) {
                return num;
            }
            num += step;
        }
        return iconNum;
    }

    private boolean isUsed(int num) {
        if (usedIcons == null) {
            return false;
        }
        // When editing a team whose icon is 4, a 4 in usedIcons still counts as free because
        // ownIcon is 4.
        for (int used : usedIcons) {
            // 编辑时自己原来的图标可以继续用
            if (used == num && num != ownIcon) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_teamicon_left:
                // If no free icon lies further in that direction, iconNum and the image stay as
                // they were.
                iconNum = nextIcon(-1);
                showIcon();
                break;
            case R.id.tv_teamicon_right:
                iconNum = nextIcon(1);
                showIcon();
                break;
            case R.id.tv_submit:
                String name = et_teamname.getText().toString().trim();
                String slogan = et_slogan.getText().toString().trim();
                String target = et_target.getText().toString().trim();
                if ("".equals(name)) {
                    Toast.makeText(this, "小组名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Zero only when creating and every icon is taken by other teams.
                if (iconNum == 0) {
                    Toast.makeText(this, "图标已用完，无法新建小组", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 验证小组名是否重复
                if (teamNameList != null && !name.equals(teamName)) {
                    // In edit mode an unchanged name skips this loop. Otherwise any exact,
                    // case-sensitive match with an existing name rejects the submit.
                    for (String n : teamNameList) {
                        if (name.equals(n)) {
                            Toast.makeText(this, "小组名不可重复", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // The button stays unclickable until a reply or a failure arrives, so repeated
                // taps cannot send the request twice.
                tv_submit.setClickable(false);
                submit(name, slogan, target);
                break;
        }
    }

    private void submit(String name, String slogan, String target) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Edit sends type 7 with teamID and teamnum to identify the team; create sends type 6
        // without them.
        if (flag == 100) {
            builder.add("type", "7");
            builder.add("teamID", teamid);
            builder.add("teamnum", teamnum);
        } else {
            builder.add("type", "6");
        }
        builder.add("userID", account);
        builder.add("classnum", classnum);
        builder.add("name", name);
        builder.add("icon", iconNum + "");
        builder.add("slogan", slogan);
        builder.add("taget", target);
        // music is "" when no sound was picked.
        builder.add("music", music);
        Request request = new Request.Builder()
                .url("http://m.example/ycsj_jpxgn/servlet/MessageController")
                .post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_submit.setClickable(true);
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
                        tv_submit.setClickable(true);
                        // Only state "1" closes the page. Any other reply, or one that parses to
                        // null, shows the failure toast and keeps the form for another try.
                        if (fromJson != null && "1".equals(fromJson.state)) {
                            Toast.makeText(getBaseContext(), flag == 100 ? "修改成功" : "创建成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(getBaseContext(), flag == 100 ? "修改失败" : "创建失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
