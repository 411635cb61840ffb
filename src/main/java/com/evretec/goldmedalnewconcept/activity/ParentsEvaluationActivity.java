/*
 * Shows a teacher's rating record: on every resume it asks the PersonalAssistantMsg service for
 * comments, then turns the reply into five per-star percentages, an average star score and a list
 * of single comments. The role saved in SPUtil picks the request: role "1" posts type 10, role "3"
 * posts type 11 and role "2" sends type 11 as a GET. That role also decides whether the add button
 * shows and whether a tapped comment opens AddCommentActivity. The OkHttp callback parses the
 * reply off the main thread and posts every list and view change through the main-thread handler,
 * so list only changes on the thread where the adapter reads it.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.CommentResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 家长评价Activity
 */
public class ParentsEvaluationActivity extends Activity implements View.OnClickListener {

    private ListView lv_parentsevaluation;
    private ImageView iv_back;
    private ImageView iv_add;
    private TextView tv_percent1;
    private TextView tv_percent2;
    private TextView tv_percent3;
    private TextView tv_percent4;
    private TextView tv_percent5;
    /**
     * Each bar pairs with the tv_percent view of the same number, and both show the share for that
     * star level.
     */
    private ProgressBar bar1, bar2, bar3, bar4, bar5;
    private TextView tv_sumscore;
    private RatingBar ratingBar;
    /**
     * Assigned only in onCreate, so the role stays fixed for the life of this screen even if
     * SPUtil changes later.
     */
    private String role = "";// 角色
    /**
     * Taken from the intent and only forwarded to AddCommentActivity when role "1" taps a comment.
     */
    private String[] teacherinfo;

    /**
     * Sent as the teachermobile field for roles "1", "2" and "3".
     */
    private String teacherMobile;
    private TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parentsevaluation);
        // The role must be loaded before setOnListener runs, because that method branches on it.
        role = SPUtil.getString(ParentsEvaluationActivity.this, "role", "");
        teacherinfo = getIntent().getStringArrayExtra("teacherinfo");
        teacherMobile = getIntent().getStringExtra("TEACHER_MOBILE");
        // initView must come before setOnListener and the title lines below, since both use the
        // views it looks up.
        initView();
        setOnListener();

        // Roles "2" and "3" get this title. Every other role keeps the title from the layout.
        if ("2".equals(role)) {
            tv_title.setText("评价记录");
        }
        if ("3".equals(role)) {
            tv_title.setText("评价记录");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the record each time the screen comes back
        // to the front, for example on return from AddCommentActivity. The first load also happens
        // here, right after onCreate.
        initData();

    }

    private void initView() {

        lv_parentsevaluation = (ListView) findViewById(R.id.lv_parentsevaluation);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        tv_percent5 = (TextView) findViewById(R.id.tv_percent5);
        tv_percent4 = (TextView) findViewById(R.id.tv_percent4);
        tv_percent3 = (TextView) findViewById(R.id.tv_percent3);
        tv_percent2 = (TextView) findViewById(R.id.tv_percent2);
        tv_percent1 = (TextView) findViewById(R.id.tv_percent1);
        tv_title = (TextView) findViewById(R.id.tv_title);
        bar5 = (ProgressBar) findViewById(R.id.bar5);
        bar4 = (ProgressBar) findViewById(R.id.bar4);
        bar3 = (ProgressBar) findViewById(R.id.bar3);
        bar2 = (ProgressBar) findViewById(R.id.bar2);
        bar1 = (ProgressBar) findViewById(R.id.bar1);
        tv_sumscore = (TextView) findViewById(R.id.tv_sumscore);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
    }

    private void setOnListener() {

        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        // Role "3" gets neither the add button nor item taps. Role "2" keeps the button at this
        // point, but initData hides it. The tap listener set for other roles acts only for role
        // "1".
        if ("3".equals(role)) {
            iv_add.setVisibility(View.GONE);
        } else {
            lv_parentsevaluation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    if ("1".equals(role)) {
                       Intent intent = new Intent(ParentsEvaluationActivity.this,AddCommentActivity.class);
                        // Type "9" with this comment's ROW_ID, unlike the add button, which sends
                        // type "8" and an empty rowid.
                        intent.putExtra("type","9");
                        // The position indexes list directly, because the adapter's getCount is
                        // list.size(). The list is the one last filled by the response runnable.
                        intent.putExtra("rowid",list.get(position).ROW_ID);
                        intent.putExtra("teacherinfo",teacherinfo);
                        startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * A new OkHttpClient is built on each call, and every branch hands its request to the same
     * callBack. A role outside "1" to "3" sends no request, so the screen keeps its layout
     * defaults.
     */
    private void initData() {
        if("3".equals(role)) {
            OkHttpClient mOkHttpClient = new OkHttpClient();
            FormEncodingBuilder builder = new FormEncodingBuilder();
            // Role "3" asks for type 11, using its own account as c together with the teacher's
            // mobile from the intent.
            builder.add("type", "11");
            builder.add("c", SPUtil.getString(ParentsEvaluationActivity.this, "account", ""));
            builder.add("role", SPUtil.getString(ParentsEvaluationActivity.this, "role", ""));
            builder.add("teachermobile",teacherMobile);
            Request request = new Request.Builder()
                    .url("http://m.app-server.example/ycsj_platform/PersonalAssistantMsg")
                    .post(builder.build())
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
            iv_add.setVisibility(View.GONE);
        }else if ("2".equals(role)) {
            OkHttpClient mOkHttpClient = new OkHttpClient();
            // Same fields as the form branches, but joined into the URL as a GET query string and
            // not posted as a body.
            String url = "http://m.app-server.example/ycsj_platform/PersonalAssistantMsg" + "?type=11" + "&c=" + SPUtil.getString(ParentsEvaluationActivity.this, "account", "") + "&role="
                    + SPUtil.getString(ParentsEvaluationActivity.this, "role", "") + "&teachermobile="+teacherMobile;
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(callBack);
            // Role "2" loses the add button here on every resume, and the title is set again.
            iv_add.setVisibility(View.GONE);
            tv_title.setText("评价记录");
        } else if ("1".equals(role)) {
            OkHttpClient mOkHttpClient = new OkHttpClient();
            FormEncodingBuilder builder = new FormEncodingBuilder();
            // Role "1" asks for type 10 with the same account, role and teacher mobile fields.
            builder.add("type", "10");
            builder.add("c", SPUtil.getString(ParentsEvaluationActivity.this, "account", ""));
            builder.add("role", SPUtil.getString(ParentsEvaluationActivity.this, "role", ""));
            builder.add("teachermobile",teacherMobile);
            Request request = new Request.Builder()
                    .url("http://m.app-server.example/ycsj_platform/PersonalAssistantMsg")
                    .post(builder.build())
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        } else if ("2".equals(role)) {
            OkHttpClient mOkHttpClient = new OkHttpClient();
            FormEncodingBuilder builder = new FormEncodingBuilder();
            builder.add("type", "11");
            builder.add("c", SPUtil.getString(ParentsEvaluationActivity.this, "account", ""));
            builder.add("role", SPUtil.getString(ParentsEvaluationActivity.this, "role", ""));
            builder.add("teachermobile", SPUtil.getString(ParentsEvaluationActivity.this, "account", ""));
            Request request = new Request.Builder()
                    .url("http://m.app-server.example/ycsj_platform/PersonalAssistantMsg")
                    .post(builder.build())
                    .build();
            mOkHttpClient.newCall(request).enqueue(callBack);
        }

    }

    /**
     * Written only by the response runnable and read only by MyAdapter, and both run on the main
     * thread.
     */
    ArrayList<CommentResponse.listDetail> list = new ArrayList<CommentResponse.listDetail>();
    /**
     * One adapter instance serves every reload. It reads list directly, so refilling list and
     * calling setAdapter again is enough.
     */
    MyAdapter adapter = new MyAdapter();
    /**
     * Built during field initialisation on the main thread, where the activity is created, so
     * posted runnables run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * All role branches share this callback. OkHttp runs it on a background thread, so no view is
     * touched here directly.
     */
    Callback callBack =  new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {

            // The body can only be read once, so it is read into a string here and then used for
            // both the log and parsing.
            String json = response.body().string();
            Log.e("test",json);
            Gson gson = new Gson();
            // Only a successful HTTP status whose body is not exactly {"state":"-1"} is parsed.
            // Any other reply leaves the list and figures as they are.
            if(response.isSuccessful() && !"{\"state\":\"-1\"}".equals(json)) {
                final CommentResponse fromJson = gson.fromJson(json,
                        CommentResponse.class);
                // A zero delay just moves the work onto the main thread, since views and list may
                // only change there.
                handler.postDelayed(new Runnable() {
                    // These fields start at 0 in each new runnable. Star levels missing from data
                    // therefore show 0.0% and an empty bar, and nothing carries over from an
                    // earlier reply.
                    private float percent1;
                    private float percent2;
                    private float percent3;
                    private float percent4;
                    private float percent5;

                    @Override
                    public void run() {
                        // Clearing before addAll stops repeated resumes from stacking the same
                        // comments twice.
                        list.removeAll(list);
                        list.addAll(fromJson.list);
                        // Each data entry carries the COUNT for one SCORE level, and the percent
                        // is that level's points as a share of point.get(0).SUM_SCORE. With SCORE
                        // 5, COUNT 6 and SUM_SCORE 40 the result is 30 / 40 * 100 = 75. The float
                        // cast stops 30 / 40 from truncating to 0. Scores outside 1 to 5 are
                        // ignored, and a repeated level keeps its last value.
                        for (int i = 0; i < fromJson.data.size(); i++) {
                            if (fromJson.data.get(i).SCORE == 5) {
                                percent5 = (float) (fromJson.data.get(i).SCORE * fromJson.data.get(i).COUNT) / fromJson.point.get(0).SUM_SCORE * 100;
                            } else if(fromJson.data.get(i).SCORE == 4) {
                                percent4 = (float) (fromJson.data.get(i).SCORE * fromJson.data.get(i).COUNT) / fromJson.point.get(0).SUM_SCORE * 100;
                            } else if(fromJson.data.get(i).SCORE == 3) {
                                percent3 = (float) (fromJson.data.get(i).SCORE * fromJson.data.get(i).COUNT) / fromJson.point.get(0).SUM_SCORE * 100;
                            } else if(fromJson.data.get(i).SCORE == 2) {
                                percent2 = (float) (fromJson.data.get(i).SCORE * fromJson.data.get(i).COUNT) / fromJson.point.get(0).SUM_SCORE * 100;
                            } else if(fromJson.data.get(i).SCORE == 1) {
                                percent1 = (float) (fromJson.data.get(i).SCORE * fromJson.data.get(i).COUNT) / fromJson.point.get(0).SUM_SCORE * 100;
                            }
                        }

                        // The "0.0" pattern always gives one decimal place, so 75 prints as "75.0"
                        // and 66.666 prints as "66.7".
                        DecimalFormat df = new DecimalFormat("0.0");
                        tv_percent5.setText(df.format(percent5) + "%");
                        // The int cast truncates the value, so 66.7% fills the bar to 66.
                        bar5.setProgress((int) percent5);
                        tv_percent4.setText(df.format(percent4) + "%");
                        bar4.setProgress((int) percent4);
                        tv_percent3.setText(df.format(percent3) + "%");
                        bar3.setProgress((int) percent3);
                        tv_percent2.setText(df.format(percent2) + "%");
                        bar2.setProgress((int) percent2);
                        tv_percent1.setText(df.format(percent1) + "%");
                        bar1.setProgress((int) percent1);
                        // This gives SUM_SCORE as a fraction of the most points that COUNT ratings
                        // could reach. For SUM_SCORE 40 and COUNT 9 that is 40 / 45 ≈ 0.889. Times
                        // 5 it becomes ≈ 4.44 stars on the RatingBar, shown as "4.4分".
                        float scoresum = (float)fromJson.point.get(0).SUM_SCORE / (fromJson.point.get(0).COUNT*5);
                        ratingBar.setRating(scoresum*5);
                        String s = df.format(scoresum * 5);
                        tv_sumscore.setText(s + "分");
                        // Setting the adapter again makes the ListView re-read the refilled list.
                        lv_parentsevaluation.setAdapter(adapter);
                    }
                }, 0);
        }
    }

};

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:
                ParentsEvaluationActivity.this.finish();
                break;

            case R.id.iv_add:
                Intent intent = new Intent(ParentsEvaluationActivity.this, AddCommentActivity.class);

                // Adding uses type "8" with an empty rowid and, unlike the item tap, passes no
                // teacherinfo.
                intent.putExtra("type","8");
                intent.putExtra("rowid","");
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Backs the ListView straight from the activity's list. getItem and getItemId return fixed
     * values, so only the position is used.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh = null;
            // Rows are inflated only when no recycled view is given. A recycled row reuses the
            // ViewHolder stored in its tag, which saves the findViewById calls.
            if (convertView == null) {

                vh = new ViewHolder();
                convertView = View.inflate(parent.getContext(),
                        R.layout.item_parentsevaluation, null);
                vh.tv_pe_content = (TextView) convertView
                        .findViewById(R.id.tv_pe_content);// 评价内容
                vh.tv_classnum = (TextView) convertView
                        .findViewById(R.id.tv_classnum);// 班级
                vh.tv_updatedate = (TextView) convertView
                        .findViewById(R.id.tv_updatedate);// 评价时间
                vh.ratingBar = (RatingBar) convertView
                        .findViewById(R.id.ratingBar);
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }


            // The class number is shown after a fixed "班级:" label.
            vh.tv_classnum.setText("班级:" + list.get(position).USER_CLASS);
            vh.tv_pe_content.setText(list.get(position).CONTENT);
            vh.tv_updatedate.setText(list.get(position).UPDATE_DATE);
            // Each row's stars come from that comment's own SCORE.
            vh.ratingBar.setRating(list.get(position).SCORE);

            return convertView;
        }

        class ViewHolder {
            private TextView tv_pe_content;// 评价内容
            private TextView tv_classnum;// 班级
            private ImageView iv_grammar_second_bg;
            private TextView tv_updatedate;// 评价时间
            private RatingBar ratingBar;// 评分控件
        }
    }
}
