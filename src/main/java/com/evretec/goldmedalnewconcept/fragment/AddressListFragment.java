/*
 * Shows the signed-in user's contacts (friends, groups and the user), sorted by the pinyin initial
 * of each name, with a letter side bar, a search box and pull-to-refresh. Each resume and each
 * pull-down calls initDate, which sends an asynchronous OkHttp request. The callback parses the
 * reply into friendlist and GroupList, builds RongIM user records and registers lookup providers.
 * It then posts to handler to build SourceDateList, sort it and create or update the SortAdapter.
 * The flag field tells the callback which trigger started the load. Taps open a profile, group
 * chat or private chat, chosen by the entry's index in SourceDateList.
 */
package com.evretec.goldmedalnewconcept.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evretec.goldmedalnewconcept.MainActivity;
import com.evretec.goldmedalnewconcept.R;
import com.evretec.goldmedalnewconcept.activity.UserInfoActivity;
import com.evretec.goldmedalnewconcept.bean.AddressListresp;
import com.evretec.goldmedalnewconcept.bean.friendInfo;
import com.evretec.goldmedalnewconcept.sortlistview.CharacterParser;
import com.evretec.goldmedalnewconcept.sortlistview.ClearEditText;
import com.evretec.goldmedalnewconcept.sortlistview.PinyinComparator;
import com.evretec.goldmedalnewconcept.sortlistview.SideBar;
import com.evretec.goldmedalnewconcept.sortlistview.SortAdapter;
import com.evretec.goldmedalnewconcept.sortlistview.SortModel;
import com.evretec.goldmedalnewconcept.utils.SPUtil;
import com.evretec.goldmedalnewconcept.utils.SPUtils;
import com.evretec.goldmedalnewconcept.view.PullToRefreshLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered on the PullToRefreshLayout as its refresh listener, so onRefresh is the pull-down
 * entry point.
 */
public class AddressListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View layout;
    private MainActivity parentActivity;
    private Activity ctx;
    /**
     * 显示字母的TextView
     */
    private TextView dialog;
    /**
     * Rebuilt from the friendList part of each reply; emptied at the start of each successful
     * parse before refilling.
     */
    public ArrayList<friendInfo> friendlist = new ArrayList<friendInfo>();
    /**
     * Each successful load inserts the current user at index 0 and appends one record per friend,
     * keyed by id plus role; the user info provider searches it from the front, so the first match
     * wins.
     */
    public ArrayList<UserInfo> UserList = new ArrayList<UserInfo>();
    /**
     * Replaced with an empty list before every load so each reply fills it afresh; its size sets
     * the index range that item clicks treat as groups, and the group info provider searches it.
     */
    public ArrayList<Group> GroupList = new ArrayList<Group>();

    private SideBar sideBar;

    private ListView sortListView;
    private ClearEditText mClearEditText;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Friends, the current user and groups after sorting; rebuilt on the handler's thread after
     * each successful load and read by filterData and the item click handler.
     */
    private List<SortModel> SourceDateList;
    /**
     * 头icon
     */
    private ArrayList<String> iconlist;
    /**
     * onResume 调用次数
     */
    private int resumeCount = 0;
    private SortAdapter adapter;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * Created along with the fragment, so posted work runs on that thread's looper; the network
     * callback uses it to reach the views from OkHttp's worker thread.
     */
    Handler handler = new Handler();
    private PullToRefreshLayout prf;
    /*
     * flag 1:第一次加载 2:下拉刷新
     */
    private int flag = 0;
    /**
     * Both are read from preferences in onCreateView and passed to SortAdapter whenever the list
     * is built or updated.
     */
    private String disableGroup;
    private String account;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreations; a reused view is first detached from
        // its old parent, since a view can have only one parent and adding it again would throw.
        if (layout == null) {
            ctx = getActivity();
            parentActivity = (MainActivity) getActivity();
            layout = ctx.getLayoutInflater().inflate(R.layout.fragment_addresslist, null);
        } else {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        account = SPUtil.getString(getActivity(), "account", "");
        disableGroup = SPUtil.getString(getActivity(), "disableGroup", "");
        return layout;
    }


    @Override

    public void onResume() {
        // The load callback builds a fresh adapter when this count is 1 and otherwise updates the
        // existing one.
        resumeCount++;
        // Emptied before the load so groups from the previous reply are not added twice; views,
        // listeners and data are all rebound and reloaded on every resume.
        GroupList = new ArrayList<Group>();
        initViews(layout);
        super.onResume();
    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initViews(View view) {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        prf = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
        mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);

        // Flag 1 marks a load that did not come from a pull-down, so the callback will not call
        // refreshFinish.
        initDate(1);

        setOnListener();
    }

    private void setOnListener() {
        prf.setOnRefreshListener(this);
        // 为右侧布局添加监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter positions may refer to a filtered list, so the tapped item is mapped
                // back to its index in SourceDateList, and the branches below select by that
                // index.
                position = SourceDateList.indexOf(adapter.getItem(position));
                Log.e("test", "GroupList" + GroupList.size());
                // Index 0 opens UserInfoActivity with that entry's id, indices 1 to
                // GroupList.size() open a group chat, and anything higher starts a private chat;
                // with 2 groups, index 2 opens a group and index 3 a private chat.
                if (position == 0) {
                    Log.e("test1", "position" + position);
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra("c", SourceDateList.get(0).getSortID());
                    intent.putExtra("role", SPUtil.getString(getActivity(), "role", ""));
                    startActivity(intent);
                } else if (position >= 1 && position <= GroupList.size()) {
                    Log.e("test2", "position" + position);
                    // The null check covers only the startGroupChat call; the tapped group's id,
                    // name and icon are then saved to preferences.
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startGroupChat(getActivity(), SourceDateList.get(position).getSortID(), SourceDateList.get(position).getName());
                    RongIM.getInstance().setCurrentUserInfo(UserList.get(0));
                    SPUtils.put(getActivity(), "clickGroupid", SourceDateList.get(position).getSortID());
                    SPUtils.put(getActivity(), "clickGroupname", SourceDateList.get(position).getName());
                    SPUtils.put(getActivity(), "clickGroupicon", SourceDateList.get(position).getSortIcon());

                } else {
                    Log.e("test3", "position" + position);
                    Log.e("test", "RongIM.getInstance()" + RongIM.getInstance());
                    // This null check covers only the log line after it.
                    if (RongIM.getInstance() != null)
                        Log.e("test", "run" + position);
                    // The tapped user's id and role are stored, and the private chat target is the
                    // id followed by the role, the same form used for UserList keys.
                    SPUtil.putString(ctx, "clickUserid", SourceDateList.get(position).getSortID());
                    SPUtil.putString(ctx, "clickRole", SourceDateList.get(position).getSortStaus());
                    Log.e("clickUserid", "clickUserid" + SourceDateList.get(position).getSortID());
                    Log.e("role", "role" + SourceDateList.get(position).getSortStaus());


                    RongIM.getInstance().startPrivateChat(getActivity(), SourceDateList.get(position).getSortID() + SourceDateList.get(position).getSortStaus(), SourceDateList.get(position).getName());
                }
            }

        });

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the first load has built an adapter does not filter anything.
                if (s != null && adapter != null) {
                    filterData(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Stores the trigger in the flag field for the callback, then sends a GET carrying the stored
     * account and role and returns at once; the results arrive in callBack.
     */
    private void initDate(int flag) {

        this.flag = flag;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url("http://m.service.example/ycsj_count/MessageCenter?type=13&c=" + SPUtil.getString(ctx, "account", "") + "&role=" + SPUtil.getString(ctx, "role", "") + "&platform=2").build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(callBack);
    }

    /**
     * Shared by every load and run on OkHttp's worker thread, so all view work is handed to
     * handler.
     */
    Callback callBack = new Callback() {
        @Override
        public void onResponse(Response arg0) throws IOException {
            try {
                // The body is read before the status check, and it can be read only once.
                String json = arg0.body().string();
                Gson gson = new Gson();
                Log.e("address", json);
                // Non-2xx replies take the failure path, which shows the toast and ends a
                // pull-down refresh with result 1.
                if (!arg0.isSuccessful()) {
                    onFailure(arg0.request(), new IOException(arg0.message()));
                    return;
                }

                // A reply of exactly state -1, or an HTML page, is dropped without touching the
                // lists, the views or the refresh state.
                if (!"{\"state\":\"-1\"}".equals(json) && !json.contains("<html><head><title>")) {
                    final AddressListresp fromJson = gson.fromJson(json, AddressListresp.class);

                    ArrayList<String> Namelist = new ArrayList<String>();
                    // Holds one icon per friend in reply order; the self and group icons are
                    // appended later on the handler's thread, in the same order their entries are
                    // added to SourceDateList before sorting.
                    iconlist = new ArrayList<String>();
                    if (fromJson != null && fromJson.friendList != null)
                        for (int i = 0; i < fromJson.friendList.size(); i++) {
                            Namelist.add(fromJson.friendList.get(i).NAME);
                            //icon
                            iconlist.add(fromJson.friendList.get(i).HEADIMG);
                        }
                    String[] source = new String[Namelist.size()];
                    for (int i = 0; i < Namelist.size(); i++) {
                        source[i] = Namelist.get(i);
                    }
                    // Calling removeAll with the list itself empties friendlist before the
                    // rebuild.
                    friendlist.removeAll(friendlist);
                    if (fromJson.groupList.size() > 0) {
                        for (AddressListresp.groupListDetail group : fromJson.groupList) {
                            // Each group becomes a RongIM Group, with its icon URL parsed into a
                            // Uri.
                            GroupList.add(new Group(group.groupId, group.groupName, Uri.parse(group.groupIcon)));
                        }
                    }
                    if (fromJson.friendList.size() > 0) {
                        for (AddressListresp.friendListDetail friend : fromJson.friendList) {
                            friendlist.add(new friendInfo(friend.USER_ID, friend.HEADIMG, friend.NAME, friend.ROLE));
                        }
                    }
                    /*
                     * 将好友信息列表存入preference
                     */

                    if (fromJson != null && fromJson.friendList != null) {
                        // The raw friend list is saved as JSON under friendlistjson, and a failure
                        // to store it is ignored.
                        String friendlistjson = gson.toJson(fromJson.friendList);
                        if (friendlistjson != null) {

                            try {
                                SPUtil.putString(getActivity(), "friendlistjson", friendlistjson);

                            } catch (Exception e) {
                            }

                        }
                    }
                    /*对接融云头像*/
                    UserList.add(0, new UserInfo("" + SPUtil.getString(ctx, "account", "") + SPUtil.getString(ctx, "role", ""), SPUtil.getString(ctx, "name", ""), Uri.parse(SPUtil.getString(ctx, "icon", ""))));
                    // Friend ids are the friend id followed by the role, so id "1001" with role
                    // "2" gives "10012", matching the private chat targets.
                    for (friendInfo f : friendlist) {
                        UserList.add(new UserInfo(f.friend + f.friend_type, f.friend_name, Uri.parse(f.friend_headimg)));
                    }
                    try {
                        for (UserInfo list : UserList) {
                            // Pushes each record into RongIM's user cache; an exception stops the
                            // loop and is ignored.
                            RongIM.getInstance().refreshUserInfoCache(list);
                        }
                    } catch (Exception e) {
                    }

                    // Lookups scan GroupList by id and return null for an unknown id.
                    RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                        @Override
                        public Group getGroupInfo(String groupId) {
                            for (int i = 0; i < GroupList.size(); i++) {
                                if (GroupList.get(i).getId().equals(groupId)) {
                                    return GroupList.get(i);
                                }
                            }
                            return null;
                        }
                    }, true);


                    // The list and adapter are built 100 ms later on the handler's thread rather
                    // than on the network thread.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Friends come first, then the user with letter and status 我, then one
                            // entry per group marked 群; iconlist grows in the same order.
                            SourceDateList = filledData(friendlist);
                            SourceDateList.add(new SortModel(SPUtil.getString(ctx, "name", ""), "我", SPUtil.getString(ctx, "account", ""), "我", SPUtil.getString(ctx, "icon", "")));
                            iconlist.add(SPUtil.getString(ctx, "icon", ""));
                            for (int i = 0; i < fromJson.groupList.size(); i++) {
                                SourceDateList.add(new SortModel(fromJson.groupList.get(i).groupName, "群", fromJson.groupList.get(i).groupId, "群", fromJson.groupList.get(i).groupIcon));
                                iconlist.add(fromJson.groupList.get(i).groupIcon);
                            }
                            // Sorting with pinyinComparator sets the display order, and the click
                            // handler relies on that order through its index tests.
                            Collections.sort(SourceDateList, pinyinComparator);
                            // Only a pull-down load ends the refresh: 0 is passed here on success
                            // and 1 in onFailure.
                            if (prf != null && flag == 2) {
                                prf.refreshFinish(0);
                            }
                            // A new adapter is built on the first resume or when none exists;
                            // otherwise the existing one gets the new lists. Exceptions while
                            // building it are ignored.
                            if (resumeCount == 1 || adapter == null || iconlist == null || SourceDateList == null) {
                                try {
                                    adapter = new SortAdapter(getActivity(), SourceDateList, iconlist, disableGroup, account);
                                    sortListView.setAdapter(adapter);
                                } catch (Exception e) {

                                }
                            } else {
                                adapter.updateListView(SourceDateList, iconlist, disableGroup, account);
                            }

                            // Registered after the list is built; lookups scan UserList from the
                            // front and return null for an unknown id.
                            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                @Override
                                public UserInfo getUserInfo(String userId) {
                                    for (int i = 0; i < UserList.size(); i++) {
                                        if (UserList.get(i).getUserId().equals(userId)) {
                                            Log.e("LoginActivity", UserList.get(i).getName() + "---=" + i);
                                            return UserList.get(i);
                                        }
                                    }
                                    return null;
                                }
                            }, true);

                        }

                    }, 100);
                }
            } catch (Exception e) {
            }


        }

        @Override
        public void onFailure(Request arg0, IOException arg1) {
            // Posted to handler because the callback runs off the UI thread; the toast is skipped
            // once the fragment has no activity.
            handler.post(new Runnable() {
                public void run() {
                    if (prf != null && flag == 2) {
                        prf.refreshFinish(1);
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "网络无响应，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * 为ListView填充数据
     *
     * @param friendlist
     * @return
     */

    private List<SortModel> filledData(ArrayList<friendInfo> friendlist) {
        // Maps each friend to a SortModel with its name, id, role and icon, plus a section letter:
        // the first pinyin character, uppercased, if it is A-Z, and otherwise #. Pinyin starting
        // with 'z' gives Z, and pinyin starting with '1' gives #. An exception, such as an empty
        // pinyin string failing substring, ends the loop, and the entries made so far are
        // returned.
        List<SortModel> mSortList = new ArrayList<SortModel>();
        if (friendlist != null) {
            try {
                for (int i = 0; i < friendlist.size(); i++) {
                    SortModel sortModel = new SortModel();
                    sortModel.setName(friendlist.get(i).friend_name);
                    sortModel.setSortID(friendlist.get(i).friend);
                    sortModel.setSortStaus(friendlist.get(i).friend_type);
                    sortModel.setSortIcon(friendlist.get(i).friend_headimg);
                    // 汉字转换成拼音
                    String pinyin = characterParser.getSelling(friendlist.get(i).friend_name).substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (pinyin.matches("[A-Z]")) {
                        sortModel.setSortLetters(pinyin.toUpperCase());
                    } else {
                        sortModel.setSortLetters("#");
                    }

                    mSortList.add(sortModel);
                }

            } catch (Exception e) {
            }
        }
        return mSortList;

    }

    /**
     * Applies the same letter rule to bare names, with no id or icon; there is no exception
     * handling, so an empty pinyin string throws to the caller.
     */
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]).substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (pinyin.matches("[A-Z]")) {
                sortModel.setSortLetters(pinyin.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // An empty query shows SourceDateList itself. Otherwise an entry matches when its name
        // contains the query or its pinyin starts with it; both tests are case-sensitive, so query
        // "zh" matches pinyin starting "zh" but not "Zh".
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            if (filterDateList != null) {

                filterDateList.clear();
                for (SortModel sortModel : SourceDateList) {
                    String name = sortModel.getName();
                    if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                        filterDateList.add(sortModel);
                    }
                }

            }
        }


        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Uses the single-list overload, so the icons, disableGroup and account are not passed on
        // this path.
        adapter.updateListView(filterDateList);
    }


    @Override
    public void onRefresh() {
        // Groups are reset before reloading, as on resume, and flag 2 makes the callback end the
        // pull-down with 0 or 1.
        GroupList = new ArrayList<Group>();
        initDate(2);
    }


}
