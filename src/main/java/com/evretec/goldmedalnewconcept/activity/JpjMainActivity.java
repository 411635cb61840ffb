/*
 * Hosts the app's main screen, where a bottom tab widget swaps fragments into the center_layout
 * container, a menu icon opens other screens, and the RongIM chat library is connected and
 * configured at startup. onCreate finds views in init and registers the tab callback. When the
 * stored is_login_on flag is true, initEvents posts the stored username and usertoken to fetch a
 * friend list. onCreate then connects RongIM with the token stored under token2 and shows the
 * saved or default tab. The friend list callback fills shared user and group lists that RongIM
 * later reads through registered info providers. On the back key, the code reads the fragment name
 * stored under currentfragment to pick a target, and a second press within two seconds on the home
 * screen reports the session end to a server and exits the process.
 */
package com.evretec.goldmedalnewconcept.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.App;
import com.evretec.goldmedalnewconcept.DemoContext;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.bean.ConversationListResq;
import com.evretec.goldmedalnewconcept.bean.MineBasicInfoResp;
import com.evretec.goldmedalnewconcept.bean.friendInfo;
import com.evretec.goldmedalnewconcept.bean.groupInfo;
import com.evretec.goldmedalnewconcept.bean.mineBasicInfoResp2;
import com.evretec.goldmedalnewconcept.bean.timeresq;
import com.evretec.goldmedalnewconcept.cehua.DragLayout;
import com.evretec.goldmedalnewconcept.fragment.ClassConversationFragment;
import com.evretec.goldmedalnewconcept.fragment.ClassConversationNotloginFragment;
import com.evretec.goldmedalnewconcept.fragment.ClassFragment;
import com.evretec.goldmedalnewconcept.fragment.GrammarSecondFragment;
import com.evretec.goldmedalnewconcept.fragment.HomeFragment;
import com.evretec.goldmedalnewconcept.fragment.MessageFragment;
import com.evretec.goldmedalnewconcept.picture.PhotoInputProvider;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;
import com.evretec.goldmedalnewconcept.utils.Utils;
import com.evretec.goldmedalnewconcept.view.CircleImageView;
import com.evretec.goldmedalnewconcept.view.MyTabWidget;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is itself the tab callback and the click callback, so onTabSelected receives tab
 * widget events and onClick receives clicks from every view given this listener, which in init is
 * iv_menu.
 */
@SuppressLint("NewApi")
public class JpjMainActivity extends BaseActivity implements MyTabWidget.OnTabSelectedListener, View.OnClickListener {
    private static final String TAG = "MainActivity";
    /**
     * Set in init and used by onTabSelected, hideFragments and onKeyDown; every transaction it
     * starts targets the center_layout container.
     */
    private FragmentManager mFragmentManager;
    /**
     * Each tab keeps its last created fragment here so hideFragments can hide it, but
     * onTabSelected builds a fresh instance on every selection, so these fields always point to
     * the most recent one.
     */
    private HomeFragment mHomeFragment;
    private MessageFragment mMessageFragment;
    private GrammarSecondFragment mGrammarSecondFragment;
    private ClassFragment mClassFragment;
    private ClassConversationFragment mConversationFragment;
    private ClassConversationNotloginFragment mConversationNotloginFragment;
    private MyTabWidget mTabWidget;
    /**
     * Unread badge, updated by mCountListener once the chat connection succeeds.
     */
    private TextView mUnreadNumView;
    private RelativeLayout rl_mine_score;
    private RelativeLayout uc_favor;
    private RelativeLayout uc_message;
    private RelativeLayout uc_address;
    private RelativeLayout uc_about;
    private RelativeLayout uc_question;
    private RelativeLayout rl_checkin;
    private TextView tv_checkin;
    private String checkin;
    private TextView tv_Username;
    private CircleImageView imageView2;
    private ImageView iv_menu;

    private DragLayout dl;
    private SystemBarTintManager mTintManager;
    private RadioGroup radioGroup;
    private FragmentManager fragmentManager;

    /**
     * Indexed by radio button position in listener, so it must hold one fragment per child of the
     * radio group before a check change fires, or fragments.get(index) throws.
     */
    ArrayList<Fragment> fragments=new ArrayList<Fragment>();
    /**
     * Time of the last home-screen back press in milliseconds; starting at 0 means the first press
     * always shows the prompt, since the current time minus 0 exceeds 2000.
     */
    private long exitTime = 0;
    /**
     * Selected tab, 0 to 3 in onTabSelected; written to the saved state bundle under "index" and
     * read back on recreation.
     */
    private int mIndex = 0;
    /**
     * Filled from the time reply in callBackSystemTime and mirrored under the rid key, which
     * onKeyDown reads when reporting the session end.
     */
    private String rid;

    /**
     * Only the CLOSE state is handled; drag progress in onDraging is ignored.
     */
    private DragLayout.OnDragChangeListener dragListener = new DragLayout.OnDragChangeListener() {
        @Override
        public void onStateChanged(DragLayout.DragState state) {
            if (state == DragLayout.DragState.CLOSE) {
                // the animation is built but never started
                TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                ta.setDuration(2000);
                // A CycleInterpolator with 3 cycles makes the offset swing back and forth three
                // times within the 2000 ms duration, a shake rather than a one-way slide.
                ta.setInterpolator(new CycleInterpolator(3.0F));
            }
        }

        @Override
        public void onDraging(float percent) {
        }
    };

    RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        @SuppressLint("NewApi")
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The fragment is chosen by the button's position among the group's children, not by
            // its ID: checking the third button gives index 2 and so fragments.get(2).
            int index = group.indexOfChild(group.findViewById(checkedId));
            Fragment fragment = fragments.get(index);
            // Replace removes whatever is in center_layout, and adding to the back stack lets the
            // back key restore the previous fragment.
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.center_layout, fragment).commit();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slidemenu_main);

		/* 适配4.4透明状态栏 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent flag is set only on 4.4 and later, where it exists; the tint set
            // below then colours the status bar area.
            setTranslucentStatus(true);
        }
        // This is a local variable, so the mTintManager field stays unset.
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		/* enable status bar tint */
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.base_color);

        // init must run before initEvents, because initEvents calls setOnTabSelectedListener on
        // mTabWidget, which only init looks up.
        init();
        initEvents();

        // DemoContext is initialised before initIm, whose location provider calls
        // DemoContext.getInstance() when a location is requested.
        DemoContext.init(this);
        initIm();

        // On recreation only the index is read back and no fragment is added, since the fragment
        // manager restores its own fragments; on a fresh start tab 0 is shown through
        // onTabSelected.
        if (savedInstanceState != null) {
            mIndex = savedInstanceState.getInt("index");
        } else {
            onTabSelected(mIndex);
        }
        // Highlights the tab for mIndex in both cases so the widget matches the fragment on
        // screen.
        mTabWidget.setTabsDisplay(this, mIndex);
        mTabWidget.setIndicateDisplay(this, 3, true);

        SPUtils.getBoolean(this, "is_login_on");
    }

    /**
     * Looks up views from the slidemenu_main layout; iv_menu must exist there, since it gets a
     * click listener straight away.
     */
    private void init() {
        mFragmentManager = getSupportFragmentManager();
        mTabWidget = (MyTabWidget) findViewById(R.id.tab_widget);
        mUnreadNumView = (TextView) findViewById(R.id.de_num);
        rl_checkin = (RelativeLayout) findViewById(R.id.rl_checkin);
        tv_checkin = (TextView) findViewById(R.id.tv_checkin);
        tv_Username = (TextView) findViewById(R.id.textView1);
        imageView2 = (CircleImageView) findViewById(R.id.imageView2);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setOnClickListener(this);
    }

    /**
     * Registers the tab callback and, only for a logged-in user, starts the friend list request;
     * OkHttp runs it on a worker thread and delivers the result to callBackFriendlist.
     */
    private void initEvents() {
        mTabWidget.setOnTabSelectedListener(this);
        boolean b = SPUtils.getBoolean(this, "is_login_on");
        if(b){
            OkHttpClient mOkHttpClient=new OkHttpClient();
            FormEncodingBuilder builder = new FormEncodingBuilder();
            String userid = SPUtils.getString(this, "username");
            builder.add("userid", userid);
            String    usertoken = SPUtils.getString(this, "usertoken");

            builder.add("usertoken", usertoken);
            // path is the friend list endpoint field declared further down; field initialisers run
            // at construction, before onCreate, so it is already set here.
            Request request = new Request.Builder()
                    .url(path)
                    .post(builder.build())
                    .build();
            // enqueue returns at once, so onCreate goes on to connect chat while the friend list
            // is still loading.
            mOkHttpClient.newCall(request).enqueue(callBackFriendlist);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Hides every created fragment, then puts a new instance for the chosen tab into
     * center_layout: 0 home, 1 class, 2 message, 3 conversation. Both branches of each case build
     * a new fragment, so returning to a tab never reuses its earlier state. An index outside 0 to
     * 3 only hides fragments and still updates mIndex.
     */
    @Override
    public void onTabSelected(int index) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The hides are queued in the same transaction as the replace, so both take effect
        // together on commit.
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    transaction.replace(R.id.center_layout, mHomeFragment);
                    Log.e("test_class","transaction.replace(R.id.center_layout, mHomeFragment);");
                } else {
                    mHomeFragment=new HomeFragment();
                    transaction.replace(R.id.center_layout,mHomeFragment);
                }
                break;
            case 1:
                if (mClassFragment == null) {
                    mClassFragment = new ClassFragment();
                    transaction.replace(R.id.center_layout,mClassFragment);

                } else {
                    mClassFragment=new ClassFragment();
                    transaction.replace(R.id.center_layout,mClassFragment);
                }
                break;

            case 2:
                if (mMessageFragment == null) {
                    mMessageFragment = new MessageFragment();
                    transaction.replace(R.id.center_layout,mMessageFragment);
                    Log.e("test_class","transaction.replace(R.id.center_layout, mSettingFragment);");
                } else {
                    Log.e("test_class","transaction.show(mSettingFragment);");
                    mMessageFragment = new MessageFragment();
                    transaction.replace(R.id.center_layout, mMessageFragment);

                }
                break;
            case 3:
                if (mConversationFragment == null) {

                    // The conversation tab depends on login: a logged-in user gets the chat
                    // fragment, anyone else the not-logged-in fragment. The flag is read on every
                    // selection, so a change in login state shows the next time the tab is picked.
                    boolean b1 = SPUtils.getBoolean(this, "is_login_on");

                    if(b1){
                        mConversationFragment = new ClassConversationFragment();
                        transaction.replace(R.id.center_layout, mConversationFragment);
                    }else{
                        mConversationNotloginFragment = new ClassConversationNotloginFragment();
                        transaction.replace(R.id.center_layout, mConversationNotloginFragment);
                    }
                } else {


                    boolean b1 = SPUtils.getBoolean(this, "is_login_on");

                    if(b1){
                        mConversationFragment = new ClassConversationFragment();
                        transaction.replace(R.id.center_layout, mConversationFragment);
                    }else{
                        mConversationNotloginFragment = new ClassConversationNotloginFragment();
                        transaction.replace(R.id.center_layout, mConversationNotloginFragment);
                    }
                }
                break;
        }
        mIndex = index;
        // commitAllowingStateLoss does not throw if state has already been saved, but the change
        // can then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds a hide only for fragment fields that have been created; on a fresh start all are null
     * and nothing is added.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mGrammarSecondFragment != null) {
            transaction.hide(mGrammarSecondFragment);
        }
        if (mClassFragment != null) {
            transaction.hide(mClassFragment);
        }
        if (mConversationFragment != null) {
            transaction.hide(mConversationFragment);
        }
        if (mMessageFragment != null) {
            transaction.hide(mMessageFragment);
        }
        if (mConversationFragment != null) {
            transaction.hide(mConversationFragment);
        }
        if (mConversationNotloginFragment != null) {
            transaction.hide(mConversationNotloginFragment);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tab index so onCreate or onRestoreInstanceState can restore the highlight
        // after recreation.
        outState.putInt("index", mIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // On recreation this runs after onCreate and sets the same index onCreate already read
        // from the bundle.
        mIndex = savedInstanceState.getInt("index");
    }

    /**
     * Acts only on the back key, and the target depends on the name stored under currentfragment:
     * most detail screens return to a new HomeFragment, ClassSecondFragment returns to a new
     * ClassFragment, and leaving a tab fragment also moves the tab highlight back to 0. It returns
     * true, consuming the key, only for HomeFragment, and returns false in every other case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && "PreviewSecondFragment".equals(SPUtils.getString(this, "currentfragment"))) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            HomeFragment wf = new HomeFragment();
            ft.replace(R.id.center_layout,wf);
            // Each replacement goes on the back stack, so the screen it covers can still be
            // restored by popping.
            ft.addToBackStack(null);
            ft.commit();

        }
        if (keyCode == KeyEvent.KEYCODE_BACK && "DetectionSecondFragment".equals(SPUtils.getString(this, "currentfragment"))) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            HomeFragment wf = new HomeFragment();
            ft.replace(R.id.center_layout,wf);
            ft.addToBackStack(null);
            ft.commit();

        }
        if (keyCode == KeyEvent.KEYCODE_BACK && "ClassSecondFragment".equals(SPUtils.getString(this, "currentfragment"))) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            // Leaving the class detail screen rebuilds the class list rather than going home, and
            // the tab highlight stays where it was.
            ClassFragment wf = new ClassFragment();
            ft.replace(R.id.center_layout,wf);
            ft.addToBackStack(null);
            ft.commit();

        }
        if (keyCode == KeyEvent.KEYCODE_BACK && "ClassFragment".equals(SPUtils.getString(this, "currentfragment"))) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            HomeFragment wf = new HomeFragment();
            ft.replace(R.id.center_layout,wf);
            ft.addToBackStack(null);
            ft.commit();
            // Resets the widget to tab 0 so it matches the home fragment just shown.
            mTabWidget.setTabsDisplay(this, 0);

        }
        if (keyCode == KeyEvent.KEYCODE_BACK &&  "ClassConversationFragment".equals(SPUtils.getString(this, "currentfragment"))) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            HomeFragment wf = new HomeFragment();
            ft.replace(R.id.center_layout,wf);
            ft.addToBackStack(null);
            ft.commit();
            mTabWidget.setTabsDisplay(this, 0);

        }
        if (keyCode == KeyEvent.KEYCODE_BACK &&  "\uff2dessageFragment".equals(SPUtils.getString(this, "currentfragment"))) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            HomeFragment wf2 = new HomeFragment();
            ft.replace(R.id.center_layout,wf2);
            ft.addToBackStack(null);
            ft.commit();
            mTabWidget.setTabsDisplay(this, 0);

        }
        if (keyCode == KeyEvent.KEYCODE_BACK &&  "ClassConversationNotloginFragment".equals(SPUtils.getString(this, "currentfragment"))) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            HomeFragment wf2 = new HomeFragment();
            ft.replace(R.id.center_layout,wf2);
            ft.addToBackStack(null);
            ft.commit();
            mTabWidget.setTabsDisplay(this, 0);

        }


        if (keyCode == KeyEvent.KEYCODE_BACK &&  "ClassConversationFragment".equals(SPUtils.getString(this, "currentfragment"))) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            HomeFragment wf2 = new HomeFragment();
            ft.replace(R.id.center_layout,wf2);
            ft.addToBackStack(null);
            ft.commit();
            mTabWidget.setTabsDisplay(this, 0);

        }
        if (keyCode == KeyEvent.KEYCODE_BACK &&  "\uff2dessageFragment".equals(SPUtils.getString(this, "currentfragment"))) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            HomeFragment wf2 = new HomeFragment();
            ft.replace(R.id.center_layout,wf2);
            ft.addToBackStack(null);
            ft.commit();
            mTabWidget.setTabsDisplay(this, 0);

        }
        if (keyCode == KeyEvent.KEYCODE_BACK && "GrammarSecondFragment".equals(SPUtils.getString(this, "currentfragment"))) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            HomeFragment wf = new HomeFragment();
            ft.replace(R.id.center_layout,wf);
            ft.addToBackStack(null);
            ft.commit();

        }

        if (keyCode == KeyEvent.KEYCODE_BACK && "HomeFragment".equals(SPUtils.getString(this, "currentfragment"))) {
            // Double-press exit: a first press, or one more than 2000 ms after the last, shows a
            // press-again prompt and records the time. For example, presses at 10000 and 11500 ms
            // differ by 1500, so the second press exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {

                // Reports the session end with the value saved under rid and the stored username,
                // both URL-encoded into the query string.
                String rid1 = SPUtils.getString(this, "rid");
                OkHttpClient mOkHttpClient = new OkHttpClient();
                String userid = SPUtils.getString(this, "username");
                Request request = new Request.Builder()
                        .url("http://m.server.example:8080/User_Manage/UserOnline/SaveUserOnlineEnd.aspx?rid="+Uri.encode(rid1)+"&account="+Uri.encode(userid))
                        .build();
                Call call = mOkHttpClient.newCall(request);
                // The process exits inside callBackSystemTimefinish on both success and failure,
                // so the exit waits until the report request finishes.
                call.enqueue(callBackSystemTimefinish);
                // Written before the reply arrives, so the flag is stored even though the process
                // ends in the callback.
                SPUtils.put(JpjMainActivity.this,"isAppOnForeground",false);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_menu:
                startActivity(new Intent(JpjMainActivity.this, MineActivity.class));
                break;
            case R.id.rl_mine_score:
                Intent intent1=new Intent(JpjMainActivity.this,ScoreSerchActivity.class);
                startActivity(intent1);
                break;
            case R.id.uc_favor:
                Intent intent=new Intent(JpjMainActivity.this,MineShoucangActivity.class);
                startActivity(intent);
                break;

            case R.id.uc_about:
                Intent intent3=new Intent(JpjMainActivity.this,AboutActivity.class);
                startActivity(intent3);
                break;
            case R.id.uc_question:

                Uri uri = Uri.parse("http://fusion.qq.com/cgi-bin/qzapps/unified_jump?appid=YOUR_APP_ID&from=mqq&actionFlag=0&params=pname%3Dcom.ycsj.goldmedalnewconcept%26versioncode%3D1%26channelid%3D%26actionflag%3D0");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                break;
        }
    }

    /**
     * Connects to the chat server with the given token. On success it registers mCountListener for
     * the six listed conversation types, so the badge counts only those. A rejected token leads to
     * reconnect with the token read again from token2, the same key initIm passed in.
     */
    private void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                reconnect(SPUtil.getString(JpjMainActivity.this, "token2", ""));

            }

            @Override
            public void onSuccess(String userid) {
                Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM, Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.APP_PUBLIC_SERVICE};
                // Registering here ties the unread badge to a successful connection; before that
                // the badge keeps its layout state.
                RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener, conversationTypes);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Badge rule: 0 hides it, 1 to 99 shows the number, and anything else shows the
     * no_read_message string. For example, 42 shows "42" and 150 shows the string resource; a
     * negative count also falls to that last branch.
     */
    public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
        @Override
        public void onMessageIncreased(int count) {

            if (count == 0) {
                mUnreadNumView.setVisibility(View.GONE);
            } else if (count > 0 && count < 100) {
                mUnreadNumView.setVisibility(View.VISIBLE);
                mUnreadNumView.setText(count + "");
            } else {
                mUnreadNumView.setVisibility(View.VISIBLE);
                mUnreadNumView.setText(R.string.no_read_message);
            }
        }
    };

    public RongIM.OnReceiveUnreadCountChangedListener mCountListener1 = new RongIM.OnReceiveUnreadCountChangedListener() {
        @Override
        public void onMessageIncreased(int count) {
        }
    };

    /**
     * Sets or clears only the translucent status bit with a mask, leaving other window flags as
     * they were: on ORs the bit in, off ANDs with its complement.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The edited attributes must be set back on the window for the flag change to take effect.
        win.setAttributes(winParams);
    }


    @SuppressLint("NewApi")
    private void reconnect(String token) {

        // Connects only when running in the app's main process, found by comparing the package
        // name with the current process name; any other process skips the call.
        if (getApplicationInfo().packageName.equals(App.getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {

                }

                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.e("test", "onStoponStoponStop");
    }


    /**
     * Show and dismiss animations for the dialog, supplied through setBasIn and setBasOut; both
     * stay null until those setters are called.
     */
    private BaseAnimatorSet bas_in;

    private BaseAnimatorSet bas_out;
    /**
     * Friend list endpoint that initEvents posts the user ID and token to.
     */
    private String path = "https://m.server.example:8080/im/friend/GetUserFriendList.aspx";
    /**
     * Builds a two-button dialog saying the account has logged in on another device; touching
     * outside does not close it, and only the left button dismisses it.
     */
    private void NormalDialogCustomAttr() {

        final NormalDialog dialog = new NormalDialog(JpjMainActivity.this);

        dialog.content("用户账户在其他设备登录")//
                .style(NormalDialog.STYLE_TWO)//
                .titleTextSize(23)//
                .showAnim(bas_in)//
                .dismissAnim(bas_out)//
                .show();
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
            }
        });
    }

    public void setBasIn(BaseAnimatorSet bas_in) {
        this.bas_in = bas_in;
    }

    public void setBasOut(BaseAnimatorSet bas_out) {
        this.bas_out = bas_out;
    }


    /**
     * Parses the JSON reply into timeresq and stores its rid in the field and under the rid key
     * for onKeyDown. A failure is ignored, so any earlier stored rid stays in place.
     */
    private RequestCallBack<String> callBackSystemTime = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String json = responseInfo.result;
            Gson gson = new Gson();
            timeresq fromJson = gson.fromJson(json, timeresq.class);
            rid = fromJson.rid;
            SPUtils.put(JpjMainActivity.this,"rid",rid);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }

    };
    Callback callBackSystemTimefinish = new Callback() {


        @Override
        public void onResponse(Response response) throws IOException {

            System.exit(0);
        }

        @Override
        public void onFailure(Request request, IOException e) {

            System.exit(0);
        }
    };

    /**
     * 建立与融云服务器的连接
     */
    private void initIm() {

        // Uses the token stored under token2, the same key connect reads again when the server
        // rejects the token.
        connect(SPUtil.getString(JpjMainActivity.this, "token2", ""));


        //会话参数监听事件
        RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
        //回话列表参数监听事件
        RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());

        /**
         * 融云 SDK 连接状态的监听
         */
        RongIMClient.setConnectionStatusListener(new MyConnectionStatusListener());

        // 地理位置数据处理, 以及地位地位界面的实现
        RongIM.setLocationProvider(new RongIM.LocationProvider() {
            @Override
            public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback callback) {
                DemoContext.getInstance().setLastLocationCallback(callback);
                Intent intent = new Intent(JpjMainActivity.this, SOSOLocationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });


        // The same three extension entries, photo, camera and location, replace the defaults for
        // four conversation types; the one array is shared, so every type gets the same provider
        // instances.
        InputProvider.ExtendProvider[] provider = {
                new PhotoInputProvider(RongContext.getInstance()),   //照片
                new CameraInputProvider(RongContext.getInstance()),  //相机
                new LocationInputProvider(RongContext.getInstance()),//地理位置

        };

        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION, provider);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, provider);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE, provider);


    }

    /**
     * Return values follow the library's listener contract: true marks the event as handled here,
     * and false leaves the library's default action.
     */
    private class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {

        /**
         * 当点击用户头像后执行。
         *
         * @param context          上下文。
         * @param conversationType 会话类型。
         * @param userInfo         被点击的用户的信息。
         */
        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            // Group chats open the group info screen and every other type opens the user info
            // screen; only the user ID is passed in the extra.
            Intent intent = new Intent(context, conversationType == Conversation.ConversationType.GROUP ? GroupConversationInfoActivity.class : MineConversationInfo.class);
            intent.putExtra("userInfo", userInfo.getUserId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        /**
         * 当长按用户头像后执行。
         *
         * @param context          上下文
         * @param conversationType 会话类型
         * @param userInfo         被点击的用户的信息
         */
        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {

            return true;
        }

        /**
         * 当点击消息时执行。
         * @param context 上下文。
         * @param view    触发点击的 View。
         * @param message 被点击的消息的实体信息。
         */
        @Override
        public boolean onMessageClick(Context context, View view, Message message) {

            // Image messages open in PhotoActivity with the whole message, and location messages
            // open in SOSOLocationActivity with their content; both return true, while any other
            // content returns false.
            if (message.getContent() instanceof ImageMessage) {
                Intent intent = new Intent(context, PhotoActivity.class);
                intent.putExtra("message", message);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } else if (message.getContent() instanceof LocationMessage) {
                Intent intent = new Intent(context, SOSOLocationActivity.class);
                intent.putExtra("location", message.getContent());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                return false;
            }

            return true;
        }

        /**
         * 当长按消息时执行。
         *
         * @param context 上下文。
         * @param view    触发点击的 View。
         * @param message 被点击的消息的实体信息。
         */
        @Override
        public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
            return false;
        }

        /**
         * 当点击链接消息时执行。
         *
         * @param context 上下文。
         * @param link    被点击的链接。
         */
        @Override
        public boolean onMessageLinkClick(Context context, String link) {
            return false;
        }
    }

    /**
     * ConversationListBehaviorListener 会话列表界面操作的监听器。
     */
    private class MyConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {

        /**
         * 当点击会话头像后执行。
         *
         * @param context          上下文。
         * @param conversationType 会话类型。
         * @param targetId         被点击的用户的 Id。
         */
        @Override
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {

            // This and the other three list callbacks all return false, so every list interaction
            // keeps the library's default behaviour.
            return false;
        }

        /**
         * 当长按会话头像后执行。
         *
         * @param context          上下文
         * @param conversationType 会话类型
         * @param targetId         被点击的用户的 Id
         */
        @Override
        public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {

            return false;

        }

        /**
         * 当长按会话条目后执行。
         *
         * @param context  上下文。
         * @param view     触发点击的 View。
         * @param conversation 长按的会话条目。
         */
        @Override
        public boolean onConversationLongClick(Context context, View view, UIConversation conversation) {
            return false;
        }

        /**
         * 当点击会话条目后执行。
         *
         * @param context  上下文。
         * @param view     触发点击的 View。
         * @param conversation 点击的会话条目。
         */
        @Override
        public boolean onConversationClick(Context context, View view, UIConversation conversation) {
            Log.e("test","MyConversationListBehaviorListener");
            return false;
        }
    }

    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

            // Only logs each status; any status not listed falls through the switch with no
            // effect.
            switch (connectionStatus) {

                case CONNECTED://连接成功。

                    Log.e("testlogin", "连接成功");
                    break;
                case DISCONNECTED://断开连接。

                    Log.e("testlogin", "断开连接");
                    break;
                case CONNECTING://连接中。

                    Log.e("testlogin", "连接中");
                    break;
                case NETWORK_UNAVAILABLE://网络不可用。

                    Log.e("testlogin", "网络不可用");
                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线

                    Log.e("testlogin", "用户账户在其他设备登录，本机会被踢掉线");
                    break;
            }
        }
    }

    private ArrayList<String> listurl;
    /**
     * friendlist is rebuilt on each friend list reply, while UserList and GroupList are only
     * appended to, so after several replies the providers return the first entry whose ID matches.
     */
    public ArrayList<friendInfo> friendlist = new ArrayList<friendInfo>();
    public ArrayList<UserInfo> UserList = new ArrayList<UserInfo>();
    public ArrayList<Group> GroupList = new ArrayList<Group>();
    private int grouplist_count;
    Callback callBackFriendlist = new Callback() {
        // Runs on an OkHttp background thread. An unsuccessful reply or an empty body is dropped
        // before anything is stored; otherwise the raw JSON is cached under Friendlistjson and
        // then parsed.
        @Override
        public void onResponse(Response response) throws IOException {
            String json = response.body().string();
            if (!response.isSuccessful() || "".equals(json)) {
                return;
            }
            SPUtils.put(JpjMainActivity.this,"Friendlistjson",json);
            Log.i("test", "jpjmainj=-=-=" + json);
            Gson gson = new Gson();
            ConversationListResq mConversationListResq = gson.fromJson(json, ConversationListResq.class);
            // Removing the list's own contents empties it before the rebuild.
            friendlist.removeAll(friendlist);
            grouplist_count = mConversationListResq.grouplist_count;
            //  个人信息也作为一个用户加入列表
            friendlist.add(0, new friendInfo(mConversationListResq.userid, mConversationListResq.user_headimg, mConversationListResq.user_name));
            try {


                // Groups, friends and both providers are set up only when the reply has a
                // grouplist field; without it, friendlist holds just the user's own entry.
                if (mConversationListResq.grouplist != null) {
                    if (mConversationListResq.grouplist.size() > 0) {//判断是否有群组
                        //  遍历所有群组
                        for (groupInfo groupInfo : mConversationListResq.grouplist) {
                            // Each group is inserted at index 1, right after the user, so groups
                            // end up reversed: groups A, B, C in the reply give [user, C, B, A].
                            friendlist.add(1, new friendInfo(groupInfo.groupid, groupInfo.group_headimg, groupInfo.group_name));
                            GroupList.add(new Group(groupInfo.groupid, groupInfo.group_name, Uri.parse(groupInfo.group_headimg)));
                        }
                    }
                    //  这里群组结束, 接下来在群组下面追加获取所有好友信息
                    friendlist.addAll(mConversationListResq.friendlist);

                    //  遍历用户列表
                    for (friendInfo frinedInfo : friendlist) {
                        // Every entry, including the user and the groups, becomes a UserInfo, so
                        // group IDs can also be found by the user provider. A null image address
                        // makes Uri.parse throw, and the catch below then ends processing for this
                        // reply.
                        UserList.add(new UserInfo(frinedInfo.friend, frinedInfo.friend_name, Uri.parse(frinedInfo.friend_headimg)));
                    }

                    // 刷新用户缓存数据
                    for (UserInfo userInfoRefresh : UserList) {
                        // Pushes each entry into the library's cache so names and avatars can show
                        // without waiting for a provider lookup.
                        RongIM.getInstance().refreshUserInfoCache(userInfoRefresh);
                    }

                    // 设置群组信息
                    RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                        @Override
                        public Group getGroupInfo(String s) {
                            for (int i = 0; i < GroupList.size(); i++) {
                                if (GroupList.get(i).getId().equals(s)) {
                                    return GroupList.get(i);
                                }
                            }
                            return null;
                        }
                    }, true);

                    // 设置用户信息
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                        @Override
                        public UserInfo getUserInfo(String s) {
                            for (int i = 0; i < UserList.size(); i++) {
                                if (UserList.get(i).getUserId().equals(s)) {
                                    return UserList.get(i);
                                }
                            }
                            return null;
                        }
                    }, true);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(Request request, IOException e) {

        }
    };
    /**
     * Updates the login flag from a basic-info reply. A result of 1 or 2 clears the flag and logs
     * out of chat, the not-found message clears the flag only, and any other result sets the flag
     * and caches the raw JSON under BascinfoJson. The reply is parsed again for each comparison.
     */
    Callback callBackBascinfo = new Callback() {
        @Override
        public void onResponse(Response response) throws IOException {
            String json = response.body().string();

            Log.i("test",json.toString());
            Gson gson = new Gson();
            if ("1".equals(gson.fromJson(json, mineBasicInfoResp2.class).result)||"2".equals(gson.fromJson(json, mineBasicInfoResp2.class).result)){
                SPUtils.put(JpjMainActivity.this,"is_login_on",false);
                RongIM.getInstance().logout();
            }else if ("没查询到用户基本信息".equals(gson.fromJson(json, mineBasicInfoResp2.class).result)){
                SPUtils.put(JpjMainActivity.this,"is_login_on",false);
            } else{
                MineBasicInfoResp mineinfo = gson.fromJson(json, MineBasicInfoResp.class);
                SPUtils.put(JpjMainActivity.this,"is_login_on",true);
                SPUtils.put(JpjMainActivity.this,"BascinfoJson",json);
            }


        }

        @Override
        public void onFailure(Request request, IOException e) {
            // The toast is shown only when Utils.checkNetwork reports a network, so a failure
            // while offline shows nothing.
            boolean b = Utils.checkNetwork(JpjMainActivity.this);
            if(b){
                Toast.makeText(JpjMainActivity.this,"网络通讯异常！！！",Toast.LENGTH_SHORT).show();
            }
        }
    };

}
