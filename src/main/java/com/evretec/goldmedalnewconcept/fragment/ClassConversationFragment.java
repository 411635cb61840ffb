/*
 * Shows the signed-in user's contacts as a sticky-header list: the user's own row first, then
 * class group chats, then friends, all loaded by one server request and handed to RongIM for chat.
 * onCreateView sends the request. The OkHttp callback rebuilds friendlist and GroupList off the
 * main thread, then posts to handler to install MyAdapter, fill UserList and register RongIM user
 * and group providers that search those lists. The adapter, the header methods and the click
 * listener share friendlist and grouplist_count and rely on the order user, groups, friends. A
 * touch listener set in onResume moves a pull-to-refresh header through the NONE, PULL, RELEASE
 * and REFRESHING states via whenMove and refreshHeaderViewByState.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.activity.UserInfoActivity;
import com.evretec.goldmedalnewconcept.bean.AddressListresp;
import com.evretec.goldmedalnewconcept.bean.friendInfo;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;
import com.evretec.goldmedalnewconcept.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressLint("ClickableViewAccessibility")
public class ClassConversationFragment extends BaseFragment {
    /**
     * Returned by getFragmentName as this fragment's name.
     */
    private static final String TAG = "ClassConversationFragment";
    // 实现下拉刷新
    private final static int RELEASE = 2;
    /**
     * PULL and RELEASE, with NONE and REFRESHING, are the values held in state: NONE (0) when
     * idle, PULL (1) while dragging below the release distance, RELEASE (2) once past it,
     * REFRESHING (3) after letting go in RELEASE.
     */
    private final static int PULL = 1;
    // 正在刷新
    private final static int REFRESHING = 3;
    // 刷新完成
    private final static int NONE = 0;
    //下拉刷新头的高度
    private int headerContentHeight;

    /**
     * Activity captured in onCreateView; the response callback and the private-chat branch read
     * preferences through it, while other steps call getActivity.
     */
    private Activity ctx;
    private StickyListHeadersListView lv_process_list;
    private RelativeLayout progressBar;
    private RelativeLayout rl_lv_header;
    private ProgressBar refreshing;
    private ImageView arrow;
    private TextView tip;
    private TextView lastUpdate;
    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;

    /**
     * Rows in display order: index 0 is the user, indexes 1 to grouplist_count are groups, the
     * rest are friends; MyAdapter, the header methods and the click listener all index into it by
     * list position.
     */
    public ArrayList<friendInfo> friendlist = new ArrayList<friendInfo>();
    /**
     * Entries are appended after each load and on each row tap, and the RongIM user provider
     * returns the first entry whose id matches.
     */
    public ArrayList<UserInfo> UserList = new ArrayList<UserInfo>();
    /**
     * One Group per server group entry, in server order, appended on each load and searched by the
     * RongIM group provider.
     */
    public ArrayList<Group> GroupList = new ArrayList<Group>();

    ///////////////////////获取网络数据  给ListView设置数据适配器/////////////
    Handler handler = new Handler();
    /**
     * Last parsed server reply, replaced on each successful response.
     */
    private AddressListresp mConversationListResq = new AddressListresp();
    /**
     * Compared with row ids in getView so the user's own id is never masked.
     */
    private String account;//账号
    /**
     * When this holds "0", getView partly masks long ids of other users.
     */
    private String disableGroup;//是否屏蔽群聊

    /**
     * Receives the friend-list reply on an OkHttp worker thread, so every view change is posted
     * through handler.
     */
    Callback callBackFriendlist = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // Hides the loading overlay and shows a toast; the attached check skips the toast once
            // the fragment has no activity.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    if(getActivity()!=null){
                        Toast.makeText(getActivity(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // The body is read before the status check because a response body can be consumed
            // only once; a non-success status then runs the failure path with a null exception.
            final String json = response.body().string();
            if (!response.isSuccessful()) {
                onFailure(response.request(), null);
                return;
            }
            if(getActivity()!=null){
                // Stores the raw JSON in preferences under "Friendlistjson"; skipped if the
                // fragment is no longer attached.
                SPUtils.put(getActivity(), "Friendlistjson", json);
            }
            Log.e("test", json);

            //---解析json---
            Gson gson = new Gson();
            // Gson maps the reply onto AddressListresp; groupList and friendList may come back
            // null, which the checks below handle.
            mConversationListResq = gson.fromJson(json, AddressListresp.class);

            // removeAll with the list itself empties it, so each reply rebuilds the rows from
            // scratch.
            if (!friendlist.isEmpty()) {
                friendlist.removeAll(friendlist);
            }

            //Add myself information
            friendlist.add(0, new friendInfo(SPUtil.getString(ctx, "account", ""),
                    SPUtil.getString(ctx, "icon", ""), SPUtil.getString(ctx, "name", "")));

            //Add group list
            if (mConversationListResq.groupList != null) {
                // The count is only updated when groupList is present, so a reply without it keeps
                // the previous value, zero at first.
                grouplist_count = mConversationListResq.groupList.size();
                for (AddressListresp.groupListDetail groupInfo : mConversationListResq.groupList) {
                    // Each group is inserted at index 1, right after the user's row, so groups
                    // appear in reverse server order: groups A, B, C give rows user, C, B, A;
                    // friends are then appended after them.
                    friendlist.add(1, new friendInfo(groupInfo.groupId, groupInfo.groupIcon, groupInfo.groupName));

                    // GroupList keeps server order, with the icon string parsed into a Uri.
                    GroupList.add(new Group(groupInfo.groupId, groupInfo.groupName, Uri.parse(groupInfo.groupIcon)));
                }
            }

            //Add friends list
            if (mConversationListResq.friendList != null) {
                for (AddressListresp.friendListDetail friendDetail : mConversationListResq.friendList) {
                    // Friends carry their ROLE, which getView turns into a label.
                    friendlist.add(new friendInfo(friendDetail.USER_ID, friendDetail.HEADIMG, friendDetail.NAME, friendDetail.ROLE));
                }
            }

            //Update the UI on the main thread
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A new adapter is set on every reply, so the list redraws from the rebuilt
                    // friendlist.
                    lv_process_list.setAdapter(new MyAdapter());

                    // Every row, including the user and the groups, becomes a RongIM UserInfo
                    // built from the row's id, name and picture.
                    for (friendInfo friend : friendlist) {
                        UserList.add(new UserInfo(friend.friend, friend.friend_name, Uri.parse(friend.friend_headimg)));
                    }

                    for (UserInfo userInfo : UserList) {
                        // Pushes each entry into RongIM's user info cache.
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    }
                    // Answers RongIM lookups by group id with the first matching GroupList entry,
                    // or null if none matches; the true argument has RongIM cache the answers.
                    RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                        @Override
                        public Group getGroupInfo(String groupId) {
                            Group groupInfo = null;
                            for (int i = 0; i < GroupList.size(); i++) {
                                if (GroupList.get(i).getId().equals(groupId)) {
                                    groupInfo = GroupList.get(i);
                                    break;
                                }
                            }

                            return groupInfo;
                        }
                    }, true);

                    // Same linear lookup over UserList by user id, also cached by RongIM.
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                        @Override
                        public UserInfo getUserInfo(String userId) {
                            UserInfo user = null;
                            for (int i = 0; i < UserList.size(); i++) {
                                if (UserList.get(i).getUserId().equals(userId)) {
                                    user = UserList.get(i);
                                    break;
                                }
                            }

                            return user;
                        }
                    }, true);

                    if(getActivity()!=null){
                        // Clears the "RongIMNeedRefresh" flag once RongIM has been given the new
                        // user and group info.
                        SPUtils.put(getActivity(), "RongIMNeedRefresh", false);
                    }
                    // Hiding the overlay also re-enables pulls, since ACTION_DOWN only records a
                    // start point while it is gone.
                    progressBar.setVisibility(View.GONE);
                }
            }, 0);
        }
    };
    private String path = "http://m.app.example:8080/im/friend/GetUserFriendList.aspx";
    /**
     * Number of group rows after the user's row; positions 1 to grouplist_count are treated as
     * groups by the adapter, the headers and the click listener.
     */
    private int grouplist_count = 0;
    private TextView mTitle;
    private RelativeLayout mBack;

    /**
     * Creates the fragment with no argument bundle; its data comes from preferences and the
     * network request.
     */
    public static ClassConversationFragment newInstance() {
        ClassConversationFragment collectFragment = new ClassConversationFragment();
        return collectFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the callback and click handlers, which run later.
        ctx = getActivity();

        View view = inflater.inflate(R.layout.fragment_classconversation, container, false);

        // Records in preferences which fragment is on screen.
        SPUtils.put(getActivity(), "currentfragment", "ClassConversationFragment");
        account = SPUtil.getString(getActivity(), "account", "");
        disableGroup = SPUtil.getString(getActivity(), "disableGroup", "");
        lv_process_list = (StickyListHeadersListView) view.findViewById(R.id.lv_process_list);
        progressBar = (RelativeLayout) view.findViewById(R.id.progressBar);

        rl_lv_header = (RelativeLayout) view.findViewById(R.id.rl_lv_header);
        arrow = (ImageView) view.findViewById(R.id.arrow);
        tip = (TextView) view.findViewById(R.id.tip);
        lastUpdate = (TextView) view.findViewById(R.id.lastUpdate);
        refreshing = (ProgressBar) view.findViewById(R.id.refreshing);
        // Height of the refresh header as measured at this point; whenMove and
        // refreshHeaderViewByState use it as the full header height for thresholds and padding.
        headerContentHeight = rl_lv_header.getMeasuredHeight();

        setActionBarTitle(view);

        // request the friend list
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // GET request carrying the account and role from preferences plus platform=2;
        // callBackFriendlist handles the reply.
        Request request = new Request.Builder()
                .url("http://m.app.example/ycsj_count/MessageCenter?type=13&c="+SPUtil.getString(getActivity(), "account", "")+"&role="+SPUtil.getString(getActivity(), "role", "")+"&platform=2")
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once; the list stays empty behind progressBar until the callback
        // posts the adapter.
        call.enqueue(callBackFriendlist);

        // A tap opens a screen chosen by the row's position band: 0 for the user, 1 to
        // grouplist_count for groups, anything higher for friends.
        lv_process_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                   @Override
                                                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                       // An entry for the tapped row is appended to
                                                       // UserList first; the branches read UserList entry
                                                       // 0, which after a load is the user's own row.
                                                       UserList.add(new UserInfo(friendlist.get(position).friend, friendlist.get(position).friend_name, Uri.parse(friendlist.get(position).friend_headimg)));

                                                           if (position == 0) {
                                                               //我自己信息打开
                                                               Intent intent = new Intent(getActivity(), UserInfoActivity.class);// 启动新界面
                                                               // Opens the profile screen with the id of UserList
                                                               // entry 0 and the role from preferences.
                                                               intent.putExtra("c", UserList.get(0).getUserId());
                                                               intent.putExtra("role", SPUtil.getString(getActivity(), "role", ""));
                                                               startActivity(intent);
                                                           } else if (position >= 1 && position <= grouplist_count) {
                                                               //群聊
                                                               if (RongIM.getInstance() != null) {
                                                                   // The row id is used as the group id and its name as
                                                                   // the chat title.
                                                                   RongIM.getInstance().startGroupChat(getActivity(), friendlist.get(position).friend, friendlist.get(position).friend_name);
                                                               }

                                                               // Saves the tapped group's id, name and icon to
                                                               // preferences.
                                                               SPUtils.put(getActivity(), "clickGroupid", friendlist.get(position).friend);
                                                               SPUtils.put(getActivity(), "clickGroupname", friendlist.get(position).friend_name);
                                                               SPUtils.put(getActivity(), "clickGroupicon", friendlist.get(position).friend_headimg);

                                                               // RongIM's current user is set to UserList entry 0,
                                                               // the user's own info after a load.
                                                               RongIM.getInstance().setCurrentUserInfo(UserList.get(0));
                                                               // Target name and id are stored the same way for
                                                               // group and private chats.
                                                               SPUtils.put(getActivity(), "tagetUsername", friendlist.get(position).friend_name);
                                                               SPUtils.put(getActivity(), "onUserPortraitClickid", friendlist.get(position).friend);

                                                           } else {
                                                               //私聊
                                                               if (RongIM.getInstance() != null) {
                                                                   // Private chat keyed by the friend's id, titled with
                                                                   // the friend's name.
                                                                   RongIM.getInstance().startPrivateChat(getActivity(), friendlist.get(position).friend, friendlist.get(position).friend_name);
                                                               }

                                                               // The friend's role and id go to preferences under
                                                               // clickRole and clickUserid, written through SPUtil
                                                               // rather than SPUtils.
                                                               SPUtil.putString(ctx, "clickRole", friendlist.get(position).friend_type);
                                                               SPUtil.putString(ctx, "clickUserid", friendlist.get(position).friend);
                                                               SPUtils.put(getActivity(), "tagetUsername", friendlist.get(position).friend_name);
                                                               SPUtils.put(getActivity(), "onUserPortraitClickid", friendlist.get(position).friend);

                                                           }
                                                   }
                                               }
        );

        // When preferences say the user is not signed in, the not-signed-in fragment replaces the
        // container and the transaction joins the back stack; the request above has already been
        // sent by then.
        if (!SPUtils.getBoolean(getActivity(), "is_login_on")) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ClassConversationNotloginFragment wf;
            wf = new ClassConversationNotloginFragment();
            // 换成未登陆的界面
            ft.replace(R.id.center_layout, wf);
            ft.addToBackStack(null);
            ft.commit();

        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Writes fixed text to the log.
        Log.e("test_class", "Friendlistjson=" + "Friendlistjson");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initViews(View view) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }


    /**
     * Serves friendlist rows and, through getHeaderId, groups them into three sticky sections: the
     * user, groups and friends.
     */
    class MyAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public int getCount() {
            return friendlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read straight from friendlist by position, so no item object is returned
            // here.
            return null;
        }

        @Override
        public long getItemId(int position) {

            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;

            //Reuse the recycled view and its view holder instead of creating new ones
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_conversationlist,
                        null);
                vh = new ViewHolder();

                vh.friend_name = (TextView) convertView.findViewById(R.id.tv_friend_name);
                vh.friend = (TextView) convertView.findViewById(R.id.tv_friend);
                vh.iv_friend_headimg = (ImageView) convertView.findViewById(R.id.iv_friend_headimg);
                vh.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.friend_name.setText(friendlist.get(position).friend_name);
            vh.friend.setText(friendlist.get(position).friend);
            // With disableGroup "0", ids longer than 10 characters that differ from the user's
            // account show their first 3 characters, five asterisks, then everything from index 8:
            // an 11-character id "abcdefghijk" shows as "abc*****ijk". Any other id is shown
            // whole.
            if("0".equals(disableGroup)&&friendlist.get(position).friend.length()>10&&!account.equals(friendlist.get(position).friend)){
                vh.friend.setText(friendlist.get(position).friend.substring(0, 3)+"*****"+friendlist.get(position).friend.substring(8, friendlist.get(position).friend.length()));
            }else{
                vh.friend.setText(friendlist.get(position).friend);
            }
            // Start hidden so a recycled row does not keep the label of the row it showed before.
            vh.tv_teacher.setVisibility(View.INVISIBLE);

            // Types "2", "0", "1" and "3" map to Teacher, Student, Parent and Master; a row of any
            // other type inside the group range gets the group label, and any remaining row stays
            // unlabeled.
            if ("2".equals(friendlist.get(position).friend_type)) {
                vh.tv_teacher.setVisibility(View.VISIBLE);
                vh.tv_teacher.setText("Teacher");
            } else if ("0".equals(friendlist.get(position).friend_type)) {
                vh.tv_teacher.setVisibility(View.VISIBLE);
                vh.tv_teacher.setText("Student");
            } else if ("1".equals(friendlist.get(position).friend_type)) {
                vh.tv_teacher.setVisibility(View.VISIBLE);
                vh.tv_teacher.setText("Parent");
            } else if ("3".equals(friendlist.get(position).friend_type)) {
                vh.tv_teacher.setVisibility(View.VISIBLE);
                vh.tv_teacher.setText("Master");
            } else if (position >= 1 && position <= grouplist_count) {
                vh.tv_teacher.setVisibility(View.VISIBLE);
                vh.tv_teacher.setText("群");
            }
            //---设置联系人头像---
            if ("".equals(friendlist.get(position).friend_headimg)) {
                Picasso.with(getActivity())
                        .load(R.drawable.xuesheng)
                        .fit()
                        .into(vh.iv_friend_headimg);
            } else {
                Picasso.with(getActivity())
                        .load(friendlist.get(position).friend_headimg)
                        .fit()
                        .into(vh.iv_friend_headimg);
            }

            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView tv;

            // Reuses convertView only when it is already a TextView, otherwise builds a new one.
            if (convertView != null && convertView instanceof TextView) {
                tv = (TextView) convertView;
            } else {
                tv = new TextView(getActivity());
            }
            // Text follows the same position bands as getHeaderId, so each section heading matches
            // its rows.
            if (position == 0) {
                tv.setText("我自己");
            } else if (grouplist_count >= 1 && position >= 1 && position <= grouplist_count) {
                tv.setText("班级群聊");
            } else if (position > grouplist_count) {
                tv.setText("我的好友");
            }

            // Same size, padding and colors for every heading.
            tv.setTextSize(14);
            tv.setPadding(10, 0, 10, 0);
            tv.setTextColor(0xCC000000);
            tv.setBackgroundColor(0xFFE1E1E1);
            return tv;
        }

        @Override
        public long getHeaderId(int position) {
            // Returns 0 for the user's row, 1 for group rows and 2 for the rest; rows sharing an
            // id share one sticky header. With grouplist_count 2, positions 1 and 2 get 1 and
            // position 3 onward gets 2; with no groups every row after 0 gets 2.
            if (position == 0) {

                return 0;
            } else if (grouplist_count >= 1 && position <= grouplist_count) {
                return 1;
            } else
                return 2;
        }


        /**
         * Holds the four row views found once per inflated row.
         */
        class ViewHolder {
            private TextView friend_name;
            private ImageView iv_friend_headimg;
            private TextView friend;
            private TextView tv_teacher;
        }
    }

    /**
     * Sets the title bar text and hides the back area.
     */
    private void setActionBarTitle(View view) {
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mBack = (RelativeLayout) view.findViewById(R.id.rl_back);

        mTitle.setText("我的伙伴");
        mBack.setVisibility(View.GONE);
    }

    /**
     * 根据状态刷新头部
     */
    private void refreshHeaderViewByState() {
        // Applies the visual for state: NONE pushes the header up by its full height and resets
        // the arrow, PULL and RELEASE show arrow, tip and time with the arrow turned by
        // reverseAnimation or animation, REFRESHING shows only the spinner.
        switch (state) {
            case NONE:
                // 一般是刷新完毕，显示padding为负，隐藏
                topPadding(-headerContentHeight);
                tip.setText(R.string.pull_to_refresh);
                refreshing.setVisibility(View.GONE);
                arrow.clearAnimation();
                arrow.setImageResource(R.drawable.pull_to_refresh_arrow);
                break;
            case PULL:
                arrow.setVisibility(View.VISIBLE);
                tip.setVisibility(View.VISIBLE);
                lastUpdate.setVisibility(View.VISIBLE);
                refreshing.setVisibility(View.GONE);
                tip.setText(R.string.pull_to_refresh);
                arrow.clearAnimation();
                arrow.setAnimation(reverseAnimation);
                break;
            case RELEASE:
                arrow.setVisibility(View.VISIBLE);
                tip.setVisibility(View.VISIBLE);
                lastUpdate.setVisibility(View.VISIBLE);
                refreshing.setVisibility(View.GONE);
                tip.setText(R.string.pull_to_refresh);
                tip.setText(R.string.release_to_refresh);
                arrow.clearAnimation();
                arrow.setAnimation(animation);
                break;
            case REFRESHING:
                // Padding is three fifths of headerContentInitialHeight, so 100 gives 60.
                topPadding(headerContentInitialHeight * 3 / 5);
                refreshing.setVisibility(View.VISIBLE);
                arrow.clearAnimation();
                arrow.setVisibility(View.GONE);
                tip.setVisibility(View.GONE);
                lastUpdate.setVisibility(View.GONE);
                break;
        }
    }

    // 头部高度变化时，用顶部padding来实现
    private void topPadding(int topPadding) {
        // Only the top padding changes; a negative value moves the header content up out of view.
        rl_lv_header.setPadding(rl_lv_header.getPaddingLeft(),
                topPadding,
                rl_lv_header.getPaddingRight(),
                rl_lv_header.getPaddingBottom());
        rl_lv_header.invalidate();
    }


    /*
     * 下拉起始的Y坐标
     */
    private int startY;
    /*
     * 是否已记录下拉起点
     */
    private boolean isRecorded = false;
    /*
     * 当前状态
     */
    private int state;
    /*
     * 刷新控件头部原始高度
     */
    private int headerContentInitialHeight;
    /**
     * Extra drag distance in pixels, beyond the header height, needed to reach RELEASE.
     */
    private static final int SPACE = 20;
    private int scrollState;


    /**
     * Acts only after ACTION_DOWN recorded a start point. space is the drag distance from startY;
     * topPadding is space minus the header height h, capped at h once space reaches 2h. With h =
     * 100, space 150 gives padding 50 and space 250 gives 100.
     */
    private void whenMove(MotionEvent ev) {
        if (isRecorded) {
            int tmpY = (int) ev.getY();
            int space = tmpY - startY;
            int topPadding;
            if ((space - headerContentHeight) >= headerContentHeight)
                topPadding = headerContentHeight;
            else
                topPadding = space - headerContentHeight;
            switch (state) {
                case NONE:
                    // Any downward move starts a pull.
                    if (space > 0) {
                        state = PULL;
                        refreshHeaderViewByState();
                    }
                    break;
                case PULL:
                    topPadding(topPadding);
                    rl_lv_header.setVisibility(View.VISIBLE);
                    //根据具体需要，更改直接松开就进入刷新状态的值
                    if (space > headerContentHeight + SPACE) {
                        state = RELEASE;
                        refreshHeaderViewByState();
                    }
                    // A drag between 1 and 119 while in PULL ends tracking, returns to NONE and
                    // hides the header until the next press records a new start; exactly 120
                    // matches neither branch.
                    if (space > 0 && space < (headerContentHeight + SPACE)) {
                        isRecorded = false;
                        state = NONE;
                        refreshHeaderViewByState();
                        rl_lv_header.setVisibility(View.GONE);
                    }
                    break;
                case RELEASE:
                    // Dragging back into 1 to 119 returns to PULL and moving to or above the start
                    // point returns to NONE; exactly h + SPACE keeps RELEASE.
                    if (space > 0 && space < (headerContentHeight + SPACE)) {
                        state = PULL;
                        refreshHeaderViewByState();
                    } else if (space <= 0) {
                        state = NONE;
                        refreshHeaderViewByState();
                    }
                    break;
            }
        }
    }

    /**
     * Writes the lastUpdateTime text formatted with Utils.getCurrentTime, then returns the header
     * to NONE; it calls getActivity, so the fragment must be attached.
     */
    public void onRefreshComplete(String updateTime) {
        lastUpdate.setText(getActivity().getString(R.string.lastUpdateTime, Utils.getCurrentTime()));
        state = NONE;
        refreshHeaderViewByState();
    }

    /**
     * 刷新操作完成
     */
    public void onRefreshComplete() {
        String currentTime = Utils.getCurrentTime();
        onRefreshComplete(currentTime);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Puts the header back to NONE when the screen pauses, so a half-finished pull does not
        // remain shown.
        onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Built on each resume: a 500 ms linear turn from 0 to -180 degrees about the arrow's
        // centre, used in RELEASE; fillAfter keeps the arrow at its end angle.
        animation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);
        animation.setFillAfter(true);
        //逆序动画
        reverseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // The reverse turn, from -180 back to 0, used in PULL.
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(500);
        reverseAnimation.setFillAfter(true);

        // The listener is replaced on each resume; returning false leaves scrolling and item
        // clicks to the list.
        lv_process_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下
                        // A pull is tracked only when the first row is visible and the loading
                        // overlay is hidden; getFirstVisiblePosition gives a row index, not
                        // pixels.
                        int scrollY = lv_process_list.getFirstVisiblePosition();
                        if (scrollY == 0 && progressBar.getVisibility() == View.GONE) {
                            isRecorded = true;
                            startY = (int) ev.getY();
                        }
                        break;
                    case MotionEvent.ACTION_UP://松开
                        // Letting go in PULL cancels the pull.
                        if (state == PULL) {//准备中
                            state = NONE;
                            refreshHeaderViewByState();
                        } else if (state == RELEASE) {//准备结束
                            // Letting go in RELEASE shows REFRESHING, and 800 ms later, if
                            // tracking is still on, returns to NONE and hides the header.
                            state = REFRESHING;
                            refreshHeaderViewByState();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isRecorded) {
                                        isRecorded = false;
                                        state = NONE;
                                        refreshHeaderViewByState();
                                        rl_lv_header.setVisibility(View.GONE);
                                    }
                                }
                            }, 800);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE://移动
                        whenMove(ev);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
