/*
 * Shows the details of one event received as Intent extras and lets the user act on it according
 * to the role stored in SPUtil. onCreate reads the stored role and account and the extras, then
 * calls initView, setOnListener and initData in that order. After that it builds the swipeable
 * picture pager with its dot indicators, or a single default page when no picture was passed. The
 * action button opens the enrollment list for role "2". For role "1" it opens a confirm dialog
 * that posts an enrollment form with OkHttp and, on success, updates the button and the shown
 * count on the UI thread.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.adapter.MyPagerAdapter;
import com.evretec.goldmedalnewconcept.bean.AttResponse;
import com.evretec.goldmedalnewconcept.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HuodongDetailsActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_tag;
    private TextView tv_address;
    private TextView tv_time;
    private TextView tv_content;
    private TextView tv_person;
    private TextView tv_button;
    private Intent intent;
    private String tag;
    private String begin_date;
    private String end_date;
    private String begindate;
    private String enddate;
    private String address;
    private String content;
    private String persons;
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    private String pic6;
    private String pic7;
    private String pic8;
    private String pic9;
    private String rowid;
    private String account;
    private String role;
    /**
     * These defaults are overwritten in onCreate by getStringExtra, which returns null when the
     * extra is missing, so neither "0" nor "-1" survives into initView.
     */
    private String enroll_status = "0";
    private String start_status = "-1";
    /**
     * currentPosition is the page the pager should show, dotPosition is the dot to light, and
     * prePosition is the dot lit last so onPageSelected can dim it again.
     */
    private int currentPosition = 0;
    private int dotPosition = 0;
    private int prePosition = 0;
    private int position;
    private LinearLayout mLinearLayoutDot;
    private ViewPager mViewPager;
    private List<ImageView> mImageViewList;
    private List<ImageView> mImageViewDotList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodongdetails);

        //读取本地存储的用户信息
        role = SPUtil.getString(HuodongDetailsActivity.this,"role","");
        // Both values default to "" when nothing is stored. role decides the button's text,
        // visibility and click handling, and account is sent as the "c" form field when enrolling.
        account = SPUtil.getString(HuodongDetailsActivity.this, "account", "");

        //获取从上一页面传过来的信息
        intent = getIntent();
        tag = intent.getStringExtra("tag");
        begin_date = intent.getStringExtra("begin_date");
        end_date = intent.getStringExtra("end_date");
        address = intent.getStringExtra("address");
        content = intent.getStringExtra("content");
        persons = intent.getStringExtra("persons");
        pic1 = intent.getStringExtra("pic1");
        pic2 = intent.getStringExtra("pic2");
        pic3 = intent.getStringExtra("pic3");
        pic4 = intent.getStringExtra("pic4");
        pic5 = intent.getStringExtra("pic5");
        pic6 = intent.getStringExtra("pic6");
        pic7 = intent.getStringExtra("pic7");
        pic8 = intent.getStringExtra("pic8");
        pic9 = intent.getStringExtra("pic9");
        rowid=intent.getStringExtra("rowid");
        enroll_status=intent.getStringExtra("enroll_status");
        // enroll_status and start_status decide the button text in initView and whether a click
        // listener is attached in setOnListener.
        start_status=intent.getStringExtra("start_status");
        Log.e("rowid","rowid"+rowid);

        //初始化控件
        initView();
        //设置点击事件
        setOnListener();
        //初始化数据
        initData();
        // initData has just created mImageViewList, so this check holds whenever at least one
        // picture extra was non-empty; for example, three pictures give three pages and three
        // dots.
        if (mImageViewList != null && mImageViewList.size() != 0) {
            //创建小圆点
            setDot();
            //设置viewpager
            setViewPager();
        }
        // When no picture was passed, one page with the default drawable is shown; no dots are
        // created and no page listener is set, so setDot and the listener code never see the
        // placeholder.
        if(mImageViewList.isEmpty()){
            ImageView iv=new ImageView(HuodongDetailsActivity.this);
            iv.setBackgroundResource(R.drawable.huodongdefault);
            mImageViewList.add(iv);
            MyPagerAdapter adapter=new MyPagerAdapter(mImageViewList);
            mViewPager.setAdapter(adapter);
        }
    }

    /**
     * Adds one dim dot per page to the dot row and then lights the dot at dotPosition, which is
     * still 0 here, so the first page starts highlighted.
     */
    private void setDot() {
        //小圆点
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        params.rightMargin = 20;
        for (int i = 0; i < mImageViewList.size(); i++) {
            ImageView imageViewDot = new ImageView(HuodongDetailsActivity.this);
            imageViewDot.setLayoutParams(params);
            imageViewDot.setBackgroundResource(R.drawable.red_dot_night);
            mLinearLayoutDot.addView(imageViewDot);
            mImageViewDotList.add(imageViewDot);
        }
        mImageViewDotList.get(dotPosition).setBackgroundResource(R.drawable.red_dot);
    }

    /**
     * Sets the pager's adapter to the picture views from initData and keeps the dots in step with
     * the shown page.
     */
    private void setViewPager() {
        //设置适配器
        MyPagerAdapter adapter = new MyPagerAdapter(mImageViewList);
        mViewPager.setAdapter(adapter);
        //设置Item的位置
        mViewPager.setCurrentItem(currentPosition);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping from page 0 to page 1 dims dot 0, lights dot 1 and stores 1 in
                // prePosition, so exactly one dot stays lit.
                currentPosition = position;
                dotPosition = position;

                mImageViewDotList.get(prePosition).setBackgroundResource(R.drawable.red_dot_night);
                mImageViewDotList.get(dotPosition).setBackgroundResource(R.drawable.red_dot);
                prePosition = dotPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once scrolling settles, the pager is set again to the selected page without
                // animation.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mViewPager.setCurrentItem(currentPosition, false);
                }
            }
        });
    }

    /**
     * The button text is chosen by role and then by start_status for role "1". The enroll_status
     * check runs last, so it overrides earlier text: role "1" with start "0" and enroll "1" shows
     * 已报名, not 我要报名. Role "3" hides the button.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mViewPager = (ViewPager) findViewById(R.id.vp_main);
        mLinearLayoutDot = (LinearLayout) findViewById(R.id.ll_main_dot);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_button = (TextView) findViewById(R.id.tv_button);
        if(("3").equals(role)){
            tv_button.setVisibility(View.GONE);
        }
        //以下是对老师身份的处理
        if(("2").equals(role)){
            tv_button.setText("报名名单");
        }
        //以下是对学生身份的处理
        if("1".equals(role)){
            if("0".equals(start_status)){
                tv_button.setText("我要报名");
            }
            if("1".equals(start_status)){
                tv_button.setText("进行中");
                // The button is made non-clickable here. setOnListener attaches no listener in
                // this state, because a listener is added only when start_status is "0" or role is
                // "2".
                tv_button.setClickable(false);
            }
            if("2".equals(start_status)){
                tv_button.setText("已结束");
                tv_button.setClickable(false);
            }
        }

        if ("1".equals(enroll_status)){
            tv_button.setText("已报名");
            tv_button.setClickable(false);
        }
    }

    /**
     * Fills the text views from the extras and builds one pager page for each pic1..pic9 extra
     * that is neither null nor empty, in that order. Page indexes therefore count only the
     * pictures present: with pic1 and pic3 set, they become pages 0 and 1.
     */
    private void initData() {
        //设置数据
        tv_tag.setText(tag);
        // Joins the two dates with " 至 ", so begin "A" and end "B" show as "A 至 B". A missing
        // extra shows as "null".
        tv_time.setText(begin_date+" 至 "+end_date);
        tv_address.setText(address);
        tv_content.setText(content);
        tv_person.setText(persons);
        //初始化轮播图
        mImageViewList = new ArrayList<>();
        mImageViewDotList = new ArrayList<>();
        if (pic1 != null && !"".equals(pic1)) {
            ImageView imageView = new ImageView(HuodongDetailsActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Picasso loads the picture into the view in the background, so the pages can be shown
            // before their images arrive.
            Picasso.with(HuodongDetailsActivity.this).load(pic1).into(imageView);
            mImageViewList.add(imageView);
        }
        if (pic2 != null && !"".equals(pic2)) {
            ImageView imageView = new ImageView(HuodongDetailsActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(HuodongDetailsActivity.this).load(pic2).into(imageView);
            mImageViewList.add(imageView);
        }
        if (pic3 != null && !"".equals(pic3)) {
            ImageView imageView = new ImageView(HuodongDetailsActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(HuodongDetailsActivity.this).load(pic3).into(imageView);
            mImageViewList.add(imageView);
        }
        if (pic4 != null && !"".equals(pic4)) {
            ImageView imageView = new ImageView(HuodongDetailsActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(HuodongDetailsActivity.this).load(pic4).into(imageView);
            mImageViewList.add(imageView);
        }
        if (pic5 != null && !"".equals(pic5)) {
            ImageView imageView = new ImageView(HuodongDetailsActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(HuodongDetailsActivity.this).load(pic5).into(imageView);
            mImageViewList.add(imageView);
        }
        if (pic6 != null && !"".equals(pic6)) {
            ImageView imageView = new ImageView(HuodongDetailsActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(HuodongDetailsActivity.this).load(pic6).into(imageView);
            mImageViewList.add(imageView);
        }
        if (pic7 != null && !"".equals(pic7)) {
            ImageView imageView = new ImageView(HuodongDetailsActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(HuodongDetailsActivity.this).load(pic7).into(imageView);
            mImageViewList.add(imageView);
        }
        if (pic8 != null && !"".equals(pic8)) {
            ImageView imageView = new ImageView(HuodongDetailsActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(HuodongDetailsActivity.this).load(pic8).into(imageView);
            mImageViewList.add(imageView);
        }
        if (pic9 != null && !"".equals(pic9)) {
            ImageView imageView = new ImageView(HuodongDetailsActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(HuodongDetailsActivity.this).load(pic9).into(imageView);
            mImageViewList.add(imageView);
        }
    }

    /**
     * The back arrow always finishes the screen. The button gets a listener for an open, unjoined
     * event, or for role "2" in any state. View.setOnClickListener also marks the view clickable
     * again, so for role "2" it responds even where initView disabled it.
     */
    private void setOnListener() {
        iv_back.setOnClickListener(this);
        if(!"1".equals(enroll_status)&&"0".equals(start_status)){
            tv_button.setOnClickListener(this);
        }
        if(("2").equals(role)){
            tv_button.setOnClickListener(this);
        }
    }

    /**
     * A button click by role "2" opens HuodongMapActivity with this event's rowid under the key
     * "rowid2". A click by role "1" asks for confirmation before enrolling. Other roles get no
     * action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_button:
                if(("2").equals(role)){
                    Intent intent=new Intent(HuodongDetailsActivity.this,HuodongMapActivity.class);
                    intent.putExtra("rowid2",rowid);
                    Log.e("rowid","rowid"+rowid);
                    startActivity(intent);
                }
                if("1".equals(role)){
                    deldialog(rowid);
                }
                break;
        }
    }
    /**
     * Show and dismiss animations passed to the confirm dialog in deldialog. They can be set only
     * through the two public setters.
     */
    private BaseAnimatorSet bas_in;

    public void setBasIn(BaseAnimatorSet bas_in) {
        this.bas_in = bas_in;
    }

    private BaseAnimatorSet bas_out;

    public void setBasOut(BaseAnimatorSet bas_out) {
        this.bas_out = bas_out;
    }
    /**
     * Builds a two-button confirm dialog. The left button only closes it. The right button closes
     * it and then posts the enrollment form for the given rowid together with the stored account
     * and role and status "0".
     */
    private void deldialog(final String rowid){
        final NormalDialog dialog=new NormalDialog(HuodongDetailsActivity.this);
        dialog.content("是否确认参加此次活动")
                .btnText("取消","确定")
                .style(NormalDialog.STYLE_TWO)
                .titleTextSize(23)
                .showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();
        // Touching outside the dialog does not close it, so only its two buttons end it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
            @Override
            public void onBtnLeftClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
            @Override
            public void onBtnRightClick() {
                dialog.dismiss();
                //网络请求。
                OkHttpClient mOkHttpClient = new OkHttpClient();
                FormEncodingBuilder builder=new FormEncodingBuilder();
                // The server tells the request kind by the "type" field; HuodongMapActivity sends
                // "15" to the same address for the enrollment list.
                builder.add("type","14");
                builder.add("rowid2",rowid);
                builder.add("c",account);
                builder.add("role",role);
                builder.add("status","0");
                Request request = new Request.Builder()
                        .url("http://m.example/platform/PersonalAssistantMsg")
                        .post(builder.build())
                        .build();
                // enqueue runs the call off the main thread and calls back on a background thread,
                // so every view or Toast change below goes through runOnUiThread.
                mOkHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        HuodongDetailsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getBaseContext(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    @Override
                    public void onResponse(Response response) throws IOException {
                        final Gson gson = new Gson();
                        // The body is read once here and can't be read again.
                        String json = response.body().string();
                        Log.e("test",json);
                        final AttResponse baomingReponse;
                        try {
                            baomingReponse=gson.fromJson(json, AttResponse.class);
                        } catch (JsonSyntaxException e) {
                            // A body that is not valid JSON is handed to onFailure, so the user
                            // sees the same no-response Toast as for a network error.
                            onFailure(response.request(), new IOException(e));
                            return;
                        }
                        // Gson returns null for an empty body. In that case the user gets no
                        // message and the button stays as it was.
                        if (baomingReponse == null) {
                            return;
                        }
                        // State "-1" or "0" shows the failure Toast and "1" shows success. Any
                        // other state value produces no feedback at all.
                        if(("-1").equals(baomingReponse.state)||("0").equals(baomingReponse.state)){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getBaseContext(), "报名失败，请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        if("1".equals(baomingReponse.state)){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getBaseContext(), "报名成功！", Toast.LENGTH_SHORT).show();
                                    tv_button.setText("已报名");
                                    tv_button.setClickable(false);
                                    // The new count is the persons extra plus one, so "12" shows
                                    // as "13". It is based on the value passed in when the screen
                                    // opened, not on a count sent back by the server.
                                    tv_person.setText((Integer.parseInt(persons)+1)+"");

                                }
                            });
                        }
                    }
                });
            }
        });
    }
}
